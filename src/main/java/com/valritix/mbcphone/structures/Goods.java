/*
 * Holds a goods or service dictionary entry (name, unit price, unit, NDS type, NDS percent and a
 * bank record id) as named meta fields of the base dictionary structure. The class reads and
 * writes these through the base class by field name, builds a localized price description for
 * display, and writes ContentValues for storage. Static helpers convert between the NDS type codes
 * and percentages in both directions.
 */
package com.valritix.mbcphone.structures;

import app.format.AmountViewFormatter;
import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.toolset.LocalizationUtils;

import app.format.AmountFormatter;
import app.format.DocumentHelper;
import app.resources.StringIds;

import java.util.HashMap;
import java.util.List;

public class Goods extends BaseDictionaryData {

    public static final String NAME_IN_SEARCH_RESULT = "Goods";

    public static final String dictionaryName = "GoodsService";

    /**
     * NDS type codes held in the NdsType field; getNDSPercentByType and getNDSTypeByPercent
     * convert between these codes and numeric rates.
     */
    public static final String NDS_TYPE_VALUE_0 = "noNds";
    public static final String NDS_TYPE_VALUE_FROM_SETTING = "ndsFromSetting";
    public static final String NDS_TYPE_VALUE_OTHER = "otherNds";
    public static final String NDS_TYPE_VALUE_10 = "nds10";
    public static final String NDS_TYPE_VALUE_18 = "nds18";
    public static final String NDS_TYPE_VALUE_20 = "nds20";

    /**
     * Rebuilds a Goods from a Parcel through the Parcel constructor, which leaves restoring the
     * fields to the base class.
     */
    public static final Parcelable.Creator<Goods> CREATOR = new Parcelable.Creator<Goods>() {
        public Goods createFromParcel(Parcel source) {
            return new Goods(source);
        }

        public Goods[] newArray(int size) {
            return new Goods[size];
        }
    };
    
    public static final class Fields extends BaseFields {
        
        private Fields() {}
        
        /**
         * Each value is both the meta-field name and the database column name; PricePerUnit, Unit,
         * NDSType and NDSPercent use names that differ from their constants.
         */
        public static final String Name = "Name";
        public static final String PricePerUnit = "Price";
        public static final String Unit = "Units";
        public static final String NDSType = "NdsType";
        public static final String NDSPercent = "Nds";
        public static final String CustomerBankRecordID = "CustomerBankRecordID";
    }
    
    public Goods(Parcel source) {
        super(source);
    }
    
    /**
     * Sets up the "Goods" structure and then gives every field a value: empty strings for the text
     * fields and 0.0 for price and percent.
     */
    public Goods() {
        
        super();
        initStructure("Goods");
        setStringValueByName(Fields.Name, "");
        setDoubleValueByName(Fields.PricePerUnit, 0.0);
        setStringValueByName(Fields.Unit, "");
        setStringValueByName(Fields.NDSType, "");
        setDoubleValueByName(Fields.NDSPercent, 0.0);
        setStringValueByName(Fields.CustomerBankRecordID, "");
    }
    
    /* (non-Javadoc)
     * @see com.valritix.mbcphone.structures.BaseDictionaryData#getFieldValues(java.util.List)
     */
    @Override
    public HashMap<String, String> getFieldValues(List<DictionaryField> fields) {
        
        // Only two requested fields are filled, matched by name without regard to case: Name gets
        // the raw name, and Price gets the whole formatted description instead of a bare number.
        // Other fields are skipped, and an empty request list gives an empty map.
        final HashMap<String, String> values = new HashMap<String, String>();
        
        for (final DictionaryField field : fields) {
            
            if (field.getFieldName().equalsIgnoreCase(Fields.Name)) {
                
                values.put(Fields.Name, this.getStringValueByName(Fields.Name));
                
            }
            else if (field.getFieldName().equalsIgnoreCase(Fields.PricePerUnit)) {
                
                values.put(Fields.PricePerUnit, getDescription());
            }
        }
        
        return values;
    }
    
