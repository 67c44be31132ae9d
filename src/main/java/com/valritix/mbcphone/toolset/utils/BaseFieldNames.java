package com.valritix.mbcphone.toolset.utils;

/**
 * FormUiUtils under the name ReferencePetitionViewHolder imports it by; see {@link FormUiUtils}, which this class
 * extends.
 */
public abstract class BaseFieldNames extends FormUiUtils {
}
