/*
 * Rewrites three per-document mapping tables from in-memory maps: category to status, page to
 * category, and status to action. Each method opens a transaction on the shared db handle, deletes
 * the records whose DocName matches and marks the transaction successful. It then inserts one row
 * per listed value through the base class helpers, which skip absent tables. An exception stops
 * the loop without reaching the caller, and the finally block ends the transaction if it is still
 * open.
 */
package com.valritix.mbcphone.database;

import android.content.ContentValues;
import android.util.SparseArray;

import com.valritix.mbcphone.structures.CategoryItem;
import com.valritix.mbcphone.structures.DocumentAction;

import java.util.ArrayList;
import java.util.HashMap;

public class DocumentsDBProvider extends SecuredDatabaseAccess {
    /**
     * **********************************************************************************************
     * Дамп данных о связи категория - статус документа
     */
    public void dumpCategoryStatusDocMapping(final String docName, final HashMap<String, ArrayList<Integer>> map) {
        db.beginTransaction();
        try {
            // Удаляем все записи по заданному документу
            deleteTableData("CategoryStatusDocMapping", "DocName = ?", new String[]{docName});
            db.setTransactionSuccessful();
            for (String category : map.keySet()) {
                ArrayList<Integer> lst = map.get(category);
                // Each status ID in a category's list becomes its own row tagged with the document
                // and category names.
                for (Integer statusId : lst) {
                    ContentValues row = new ContentValues();
                    row.put("DocName", docName);
                    row.put("CategoryName", category);
                    row.put("StatusID", statusId);
                    // insertTableRecord uses insertOrThrow, so a rejected row raises an exception
                    // that the empty catch absorbs, leaving later rows unwritten.
                    insertTableRecord("CategoryStatusDocMapping", "ID", row);
                }
            }
        } catch (Exception err) {
        } finally {
            // Checking inTransaction means endTransaction runs once, whether the loop finished or
            // threw.
            if (db.inTransaction()) {
                db.endTransaction();
            }
        }
    }

    public void dumpPageCategoryDocMapping(final String docName, final HashMap<String, ArrayList<CategoryItem>> map) {        // Удаляем все записи по заданному документу
        db.beginTransaction();
        try {
            deleteTableData("PageCategoryDocMapping", "DocName = ?", new String[]{docName});
            db.setTransactionSuccessful();
            for (String pageName : map.keySet()) {
                ArrayList<CategoryItem> array = map.get(pageName);
                for (CategoryItem item : array) {
                    ContentValues row = new ContentValues();
                    row.put("DocName", docName);
                    row.put("CategoryName", item.getCategoryName());
                    // OrderOnPage stores the item's position value next to its page name.
                    row.put("OrderOnPage", item.getOrderOnPage());
                    row.put("PageName", pageName);
                    insertTableRecord("PageCategoryDocMapping", "ID", row);
                }
            }
        } catch (Exception err) {
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
        }
    }

    public void dumpStatusActionDocMapping(final String docName, final SparseArray<ArrayList<DocumentAction>> statuses) {
        db.beginTransaction();
        try { // Удаляем все записи по заданному документу
            deleteTableData("StatusActionDocMapping", "DocName = ?", new String[]{docName});
            db.setTransactionSuccessful();
            // The SparseArray is walked by index, and keyAt gives the status ID for each slot.
            for (int i = 0; i < statuses.size(); i++) {
                int statusKey = statuses.keyAt(i);
                ArrayList<DocumentAction> lst = statuses.get(statusKey);
                for (DocumentAction a : lst) {
                    ContentValues row = new ContentValues();
                    row.put("DocName", docName);
                    row.put("StatusID", statusKey);
                    row.put("ActionName", a.action);
                    // IsMain, NoViewForm and NoEditForm are written only when set. Bit value 2 of
                    // index sets NoViewForm and bit value 1 sets NoEditForm, so index 3 sets both
                    // and index 2 sets only NoViewForm.
                    if (a.selected)
                        row.put("IsMain", "1");
                    if ((a.index & 2) == 2)
                        row.put("NoViewForm", "1");
                    if ((a.index & 1) == 1)
                        row.put("NoEditForm", "1");
                    insertTableRecord("StatusActionDocMapping", "ID", row);
                }
            }
        } catch (Exception err) {
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
        }
    }
}
