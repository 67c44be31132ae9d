/*
 * Base class for database access objects that share the app-wide encrypted SQLiteDatabase handle,
 * taken from the application context when each instance is created. Its delete, update and insert
 * helpers first check sqlite_master and return -1, or false, when the table is absent instead of
 * touching it. reInit reopens the handle through DatabaseHelper when it is missing or closed. If
 * opening fails it deletes the file, retries once and records a failure counter in shared
 * preferences. getTableFilter builds parameterised WHERE fragments from filter lists.
 */
package com.valritix.mbcphone.database;


import util.ValueParser;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.FilterStatement;
import com.valritix.mbcphone.structures.NamedItemList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

/**
 * Класс, инкапсулирующий работу с защищённой базой данных
 */
public abstract class SecuredDatabaseAccess {
    private static final String LAST_INTERESTING_NUMBER = "LAST_INTERESTING_NUMBER";
    private static final String LAST_INTERESTING_ACTION = "LAST_INTERESTING_ACTION";
    /**
     * Each instance copies the handle the application holds at construction; reInit refreshes both
     * this field and the shared one.
     */
    protected volatile SQLiteDatabase db = MBSClient.getAppContext().getSecuredDb();

    /**
     * The DB utility is shut down before the encrypted file is removed from the app's database
     * directory, if it exists.
     */
    public static void deleteDB() {
        if (MBSClient.getAppContext().getDBUtility() != null) {
            MBSClient.getAppContext().getDBUtility().shutDownDBUtility();
        }
        File dbFile = MBSClient.getAppContext().getDatabasePath(DatabaseHelper.ENC_DB_NAME);
        if (dbFile != null) {
            if (dbFile.exists()) {
                dbFile.delete();
            }
        }
    }

    /**
     * True whenever the table exists, even if no record matched; false only when the table is
     * missing.
     */
    public boolean deleteTableData(String tableName, String where, String[] args) {
        if (getDeletedRecords(tableName, where, args) >= 0) {
            return true;
        }
        return false;
    }

    public String[] getArguments(ArrayList<String> lst) {
        String[] retVal = new String[lst.size()];
        lst.toArray(retVal);
        return retVal;
    }

    /**
     * -1 marks a missing table, kept apart from a count of zero deleted rows.
     */
    public int getDeletedRecords(String tableName, String where, String[] args) {
        if (isTableExists(tableName)) {
            return db.delete(tableName, where, args);
        } else {
            return -1;
        }
    }

    /**
     * Формирует SQL-условие по фильтру.
     *
     * @param param      - фильтр
     * @param args       - список, в который добавляются значения параметров условия
     * @param addSpace-  надо ли добавить " AND " перед условием и пробел после него
     * @return строка условия, пустая, если условий нет
     */
    public String getTableFilter(NamedItemList param, ArrayList<String> args, boolean addSpace) {
        // Each statement becomes Table.Field compared with placeholders, and its values are
        // appended to args in the same order. E.g. name Docs, field " Status " with values 1 and 2
        // gives " (Docs.Status IN (?, ?))". A second statement with flag "=" and value 7 appends "
        // AND (Docs.Type= ? )". With addSpace the result gets a leading " AND " and a trailing
        // space; a null filter gives an empty string.
        String sqlString = "";
        if (param != null) {
            String tmpString = "";
            for (FilterStatement.Statement item : param.items) {
                String condition = item.getFilterFieldName().trim();
                condition = param.name + "." + condition;
                String conditionString = "";
                List<String> lstValues = item.getValues();
                int count = lstValues.size();
                if (count > 1) {
                    conditionString += condition.concat(" IN (");
                    for (int i = 0; i < count; i++) {
                        conditionString += "?".concat(i < (count - 1) ? ", " : "");
                        args.add(lstValues.get(i));
                    }
                    conditionString += ")";
                } else {
                    // Each statement needs at least one value, since this branch reads element 0.
                    String value = lstValues.get(0);
                    conditionString = condition.concat(item.getCompareFlag()).concat(" ").concat("?").concat(" ");
                    args.add(value);
                }
                if (conditionString.length() > 0) {
                    String operand = tmpString.equals("") ? " (" : " AND (";
                    tmpString += operand.concat(conditionString).concat(")");
                }
            }
            if (addSpace && !tmpString.equals("")) {
                tmpString = " AND ".concat(tmpString).concat(" ");
            }
            sqlString = tmpString;
        }
        return sqlString;
    }

    public int getUpdatedRecords(String tableName, ContentValues row, String where, String[] args) {
        if (isTableExists(tableName)) {
            return db.update(tableName, row, where, args);
        } else {
            return -1;
        }
    }

    /**
     * When the table exists, the row ID from insertOrThrow passes through
     * ValueParser.valueOrDefault with -1 as fallback; a rejected row throws to the caller.
     */
    public int insertTableRecord(String tableName, String nulColumnHack, ContentValues row) {
        if (isTableExists(tableName)) {
            return ValueParser.valueOrDefault(db.insertOrThrow(tableName, nulColumnHack, row), -1);
        }
        return ValueParser.valueOrDefault(-1L, -1);
    }

    public boolean isTableExists(String tableName) {
        Cursor cursor = null;
        boolean retVal;
        cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name = ?;",
                new String[] { "table", tableName });
        try {
            retVal = (cursor.getCount() == 1);
        } catch(Exception e) {
            retVal = false;
        }
        finally {
            cursor.close();
        }
        return retVal;
    }

    /**
     * Loads the SQLCipher native library, then reopens only when there is no usable handle. The
     * key reaches DatabaseHelper only if its singleton has not been built yet.
     */
    public void reInit(String key) {
        System.loadLibrary("sqlcipher");
        if (db == null || !db.isOpen()) {
            SQLiteOpenHelper ioh = DatabaseHelper.getInstance(key);
            SharedPreferences.Editor e = MBSClient.getAppContext().getSharedPrefs().edit();
            SharedPreferences prefs = MBSClient.getAppContext().getSharedPrefs();
            //TODO: добавить в SharedPrefs методы pop...(Integer.class);
            int integer = 0;
            int lastNumber = prefs.getInt(LAST_INTERESTING_NUMBER, 0);
            try {
                // getWritableDatabase may run DatabaseHelper.onCreate or onUpgrade. If it throws,
                // the database file is deleted and one more attempt is made, and a second failure
                // leaves db null.
                db = ioh.getWritableDatabase();
            } catch (SQLiteException e2) {
                deleteDB();
                try {
                    db = ioh.getWritableDatabase();
                } catch (SQLiteException e1) {
                    db = null;
                }
                // On failure the counter becomes the stored value plus one and the failure time is
                // saved, e.g. a stored 2 becomes 3. A successful first open writes 0, which resets
                // it.
                integer = lastNumber + 1;
                e.putLong(LAST_INTERESTING_ACTION, System.currentTimeMillis());
            }
            // The new handle, possibly null, is published so instances created later capture it.
            MBSClient.getAppContext().setSecuredDb(db);

            e.putInt(LAST_INTERESTING_NUMBER, integer);
            e.commit();
            // TODO Возможно надо оповестить модули о смене базы данных?
        }
    }

    /**
     * As with deleteTableData, false signals a missing table, not zero matched rows.
     */
    public boolean updateTableData(String tableName, ContentValues row, String where, String[] args) {
        if (getUpdatedRecords(tableName, row, where, args) >= 0) {
            return true;
        }
        return false;
    }
}
