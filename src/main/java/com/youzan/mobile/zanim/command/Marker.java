/*
 * Annotation with no value, allowed on methods and parameters and kept at runtime so reflection
 * can detect it.
 */
package com.youzan.mobile.zanim.command;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.METHOD, ElementType.PARAMETER })
@Retention(RetentionPolicy.RUNTIME)
public @interface Marker {

}
