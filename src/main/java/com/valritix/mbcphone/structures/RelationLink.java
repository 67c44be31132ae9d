/*
 * Links one branch to one customer under an int id.
 */
package com.valritix.mbcphone.structures;

public final class RelationLink
{
	public int id;
	public Branch branch;
	public Customer customer;
}