    /**
     * Fills the localized goods template with three arguments in this order: the formatted price,
     * the national currency symbol (or its ISO code when no symbol is known), and the NDS percent,
     * formatted as an amount and then as a percent.
     */
    public String getDescription() {
        
        final String price = AmountFormatter.formatAmount(this.getDoubleValueByName(Fields.PricePerUnit), null, -1, -1);
        final String currencyISO = Currency.NATIONAL.getISOCode();
        final String shortName = AmountViewFormatter.currencySymbol(currencyISO);
        final String currency = shortName != null ? shortName : currencyISO;
        final String percent = AmountFormatter.formatPercent(AmountFormatter.formatAmount(this.getDoubleValueByName(Fields.NDSPercent), null, -1, -1));
        return LocalizationUtils.formatLocalizedString(MBSClient.getAppContext(), StringIds.goodsDescriptionTmpl, new Object[] { price, currency, percent });
    }
    
    public double getDoubleValueByName(String fieldName) {
        
        // A field missing from the structure reads as 0.0; otherwise the field's value is
        // converted with 0.0 passed as the fallback.
        final BaseMetaField field = this.getMetaFieldByName(fieldName);
        return field != null ? androidx.mediarouter.media.CommonCalls.fieldValueAsDouble(0.0, field) : 0.0;
    }

    /* (non-Javadoc)
     * @see com.valritix.mbcphone.structures.BaseDictionaryData#getStringValueByName(java.lang.String)
     */
    @Override
    public String getStringValueByName(String fieldName) {
        
        // A missing field reads as an empty string, and "" is also passed as the fallback for the
        // field's value.
        final BaseAbstractField field = this.getMetaFieldByName(fieldName);
        return field != null ? field.getValueAsString("") : "";
    }

    @Override
    public void setDoubleValueByName(String fieldName, Double value) {
        setValueByFieldName(fieldName, value);
    }

    @Override
    public void setStringValueByName(String fieldName, String value) {
        setValueByFieldName(fieldName, value);
    }

    /* (non-Javadoc)
     * @see com.valritix.mbcphone.structures.BaseDictionaryData#getContentValues()
     */
    @Override
    public ContentValues getContentValues() {
        
        // The base call fills the inherited cv, which this method then edits. ID is removed so the
        // row has no ID column, and the six goods columns are written from the getters, so missing
        // fields are stored as "" or 0.0.
        super.getContentValues();
        cv.remove("ID");
        cv.put(Fields.Name, this.getStringValueByName(Fields.Name));
        cv.put(Fields.PricePerUnit, this.getDoubleValueByName(Fields.PricePerUnit));
        cv.put(Fields.Unit, this.getStringValueByName(Fields.Unit));
        cv.put(Fields.NDSType, this.getStringValueByName(Fields.NDSType));
        cv.put(Fields.NDSPercent, this.getDoubleValueByName(Fields.NDSPercent));
        cv.put(Fields.CustomerBankRecordID, this.getStringValueByName(Fields.CustomerBankRecordID));
     
        return cv;
    }
    
    /**
     * Gives the rate for a type code, for example "nds20" gives 20.0 and "ndsFromSetting" gives
     * the current default rate. "noNds", "otherNds" and any unknown code give 0. The value must
     * not be null, since a switch on a null String throws NullPointerException.
     */
    public static double getNDSPercentByType(String value) {
        switch (value) {
            case Goods.NDS_TYPE_VALUE_18:
                return 18.0;
            case Goods.NDS_TYPE_VALUE_10:
                return 10.0;
            case Goods.NDS_TYPE_VALUE_20:
                return 20.0;
            case Goods.NDS_TYPE_VALUE_FROM_SETTING:
                return DocumentHelper.getDefaultNdsRate();
            default:
                // Goods.NDS_TYPE_VALUE_0 and any unknown type
                return 0;
        }
    }
    
    public static String getNDSTypeByPercent(Double value) {
        // The settings-rate check runs first and only after the rate change date. So if the
        // default rate is 20, 20 maps to ndsFromSetting after that date and to nds20 before it.
        if (DocumentHelper.isAfterRateChangeDate() && Double.compare(value ,DocumentHelper.getDefaultNdsRate()) == 0) {
            return Goods.NDS_TYPE_VALUE_FROM_SETTING;
        }
        if (Double.compare(value, 10) == 0) {
            return Goods.NDS_TYPE_VALUE_10;
        }
        if (Double.compare(value, 18) == 0) {
            return Goods.NDS_TYPE_VALUE_18;
        }
        if (Double.compare(value, 20) == 0) {
            return Goods.NDS_TYPE_VALUE_20;
        }
        // Matches are exact: 12.5 falls through to otherNds. A null value throws on unboxing.
        if (Double.compare(value, 0) == 0) {
            return Goods.NDS_TYPE_VALUE_0;
        }
        return Goods.NDS_TYPE_VALUE_OTHER;
    }
}
