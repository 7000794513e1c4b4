/*
 * A response listener that resolves its generic type argument from the subclass and falls back to
 * JsonObject.
 */
package com.youzan.http;

import com.google.gson.JsonObject;
import com.youzan.net.http.ResponseListener;

import java.lang.reflect.Type;

public abstract class GenericCallback<T> extends ResponseListener<T> {
  /**
   * Field initialisers run before the constructor body, so type is already resolved when the
   * fallback check runs.
   */
  Type type = CacheUtils.getSuperTypeArgument(getClass());
  public GenericCallback() {
    super();

    // A Void type argument, or one that cannot be resolved, is replaced by JsonObject.
    if (type == Void.class || type == null) {
      type = JsonObject.class;
    }
  }
}
