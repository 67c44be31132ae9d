/*
 * Stores and reads the app's local SQLCipher database: bank dictionaries, accounts, branches and
 * customers, document status and action mappings, settings, version records and cached search
 * results. Read methods bind their values as "?" parameters and build result objects from rows
 * through getDictItemFromDB, which copies each column by name and type. Write methods mostly empty
 * a table and insert the new rows inside one transaction; a step that fails ends without
 * setTransactionSuccessful, so endTransaction rolls the whole write back. Search results are kept
 * in SearchCache, keyed by dictionary name and lowercased search text, and each cached row in the
 * dictionary's own table points back to its entry through CacheID. Most read methods catch
 * exceptions and return null, zero or an empty or partial collection instead of throwing.
 */
package com.valritix.mbcphone.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import com.valritix.mbcphone.screen.model.docs.init.VersionsResponse;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.AdditionalAccountsCurrency;
import com.valritix.mbcphone.structures.AdditionalAccountsType;
import com.valritix.mbcphone.structures.NamedSparseArray;
import com.valritix.mbcphone.structures.BankBusinessCard;
import com.valritix.mbcphone.structures.BaseDictionaryData;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.CategoryOfStatuses;
import com.valritix.mbcphone.structures.ContractBindingInfo;
import com.valritix.mbcphone.structures.CorpCard;
import com.valritix.mbcphone.structures.CorrAccount;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.DictionaryField;
import com.valritix.mbcphone.structures.ExchangeAccount;
import com.valritix.mbcphone.structures.ExchangeDealType;
import com.valritix.mbcphone.structures.FilterStatement;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.NamedItemList;
import com.valritix.mbcphone.structures.ServerSettings;
import com.valritix.mbcphone.structures.Tooltip;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.IndexedItemList;
import com.valritix.mbcphone.structures.RelationLink;
import com.valritix.mbcphone.structures.CategoryItem;
import com.valritix.mbcphone.structures.DictionaryDescriptor;
import com.valritix.mbcphone.structures.DocumentAction;
import com.valritix.mbcphone.toolset.CurrencyDictionary;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

/**
 * Extends SecuredDatabaseAccess and inherits from it the db handle and the helpers used below
 * without a definition here: reInit, insertTableRecord, updateTableData, deleteTableData,
 * getTableFilter and getArguments.
 */
public class DBUtility extends SecuredDatabaseAccess {

	/**
	 * Constructor
	 */
	public DBUtility(String dbFileName) {
		super();
		// The file name is passed to the inherited reInit rather than kept in a field of this
		// class.
		this.reInit(dbFileName);
	}

	/**
	 * Формирует строку SQL-условия по фильтру списка на основе определения поля поиска в словаре. Если нет поля
	 * поиска или оно не задано, возвращает пустую строку.
	 *
	 * @param dict      описатель словаря
	 * @param filter    строка фильтра
	 * @param outParams список, куда будут добавлены параметры SQL в виде строк
	 * @return SQL-условие
	 */
	private String buildSearchCondition(DictionaryDescriptor dict, String filter,
	                                    List<String> outParams) {
		// A null or empty filter adds no condition, so loadDictionary then filters only by the
		// session data.
		if (TextUtils.isEmpty(filter)) {
			return "";
		}
		ArrayList<DictionaryField> searchStatements = dict.getSearchFields();
		if (searchStatements.size() == 0) {
			return "";
		}
		StringBuilder result = new StringBuilder();
		// The text is lowercased and wrapped in wildcards, so a filter of "Abc" is bound as
		// "%abc%" and matches the text anywhere inside the field.
		String searchStr = filter.toLowerCase();
		searchStr = "%".concat(searchStr).concat("%");
		// Each search field adds one "LIKE ?" and one copy of the search string to outParams, so
		// placeholders and parameters stay in the same order; for two fields Name and Code the
		// result is "(Name LIKE ?  OR Code LIKE ? )" with two "%abc%" parameters.
		for (DictionaryField field : searchStatements) {
			if (result.length() > 0) {
				result.append(" OR ");
			}
			String fieldName = field.getSearchFieldName();
			// A field's search column name, when one is set, is used in place of its plain field
			// name.
			result.append(!TextUtils.isEmpty(fieldName) ? fieldName : field.getFieldName());
			result.append(" LIKE ? ");
			outParams.add(searchStr);
		}
		if (result.length() > 0) {
			// The parentheses keep the OR group whole when the session filter is appended after
			// it.
			result.insert(0, '(');
			result.append(')');
		}
		return result.toString();
	}

	/** Создает описатель элемента словаря и заполняет его данными из курсора. */
	private BaseDictionaryData getDictItemFromDB(Cursor cursor, String dictName) {
		int type;
		// Callers cast the returned object to the type they expect for the name they pass, such as
		// CorpCard for "CorpCard" or Tooltip for "Tooltip".
		BaseDictionaryData dic = DictionaryDescriptor.createDictionaryData(dictName);
		// Every column of the current row is offered to the object under its column name, so
		// joined columns such as HasMore in loadSearchResultFromCache also pass through here.
		for (int k = 0; k < cursor.getColumnCount(); k++) {
			String colName = cursor.getColumnName(k);
			type = dic.getTypeByFieldName(colName);
			// 1 - целое, 2 - дробное, 5 - длинное целое, остальные - строка
			switch (type) {
				case 1:
					// The isNull checks keep SQL NULL as a Java null instead of turning it into 0.
					dic.setIntValueByName(colName, cursor.isNull(k) ? null : cursor.getInt(k));
					break;
				case 5:
					dic.setLongValueByName(colName, cursor.isNull(k) ? null : cursor.getLong(k));
					break;
				case 2:
					dic.setDoubleValueByName(colName, cursor.isNull(k) ? null : cursor.getDouble(k));
					break;
				default:
					dic.setStringValueByName(colName, cursor.getString(k));
					break;
			}
		}
		return dic;
	}

	/** Извлекает данные из курсора в список описаний. */
	private List<BaseDictionaryData> getDicts(Cursor cursor, DictionaryDescriptor dictDesc) {
		List<BaseDictionaryData> dicts = new ArrayList<>();
		// The cursor must still be placed before its first row, because moveToNext is what moves
		// it onto the first row.
		if (cursor.getCount() > 0)
			while (cursor.moveToNext()) {
				dicts.add(getDictItemFromDB(cursor, dictDesc.dictionaryName));
			}
		return dicts;
	}

