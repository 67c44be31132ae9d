package com.google.firebase.components;

import java.lang.annotation.Annotation;

/**
 * A component type under a qualifier annotation, for a type that is registered more than
 * once, such as the background executor.
 */
public final class Qualified<T> {

    public final Class<? extends Annotation> qualifier;
    public final Class<T> type;

    public Qualified(Class<? extends Annotation> qualifier, Class<T> type) {
        this.qualifier = qualifier;
        this.type = type;
    }
}
