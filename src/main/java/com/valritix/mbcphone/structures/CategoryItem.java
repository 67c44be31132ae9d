package com.valritix.mbcphone.structures;

/**
 * Класс, описывающий элемент справочника (категория)
 *
 */
public class CategoryItem {

	/** id*/
	protected int id = 0;

	/** порядок в UI*/
	protected int orderOnPage = 1;

	/** Наименование */
	protected String name = "";

	/**
	 * Возвращает id
	 * @return id
	 */
	public int getID() {
		return id;
	}

	/**
	 * Возвращает порядок в UI
	 * @return Order
	 */
	public int getOrderOnPage() {
		return orderOnPage;
	}

	/**
	 * @param id id
	 */
	public void setID(int id) {
		this.id = id;
	}

	/**
	 * @param orderOnPage Order
	 */
	public void setOrderOnPage(int orderOnPage) {
		this.orderOnPage = orderOnPage;
	}

	/**
	 * Возвращает наименование
	 * @return categoryName
	 */
	public String getCategoryName() {
		return this.name;
	}

	/**
	 * @param name наименование
	 */
	public void setCategoryName(String name) {
		this.name = name;
	}


}
