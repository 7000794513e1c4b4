// A plain stand-in for the GrowingIO auto-track SDK (com.growingio.android.sdk), not served:
// the marker the GrowingIO build plugin puts on the methods it instrumented.
package com.growingio.android.sdk.instrumentation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Instrumented {
}
