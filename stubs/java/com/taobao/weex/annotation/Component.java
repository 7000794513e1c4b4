// Plain stand-in for the Weex SDK (com.taobao.weex), which is not served: only the members the app
// calls, so its modules and components register and its host screen opens. It renders nothing.
package com.taobao.weex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Component {
    boolean lazyload() default true;
}
