package com.valritix.mbcphone.toolset;

import android.text.TextUtils;

import androidx.camera.camera2.internal.ItemOrderComparator;

import com.valritix.mbcphone.application.MBSClient;

import app.format.AmountFormatter;
import app.resources.ArrayRes;

import java.util.HashMap;

/***
 * Утилитный класс для работы со справочником кодов валют (представлен в виде константы в ресурсах)
 */
public final class CurrencyDictionary {

	public static final ItemOrderComparator lock = new ItemOrderComparator(17);
	
	public static CurrencyDictionary instance;

	public HashMap alphaToNumericCode;

	public HashMap numericToAlphaCode;

	public HashMap numericToExtraCode;

	public HashMap currencySymbols;

	public static CurrencyDictionary getInstance() {
		if(CurrencyDictionary.instance == null) {
			CurrencyDictionary dict = new CurrencyDictionary();

			dict.alphaToNumericCode = new HashMap<String, String>();
			
			dict.numericToAlphaCode = new HashMap<String, String>();

			dict.numericToExtraCode = new HashMap<String, String>();

			dict.currencySymbols = new HashMap<String, String>();
			
			// Entry format is "alpha|x|numeric" with an optional fourth "|extra" part. Field 1 is
			// not used.
			final String[] codes = MBSClient.getAppContext().getResources().getStringArray(ArrayRes.currency_codes);
			
			for (String s : codes) {
				if(TextUtils.isEmpty(s)) {
					continue;
				}
				
				// The bracketed pipe is matched literally, since a bare '|' would mean alternation
				// in the regex.
				String[] splitted = s.split("[|]");
				
				if(splitted.length >= 3) {
					try {
						// If a code appears twice, the later entry overwrites the earlier one in
						// both maps.
						dict.alphaToNumericCode.put(splitted[0], splitted[2]);
						dict.numericToAlphaCode.put(splitted[2], splitted[0]);
						// The sign of the currency in the app's locale ("$", "€"), by letter and
						// numeric code; a currency with no sign of its own ("CHF") or a code that
						// is not in ISO 4217 has none.
						try {
							String symbol = java.util.Currency.getInstance(splitted[0]).getSymbol(AmountFormatter.locale);
							if (!symbol.equals(splitted[0])) {
								dict.currencySymbols.put(splitted[0], symbol);
								dict.currencySymbols.put(splitted[2], symbol);
							}
						} catch (IllegalArgumentException e) {
						}
					} catch(NumberFormatException e) {

					}
				}
				// The extra code is stored only when an entry has exactly four parts.
				if (splitted.length == 4) {
					dict.numericToExtraCode.put(splitted[2], splitted[3]);
				}
			}
			// The extra code is the currency's older numeric code (810 of the ruble, 643): it takes
			// the currency's sign.
			for (Object numeric : dict.numericToExtraCode.keySet()) {
				dict.currencySymbols.put(dict.numericToExtraCode.get(numeric), dict.currencySymbols.get(numeric));
			}
			
			// The instance is published only after all maps are filled, so later calls skip
			// parsing.
			CurrencyDictionary.instance = dict;
		}
		return CurrencyDictionary.instance;
	}
	
	public final String toNumericCode(String alpha) {
		// Returns null for an unknown alpha code.
		return (String) alphaToNumericCode.get(alpha);
	}

}
