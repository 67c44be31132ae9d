/*
 * Maps one menu entry to and from a database row. Its columns can be set by name through
 * setStringValueByName and setIntValueByName, with getTypeByFieldName telling which of the two
 * routes a column takes. The visibility flags are kept as the stored strings and read as booleans.
 * getContentValues turns the entry back into column values, without the inherited identity, bank
 * record, version and timestamp keys.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.database.Cursor;

public class MenuItem extends BaseDictionaryData {
	public static final String tableName = "MenuItem";
	/**
	 * A sentinel on the order scale; the order fields themselves start at 0 unless set, not at
	 * this value.
	 */
	public static final int INVALID_ORDER_POSITION = -1;
	/**
	 * Имена полей таблицы в БД
	 */
	public static class Fields extends BaseDictionaryData.Fields {
		public static final String Name = "Name";
		public static final String VisibleInMainMenu = "VisibleInMainMenu";
		public static final String VisibleInBottomMenu = "VisibleInBottomMenu";
		public static final String OrderInMainMenu = "OrderInMainMenu";
		public static final String OrderInBottomMenu = "OrderInBottomMenu";
	}

	public MenuItem() {
		super();
	}

	/**
	 * Marks the item visible in the main menu with "1" but leaves the bottom-menu flag null, so
	 * isVisibleInBottomMenu returns false, and both orders stay at 0.
	 */
	public MenuItem(String name) {
		this.name = name;
		this.visibleInMainMenu = "1";
	}

	private String name;
	private String visibleInMainMenu;
	private String visibleInBottomMenu;
	private int orderInMainMenu;
	private int orderInBottomMenu;

	/* (non-Javadoc)
	 * @see com.valritix.mbcphone.structures.BaseDictionaryData#getContentValues()
	 */
	@Override
	public ContentValues getContentValues() {
		// Must run first, because the lines below edit and return the inherited cv it leaves
		// behind; the removals keep the row to the menu columns plus any other keys the base left.
		super.getContentValues();
		cv.remove(Fields.ID);
		cv.remove(Fields.BankRecordID);
		cv.remove(Fields.Version);
		cv.remove(Fields.DateTimeCreate);
		cv.remove(Fields.DateTimeLastUpdate);
		
		cv.put(Fields.Name, name);
		cv.put(Fields.VisibleInMainMenu, visibleInMainMenu);
		cv.put(Fields.VisibleInBottomMenu, visibleInBottomMenu);
		cv.put(Fields.OrderInMainMenu, orderInMainMenu);
		cv.put(Fields.OrderInBottomMenu, orderInBottomMenu);

		return cv;
	}

	public String getName() {
		return name;
	}

	/**
	 *  номер позиции в нижнем меню
	 */
	public int getOrderInBottomMenu() {
		return orderInBottomMenu;
	}

	/**
	 *  номер позиции в основном меню
	 */
	public int getOrderInMainMenu() {
		return orderInMainMenu;
	}

	/* (non-Javadoc)
	 * @see com.valritix.mbcphone.structures.BaseDictionaryData#getTypeByFieldName(java.lang.String)
	 */
	@Override
	public int getTypeByFieldName(String fieldName) {
		// Only the two order columns are reported as integers, so they go through
		// setIntValueByName; every other name, including both visibility columns, gets the base
		// class answer.
		return Fields.OrderInMainMenu.equalsIgnoreCase(fieldName) || Fields.OrderInBottomMenu.equalsIgnoreCase(fieldName)
				? Cursor.FIELD_TYPE_INTEGER : super.getTypeByFieldName(fieldName);
	}

	public boolean isVisibleInBottomMenu() {
		// Only the exact string "1" counts as visible; null, "0" or "true" all read as false.
		return "1".equals(visibleInBottomMenu);
	}

	public boolean isVisibleInMainMenu() {
		return "1".equals(visibleInMainMenu);
	}

	/* (non-Javadoc)
	 * @see com.valritix.mbcphone.structures.BaseDictionaryData#setIntValueByName(java.lang.String, java.lang.Integer)
	 */
	@Override
	public void setIntValueByName(String fieldName, Integer value) {
		if(Fields.OrderInMainMenu.equalsIgnoreCase(fieldName)) {
			// Names match case-insensitively; a null value throws NullPointerException when it is
			// unboxed into the int field.
			orderInMainMenu = value;
		} else if(Fields.OrderInBottomMenu.equalsIgnoreCase(fieldName)) {
			orderInBottomMenu = value;
		} else {
			super.setIntValueByName(fieldName, value);
		}
	}

	/**
	 * @param name целевое значение для установки
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param orderInBottomMenu целевое значение для установки
	 */
	public void setOrderInBottomMenu(int orderInBottomMenu) {
		this.orderInBottomMenu = orderInBottomMenu;
	}

	/**
	 * @param orderInMainMenu целевое значение для установки
	 */
	public void setOrderInMainMenu(int orderInMainMenu) {
		this.orderInMainMenu = orderInMainMenu;
	}

	/* (non-Javadoc)
	 * @see com.valritix.mbcphone.structures.BaseDictionaryData#setStringValueByName(java.lang.String, java.lang.String)
	 */
	@Override
	public void setStringValueByName(String fieldName, String value) {
		// Visibility flags are stored unchanged, so any value other than "1" hides the item;
		// unknown names go to the base class.
		if(Fields.Name.equalsIgnoreCase(fieldName)) {
			name = value;
		} else if(Fields.VisibleInBottomMenu.equalsIgnoreCase(fieldName)) {
			visibleInBottomMenu = value;
		} else if(Fields.VisibleInMainMenu.equalsIgnoreCase(fieldName)) {
			visibleInMainMenu = value;
		} else {
			super.setStringValueByName(fieldName, value);
		}
	}

	/**
	 * @param visibleInBottomMenu целевое значение для установки
	 */
	public void setVisibleInBottomMenu(String visibleInBottomMenu) {
		this.visibleInBottomMenu = visibleInBottomMenu;
	}

	/**
	 * @param visibleInMainMenu целевое значение для установки
	 */
	public void setVisibleInMainMenu(String visibleInMainMenu) {
		this.visibleInMainMenu = visibleInMainMenu;
	}
}
