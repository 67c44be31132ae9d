/*
 * Opens the app's SQLCipher-encrypted database through one shared helper and seeds it from XML
 * assets. When the database is created, onCreate reads each .xml file in the tables asset folder
 * with a SAX parser. It drops, recreates and fills each table that file describes. Files in the
 * dynamic structures folder are parsed only to drop the tables they name. onUpgrade clears shared
 * preferences and resets the key migration, then runs the same rebuild. The public fillDefaultData
 * overload adds rows merged with a base row, skipping any that already match on every column.
 */
package com.valritix.mbcphone.database;

import android.content.ContentValues;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.text.TextUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.ReferenceTable;
import com.valritix.mbcphone.xml.parser.StructureXmlParser;
import com.valritix.mbcphone.xml.parser.TableXmlHandler;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String ENC_DB_NAME = "MBSClient.sdb";
    public static final String TABLE_DELIMITER = "/";
    public static final String DEFAULT_TABLES_FOLDER = "tables";
    public static final String DYNAMIC_STRUCTURES_FOLDER = "dynamic_structures";

    private static DatabaseHelper instance;

    private DatabaseHelper(String dbPassword) {
        // The password string becomes UTF-8 bytes for SQLCipher, and the version comes from the
        // application context, so raising that value makes the next open run onUpgrade.
        super(MBSClient.getAppContext(), ENC_DB_NAME, dbPassword.getBytes(StandardCharsets.UTF_8), null,
                MBSClient.getAppContext().getDBVersion(), MBSClient.getAppContext().getDBVersion(), null, null, false);
    }

    public static void destroyInstance() {
        instance = null;
    }

    private void fillDefaultData(SQLiteDatabase db, ReferenceTable table) {
        if (table.rows != null && table.rows.size() != 0) {
            for (ContentValues row : table.rows) {
                db.insert(table.code, null, row);
            }
        }
    }

    /**
     * Only the first call's password matters: later calls return the existing helper and ignore
     * their argument until destroyInstance clears it.
     */
    public static DatabaseHelper getInstance(String dbPassword) {
        if (instance == null) {
            instance = new DatabaseHelper(dbPassword);
        }
        return instance;
    }

    /**
     * Returns null when the folder lists no assets, but an empty list when it has files and none
     * is XML. A name is kept only if it is longer than four characters and ends in .xml, so
     * "cities.xml" passes while ".xml" and "data.txt" do not.
     */
    private ArrayList<String> getTablesList(AssetManager mngr, String folder) throws IOException {
        ArrayList<String> lst = null;
        String assets[] = mngr.list(folder);
        if (assets.length > 0) {
            lst = new ArrayList<>();
            for (String asset : assets) {
                if (asset.length() > 4 && asset.indexOf(".xml", asset.length() - 4) != -1)
                    lst.add(asset);
            }
        }
        return lst;
    }

    private boolean isTableExists(SQLiteDatabase db, String tableName) {
        boolean retVal;
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name = ?;",
                new String[]{"table", tableName});
        try {
            retVal = (cursor.getCount() == 1);
        } catch (Exception e) {
            retVal = false;
        } finally {
            cursor.close();
        }
        return retVal;
    }

    /**
     * The table's code is used as the table name and its name field as the column definition text,
     * e.g. code Cities with name "ID INTEGER, Title TEXT" runs CREATE TABLE Cities (ID INTEGER,
     * Title TEXT). An empty value or an existing table skips creation but still returns true; only
     * an exception gives false.
     */
    public boolean createTable(SQLiteDatabase db, ReferenceTable table) {
        boolean result = true;
        try {
            String n = table.code;
            String c = table.name;
            if (!TextUtils.isEmpty(n)
                    && !TextUtils.isEmpty(c)) {
                if (!isTableExists(db, n)) {
                    db.execSQL("CREATE TABLE " + n + " (" + c + ")");
                }
            }
        } catch (Exception err) {
            result = false;
        }
        return result;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // ---------------------------------------------------------------------------------------
        // Загрузка стандартных справочников
        // ---------------------------------------------------------------------------------------
        try {
            AssetManager am = MBSClient.getAppContext().getAssets();
            ArrayList<String> assets = getTablesList(am, DEFAULT_TABLES_FOLDER);
            ArrayList<String> dynamics = getTablesList(am, DYNAMIC_STRUCTURES_FOLDER);
            SAXParserFactory factory;
            SAXParser parser;
            factory = SAXParserFactory.newInstance();
            parser = factory.newSAXParser();
            TableXmlHandler tHandler = new TableXmlHandler();
            if (assets != null) {
                for (String asset : assets) {
                    InputStream is = am.open(DEFAULT_TABLES_FOLDER + TABLE_DELIMITER + asset);
                    parser.parse(is, tHandler);
                    // Dropping first means each rebuild replaces the table and its rows with the
                    // asset's shipped contents, so rows added since are lost.
                    db.execSQL("DROP TABLE IF EXISTS " + tHandler.table.code);
                    // A failed create aborts the whole setup, and the catch below rethrows it
                    // wrapped in a RuntimeException.
                    if (!createTable(db, tHandler.table))
                        throw new IllegalStateException("Cannot create table " + tHandler.table.code);
                    fillDefaultData(db, tHandler.table);
                }
            }
            // Динамические справочники просматриваются только для удаления старых таблиц
            if (dynamics != null) {
                // Dynamic tables are only dropped here, not recreated, and a structure with an
                // empty table code drops nothing.
                StructureXmlParser sParser = new StructureXmlParser();
                for (String dynamic : dynamics) {
                    InputStream is = am.open(DYNAMIC_STRUCTURES_FOLDER + TABLE_DELIMITER + dynamic);
                    parser.parse(is, sParser);
                    String tName = sParser.parsed.table.code;
                    if (!TextUtils.isEmpty(tName))
                        db.execSQL("DROP TABLE IF EXISTS " + tName);
                }
            }
        } catch (Exception err) {
            throw new RuntimeException(err);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Preferences and key migration state are reset before onCreate drops and rebuilds the
        // default and dynamic tables; tables not named by any asset keep their data.
        MBSClient.getAppContext().clearSharedPreferences();
        MBSClient.getAppContext().getPcKeyMigrationManager().resetMigration();
        onCreate(db);
    }

    /**
     * Each row is merged over a copy of baseRow, so the row's own values win on shared keys. The
     * merged row is inserted only if no existing record equals it on every merged column.
     */
    public void fillDefaultData(SQLiteDatabase db, ReferenceTable t, ContentValues baseRow) {
        for (ContentValues row : t.rows) {
            ContentValues row2 = new ContentValues(baseRow);
            row2.putAll(row);
            Set<Map.Entry<String, Object>> fields1 = row2.valueSet();
            String tableName = t.code;
            Cursor cl;
            String[] values = new String[fields1.size()];
            int i = 0;
            String condition = "";
            // Builds one equality per column joined by And, binding each value as text in the
            // set's iteration order, e.g. baseRow {DocName=Inbox} and row {ID=5} give DocName = ?
            // And ID = ? with args Inbox and 5.
            for (Map.Entry<String, Object> e : fields1) {
                condition += e.getKey() + " = ?";
                if (i < fields1.size() - 1)
                    condition += " And ";
                values[i++] = String.valueOf(e.getValue());
            }
            cl = db.query(tableName, new String[]{"1"}, condition, values, null, null, null);
            try {
                if (cl.getCount() == 0)
                    db.insert(tableName, null, row2);
            } finally {
                cl.close();
            }
        }
    }
}
