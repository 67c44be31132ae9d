package com.valritix.mbcphone.toolset;

/**
 * The app's texts by resource id under the name the contractor and control question forms read them by; see
 * {@link StringResolver}, which this class extends.
 */
public final class StringProvider extends StringResolver {

    private StringProvider() {
    }
}
