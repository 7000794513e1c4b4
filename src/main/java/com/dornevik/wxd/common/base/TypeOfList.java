/*
 * Describes List<T> as a ParameterizedType with raw type List, the given class as its one argument
 * and no owner, for APIs such as Gson's fromJson that take a Type.
 */
package com.dornevik.wxd.common.base;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 由于泛型擦除，导致无法返回带泛型的List类型，创建Type来支持创建List类型
 */
public class TypeOfList<T> implements ParameterizedType {
    private Class<?> type;

    public TypeOfList(Class<T> type) {
        this.type = type;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return new Type[]{type};
    }

    @Override
    public Type getRawType() {
        return List.class;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }
}
