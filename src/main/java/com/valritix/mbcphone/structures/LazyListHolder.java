package com.valritix.mbcphone.structures;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 *
 * Класс создания списка по требованию
 *
 */
public final class LazyListHolder
{
	/**
	 * Stays null until getItems is first called; direct readers of this field must handle null.
	 */
	public CopyOnWriteArrayList items;

	/**
	 * Создает список при первом обращении
	 */
	public final synchronized CopyOnWriteArrayList getItems()
	{
		if (items == null) {
				items = new CopyOnWriteArrayList();
		}
		return items;
	}
}
