/*
 * Pairs a service with a name and an enabled flag, ordered by ENTRY_ORDER.
 */
package com.valritix.mbcphone.structures;

import java.util.Comparator;

public final class ServiceEntry
{
	public static final Comparator<ServiceEntry> ENTRY_ORDER = new Comparator<ServiceEntry>() {
		public int compare(ServiceEntry p_x, ServiceEntry p_y)
		{
			int res;

			// Enabled entries come first, then ascending service order; e.g. enabled order 5
			// precedes disabled order 1.
			if (p_x.enabled != p_y.enabled)
				res = p_x.enabled ? -1 : 1;
			else
				res = p_x.service.getOrder() - p_y.service.getOrder();

			return res;
		}
	};

	public AdvancedService service;
    public boolean enabled;
	public String name;
}
