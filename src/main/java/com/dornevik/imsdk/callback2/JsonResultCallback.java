/*
 * Base for typed reply callbacks. At construction it reads the concrete subclass's generic
 * argument by reflection and stores it, canonicalized by Gson, as resultType; cacheResult starts
 * true.
 */
package com.dornevik.imsdk.callback2;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import com.dornevik.imsdk.util.Logger;

public abstract class JsonResultCallback<T> extends ResponseCallback<T> {

  public Type resultType;
  public boolean cacheResult;

  public JsonResultCallback() {
    this.resultType = resolveType(getClass());
    this.cacheResult = true;
  }

  static Type resolveType(Class<?> subClass) {
    Type superClass = subClass.getGenericSuperclass();
    // A subclass that names no type argument has a plain Class superclass, so construction throws
    // RuntimeException; an anonymous new JsonResultCallback<Foo>(){} resolves to Foo.
    if (superClass instanceof Class) {
      Logger.log("JsonResultCallback", "super class is fuck！");
      throw new RuntimeException("Missing type parameter.");
    }
    ParameterizedType parameterized = (ParameterizedType) superClass;
    return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
  }

}
