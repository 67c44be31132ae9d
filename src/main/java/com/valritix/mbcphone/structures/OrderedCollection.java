/*
 * A header item with a raw item list and a sorted flag; getSortedItems reorders the list itself by
 * ServiceEntry.ENTRY_ORDER and returns a read-only view of it.
 */
package com.valritix.mbcphone.structures;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class OrderedCollection
{
	public static final Comparator<OrderedItem> ITEM_ORDER = new Comparator<OrderedItem>() {
		public int compare(OrderedItem p_x, OrderedItem p_y)
		{	
			return p_x.order - p_y.order;
		}
	};

	public final OrderedItem header;

	public final ArrayList items = new ArrayList();
	public boolean sorted;

	public OrderedCollection(OrderedItem p_header)
	{
		this.header = p_header;
	}

	/**
	 * Items must be ServiceEntry objects for that comparator, and the returned view reflects later
	 * changes to the list.
	 */
	public final List getSortedItems()
	{
		ArrayList items = this.items;

		Collections.sort(items, ServiceEntry.ENTRY_ORDER);

		return Collections.unmodifiableList(items);
	}
}
