/*
 * Holds one VAT calculation-type dictionary record and supplies static helpers that translate
 * between rule codes, type codes and percentage rates. getRuleByType and getTypeByPercent ask
 * DocumentHelper whether the rate-change date has passed and what the default rate is, so their
 * results can change with that state; getDefaultTypeByRule depends only on its argument.
 * roundNDSPercent snaps rates near 10 or 20 to those values. The instance part stores a
 * description, type, hint, template and system name, exposes them by column name, and treats type
 * as its integer column.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Range;

import app.format.DocumentHelper;

import java.util.HashMap;
import java.util.List;

public class NDSCalculationType extends BaseDictionaryData {

	public static final String tableName = "NDSCalculationType";

	/**
	 *  Коды правил НДС: 18%, 20%, 10%,
	 *  без НДС, другое значение и др.
	 */
	public static final int RULE_NDS_18 = 1;
	public static final int RULE_NDS_20 = 2;
	public static final int RULE_NDS_10 = 3;
	public static final int RULE_NO_NDS = 4;
	public static final int RULE_ANOTHER_NDS = 5;
	public static final int RULE_NDS_FROM_SETTING = 6;
	public static final int RULE_NDS_UNKNOWN = 7;

	/**
	 * Type codes are 0, 1, 3 and 4; no constant here uses 2.
	 */
	public static final int TYPE_PERCENT_MANUALLY = 0;
	public static final int TYPE_AUTO = 1;
	public static final int TYPE_NO_NDS = 3;
	public static final int TYPE_NDS_UNKNOWN = 4;

	public static final String NDS_DEFAULT_SYSTEM_NAME_VAT_ZERO = "VatZero";
	public static final String NDS_DEFAULT_SYSTEM_NAME_VAT1 = "Vat1";
	public static final String NDS_DEFAULT_SYSTEM_NAME_VAT_MANUAL_ALL = "VatManualAll";

	public NDSCalculationType() {
		super();
	}

	/**
	 * @param ndsRuleCode код правила НДС
	 * @return тип НДС по умолчанию для указанного правила
	 */
	public static int getDefaultTypeByRule(final int ndsRuleCode) {
		// Example: RULE_NDS_UNKNOWN (7), or any code outside 1 to 7, matches no branch and falls
		// to TYPE_PERCENT_MANUALLY, the same answer RULE_ANOTHER_NDS gets.
		if (ndsRuleCode == RULE_ANOTHER_NDS) {
			return TYPE_PERCENT_MANUALLY;
		} else if (ndsRuleCode == RULE_NO_NDS) {
			return TYPE_NO_NDS;
		} else if ( ndsRuleCode == RULE_NDS_10 ||
					ndsRuleCode == RULE_NDS_18 ||
					ndsRuleCode == RULE_NDS_20 ||
					ndsRuleCode == RULE_NDS_FROM_SETTING) {
			return TYPE_AUTO;
		} else {
			return TYPE_PERCENT_MANUALLY;
		}
	}

	/**
	 * Определить правило НДС по типу и ставке
	 * @param aNdsType тип НДС
	 * @param aNdsValue ставка НДС в процентах
	 * @return код правила НДС
	 */
	public static int getRuleByType(final int aNdsType,
	                                final double aNdsValue) {
		if (aNdsType == NDSCalculationType.TYPE_PERCENT_MANUALLY) {
			return NDSCalculationType.RULE_ANOTHER_NDS;
		} else if (aNdsType == NDSCalculationType.TYPE_NO_NDS) {
			return NDSCalculationType.RULE_NO_NDS;
		} else if (aNdsType == NDSCalculationType.TYPE_AUTO) {
			// After the rate-change date the 18, 20 and 10 checks below are skipped: with
			// TYPE_AUTO and a rate of 10 the result is RULE_NDS_FROM_SETTING only if the default
			// rate is exactly 10, otherwise RULE_NDS_UNKNOWN.
			if (DocumentHelper.isAfterRateChangeDate()) {
				if (Double.compare(
						DocumentHelper.getDefaultNdsRate(),
						aNdsValue) == 0) {
					return NDSCalculationType.RULE_NDS_FROM_SETTING;
				} else {
					return NDSCalculationType.RULE_NDS_UNKNOWN;
				}
			}
			// Comparison is exact, so 17.999 or a rate carrying rounding error gives
			// RULE_NDS_UNKNOWN; pass it through roundNDSPercent first if near values should match.
			if (Double.compare(18, aNdsValue) == 0) {
				return NDSCalculationType.RULE_NDS_18;
			} else if (Double.compare(20, aNdsValue) == 0) {
				return NDSCalculationType.RULE_NDS_20;
			} else if (Double.compare(10, aNdsValue) == 0) {
				return NDSCalculationType.RULE_NDS_10;
			}
			// Ставка не совпала ни с одной из предустановленных
			return NDSCalculationType.RULE_NDS_UNKNOWN;
		}
		// Reached for TYPE_NDS_UNKNOWN and for any type code not handled above.
		return NDSCalculationType.RULE_ANOTHER_NDS;
	}

	/**
	 * Определить тип НДС по процентной ставке
	 * @param aNdsValue ставка НДС в процентах
	 * @return тип НДС
	 */
	public static int getTypeByPercent(final double aNdsValue) {
		// Double.compare treats -0.0 as different from 0, so -0.0 skips this branch and ends as
		// TYPE_PERCENT_MANUALLY, unlike the == test in roundNDSPercent.
		if (Double.compare(aNdsValue, 0) == 0) {
			// Нулевая ставка
			return TYPE_NDS_UNKNOWN;
		}
		if (DocumentHelper.isAfterRateChangeDate()
				&& Double.compare(
						DocumentHelper.getDefaultNdsRate(),
						aNdsValue) == 0) {
			// Дата после даты изменения ставки, и НДС совпадает с новым
			return TYPE_AUTO;
		}
		// These preset rates give TYPE_AUTO whatever the date; after the change date 18 still
		// yields TYPE_AUTO here, while getRuleByType(TYPE_AUTO, 18) gives RULE_NDS_UNKNOWN unless
		// the default rate is 18.
		if (Double.compare(aNdsValue, 10) == 0) {
			return TYPE_AUTO;
		} else if (Double.compare(aNdsValue, 18) == 0) {
			// Тип НДС: 18%
			return TYPE_AUTO;
		} else if (Double.compare(aNdsValue, 20) == 0) {
			// Тип НДС: 20%
			return TYPE_AUTO;
		} else {
			// Ставка задана вручную
			return TYPE_PERCENT_MANUALLY;
		}
	}

	/**
	 * Привести ставку НДС к предустановленной, если она отличается от 10% или 20% не более чем на 0.5
	 * @param exactNdsPercent точная ставка НДС
	 * @return 10 или 20, если ставка попадает в соответствующий диапазон, иначе исходная ставка
	 */
	public static double roundNDSPercent(double exactNdsPercent) {
		// The == test also matches -0.0, which comes back as positive 0.
		if (exactNdsPercent == 0) {
			// Нулевая ставка остаётся нулевой
			return 0;
		}
		// Проверяем по предустановленным ставкам
		Range<Double> additional10Range = Range.create(10 - 0.5, 10 + 0.5);
		// Range.contains includes both ends, so 9.5 and 10.5 both become 10, 19.7 becomes 20, and
		// 10.6 or 15 is returned unchanged; the two ranges do not overlap, so the order of the
		// checks does not matter.
		if (additional10Range.contains(exactNdsPercent)) {
			return 10;
		}
		Range<Double> additional20Range = Range.create(20 - 0.5, 20 + 0.5);
		if (additional20Range.contains(exactNdsPercent)) {
			return 20;
		}
		// Иначе оставляем ставку без изменений
		return exactNdsPercent;
	}

	/**
	 * These start as null and type as 0, which equals TYPE_PERCENT_MANUALLY, until set;
	 * getContentValues writes the nulls as they are.
	 */
	private String description;
	private int type;
	private String ndsHint;
	private String template;
	private String systemName;

	/**
	 * Имена полей таблицы в БД.
	 */
	public static final class Fields extends BaseDictionaryData.Fields {
		public static final String Description = "Description";
		public static final String Type = "Type";
		public static final String NDSHint = "NDSHint";
		public static final String Template = "Template";
		public static final String SystemName = "SystemName";

		private Fields() {}
	}

	public String getDescription() {
		return description;
	}

	/* (non-Javadoc)
	 * @see com.valritix.mbcphone.structures.BaseDictionaryData#getContentValues()
	 */
	@Override
	public ContentValues getContentValues() {
		// Runs first because the lines below edit and return the inherited cv.
		super.getContentValues();

		cv.remove(Fields.ID);	//Для ключевой записи этот параметр не нужен
		cv.put(Fields.Description, getDescription());
		cv.put(Fields.NDSHint, getNDSHint());
		cv.put(Fields.Template, getTemplate());
		cv.put(Fields.Type, getType());
		cv.put(Fields.SystemName, getSystemName());

		return cv;
	}

	/* (non-Javadoc)
	 * @see com.valritix.mbcphone.structures.BaseDictionaryData#getFieldValues(java.util.List)
	 */
	@Override
	public HashMap<String, String> getFieldValues(List<DictionaryField> astrKeyFields) {
		HashMap<String, String> result = new HashMap<String, String>();
		for (DictionaryField curField: astrKeyFields) {
			if (curField.getFieldName().equalsIgnoreCase(Fields.Type)) {
				// Type is keyed by its decimal text, for example 3 becomes "3"; the result is null
				// when no requested field is Type or Description.
				result.put(Fields.Type, Long.toString(getType()));
			} else if(curField.getFieldName().equalsIgnoreCase(Fields.Description)) {
				result.put(Fields.Description, getDescription());
			}
		}
		if (result.size() > 0) {
			return result;
		} else {
			return null;
		}
	}

	/* (non-Javadoc)
	 * @see com.valritix.mbcphone.structures.BaseDictionaryData#getIntValueByName(java.lang.String)
	 */
	@Override
	public int getIntValueByName(String fieldName) {
		// The base lookup runs for every name, and its result is then replaced for Type.
		int result = super.getIntValueByName(fieldName);
		if (Fields.Type.equalsIgnoreCase(fieldName)) {
			result = getType();
		}
		return result;
	}

	public String getNDSHint() {
		return ndsHint;
	}

	@Override
	public String getStringValueByName(String fieldName) {
		// Type is not handled here, so a string lookup of it returns the base class result rather
		// than the int field.
		String result = super.getStringValueByName(fieldName);
		if (Fields.Description.equalsIgnoreCase(fieldName)) {
			result = getDescription();
		} else if (Fields.NDSHint.equalsIgnoreCase(fieldName)) {
			result = getNDSHint();
		} else if (Fields.SystemName.equalsIgnoreCase(fieldName)) {
			result = getSystemName();
		} else if (Fields.Template.equalsIgnoreCase(fieldName)){
			result = getTemplate();
		}
		return result;
	}

	public String getSystemName() {
		return systemName;
	}

	public String getTemplate() {
		return template;
	}

	public int getType() {
		return type;
	}

	@Override
	public int getTypeByFieldName(String fieldName) {
		int result = super.getTypeByFieldName(fieldName);
		if (Fields.Type.equalsIgnoreCase(fieldName)) {
			// Only Type is reported as an integer, matching getIntValueByName and
			// setIntValueByName.
			result = Cursor.FIELD_TYPE_INTEGER;
		}
		return result;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public void setIntValueByName(String fieldName, Integer value) {
		if (Fields.Type.equalsIgnoreCase(fieldName)) {
			// A null value throws NullPointerException here; all other names go to the base class.
			type = value.intValue();
		} else {
			super.setIntValueByName(fieldName, value);
		}
	}

	public void setNDSHint(String ndsHint) {
		this.ndsHint = ndsHint;
	}

	@Override
	public void setStringValueByName(String fieldName, String value) {
		if (Fields.Description.equalsIgnoreCase(fieldName)) {
			setDescription(value);
		} else if (Fields.NDSHint.equalsIgnoreCase(fieldName)) {
			setNDSHint(value);
		} else if (Fields.Template.equalsIgnoreCase(fieldName)) {
			setTemplate(value);
		} else if (Fields.SystemName.equalsIgnoreCase(fieldName)) {
			setSystemName(value);
		} else {
			super.setStringValueByName(fieldName, value);
		}
	}

	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public void setType(int type) {
		this.type = type;
	}
}
