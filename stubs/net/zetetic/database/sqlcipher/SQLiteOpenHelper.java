/*
 * Replaces net.zetetic.database.sqlcipher.SQLiteOpenHelper (SQLCipher for Android), whose native
 * code loads only on an Android device. The database is opened through
 * android.database.sqlite.SQLiteOpenHelper (the SQLite of the host) and is STORED WITHOUT
 * ENCRYPTION: the password is accepted and not used.
 */
package net.zetetic.database.sqlcipher;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

/**
 * Creates, upgrades and opens a database file, as the SQLCipher helper does; only the members the
 * application calls.
 */
public abstract class SQLiteOpenHelper {

    private final android.database.sqlite.SQLiteOpenHelper helper;

    /**
     * @param password          key of the encrypted database; not used here
     * @param databaseHook      SQLCipher hook run around opening; not used here
     */
    public SQLiteOpenHelper(Context context, String name, byte[] password, CursorFactory factory, int version,
                            int minimumSupportedVersion, DatabaseErrorHandler errorHandler, Object databaseHook,
                            boolean enableWriteAheadLogging) {
        helper = new android.database.sqlite.SQLiteOpenHelper(context, name, factory, version, errorHandler) {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(wrap(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(wrap(db), oldVersion, newVersion);
            }
        };
        helper.setWriteAheadLoggingEnabled(enableWriteAheadLogging);
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public synchronized SQLiteDatabase getWritableDatabase() {
        return wrap(helper.getWritableDatabase());
    }

    private static SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
        return new SQLiteDatabase(db);
    }
}
