/*
 * Serializable holder of one mutable message string.
 */
package com.valritix.mbcphone.structures;

import java.io.Serializable;

public final class TextHolder implements Serializable
{
	public String message;
}
