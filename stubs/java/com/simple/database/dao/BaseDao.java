// Part of the com.simple.database stand-in: a DAO over one table of the shared SQLite file. The
// table is created on construction with the columns Tables lists for it; subclasses map items to
// rows (toValues) and rows back to items (parseItem).
package com.simple.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.simple.database.Database;
import com.simple.database.Tables;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDao<T> {
    protected SQLiteDatabase database;
    protected String tableName;
    private int version;

    public BaseDao(String tableName) {
        this.tableName = tableName;
        db();
    }

    /**
     * The current database; a DAO made before Database.init switched files creates its table anew
     * and records its version there. One thread at a time, so that no other thread queries the
     * new file before the table is made.
     */
    protected synchronized SQLiteDatabase db() {
        SQLiteDatabase current = Database.open();
        if (current != database) {
            database = current;
            createTable();
            if (version != 0) {
                setVersion(version);
            }
        }
        return database;
    }

    private void createTable() {
        String columns = Tables.columns(tableName);
        if (columns != null) {
            database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (" + columns + ")");
        }
    }

    /**
     * A table whose stored version differs from this one is dropped and created anew.
     */
    public void setVersion(int version) {
        this.version = version;
        db().execSQL("CREATE TABLE IF NOT EXISTS table_versions (name TEXT PRIMARY KEY, version INTEGER)");
        Cursor cursor = database.rawQuery("SELECT version FROM table_versions WHERE name=?", new String[]{tableName});
        int stored = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        if (stored != version) {
            database.execSQL("DROP TABLE IF EXISTS " + tableName);
            createTable();
            ContentValues values = new ContentValues();
            values.put("name", tableName);
            values.put("version", version);
            database.insertWithOnConflict("table_versions", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    protected void toValues(ContentValues values, T item) {
    }

    protected Object parseItem(Cursor cursor) {
        return null;
    }

    /** Rows that parse to null are left out. */
    @SuppressWarnings("unchecked")
    protected List<T> parseList(Cursor cursor) {
        List<T> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            T item = (T) parseItem(cursor);
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }

    protected boolean isInvalid(T item) {
        return item == null;
    }

    private ContentValues valuesOf(T item) {
        ContentValues values = new ContentValues();
        toValues(values, item);
        return values;
    }

    public void insert(T item) {
        if (!isInvalid(item)) {
            db().insert(tableName, null, valuesOf(item));
        }
    }

    public void insertAll(List<T> items) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (T item : items) {
                insert(item);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Updates the rows whose key column (the table's first) matches the item's. */
    public void update(T item) {
        if (isInvalid(item)) {
            return;
        }
        ContentValues values = valuesOf(item);
        String key = Tables.keyOf(tableName);
        db().update(tableName, values, key + "=?", new String[]{values.getAsString(key)});
    }

    public int update(T item, String where, String[] args) {
        return isInvalid(item) ? 0 : db().update(tableName, valuesOf(item), where, args);
    }

    public void insertOrUpdate(T item, String where, String[] args) {
        if (isInvalid(item)) {
            return;
        }
        ContentValues values = valuesOf(item);
        if (db().update(tableName, values, where, args) == 0) {
            database.insert(tableName, null, values);
        }
    }

    public int delete(String where, String[] args) {
        return db().delete(tableName, where, args);
    }

    public List<T> query(String where, String[] args, String orderBy, String limit) {
        Cursor cursor = db().query(tableName, null, where, args, null, null, orderBy, limit);
        try {
            return parseList(cursor);
        } finally {
            cursor.close();
        }
    }

    public T queryOne(String where, String[] args) {
        List<T> list = query(where, args, null, "1");
        return list.isEmpty() ? null : list.get(0);
    }
}
