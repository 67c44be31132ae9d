/*
 * Mutable holder of two untyped lists and a count, all public.
 */
package com.valritix.mbcphone.application;

import java.util.List;

public final class ListHolder {

    public List primaryItems;
    public List secondaryItems;
    public int count;
}
