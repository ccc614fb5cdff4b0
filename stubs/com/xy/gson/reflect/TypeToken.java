// Stand-in for the channel SDK's bundled Gson TypeToken: captures the generic type of an anonymous
// subclass, for com.xy.gson.Gson (which hands on to the served Gson).
package com.xy.gson.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken<T> {
    private final Type type;

    protected TypeToken() {
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
