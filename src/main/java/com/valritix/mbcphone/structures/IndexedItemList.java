package com.valritix.mbcphone.structures;

import java.util.ArrayList;

/**
 * Items grouped under a fixed index; the items must be DocumentAction objects.
 */
public final class IndexedItemList
{
	public final int index;
	public final ArrayList items;

	public IndexedItemList(final int p_index)
	{
		this.index = p_index;
		this.items = new ArrayList();
	}

	/**
	 * Appends a new action with this code; an action already in the list is not checked for.
	 */
	public final void add(final String p_action)
	{
		items.add(new DocumentAction(p_action));
	}

	/**
	 * See {@link #add(String)}.
	 */
	public final void addAction(final String p_action)
	{
		add(p_action);
	}

	/**
	 * See {@link #remove(String)}.
	 */
	public final void removeItem(final String p_action)
	{
		remove(p_action);
	}

	public final void remove(final String p_action)
	{
		ArrayList items = this.items;
		for (DocumentAction i : (ArrayList<DocumentAction>) items) {
			if (i.action.equals(p_action)) {
				// Removes only the first match; the break stops the loop right after the removal.
				items.remove(i);
				break;
			}
		}
	}
}
