/*
 * A fixed parameter name paired with a mutable checked flag.
 */
package com.valritix.mbcphone.structures;

public final class ParamValue
{
	public final String name;

    public boolean checked;

	public ParamValue(final String p_name)
	{
		this.name = p_name;
	}
}
