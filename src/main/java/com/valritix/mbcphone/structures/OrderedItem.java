/*
 * Mutable item holding an order, a priority and a text.
 */
package com.valritix.mbcphone.structures;

public final class OrderedItem
{
     public int order, priority;
     public String text;
}
