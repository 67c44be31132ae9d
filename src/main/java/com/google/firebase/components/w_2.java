package com.google.firebase.components;

import java.lang.annotation.Annotation;

/**
 * A component type (b) under a qualifier annotation (a), for a type that is registered more than
 * once, such as the background executor.
 */
public final class w_2<T> {

    public final Class<? extends Annotation> a;
    public final Class<T> b;

    public w_2(Class<? extends Annotation> qualifier, Class<T> type) {
        a = qualifier;
        b = type;
    }
}
