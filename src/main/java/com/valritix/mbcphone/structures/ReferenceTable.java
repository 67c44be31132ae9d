package com.valritix.mbcphone.structures;

import android.content.ContentValues;

import java.util.ArrayList;

/**
 * Named table with its rows as column values.
 */
public final class ReferenceTable
{
	 public String name, code;
	 public ArrayList<ContentValues> rows;
}
