package com.valritix.mbcphone.toolset;

/**
 * The app's texts by resource id under the name the main page reads them by; see
 * {@link StringResolver}, which this class extends.
 */
public final class TextResources extends StringResolver {

    private TextResources() {
    }
}
