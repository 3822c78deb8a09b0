/*
 * Stand-in for SQLCipher for Android's DatabaseUtils: only InsertHelper's replace and close, with
 * the library's signatures, writing through the stand-in SQLiteDatabase (android.database.sqlite
 * underneath). The database's passphrase is not applied: encryption is not rebuilt.
 */
package net.sqlcipher;

import android.content.ContentValues;

import net.sqlcipher.database.SQLiteDatabase;

public class DatabaseUtils {

    public static class InsertHelper {

        private final SQLiteDatabase db;
        private final String tableName;

        public InsertHelper(SQLiteDatabase db, String tableName) {
            this.db = db;
            this.tableName = tableName;
        }

        public long replace(ContentValues values) {
            return db.replace(tableName, null, values);
        }

        public void close() {
            // holds no compiled statement
        }
    }
}
