/*
 * Untyped lists of balances, cards, transfers, payments, operations and messages, plus a hasMore
 * flag.
 */
package com.valritix.mbcphone.structures;

import java.util.ArrayList;

public final class StatementData
{
	public ArrayList balances, cards;
	public ArrayList transfers, payments, operations;
	public ArrayList messages;
	public boolean hasMore;
}
