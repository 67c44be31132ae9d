package com.valritix.mbcphone.toolset;

/**
 * The app's texts by resource id under the name the PayControl key lists read them by; see
 * {@link StringResolver}, which this class extends.
 */
public final class StringResources extends StringResolver {

    private StringResources() {
    }
}
