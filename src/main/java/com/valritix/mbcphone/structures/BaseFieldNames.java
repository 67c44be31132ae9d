package com.valritix.mbcphone.structures;

/**
 * Базовый класс для описания стандартных структурных полей
 *
 */
public abstract class BaseFieldNames {
	/**
	 * Внутренний уникальный идентификатор записи
	 */
	public final static String ID = "ID";

	/**
	 * Дата создания записи
	 */
	public final static String DateTimeCreate = "DateTimeCreate";

	/**
	 * Дата последнего изменения записи
	 */
	public final static String DateTimeLastUpdate = "DateTimeLastUpdate";

	/**
	 * Версия записи
	 */
	public final static String Version = "Version";
}
