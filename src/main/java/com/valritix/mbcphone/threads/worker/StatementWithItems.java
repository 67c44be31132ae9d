/*
 * Holds a statement's parameters together with an untyped list of its items.
 */
package com.valritix.mbcphone.threads.worker;

import com.valritix.mbcphone.structures.StatementParams;

import java.util.ArrayList;

public final class StatementWithItems
{
  public StatementParams statementParams;
  public ArrayList items;

}
