package com.zenmebex.android.data;

import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * One query on a provider's primary table, which a provider may extend with joins before it runs
 * on the gathering's database.
 */
public class QueryExecution {

    private final SQLiteDatabase database;
    /**
     * Not final, because appendJoin extends it.
     */
    private String tables;
    private final String[] projection;
    private final String selection;
    private final String[] selectionArgs;
    private final String sortOrder;

    public QueryExecution(SQLiteDatabase database, String table, String[] projection,
                          String selection, String[] selectionArgs, String sortOrder) {
        this.database = database;
        this.tables = table;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
    }

    public void appendJoin(String table, String on) {
        // Each call adds a join after the earlier ones, e.g. "a" then ("b", "a.x = b.y") gives "a
        // JOIN b ON a.x = b.y".
        tables += " JOIN " + table + " ON " + on;
    }

    public Cursor execute() {
        // No GROUP BY or HAVING; a null projection returns every column of the joined tables.
        return database.query(tables, projection, selection, selectionArgs, null, null, sortOrder);
    }
}