	/**
	 * @return получение  ID для счета аккаунта, если он существует, в противном случае -1;
	 */
	private int getExistAccountID(String accountNumber, int branchCustomerID) {
		// An account is matched by its number together with the branch-customer link ID. The
		// method returns -1 when there is no row or the query fails, and updateOneAccount only
		// treats IDs above 0 as existing rows.
		String[] selectArgs = new String[2];
		selectArgs[0] = accountNumber;
		selectArgs[1] = Integer.toString(branchCustomerID);
		Cursor iq = this.db.rawQuery("SELECT ID FROM AccountsLegalPerson WHERE AccountNumber = ? AND BranchesCustomers_ID = ?", selectArgs);
		int fk = -1;
		try {
			if (iq.moveToNext()) {
				fk = iq.getInt(0);
			}
		} catch (Exception ex) {
			fk = -1;
		} finally {
			iq.close();
		}
		return fk;
	}

	/**
	 * Maps a bank record ID to the local ID that updateBranches assigned to the branch. The
	 * argument must not be null because equals is called on it, and -1 means the branch is not in
	 * the list.
	 */
	private int getExistedBranchId(String bankRecordId, List<Branch> branches) {
		for (Branch branch : branches) {
			if (bankRecordId.equals(branch.getBankRecordID())) {
				return branch.getID();
			}
		}
		return -1;
	}

	/**
	 * Returns the local ID that updateCustomers stored on the matching customer, or -1 when no
	 * customer has that bank record ID.
	 */
	private int getExistedCustomerId(String bankRecordId, List<Customer> customers) {
		for (Customer customer : customers)
			if (bankRecordId.equals(customer.getBankRecordID()))
				return customer.getID();
		return -1;
	}

	/**
	 * @return получение  ID для валюты счета.
	 */
	private int getInsertedCurrencyID(Currency curExist) {

		// Looks the currency up by ISO code and inserts it when it is missing, so every account
		// saved through updateOneAccount gets a Currency_ID. Any exception, including one thrown
		// during the insert, gives -1.
		String[] selCol = new String[3];
		selCol[0] = "ID";
		selCol[1] = "IsoCode";
		selCol[2] = "NumericCode";
		String[] selectArgs = new String[1];
		selectArgs[0] = curExist.getISOCode();
		Cursor iq = db.query("Currency", selCol, "IsoCode = ?", selectArgs, null, null, null);
		int fk = -1;
		try {
			if (iq.moveToFirst()) { // Currency exist return ID
				fk = iq.getInt(0);
			} else {   // Currency is not exist in DB insert new currency
				fk = insertTableRecord("Currency", "ID", curExist.getContentValues());
			}
		} catch (Exception ex) {
			fk = -1;
		} finally {
			iq.close();
		}
		return fk;
	}

