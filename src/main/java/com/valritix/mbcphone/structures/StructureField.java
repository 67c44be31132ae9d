package com.valritix.mbcphone.structures;

/**
 * Поле структуры
 *
 */
public final class StructureField
{
	/**
	 * Наименование поля
	 */
	public final String name;

	/**
	 * Тип данных
	 */
	public final FieldType dataType;

	/**
	 * Тип колонки
	 */
	public ColumnType fieldKind;

	/**
	 * Формат
	 */
	public String format;

	/**
	 * Значение
	 */
	public String value;

	/**
	 * Требуется ввод значения
	 */
	public boolean required;

	/**
	 * Значение по умолчанию
	 */
	public String defaultValue;

	/**
	 * Описательное значение
	 */
	public String label;

	/**
	 * Поле данных
	 *
	 * @param p_name Наименование поля
	 * @param p_type Тип данных
	 */
	public StructureField(final String p_name, final FieldType p_type)
	{
		// Name and data type are fixed at construction; kind, format, default and value start as
		// null and are filled in later.
		this.name = p_name;
		this.dataType = p_type;
		this.fieldKind = null;
		this.format = null;
		this.defaultValue = null;
		this.value = null;
	}

	/**
	 * Возвращает значение поля.
	 * Для целочисленного поля со значением "INCREMENT" (автоинкремент) возвращает null
	 * @return null если автоинкрементация
	 */
	public final String getValue() {

		// The stored value stays "INCREMENT"; only the returned value is replaced. For example, an
		// INTEGER field holding "INCREMENT" returns null, while a TEXT field holding "INCREMENT"
		// returns it unchanged.
		String finalVal = value;
		if ((dataType == FieldType.INTEGER) && (value != null) && (value.equals("INCREMENT")))
			finalVal = null;

		return finalVal;
	}
}
