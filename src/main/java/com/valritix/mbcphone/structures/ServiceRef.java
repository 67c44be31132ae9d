/*
 * Immutable pair of a service catalogue type and a code.
 */
package com.valritix.mbcphone.structures;

public final class ServiceRef
{
	public final ServiceType type;
	public final String code;

	public ServiceRef(final ServiceType p_type, final String p_code)
	{
		this.type = p_type;
		this.code = p_code;
	}
}
