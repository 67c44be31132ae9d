package androidx.camera.camera2.internal;

import com.github.mikephil.charting.data.BarEntry;
import com.valritix.mbcphone.screen.maps.PointAdapter;
import com.valritix.mbcphone.screen.model.docs.bank.Point;
import com.valritix.mbcphone.screen.model.docs.news.NewsResponse;
import com.valritix.mbcphone.screen.news.NewsFragmentPresenter;
import com.valritix.mbcphone.structures.CategoryItem;
import com.valritix.mbcphone.structures.DictionaryField;
import com.valritix.mbcphone.toolset.CurrencyDictionary;

import java.util.Comparator;

/**
 * Orderings by kind: 3 chart bars by x, 4 map points by distance, 5 news (read before unread,
 * newest first), 9 dictionary columns by their visibility position, 17 currency codes by their
 * numeric code (unknown codes last, by letters), 21 document categories by their place on the
 * page.
 */
public final class ItemOrderComparator implements Comparator {

    public final int kind;

    public ItemOrderComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        switch (kind) {
            case 3:
                return Float.compare(((BarEntry) first).getX(), ((BarEntry) second).getX());
            case 4:
                return PointAdapter.compareByDistance((Point) first, (Point) second);
            case 5:
                return NewsFragmentPresenter.compareNews((NewsResponse.News) first, (NewsResponse.News) second);
            case 9:
                return Integer.compare(((DictionaryField) first).getVisibility(), ((DictionaryField) second).getVisibility());
            case 17:
                return compareCurrencies((String) first, (String) second);
            default:
                return Integer.compare(((CategoryItem) first).getOrderOnPage(), ((CategoryItem) second).getOrderOnPage());
        }
    }

    private static int compareCurrencies(String first, String second) {
        CurrencyDictionary dictionary = CurrencyDictionary.getInstance();
        Integer firstCode = numericCode(dictionary.toNumericCode(first));
        Integer secondCode = numericCode(dictionary.toNumericCode(second));
        if (firstCode != null && secondCode != null) {
            int result = firstCode.compareTo(secondCode);
            return result != 0 ? result : first.compareTo(second);
        }
        if (firstCode != null) {
            return -1;
        }
        if (secondCode != null) {
            return 1;
        }
        return first.compareTo(second);
    }

    private static Integer numericCode(String code) {
        if (code == null) {
            return null;
        }
        try {
            return Integer.valueOf(code);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
