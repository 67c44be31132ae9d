/*
 * Mutable holder of an enabled flag, optional Double value bounds, Integer count bounds and a
 * ratio.
 */
package com.valritix.mbcphone.structures;

public final class NumericRange {
	public boolean enabled;
	
	public Double minValue;
	public Double maxValue;
	public Integer minCount;
	public Integer maxCount;

	public float ratio;
}
