package com.valritix.mbcphone.screen.model.common.converters;

import org.simpleframework.xml.transform.Transform;

/**
 * Writes an enum constant as its name and reads it back by name.
 */
public class EnumTransform<T extends Enum<T>> implements Transform<T> {

    private final Class<T> type;

    public EnumTransform(Class<T> type) {
        this.type = type;
    }

    @Override
    public T read(String value) throws Exception {
        return Enum.valueOf(type, value);
    }

    @Override
    public String write(T value) throws Exception {
        return value.name();
    }
}
