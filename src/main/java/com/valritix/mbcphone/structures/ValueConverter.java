package com.valritix.mbcphone.structures;

/**
 * ValueConverter under the name its callers in this package's name import it by; see {@link util.ValueConverter}, which
 * this class extends.
 */
public abstract class ValueConverter extends util.ValueConverter {
}
