/*
 * Mutable tree node with a parent link, children in a SparseArray keyed by int, untyped attribute,
 * flag and label maps, an optional reference table, per-view form widget groups and an expanded
 * flag.
 */
package com.valritix.mbcphone.structures;

import android.util.SparseArray;

import com.valritix.mbcphone.widget.fields.model.GroupField;
import com.valritix.mbcphone.widget.fields.model.GroupedField;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CategoryNode
{
	 public SparseArray childrenByIndex;
	 public HashMap attributes, flags, labelsByKey;
	 /** Groups of the form widgets of each view, by view id. */
	 public HashMap<String, Map<GroupField, List<GroupedField>>> valuesByKey;
	 public ReferenceTable table;
	 public String code, type, name, description;
	 public CategoryNode parent;
	 public boolean expanded;
}
