/*
 * Per-session scratch state: a Bundle of extras, three untyped maps, and text and int fields. The
 * constructor creates the containers once and calls reset, which sets texts to empty strings,
 * zeros the ints and clears the containers without replacing them, so references held elsewhere
 * stay valid.
 */
package com.valritix.mbcphone.structures;

import android.os.Bundle;

import java.util.HashMap;

public final class SessionData
{
	 public final Bundle extras;
	 public final HashMap accounts, lookup, cache;
	 public String title, subtitle, message;
	 public int status, pageIndex, mode;

	public SessionData()
	{
		this.extras = new Bundle();
		this.accounts = new HashMap();
		this.lookup = new HashMap();
		this.cache = new HashMap();

		reset();
	}

	public final void reset()
	{
		this.title = this.subtitle = this.message = "";
		this.status = this.pageIndex = this.mode = 0;

		accounts.clear();
		extras.clear();
		lookup.clear();
		cache.clear();
	}

	public final boolean isModeOne()
	{
		return mode == 1;
	}
}