	/**
	 * The table name and the where text go into the SQL as they are, and only args are bound. For
	 * example, "CorrAccounts" with "BIC = ?" gives "SELECT COUNT(*) FROM CorrAccounts WHERE BIC =
	 * ?". An error returns 0, the same value as an empty match.
	 */
	private int getRecordsCount(String tableName, String where, String[] args) {
		int count = 0;
		Cursor cursor = null;
		try {
			StringBuilder query = new StringBuilder("SELECT COUNT(*) FROM ").append(tableName);
			if (where != null) {
				query.append(" WHERE ").append(where);
			}
			cursor = this.db.rawQuery(query.toString(), args);
			if (cursor.moveToNext()) {
				count = cursor.getInt(0);
			}
		} catch (Exception ex) {
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * Returns {ID, Version, "0"}; the first two stay null when nothing matches. itemName must not
	 * be null because it is upper-cased before the query runs.
	 */
	private String[] getVersionsInfo(String itemType, String itemName, String itemContext, String version) {
		String[] versionData = new String[3];
		versionData[0] = null;
		versionData[1] = null;
		versionData[2] = "0";

		String[] columns = new String[2];
		columns[0] = "ID";
		columns[1] = "Version";

		// Both sides of the name comparison are upper-cased, so names match regardless of case,
		// while type and context must match exactly.
		StringBuilder selection = new StringBuilder("ItemType = ? AND Upper(ItemName) = ? AND ItemContext = ?");

		ArrayList<String> selectionArgs = new ArrayList<>();
		selectionArgs.add(itemType);
		selectionArgs.add(itemName.toUpperCase(Locale.getDefault()));
		selectionArgs.add(itemContext);
		// With a null version any version of the item matches; otherwise only that exact Version
		// value matches.
		if (version != null) {
			selection.append(" AND Version = ?");
			selectionArgs.add(version);
		}

		Cursor cursor = db.query("VersionsInfo", columns, selection.toString(), getArguments(selectionArgs),
				null, null, "Version Desc", null);
		try {
			if (cursor.getCount() > 0) {
				// The rows are sorted by Version in descending order and the loop breaks after the
				// first row, so the top Version is the one read.
				while (cursor.moveToNext()) {
					versionData[0] = cursor.getString(0);
					versionData[1] = cursor.getString(1);
					break;
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return versionData;
	}

	/** Добавляет запись о версии в базу данных */
	private boolean setVersionInfo(String itemType, String itemName, String itemContext, String version) {
		ContentValues cv = new ContentValues();
		cv.put("ItemType", itemType);
		cv.put("ItemName", itemName);
		cv.put("ItemContext", itemContext);
		cv.put("Version", version);

		int id = insertTableRecord("VersionsInfo", "ID", cv);
		// The insert counts as successful when it returns a non-negative ID.
		return id >= 0;
	}

	/** Обновляет данные таблицы Branches. */
	private void updateBranches(List<Branch> branches) {
		// This runs inside the transaction opened by updateBranchesCustomersAssociations. The new
		// row ID is stored on each Branch so that getExistedBranchId can resolve relations
		// afterwards.
		try {
			deleteAllTableData("Branches");
			for (Branch branch : branches)
				branch.setID(insertTableRecord("Branches", "ID", branch.getBranchAsContentValues()));
		} catch (Exception e) {
		}
	}

	/** Обновляет данные таблицы Customers. */
	private void updateCustomers(List<Customer> customers) {
		// Same pattern as updateBranches: each Customer keeps its new row ID, which
		// getExistedCustomerId later looks up.
		try {
			deleteAllTableData("Customers");
			for (Customer customer : customers)
				customer.setID(insertTableRecord("Customers", "ID", customer.getCustomerAsContentValues()));
		} catch (Exception e) {
		}
	}


	public void deleteAllTableData(String tableName) {
		// Passing a null where clause and null arguments applies the delete to every row.
		deleteTableData(tableName, null, null);
	}

	public void deleteDictionaryCache(String dictionaryName) {
		// Only the SearchCache entries for that name are removed; rows saved with a CacheID in the
		// dictionary's own table are left as they are.
		deleteTableData("SearchCache", "DictionaryName = ?",
				new String[]{dictionaryName});
	}

	public int getAllRecordsCount(String tableName) {
		return getRecordsCount(tableName, null, null);
	}

	/**
	 *
	 * @param bankRecordId - bankrecordId записи
	 * @return найденная запись или null
	 */
	public ContractBindingInfo getContractBindingInfo(String bankRecordId) {
		// Returns the first row with that bank record ID, or null when there is none or the read
		// fails.
		ContractBindingInfo contractBindingInfo = null;
		try {
			// The try-with-resources block closes the cursor. The outer try absorbs any exception,
			// including a failed cast of the row object.
			try (Cursor cursor = this.db.rawQuery("SELECT * FROM ContractBindingInfo WHERE BankRecordID = ? LIMIT 1",
					new String[]{bankRecordId})) {
				if (cursor.moveToFirst()) {
					contractBindingInfo = (ContractBindingInfo) getDictItemFromDB(cursor, "ContractBindingInfo");
				}
			}
		} catch (Exception ignored) {

		}
		return contractBindingInfo;
	}

    public int getContractBindingInfoCount(String customerId, String branchId) {
	    // Counts binding rows that match both the customer's and the branch's bank record IDs; it
	    // returns 0 on error.
	    return getRecordsCount("ContractBindingInfo",
                "CustomerBankRecordID = ? AND BranchBankRecordID = ?",
                new String[]{customerId, branchId});
    }

    public List<ContractBindingInfo> getContractsBindingInfo(String customerId) {
        // Collects every binding of the customer in cursor order. If an error happens partway, the
        // rows read before it are still returned.
        List<ContractBindingInfo> contractBindingInfos = new ArrayList<>();
        try {
            try (Cursor cursor = this.db.rawQuery("SELECT * FROM ContractBindingInfo WHERE CustomerBankRecordID = ? ",
                    new String[]{customerId})) {
                while (cursor.moveToNext()) {
                    ContractBindingInfo contractBindingInfo = (ContractBindingInfo) getDictItemFromDB(cursor, "ContractBindingInfo");
                    contractBindingInfos.add(contractBindingInfo);
                }
            }
        } catch (Exception ignored) {

        }
        return contractBindingInfos;
    }

	/** Получение информации о корпоративной карте. */
	public CorpCard getCorpCard(String contractID) {
		// The parameter is matched against the BankRecordID column; the method returns null when
		// no row exists or on error.
		CorpCard cc = null;
		try {
			try (Cursor cursor = this.db.rawQuery("SELECT * FROM CorpCard WHERE BankRecordID = ? LIMIT 1",
					new String[]{contractID})) {
				if (cursor.moveToFirst()) {
					cc = (CorpCard) getDictItemFromDB(cursor, "CorpCard");
				}
			}
		} catch (Exception ignored) {
		}
		return cc;
	}

	public int getCorrAccountByBicRecordsCount(String bicCode) {
		return getRecordsCount("CorrAccounts",
				"BIC = ?",
				new String[]{bicCode});
	}

	public SQLiteDatabase getDb() {
		// Exposes the raw handle, which is null after shutDownDBUtility.
		return this.db;
	}

	/**
	 * Получение списка возможных действий с документом в зависимости от статуса
	 * @param docName имя документа
	 * @return действия по статусам или null при ошибке
	 */
	public NamedSparseArray getDocumentActions(final String docName) {
		// The result groups actions by status ID in the statusActions SparseArray, one
		// IndexedItemList per status.
		NamedSparseArray result = new NamedSparseArray(docName);
		// The join keeps only mappings whose ActionName exists in the Actions table.
		Cursor actionsCursor = this.db.rawQuery(
				"SELECT " +
						"StatusActionDocMapping.StatusID, " +
						"Actions.Action, " +
						"StatusActionDocMapping.NoViewForm, " +
						"StatusActionDocMapping.NoEditForm, " +
						"StatusActionDocMapping.IsMain " +
						"FROM StatusActionDocMapping, " +
						" Actions " +
						"WHERE StatusActionDocMapping.DocName = ? " +
						"AND StatusActionDocMapping.ActionName = Actions.Action",
				new String[]{docName});
		try {
			if (actionsCursor.getCount() > 0) {
				while (actionsCursor.moveToNext()) {
					// The second constructor argument is true only when the IsMain column holds 1.
					DocumentAction documentAction = new DocumentAction(actionsCursor.getString(1),
							actionsCursor.getInt(4) == 1);
					// флаг 2 - NoViewForm, флаг 1 - NoEditForm
					if (actionsCursor.getInt(2) == 1) {
						// Each flag is set or cleared on its own, so the other bits of index are
						// kept. For example, an index of 0 with NoViewForm = 1 and NoEditForm = 0
						// becomes 2.
						documentAction.index |= 2;
					} else {
						documentAction.index &= ~2;
					}
					if (actionsCursor.getInt(3) == 1) {
						documentAction.index |= 1;
					} else {
						documentAction.index &= ~1;
					}
					int statusID = actionsCursor.getInt(0);
					SparseArray<IndexedItemList> actionsByStatus = result.statusActions;
					// A status's list is created the first time the status appears; its actions
					// keep the order of the query rows.
					IndexedItemList actionList = actionsByStatus.get(statusID);
					if (actionList == null) {
						actionList = new IndexedItemList(statusID);
						actionsByStatus.put(statusID, actionList);
					}
					actionList.items.add(documentAction);
				}
			}
		} catch (Exception e) {
			// An error gives null, while a document with no mapped actions gives an empty result.
			return null;
		} finally {
			actionsCursor.close();
		}
		return result;
	}

    public ContractBindingInfo getFirstContractBindingInfo(String customerBankRecordID, String branchBankRecordID) {
	    // Returns the first binding for the given customer and branch pair, or null when there is
	    // none or on error.
	    ContractBindingInfo contractBindingInfo = null;

	    try {
            try (Cursor cursor = this.db.rawQuery("SELECT * FROM ContractBindingInfo WHERE CustomerBankRecordID = ? AND BranchBankRecordID = ? LIMIT 1",
                    new String[]{customerBankRecordID, branchBankRecordID})) {
                if (cursor.moveToFirst()) {
                    contractBindingInfo = (ContractBindingInfo)getDictItemFromDB(cursor, "ContractBindingInfo");
                }
            }

        } catch (Exception ignored) {

        }

        return contractBindingInfo;
    }


	public String getVersionInfo(String itemType, String itemName, String itemContext) {
		String result = getVersionsInfo(itemType, itemName, itemContext, null)[1];

		// Uses the top Version across all versions of the item, and "1.0" when no version record
		// exists.
		return result == null ? "1.0" : result;
	}

	public boolean hasAccount(String tableName, String accountNumber) {
		// The table name is concatenated into the count query. Because getRecordsCount already
		// returns 0 on error, a failure reads as "no account".
		boolean result = false;
		try {
			int count = getRecordsCount(tableName,
					"AccountNumber = ?",
					new String[]{accountNumber});
			result = count > 0;
		} catch (Exception ignored) {}
		return result;
	}

    public boolean isDBOpen() {
        // Returns false after shutDownDBUtility because that method sets db to null.
        return db != null && db.isOpen();
    }

    public boolean isSearchCacheExists(String dictionaryName, String searchText) {
        // The text is lowercased in the same way saveSearchResult stores it, so lookups match no
        // matter how the text was typed.
        String searchTextLC = searchText.toLowerCase();
        int count = getRecordsCount("SearchCache",
                "DictionaryName = ? AND SearchText = ?",
                new String[]{dictionaryName, searchTextLC});
        return count > 0;
    }

    public boolean isVersionsInfoExist(String itemType, String itemName, String itemContext) {
        // Any version record for the item counts; the four-argument overload below checks for one
        // exact version.
        return getVersionsInfo(itemType, itemName, itemContext, null)[1] != null;
    }

	public BankDataIndex loadBankData() {
		BankDataIndex bdi = null;
		// The column order here must match the positional arguments of the BankBusinessCard
		// constructor below: columns 8 and 9 are read as long, columns 5 and 14 as int, and the
		// rest as strings.
		String[] columns = new String[15];
		columns[0] = "ID";
		columns[1] = "NameShort";
		columns[2] = "URL";
		columns[3] = "HotLinePhone";
		columns[4] = "HotLineMail";
		columns[5] = "BankSystem";
		columns[6] = "BankBIC";
		columns[7] = "UniqueSystemID";
		columns[8] = "DateTimeCreate";
		columns[9] = "DateTimeLastUpdate";
		columns[10] = "Version";
		columns[11] = "HTTP_Headers";
        columns[12] = "URLBankNews";
        columns[13] = "LastModified";
        columns[14] = "ServerTimeZone";

		Cursor cursor = db.query("BankBusinessCard", columns, null, null, null, null, "ID");

		try {
            // Only the first row by ID is used. The method returns null when the table is empty or
            // an error occurs.
            if (cursor.getCount() > 0 && cursor.moveToNext()) {
                BankBusinessCard bankBusinessCard = new BankBusinessCard(
                        cursor.getInt(0),
                        cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4),
                        cursor.getInt(5), cursor.getString(6),
                        cursor.getString(7), cursor.getLong(8),
                        cursor.getLong(9), cursor.getString(10),
                        cursor.getString(11), cursor.getString(12),
                        cursor.getString(13), cursor.getInt(14));

                bdi = new BankDataIndex(bankBusinessCard);
            }
		} catch (Exception ex) {
			return null;
		} finally {
			cursor.close();
		}
		return bdi;
	}

	public List<CategoryItem> loadCategoriesForPage(String docName, String pageName) {
		String[] selectArgs = new String[2];
		selectArgs[0] = docName;
		selectArgs[1] = pageName;
		Cursor query = db.rawQuery(
				"SELECT PageCategoryDocMapping.ID, " +
						"PageCategoryDocMapping.CategoryName, " +
						"PageCategoryDocMapping.OrderOnPage " +
						"FROM PageCategoryDocMapping " +
						"WHERE PageCategoryDocMapping.DocName = ? " +
						"AND PageCategoryDocMapping.PageName = ? ",
				selectArgs);
		List<CategoryItem> categories = new ArrayList<>();
		try {
			// When there are no rows the method returns an empty list; it returns null only on
			// error.
			if (query.getCount() > 0) {
				while (query.moveToNext()) {
					CategoryItem ic = new CategoryItem();
					ic.setID(query.getInt(0));
					ic.setCategoryName(query.getString(1));
					ic.setOrderOnPage(query.getInt(2));
					categories.add(ic);
				}
			}
			// Collections.sort is stable, so categories with equal OrderOnPage keep the order of
			// the query rows.
			Collections.sort(categories, (Comparator.comparingInt(CategoryItem::getOrderOnPage)));
		} catch (Exception ex) {
			return null;
		} finally {
			query.close();
		}

		return categories;
	}

	/**
	 * Maps each category name on the page to its status IDs in cursor order. Unlike
	 * loadStatusesForCategory, repeated IDs are not removed.
	 */
	public Map<String, List<Integer>> loadCategoriesStatusesForPage(String docName, String pageName) {
		String[] selectArgs = new String[2];
		selectArgs[0] = docName;
		selectArgs[1] = pageName;
		Cursor query = db.rawQuery(
				"SELECT CategoryStatusDocMapping.CategoryName, " +
						"CategoryStatusDocMapping.StatusID " +
						"FROM CategoryStatusDocMapping " +
						"INNER JOIN PageCategoryDocMapping " +
						"ON (PageCategoryDocMapping.CategoryName = CategoryStatusDocMapping.CategoryName " +
						"AND PageCategoryDocMapping.DocName = CategoryStatusDocMapping.DocName) " +
						"WHERE CategoryStatusDocMapping.DocName = ? " +
						"AND PageCategoryDocMapping.PageName = ? ",
				selectArgs);
		HashMap<String, List<Integer>> result = new HashMap<>();
		try {
			if (query.getCount() > 0) {
				while (query.moveToNext()) {
					String categoryName = query.getString(0);
					int statusID = query.getInt(1);
					// A category's list is created the first time the name is seen; putting it
					// back on later rows replaces the same list with itself.
					List<Integer> statuses = result.get(categoryName);
					if (statuses == null) {
						statuses = new ArrayList<>();
					}
					statuses.add(statusID);

					result.put(categoryName, statuses);
				}
			}
		} catch (Exception ex) {
			return null;
		} finally {
			query.close();
		}
		return result;
	}

	/**
	 * Запрашивает ранее загруженный из Банка справочник. Похоже на поиск, но поиск по БД.
	 *
	 * @param dict        описатель требуемого словаря
	 * @param sessionData условия фильтрации таблицы
	 * @param filter      фильтр по полям поиска
	 * @return результат
	 */
	public List<BaseDictionaryData> loadDictionary(DictionaryDescriptor dict, NamedItemList sessionData, String filter) {
		// The first field with sorting enabled, in the key order of dict.fields, becomes the ORDER
		// BY column. When no field has sorting enabled, sortBy stays null and no order is
		// requested.
		String sortBy = null;
		Iterator<String> iterator = dict.fields.keySet().iterator();
		while (iterator.hasNext()) {
			String fieldName = iterator.next();
			if (((DictionaryField) dict.fields.get(fieldName)).isSortEnabled()) {
				sortBy = fieldName;
				break;
			}
		}

		ArrayList<String> selectArgs = new ArrayList<>();
		// The search parameters are added first and getTableFilter appends its own after them.
		// This matches the order of the placeholders in the concatenated condition.
		String searchStatement = buildSearchCondition(dict, filter, selectArgs);

		// перенести данные из sessionData в selectArgs и сформировать условие выборки
		searchStatement = searchStatement.concat(getTableFilter(sessionData, selectArgs,
				!TextUtils.isEmpty(searchStatement)));

		// Null columns select every column of the table named after the dictionary.
		Cursor cursor = this.db.query(dict.dictionaryName, null, searchStatement,
				getArguments(selectArgs), null, null, sortBy);
		try {
			return getDicts(cursor, dict);
		} catch (Exception ex) {
			// An error gives null, while a query with no matching rows gives an empty list.
			return null;
		} finally {
			cursor.close();
		}
	}


	public Map<String, List<ExchangeAccount>> loadExchangeAccounts(String dealID, String type, String exceptCurrency) {
		TreeMap<String, List<ExchangeAccount>> result = null;
		// The flag named exception is true when exceptCurrency is empty. In that case neither the
		// CurrCodeISO condition nor its argument is added, so the placeholders and arguments still
		// line up.
		boolean exception = TextUtils.isEmpty(exceptCurrency);
		String select = "SELECT * FROM ExchangeAccounts WHERE DealTypeID = ? AND Type = ?"
				.concat(!exception ? " AND CurrCodeISO != ?" : "");
		String[] selectArgs = !exception ?
				new String[]{dealID, type, exceptCurrency} :
				new String[]{dealID, type};
		Cursor cursor = null;
		try {
			cursor = this.db.rawQuery(select, selectArgs);
			if (cursor.getCount() > 0) {
				// The map is created only when rows exist, so the method returns null, not an
				// empty map, when nothing matches or on error.
				result = new TreeMap<>(CurrencyDictionary.lock);
				while (cursor.moveToNext()) {
					ExchangeAccount acc = (ExchangeAccount) getDictItemFromDB(cursor, "ExchangeAccounts");
					// Accounts are grouped by their ISO currency code, and each list keeps the
					// order of the query rows.
					List<ExchangeAccount> currency = result.containsKey(acc.getCurrCodeISO()) ?
							result.get(acc.getCurrCodeISO()) : new ArrayList<>();
					currency.add(acc);
					result.put(acc.getCurrCodeISO(), currency);
				}
			}
		} catch (Exception ignored) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	public FunctionalitySettings loadFunctionalitySettings() {
		FunctionalitySettings result;
		Cursor query = this.db.rawQuery("SELECT * FROM FunctionalitySettings", null);
		try {
			// An empty table gives a FunctionalitySettings object with nothing filled in.
			// fillDataFromDB receives the cursor before its first row has been read.
			result = new FunctionalitySettings();
			if (query.getCount() > 0) {
				result.fillDataFromDB(query);
			}
		} catch (Exception ex) {
			return null;
		} finally {
			query.close();
		}
		return result;
	}

	public List<String> loadIdListFromDictionary(String dictionaryName) {
		ArrayList<String> result = new ArrayList<>();
		// The dictionary name is used as the table name, which must have a BankRecordID column. An
		// error gives the IDs read up to that point.
		String select = "SELECT BankRecordID FROM " + dictionaryName;
		Cursor cursor = null;
		try {
			cursor = this.db.rawQuery(select, null);
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					result.add(cursor.getString(0));
				}
			}
		} catch (Exception ignored) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Выбирает результаты поиска по справочнику.
	 *
	 * @param dictionaryName имя справочника для поиска
	 * @param searchString   строка поиска (переданная)
	 * @return найденные записи и признак наличия дополнительных данных
	 */
	public Pair<List<BaseDictionaryData>, Boolean> loadSearchResultFromCache(String dictionaryName,
	                                                                         String searchString) {
		boolean hasMoreValue = false;
		List<BaseDictionaryData> searchValue = new ArrayList<>();
		// For a dictionary named Banks the query becomes "SELECT SearchCache.HasMore, Banks.* FROM
		// SearchCache INNER JOIN Banks ON SearchCache.ID = Banks.CacheID AND ...". HasMore is
		// therefore column 0.
		StringBuilder select = new StringBuilder("SELECT SearchCache.HasMore, ");
		select.append(dictionaryName).append(".* FROM SearchCache INNER JOIN ");
		select.append(dictionaryName).append(" ON SearchCache.ID = ");
		select.append(dictionaryName).append(".CacheID AND SearchCache.DictionaryName = ? AND SearchCache.SearchText = ?");
		Cursor cursor = null;
		try {
			cursor = this.db.rawQuery(select.toString(),
					new String[]{dictionaryName,
							searchString.toLowerCase()});
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					BaseDictionaryData dict = getDictItemFromDB(cursor, dictionaryName);
					searchValue.add(dict);
					// Every row of one cache entry carries the same HasMore value, so reading it
					// on each row gives that value; with no rows the flag stays false.
					hasMoreValue = cursor.getInt(0) == 1;
				}
			}
		} catch (Exception ignored) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return new Pair<>(searchValue, hasMoreValue);
	}

	/**
	 * Получение настроек сервера
	 *
	 */
	public ServerSettings loadServerSettings() {
		ServerSettings result;
		Cursor query = this.db.rawQuery("SELECT * FROM ServerSettings", null);
		try {
			result = new ServerSettings();
			if (query.getCount() > 0) {
				// fillFieldFromDB is called once for each row, with the cursor positioned on that
				// row. An empty table gives an empty ServerSettings object.
				while (query.moveToNext()) {
					result.fillFieldFromDB(query);
				}
			}
		} catch (Exception ex) {
			return null;
		} finally {
			query.close();
		}
		return result;
	}

	public List<Integer> loadStatusesForCategory(String docName, String categoryName) {
		final Cursor query;
		// "ALL" takes the statuses of every category of the document, with no filter on the
		// category name.
		if ("ALL".equals(categoryName)) {
			String[] selectArgs = new String[1];
			selectArgs[0] = docName;
			query = db.rawQuery(
					"SELECT CategoryStatusDocMapping.StatusID " +
							"FROM CategoryStatusDocMapping " +
							"WHERE CategoryStatusDocMapping.DocName = ? ",
					selectArgs);
		} else {

			String[] selectArgs = new String[2];
			selectArgs[0] = docName;
			selectArgs[1] = categoryName;
			query = db.rawQuery(
					"SELECT CategoryStatusDocMapping.StatusID " +
							"FROM CategoryStatusDocMapping " +
							"WHERE CategoryStatusDocMapping.DocName = ? " +
							"AND CategoryStatusDocMapping.CategoryName = ? ",
					selectArgs);
		}
		// The HashSet removes statuses that appear in several categories, so the order of the
		// returned list is not defined.
		Set<Integer> statuses = new HashSet<>();
		try {
			if (query.getCount() > 0) {
				while (query.moveToNext()) {
					statuses.add(query.getInt(0));
				}
			}
			// The finally block still closes the cursor after this return.
			return new ArrayList<>(statuses);
		} catch (Exception ex) {
			return null;
		} finally {
			query.close();
		}
	}

	public HashMap<String, List<CategoryOfStatuses>> loadSyncedStatusCategories(String[] docTypes, String pageName) {
		// Null or empty input gives null, not an empty map.
		if (docTypes == null || docTypes.length == 0 || pageName == null) {
			return null;
		}
		// типы документов передаются параметрами запроса, последним идет имя страницы
		StringBuilder docTypesList = new StringBuilder();
		String[] selectArgs = new String[docTypes.length + 1];
		// Builds one placeholder per document type. For {"A", "B"} the list becomes "?,?" and the
		// arguments are {"A", "B", pageName}. The length check above guarantees there is a
		// trailing comma to remove.
		for (int k = 0; k < docTypes.length; k++) {
			docTypesList.append("?,");
			// String.valueOf turns a null array element into the text "null".
			selectArgs[k] = String.valueOf(docTypes[k]);
		}
		docTypesList.deleteCharAt(docTypesList.length() - 1);
		selectArgs[docTypes.length] = pageName;
		StringBuilder query = new StringBuilder("SELECT CategoryStatusDocMapping.StatusID, "
				+ "CategoryStatusDocMapping.CategoryName, CategoryStatusDocMapping.DocName, "
				+ "PageCategoryDocMapping.OrderOnPage FROM CategoryStatusDocMapping, PageCategoryDocMapping "
				+ "WHERE CategoryStatusDocMapping.DocName IN (");
		query.append(docTypesList.toString());
		query.append(") AND PageCategoryDocMapping.CategoryName = CategoryStatusDocMapping.CategoryName"
				+ " AND PageCategoryDocMapping.PageName = ?"
				+ " AND PageCategoryDocMapping.DocName = CategoryStatusDocMapping.DocName");

		Cursor categoryStatusCursor = this.db.rawQuery(
				query.toString(), selectArgs);

		HashMap<String, List<CategoryOfStatuses>> categories = new HashMap<>();
		try {
			if (categoryStatusCursor.getCount() > 0) {
				while (categoryStatusCursor.moveToNext()) {
					String docType = categoryStatusCursor.getString(2);
					String categoryName = categoryStatusCursor.getString(1);

					// Results are grouped first by document type, then by category name.
					// Categories are found by a linear scan, so each name appears once per
					// document type.
					List<CategoryOfStatuses> documentCategories = categories.get(docType);
					if (documentCategories == null) {
						documentCategories = new ArrayList<>();
						categories.put(docType, documentCategories);
					}

					CategoryOfStatuses category = null;
					for (CategoryOfStatuses item : documentCategories) {
						if (item.getCategoryName().equals(categoryName)) {
							category = item;
							break;
						}
					}
					if (category == null) {
						category = new CategoryOfStatuses();
						documentCategories.add(category);
					}

					int statusID = categoryStatusCursor.getInt(0);
					int orderOnPage = categoryStatusCursor.getInt(3);
					// The name, type and order are set again on every row of the category.
					// setCount is called with each status ID of the category and a value of 0.
					category.setCategoryName(categoryName);
					category.setDocumentType(docType);
					category.setOrderOnPage(orderOnPage);
					category.setCount(statusID, 0);

				}
			}

		} catch (Exception ex) {
			return null;
		} finally {
			categoryStatusCursor.close();
		}

		return categories;
	}

	/**
	 * Получение массива подсказок по заданному имени
	 *
	 */
	public Map<String, Tooltip> loadTooltips(String docName) {
		// A later row with the same field name replaces the earlier tooltip. With no rows the
		// method returns null, not an empty map.
		Map<String, Tooltip> result = null;
		Cursor query = null;
		try {
			query = this.db.rawQuery("SELECT * FROM Tooltip WHERE DocumentName = ?", new String[]{docName});
			if (query.getCount() > 0) {
				result = new HashMap<>();
				String fieldName;
				Tooltip tooltip;
				while (query.moveToNext()) {
					tooltip = (Tooltip) getDictItemFromDB(query, "Tooltip");
					fieldName = tooltip.getFieldName();
					result.put(fieldName, tooltip);
				}
			}
		} catch (Exception ignored) {
		} finally {
			if (query != null) {
				query.close();
			}
		}
		return result;
	}

	/**
	 * Replaces the cached result for the dictionary and the lowercased text: it deletes the old
	 * SearchCache entry and its rows, then inserts a new entry and the new rows. Any early return
	 * skips setTransactionSuccessful, so the whole replacement is rolled back.
	 */
	public void saveSearchResult(String dictionaryName, String searchString, boolean hasMore,
	                             List<BaseDictionaryData> data) {
		this.db.beginTransaction();
		Cursor receiveSearchID = null;
		try {
			receiveSearchID = this.db.rawQuery("SELECT ID FROM SearchCache WHERE DictionaryName = ? AND SearchText = ?",
					new String[]{dictionaryName, searchString.toLowerCase()});
			// Deleting both the entry and the rows tagged with its CacheID keeps the dictionary
			// table free of orphaned cached rows.
			if (receiveSearchID.moveToFirst()) {
				String searchID = String.valueOf(receiveSearchID.getInt(0));
				if (!deleteTableData("SearchCache", "ID = ?", new String[]{searchID})) {
					return;
				}
				if (!deleteTableData(dictionaryName, "CacheID = ?", new String[]{searchID})) {
					return;
				}
			}

			// create new version
			ContentValues cv = new ContentValues();
			cv.put("DictionaryName", dictionaryName);
			cv.put("SearchText", searchString.toLowerCase());
			cv.put("HasMore", hasMore);

			int cacheID = insertTableRecord("SearchCache", null, cv);
			if (cacheID < 0) {
				return;
			}
			for (BaseDictionaryData dic : data) {
				cv = dic.getContentValues();
				// CacheID ties each row to its new SearchCache entry, which is the key
				// loadSearchResultFromCache joins on.
				cv.put("CacheID", cacheID);
				if (insertTableRecord(dictionaryName, null, cv) < 0) {
					return;
				}
			}
			this.db.setTransactionSuccessful();
		} catch (Exception ignored) {
		} finally {
			if (receiveSearchID != null) {
				receiveSearchID.close();
			}
			// The inTransaction check ends the transaction only while it is still open.
			if (this.db.inTransaction()) {
				this.db.endTransaction();
			}
		}
	}

	/**
	 * Внесение данных  о версии документа
	 *
	 */
	public void setVersionsInfo(Collection<VersionsResponse.Version> versions) {
		// The delete runs inside the transaction, so a failure below keeps the stored versions.
		if (versions == null) {
			return;
		}

        // Copying into a HashSet writes versions that are equal under their equals method only
        // once; the insert order is then not defined.
        if (versions != null && !versions.isEmpty()) {
            versions = new HashSet<>(versions);
        }

        // There is no catch block, so an exception rolls the transaction back in finally and then
        // reaches the caller.
        try {
            db.beginTransaction();
            deleteTableData("VersionsInfo", null, null);
            for (VersionsResponse.Version version : versions) {
                // A null or empty name is stored as "", and any other name is lowercased.
                // getVersionsInfo compares upper-cased names, so lookups still ignore case.
                String itemName = !TextUtils.isEmpty(version.name) ? version.name.toLowerCase() : "";
                setVersionInfo(version.documentType, itemName, version.context, version.version);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
	}

	/** Закрывает БД и обнуляет указатель. */
	public void shutDownDBUtility() {
		// After this, isDBOpen returns false and getDb returns null.
		if (db != null) {
			db.close();
		}
		db = null;
		DatabaseHelper.destroyInstance();
	}

	/** Полное обновление таблиц валют и типов дополнительных счетов. */
	public synchronized boolean updateAdditionalAccountsCurrencyData(List<Pair<AdditionalAccountsCurrency,
			List<AdditionalAccountsType>>> biData) {
		// Returns false only when an exception occurs. An insert that yields -1 is stored as the
		// ID as it is.
		this.db.beginTransaction();
		try {
			deleteAllTableData("AddAccountsCurrencies");
			deleteAllTableData("AddAccountsTypes");

			for (Pair<AdditionalAccountsCurrency, List<AdditionalAccountsType>> entry : biData) {
				AdditionalAccountsCurrency biEntry = entry.first;
				int id = insertTableRecord("AddAccountsCurrencies", "ID",
						biEntry.getContentValues());
				biEntry.setID(id);

				// A currency with a null type list is kept but gets no type rows.
				if (entry.second == null) {
					continue;
				}
				for (AdditionalAccountsType aatEntry : entry.second) {
					int itemID = insertTableRecord("AddAccountsTypes",
							"ID",
							aatEntry.getContentValues());
					aatEntry.setID(itemID);
				}
			}
			this.db.setTransactionSuccessful();
		} catch (Exception ex) {
			return false;
		} finally {
			this.db.endTransaction();
		}
		return true;
	}

	/** Полностью перезаписывает лицевые счета ЮЛ в БД. */
	public void updateBankAccounts(List<Account> bankAccounts) {
		// Because the table is emptied first, updateOneAccount inserts each account. A later
		// account with the same number and relation ID updates the row written for an earlier one.
		// Currency rows are not cleared, so currencies already present are reused.
		this.db.beginTransaction();
		try {
			deleteAllTableData("AccountsLegalPerson");

			for (Account account : bankAccounts) {
				updateOneAccount(account);
			}
			this.db.setTransactionSuccessful();
		} catch (Exception ignored) {
		} finally {
			if (this.db.inTransaction()) {
				this.db.endTransaction();
			}
		}
	}

	/** Перезаписывает подразделения, клиентов и связи между ними. */
	public void updateBranchesCustomersAssociations(List<Branch> branches, List<Customer> allIdentifiedCustomers,
	                                                List<RelationLink> relations) {
		// Order matters here. The associations are cleared, branches and customers are replaced
		// and get new IDs, and then each relation is resolved through those IDs. A relation whose
		// branch or customer is not in the lists is stored with -1.
		this.db.beginTransaction();
		try {

			this.deleteAllTableData("BranchesCustomers_Associations");
			this.updateBranches(branches);
			this.updateCustomers(allIdentifiedCustomers);
			for (RelationLink rl : relations) {
				int customerID = getExistedCustomerId(rl.customer.getBankRecordID(),
						allIdentifiedCustomers);
				int branchID = getExistedBranchId(rl.branch.getBankRecordID(), branches);
				ContentValues cv = new ContentValues(2);
				cv.put("Branch_ID", branchID);
				cv.put("Customer_ID", customerID);
				rl.id = this.insertTableRecord("BranchesCustomers_Associations", "ID", cv);
			}
			this.db.setTransactionSuccessful();
		} catch (Exception ignored) {
		} finally {
			if (this.db.inTransaction()) {
				this.db.endTransaction();
			}
		}
	}

	/** Обновляет или добавляет визитную карточку банка.
	 * @param bankCard данные визитной карточки
	 */
	public void updateBusinessCard(BankBusinessCard bankCard) {
		// When a row exists, every row is updated with the card's values and the card's
		// last-update time is not changed. Only a new insert sets DateTimeLastUpdate to the
		// current time.
		long currentTime = Calendar.getInstance().getTimeInMillis();
		this.db.beginTransaction();
		Cursor cursor = this.db.rawQuery("SELECT 1 FROM BankBusinessCard", null);
		try {
			if (cursor.moveToFirst()) {
				// update version
				if (!updateTableData("BankBusinessCard",
						bankCard.getBusinessCardAsContentValues(), null, null)) {
					return;
				}
			} else {
				// create new version
				bankCard.setDateTimeLastUpdate(currentTime);
				if (insertTableRecord("BankBusinessCard", null,
						bankCard.getBusinessCardAsContentValues()) < 0) {
					return;
				}
			}
			this.db.setTransactionSuccessful();
		} catch (Exception ignored) {
		} finally {
			cursor.close();
			if (this.db.inTransaction()) {
				this.db.endTransaction();
			}
		}
	}

	/** Обновляет таблицу ContractBindingInfo в БД*/
	public void updateContractBindingInfo(List<ContractBindingInfo> bindingInfos) {
		db.beginTransaction();
		try {
			// A null list returns before setTransactionSuccessful, so the delete is rolled back
			// and the old rows stay.
			deleteAllTableData("ContractBindingInfo");

			if (bindingInfos == null) {
				return;
			}

			for (ContractBindingInfo bindingInfo : bindingInfos) {
				ContentValues cv = bindingInfo.getContentValues();
				// поле "Description" в таблицу не сохраняется
				cv.remove("Description");
				bindingInfo.setID(insertTableRecord("ContractBindingInfo", "ID", cv));
			}

			db.setTransactionSuccessful();
		} catch (Exception ignored) {

		} finally {
			db.endTransaction();
		}
	}

	/** Обновление данных о корпоративной карте. */
	public void updateCorpCard(CorpCard cc) {
		this.db.beginTransaction();
		try {
			// The table holds a single card after this. A null card throws inside the try, and the
			// old card is then kept by the rollback.
			deleteAllTableData("CorpCard");
			insertTableRecord("CorpCard", "ID", cc.getContentValues());
			this.db.setTransactionSuccessful();
		} catch (Exception ignored) {
		} finally {
			this.db.endTransaction();
		}
	}

	/** Сохраняет в БД корсчета по одному БИКу.
	 * @param bic БИК, которому принадлежат корсчета
	 * @param corrAcounts данные по счетам
	 */
	public void updateCorrAccountsData(List<CorrAccount> corrAcounts, String bic) {
		this.db.beginTransaction();
		try {
			String where = "BIC = ?";
			String[] whereArgs = {bic};
			// Only the rows for this BIC are replaced. A null or empty list simply removes them.
			this.deleteTableData("CorrAccounts", where, whereArgs);
			if (corrAcounts != null && !corrAcounts.isEmpty()) {
				for (CorrAccount info : corrAcounts) {
					int corrID = this.insertTableRecord("CorrAccounts", "ID",
							info.getContentValues());
					info.setID(corrID);
				}
			}
			this.db.setTransactionSuccessful();
		} catch (Exception ignored) {
		} finally {
			this.db.endTransaction();
		}
	}

	/**
	 * Полное обновление таблицы данных словаря. Имя таблицы берется из описателя
	 *
	 * @return true, если все прошло нормально
	 */
	public synchronized boolean updateDictionaryByName(DictionaryDescriptor dictDescriptor, List<BaseDictionaryData> data) {
		this.db.beginTransaction();
		try {
			// Returns false only when an exception occurs. Each item gets its new row ID, or -1 if
			// the insert returns that.
			deleteAllTableData(dictDescriptor.dictionaryName);
			for (BaseDictionaryData dataItem : data) {
				int id = insertTableRecord(dictDescriptor.dictionaryName, "ID",
						dataItem.getContentValues());
				dataItem.setID(id);
			}
			this.db.setTransactionSuccessful();
		} catch (Exception ex) {
			return false;
		} finally {
			if (this.db.inTransaction()) {
				this.db.endTransaction();
			}
		}
		return true;
	}

	/** Полное обновление таблиц типов сделок обмена и счетов для них. */
	public synchronized boolean updateExchangeDealTypeData(List<Pair<ExchangeDealType, List<ExchangeAccount>>> data) {
		this.db.beginTransaction();
		try {
			// Deal types and their accounts are replaced together, and each object keeps its
			// inserted ID. The method returns false only on an exception.
			deleteAllTableData("OccDealType");
			deleteAllTableData("ExchangeAccounts");

			for (Pair<ExchangeDealType, List<ExchangeAccount>> entry : data) {
				ExchangeDealType biEntry = entry.first;
				int id = insertTableRecord("OccDealType", "ID",
						biEntry.getContentValues());
				biEntry.setID(id);

				if (entry.second == null) {
					continue;
				}
				for (ExchangeAccount aatEntry : entry.second) {
					int itemID = insertTableRecord("ExchangeAccounts",
							"ID",
							aatEntry.getContentValues());
					aatEntry.setID(itemID);
				}
			}
			this.db.setTransactionSuccessful();
		} catch (Exception ex) {
			return false;
		} finally {
			this.db.endTransaction();
		}
		return true;
	}

	/** Записывает настройки функционалов. */
	public void updateFunctionalitySettings(FunctionalitySettings functionalSettings) {
		this.db.beginTransaction();
		try {
			// Each setting replaces the existing row with the same Functionality and SettingName.
			// Settings not included in the list are kept.
			for (ContentValues cv : functionalSettings.getDataAsContentValuesList()) {
				// удаляем, если это переопределение
				String[] selectArgs = new String[2];
				selectArgs[0] = cv.getAsString("Functionality");
				selectArgs[1] = cv.getAsString("SettingName");
				int count = getRecordsCount("FunctionalitySettings",
						"Functionality = ? AND SettingName = ?", selectArgs);
				if (count > 0 && !deleteTableData("FunctionalitySettings",
						"Functionality = ? AND SettingName = ?", selectArgs)) {
					return;
				}
				// An insert result of 0 or below stops the loop and rolls back every setting
				// written in this call.
				if (insertTableRecord("FunctionalitySettings", null, cv) <= 0) {
					return;
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception ignored) {
		} finally {
			if (this.db.inTransaction()) {
				this.db.endTransaction();
			}
		}
	}

	/**
	 * Обновляет или добавляет лицевой счет ЮЛ в БД.
	 */
	public void updateOneAccount(Account newAccount) {
		// A result of -1 means no row exists, so the else branch inserts one. An existing account
		// is updated in place and keeps its ID.
		int id = getExistAccountID(newAccount.getAccountNumber(), newAccount.getContextRelationID());
		String[] selectedArgs = new String[1];
		selectedArgs[0] = Integer.toString(id);

		ContentValues accCV = newAccount.getAccountAsContentValues();
		// The currency is resolved, and inserted when missing, before the write, so Currency_ID is
		// set on both the update and the insert path.
		int fk = getInsertedCurrencyID(newAccount.getCurrency());

		accCV.put("Currency_ID", fk);
		if (id > 0) {   // ACC Exist in DB
			updateTableData("AccountsLegalPerson", accCV, "ID = ?", selectedArgs);
		} else {        // ACC is not Exist in DB
			id = insertTableRecord("AccountsLegalPerson", "ID", accCV);
		}
		newAccount.setID(id);
	}

	/**
	 * Обновляет настройки сервера
	 *
	 */
	public void updateServerSettings(ServerSettings settings) {
		ContentValues cv = settings.getDataAsContentValues();
		// The existence check runs before the transaction starts. An existing row is overwritten
		// with a null where clause, which updates every row of the table.
		Cursor cursor = db.rawQuery("SELECT 1 FROM ServerSettings", null);
		db.beginTransaction();
		try {
			if (cursor.moveToFirst()) {
				// update version
				if (!updateTableData("ServerSettings", cv, null, null)) {
					return;
				}
			} else {
				// create new version
				if (insertTableRecord("ServerSettings", null, cv) < 0) {
					return;
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception ignored) {
		} finally {
			cursor.close();
			if (db.inTransaction()) {
				db.endTransaction();
			}
		}
	}

	/**
	 * Проверяет наличие записи о заданной версии.
	 *
	 */
	public boolean isVersionsInfoExist(String itemType, String itemName, String itemContext, String version) {
		// Unlike the three-argument overload, this one matches only the exact version given.
		return getVersionsInfo(itemType, itemName, itemContext, version)[1]!=null;
	}

	/**
	 *
	 * @param tableName имя таблицы, которая запрашивается для получения количества записей в ней
	 * @param filter список условий запроса
	 * @return число записей, удовлетворяющих списку условий
	 */
	public int getRecordsCount(String tableName, List<FilterStatement.Statement> filter) {
		// A null or empty filter counts every row in the table.
		if (filter == null || filter.isEmpty()) {
			return getAllRecordsCount(tableName);
		}
		ArrayList<String> selectArgs = new ArrayList<>();
		// The statements are wrapped in a list named after the table for getTableFilter. false
		// tells it that no condition comes before the filter.
		NamedItemList storage = new NamedItemList(tableName);
		storage.items.addAll(filter);
		String filterString = getTableFilter(storage, selectArgs, false);
		return getRecordsCount(tableName, filterString, getArguments(selectArgs));
	}
}
