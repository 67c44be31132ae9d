package com.valritix.mbcphone.structures;

import java.util.ArrayList;

/**
 * Named table with untyped rows.
 */
public final class ReferenceTable
{
	 public String name, code;
	 public ArrayList rows;
}
