package com.valritix.mbcphone.screen.model.common;

import com.valritix.mbcphone.screen.model.common.converters.DocumentCurrencyConverter;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

/**
 * One exchange rate, read by DocumentCurrencyConverter from
 * {@code <cur b s db ds c i l r t w/>}. Values that do not parse stay null.
 */
@Root(name = "cur", strict = false)
@Convert(DocumentCurrencyConverter.class)
public class DocumentCurrency {
    /** Buy price, "b". */
    public Float buyPrice;
    /** Sale price, "s". */
    public Float salePrice;
    /** Change of the buy price against the previous rate, "db". */
    public Float relativeBuy;
    /** Change of the sale price against the previous rate, "ds". */
    public Float relativeSale;
    /** Currency code such as "USD", "c". */
    public String currencyCode;
    /** Numeric ISO code, "i". */
    public Integer isoCode;
    /** Scale (units of the currency the price is for), "l". */
    public Integer scaleCurrency;
    /** ISO code of the currency the price is given in, "r". */
    public String dependOfCurrencyIsoCode;
    /** Numeric code of the currency the price is given in, "w". */
    public Integer dependOfCurrencyCode;
    /** Time of the rate in milliseconds, "t". */
    public Long date2;
}
