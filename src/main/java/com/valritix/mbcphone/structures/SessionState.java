package com.valritix.mbcphone.structures;

import android.os.BaseBundle;
import android.os.Bundle;

import java.util.HashMap;
import java.util.List;

/**
 * Per-session state, kept by DataManager until logoff: who is signed in (title is the login,
 * subtitle the session id, message the e-mail), the access state the server reported, and the
 * values screens and workers pass to each other through extras. reset returns every field to its
 * starting value.
 */
public final class SessionState
{
	 public final Bundle extras;
	 /** Chat client fields by customer id. */
	 public final HashMap<String, String> webimClientFields;
	 /** Persons who may act for a customer, by customer id. */
	 public final HashMap<String, List<RequisiteDetails>> lookup;
	 /** Signature scheme (CaseType) by customer id. */
	 public final HashMap<String, Object> cache;
	 /** extras, lookup, cache and webimClientFields under the names the screens and workers read them by. */
	 public final Bundle data, values, storage, preferences;
	 public final HashMap<String, List<RequisiteDetails>> ownersByCustomer, requisiteDetails;
	 public final HashMap<String, Object> caseTypes;
	 public final HashMap<String, String> visitorFieldsByOrgId;
	 public String title, subtitle, message;
	 /**
	  * status: access state from the server, 1 full access, 2 limited; showHint: 1 when access
	  * recovery should be offered; mode: kind of Internet client, 1 for the new one;
	  * deviceState: binding state of this device as MainFragment reads it: 0 the device must be
	  * bound, 1 nothing asked, 2 binding offered; 1 until the server says otherwise.
	  */
	 public int status, showHint, mode, deviceState;

	public SessionState()
	{
		this.extras = new Bundle();
		this.webimClientFields = new HashMap<>();
		this.lookup = new HashMap<>();
		this.cache = new HashMap<>();
		this.data = this.values = this.storage = this.preferences = extras;
		this.ownersByCustomer = this.requisiteDetails = lookup;
		this.caseTypes = cache;
		this.visitorFieldsByOrgId = webimClientFields;

		// The collections must exist before reset is called, because reset clears them.
		reset();
	}

	public final void reset()
	{
		// Text fields become empty strings rather than null.
		this.title = this.subtitle = this.message = "";
		this.status = this.showHint = this.mode = 0;
		this.deviceState = 1;

		// Clears the collections in place; references held elsewhere stay valid but become empty.
		webimClientFields.clear();
		extras.clear();
		lookup.clear();
		cache.clear();
	}

	public final BaseBundle getExtras()
	{
		return extras;
	}

	public final void setTitle(String title)
	{
		this.title = title;
	}

	public final void setSubtitle(String subtitle)
	{
		this.subtitle = subtitle;
	}

	public final void setMessage(String message)
	{
		this.message = message;
	}

	public final void setStatus(int status)
	{
		this.status = status;
	}

	public final void setMode(int mode)
	{
		this.mode = mode;
	}

	/**
	 * Limited access: documents and seizures of accounts are not shown.
	 */
	public final boolean isLimited()
	{
		return status == 2;
	}

	/**
	 * The user works in the new Internet client.
	 */
	public final boolean isNewIC()
	{
		return mode == 1;
	}

	/**
	 * Officials (remote signers) are not offered in the new Internet client.
	 */
	public final boolean isOfficialsHidden()
	{
		return isNewIC();
	}

	public final boolean canUseOfficials()
	{
		return !isOfficialsHidden();
	}

	/**
	 * Amounts of free documents can be changed only with full access.
	 */
	public final boolean isEditAmountAllowed()
	{
		return !isLimited();
	}
}
