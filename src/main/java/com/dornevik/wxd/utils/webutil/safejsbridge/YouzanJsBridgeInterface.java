package com.dornevik.wxd.utils.webutil.safejsbridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 使用注解指定 H5 与 native 交互需要暴露的 API
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface YouzanJsBridgeInterface {
}
