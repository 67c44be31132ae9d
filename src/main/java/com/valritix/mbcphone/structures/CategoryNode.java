package com.valritix.mbcphone.structures;

import android.util.SparseArray;

import java.util.HashMap;

/**
 * Tree node; parent is null at the root.
 */
public final class CategoryNode
{
	 public SparseArray childrenByIndex;
	 public HashMap attributes, flags, labelsByKey, valuesByKey;
	 public ReferenceTable table;
	 public String code, type, name, description;
	 public CategoryNode parent;
	 public boolean expanded;
}
