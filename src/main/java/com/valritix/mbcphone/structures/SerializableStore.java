/*
 * Serializable holder of an untyped map and list; their contents must serialize too.
 */
package com.valritix.mbcphone.structures;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public final class SerializableStore implements Serializable
{
	public HashMap map;
	public ArrayList list;
}
