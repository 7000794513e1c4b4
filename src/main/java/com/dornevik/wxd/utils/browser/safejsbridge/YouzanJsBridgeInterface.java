/*
 * A method annotation kept at runtime, so it can be found by reflection.
 */
package com.dornevik.wxd.utils.browser.safejsbridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface YouzanJsBridgeInterface {
}
