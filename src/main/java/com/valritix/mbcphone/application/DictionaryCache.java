/*
 * Keeps application-database copies of dictionaries and of dictionary search results, and clears
 * them. The constructor fixes once which dictionary names count as cached tables, and the clear
 * methods act only on those names. loadDictionary2 and saveResults both branch on
 * DictionaryDescriptor.dictionaryLevel. Level 1 reads and writes a whole table through DBUtility,
 * filtering the read with statements built from the Bundle. Level 2 reads and writes one stored
 * search result per dictionary and search string. The same Bundle keys (PageNumber, Search,
 * HasMoreData) link a load to the matching save, and load writes HasMoreData back into the
 * caller's Bundle.
 */
package com.valritix.mbcphone.application;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import app.format.AccountUtils;
import app.format.DocumentHelper;
import com.valritix.mbcphone.database.DBUtility;
import com.valritix.mbcphone.structures.DictionaryDescriptor;
import com.valritix.mbcphone.structures.FilterStatement;
import com.valritix.mbcphone.structures.NamedItemList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class DictionaryCache {
    /**
     * Holds the dictionary names filled in by the constructor; clearTable ignores any name that is
     * not in this list.
     */
    public final ArrayList<String> cachedTables;
    public final MBSClient client;

    public DictionaryCache(MBSClient client) {
        this.client = client;
        // Создаем список имен таблиц,
        // по которым необходимо выполнять
        // кэширование данных в БД приложения
        cachedTables = new ArrayList<>();
        // The key set of the main data manager's dictionary map is cast unchecked to String names.
        Set<String> keys = (Set<String>) client.getMainDataManager().getDictionaries().keySet();

        for (final String key : keys) {
            switch (DictionaryDescriptor.dictionaryLevel(key)) {
                // Level-3 dictionaries are left out, so clearTable and clearAllTables never touch
                // them; every other level, including unexpected ones, is added.
                case 3:
                {
                    continue;
                }
                default: {
                    cachedTables.add(key);
                    break;
                }
            }
        }
    }

    /**
     * Очищает все таблицы от содержимого.
     */
    public final void clearAllTables() {
        // Without a database both clear methods return quietly instead of failing.
        DBUtility database = client.getDBUtility();
        if (database == null)
            return;
        for (String table: cachedTables) {
            database.deleteAllTableData(table);
        }
        // SearchCache holds the level-2 results written by saveResults; only this full clear
        // empties it.
        database.deleteAllTableData("SearchCache");
    }

    /**
     * Очищает таблицу с именем {@code tableName} от содержимого.
     */
    public final void clearTable(String tableName) {
        DBUtility database = client.getDBUtility();
        if (database == null)
            return;
        // There are three early exits before anything is deleted: no database, a name outside
        // cachedTables, and a name found in DictionaryDescriptor.catalogNames. The catalog check
        // uses binary search, which gives a defined answer only if that array is sorted.
        if (!cachedTables.contains(tableName))
            return;
        // Справочники-каталоги не очищаются!!!
        if (Arrays.binarySearch(DictionaryDescriptor.catalogNames, tableName) >= 0)
            return;
        // Both the table rows and that dictionary's cache record are removed, in this order.
        database.deleteAllTableData(tableName);
        database.deleteDictionaryCache(tableName);
    }

    /**
     * Загружает данные справочника из кэша БД.
     */
    public final List loadDictionary2(Bundle bundle, String dictionaryName) {
        // Stays null when the level is neither 1 nor 2, when a level-1 table has no rows, or when
        // level 2 finds no stored search result.
        List lst = null;
        int lvl = DictionaryDescriptor.dictionaryLevel(dictionaryName);
        DictionaryDescriptor dictionary = client.getMainDataManager().getDictionary(dictionaryName);
        DBUtility database = client.getDBUtility();

        switch (lvl) {
            case 1:
            {
                // Попробуем загрузить данные из БД
                if (database.getAllRecordsCount(dictionary.dictionaryName) != 0)
                {
                    // Stays null unless one of the special cases below or the Bundle's Filter list
                    // supplies statements.
                    List<FilterStatement.Statement> filter = null;
                    // Подготовка специального фильтра
                    if ("CCCardLimitType".equals(dictionary.dictionaryName)) {
                        // For CCCardLimitType, rows are limited to BankRecordID values in the
                        // Bundle's CORP_CARD_LIMIT_TYPES string list.
                        FilterStatement.Statement oStatement = new FilterStatement.Statement(
                                "BankRecordID", bundle.getStringArrayList("CORP_CARD_LIMIT_TYPES"));
                        filter = new ArrayList<>(Collections.singletonList(oStatement));
                    } else if ("ContractBindingInfo".equals(dictionary.dictionaryName)) {
                        // The customer id falls back to AccountUtils' default when the Bundle
                        // lacks it. The branch statement is added only for a non-empty id. For
                        // example, CustomerBankRecordId "42" alone gives one statement, and adding
                        // BranchBankRecordId "7" gives two.
                        String customerBankRecordValue =
                                bundle.getString("CustomerBankRecordId", AccountUtils.getDefaultCustomerBankRecordId());

                        String branchBankRecordValue = bundle.getString("BranchBankRecordId", "");

                        filter = new ArrayList<>(2);
                        FilterStatement.Statement oStatement = new FilterStatement.Statement(
                                "CustomerBankRecordID", customerBankRecordValue);
                        filter.add(oStatement);

                        if (!TextUtils.isEmpty(branchBankRecordValue)) {
                            FilterStatement.Statement oStatement2 = new FilterStatement.Statement(
                                    "BranchBankRecordID", branchBankRecordValue);
                            filter.add(oStatement2);
                        }
                    } else if (dictionary.kind == 2) {
                        // Подготовка дополнительного фильтра для
                        // общего справочника контрагентов по текущему контрагенту.
                        String customerBankRecordValue =
                                bundle.getString("CustomerBankRecordId", "");
                        // DocumentHelper may return null for the customer id, which is read with
                        // an empty default; in that case this branch adds no filter.
                        FilterStatement.Statement oStatement =
                                DocumentHelper.buildCustomerFilter(customerBankRecordValue);
                        if (oStatement != null)
                            filter = new ArrayList<>(Collections.singletonList(oStatement));
                    }
                    // Обрабатываем значения фильтра
                    ArrayList<FilterStatement.Statement> sourceFilter =
                            bundle.getParcelableArrayList("Filter");
                    // The caller's own statements are appended after any special ones. For
                    // example, ContractBindingInfo with two Filter entries yields three or four
                    // statements.
                    if (sourceFilter != null && !sourceFilter.isEmpty()) {
                        if (filter == null) filter = new ArrayList<>(1);
                        filter.addAll(sourceFilter);
                    }

                    // The statement list, which may be null, is turned into the NamedItemList that
                    // DBUtility.loadDictionary takes.
                    NamedItemList filterList = DictionaryDescriptor.createDictionaryData(dictionary.dictionaryName).
                            getFilters(dictionary, filter);
                    String sSearchRequest = bundle.getString("Search", "");
                    lst = database.loadDictionary(dictionary, filterList, sSearchRequest);
                }
                break;
            }
            case 2:
            {
                // Загрузка результата по УНИВЕРСАЛЬНОМУ механизму кеширования.
                boolean result = dictionary.fields.containsKey("CacheID");
                int pageNumber = bundle.getInt("PageNumber", 0);
                if (result && pageNumber == 0)
                {
                    // On a hit, pair.second is written into the Bundle as HasMoreData so the
                    // caller learns about further pages, and pair.first becomes the result.
                    String sSearchRequest = bundle.getString("Search", "");
                    // Поиск в БД кэше
                    if (database.isSearchCacheExists(dictionaryName, sSearchRequest))
                    {
                        // Ключ найден кэше
                        Pair pair = database.loadSearchResultFromCache(dictionaryName, sSearchRequest);
                        // Признак наличия следующих страниц
                        bundle.putBoolean("HasMoreData", (Boolean) pair.second);
                        // Результат кэша
                        lst = (List) pair.first;
                    }
                }
                break;
            }
        }

        return lst;
    }

    /**
     * Сохраняет результат выполнения задачи загрузки списка в БД-кэш.
     */
    public final void saveResults(String dictionaryName, List oList,
                                  Bundle oBundle) {
        // Follows the same level split as loadDictionary2. Level 1 replaces table content from
        // oList. Level 2 saves only under the same CacheID and page-0 conditions, so each saved
        // entry is one that a later load with the same Search string can find.
        int dictionaryLevel = DictionaryDescriptor.dictionaryLevel(dictionaryName);
        DictionaryDescriptor dictionary = client.getMainDataManager().getDictionary(dictionaryName);

        switch (dictionaryLevel) {
            case 1:
            {
                // Кэшируем таблицу стандартным образом
                DBUtility database = client.getDBUtility();
                database.updateDictionaryByName(dictionary, oList);
                break;
            }
            case 2:
            {
                boolean result = dictionary.fields.containsKey("CacheID");
                int pageNumber = oBundle.getInt("PageNumber", 0);
                if (result && pageNumber == 0)
                {
                    String sSearchRequest = oBundle.getString("Search", "");
                    // Defaults to false. It is stored with the result, and loadDictionary2 puts it
                    // back into the Bundle on a hit.
                    boolean hasMoreData = oBundle.getBoolean("HasMoreData", false);

                    DBUtility database = client.getDBUtility();
                    database.saveSearchResult(dictionaryName, sSearchRequest,
                            hasMoreData, oList);
                }
                break;
            }
        }
    }

    /**
     * See {@link #clearTable(String)}.
     */
    public final void clear(String tableName) {
        clearTable(tableName);
    }

    /**
     * See {@link #clearTable(String)}.
     */
    public final void invalidate(String tableName) {
        clearTable(tableName);
    }

    /**
     * See {@link #clearAllTables()}.
     */
    public final void clear() {
        clearAllTables();
    }

    /**
     * See {@link #loadDictionary2(Bundle, String)}.
     */
    public final List getDictionary(Bundle bundle, String dictionaryName) {
        return loadDictionary2(bundle, dictionaryName);
    }

    /**
     * See {@link #loadDictionary2(Bundle, String)}.
     */
    public final List get(Bundle bundle, String dictionaryName) {
        return loadDictionary2(bundle, dictionaryName);
    }

    /**
     * See {@link #saveResults(String, List, Bundle)}.
     */
    public final void put(String dictionaryName, List oList, Bundle oBundle) {
        saveResults(dictionaryName, oList, oBundle);
    }

    /**
     * See {@link #clearTable(String)}.
     */
    public final void resetCache(String tableName) {
        clearTable(tableName);
    }
}
