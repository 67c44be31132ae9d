/*
 * Holds the currency filter of an investments list: setOptions derives the sorted distinct
 * currency ISO codes from the given options and selects the first as the current currency, while
 * reset clears the selection and the text fields.
 */
package app.filter;

import com.valritix.mbcphone.structures.InvestmentsFilterOptions;
import com.valritix.mbcphone.toolset.CurrencyDictionary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**Параметры фильтра по валюте.*/
public final class CurrencyFilter {
    /**Код валюты.*/
    public String currency;
    public String name;
    public String code;
    public String label;
    public String symbol;
    public String prefix;
    public String suffix;
    public String format;
    public String group;
    public String hint;
    public boolean allowed;
    public boolean checked;
    public List options;
    /**Список валют.*/
    public ArrayList currencies;

    /**Сбрасывает состояние фильтра.*/
    public final void reset() {
        // Leaves the currencies list as it is; the next setOptions call empties it before
        // refilling.
        allowed = false;
        checked = false;
        currency = null;
        name = null;
        code = null;
        label = null;
        symbol = null;
        prefix = null;
        suffix = null;
        format = null;
        group = null;
        hint = null;
        options = null;
    }

    /**Устанавливает параметры фильтра.*/
    public final void setOptions(List options) {
        this.options = options;
        // The list object is reused across calls: it is emptied here and only created when options
        // are non-empty, so it can stay null.
        if (currencies != null) {
            currencies.clear();
        }
        if (options != null && !options.isEmpty()) {
            if (currencies == null) {
                currencies = new ArrayList(options.size());
            }
            for (InvestmentsFilterOptions item : (List<InvestmentsFilterOptions>) options) {
                if (!currencies.contains(item.getCurrencyISOCode())) {
                    currencies.add(item.getCurrencyISOCode());
                }
            }
            // Duplicates are skipped above; after sorting with the CurrencyDictionary.lock
            // comparator the first code becomes the current currency.
            Collections.sort(currencies, CurrencyDictionary.lock);
            currency = (String) currencies.get(0);
        } else {
            currency = null;
        }
    }
}
