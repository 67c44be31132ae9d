package helpers;

import android.content.Context;
import android.os.Bundle;

import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Branch;

import java.util.List;

import app.format.DocumentHelper;

/**
 * The dictionaries' titles and lists under the names the custom dictionary reads them by; each hands on to
 * {@link DocumentHelper}.
 */
public final class DictionaryHelpers {

    private DictionaryHelpers() {
    }

    public static String getFilingTypeName(Context context, String documentCode) {
        return DocumentHelper.getFilingTypeTitle(context, documentCode);
    }

    public static String getCategoryName(Context context, String categoryKey) {
        return DocumentHelper.getDocStatusTitle(context, categoryKey);
    }

    public static String getSbpDocTypeName(Context context, String docTypeCode) {
        return DocumentHelper.getDocTypeTitle(context, docTypeCode);
    }

    public static List<Branch> getBranches(BankDataIndex dataIndex, Bundle filterBundle) {
        return DocumentHelper.filterBranchesByBundle(dataIndex, filterBundle);
    }

    public static List<Account> getAccounts(BankDataIndex dataIndex, Bundle filterParams) {
        return DocumentHelper.filterAccountsByBundle(dataIndex, filterParams);
    }

    public static String getNotSpecifiedLabel(String itemKey) {
        return DocumentHelper.getEmptySelectionText(itemKey);
    }
}
