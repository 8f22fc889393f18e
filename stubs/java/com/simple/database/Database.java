// Stand-in for the "simple database" DAO library (com.simple.database, not published): one SQLite
// file holding the app's tables. init(Context) opens it; table(daoClass).where(..).values(item)
// .execute() stores one object through that class's DAO (update, else insert).
package com.simple.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.simple.database.dao.BaseDao;
import com.simple.database.dao.DaoAccessor;

public class Database {
    private static Context context;
    private static SQLiteOpenHelper helper;

    private final Class<? extends BaseDao> daoClass;
    private String where;
    private String[] args;
    private Object item;

    private Database(Class<? extends BaseDao> daoClass) {
        this.daoClass = daoClass;
    }

    /** A new application (as each Robolectric test has) gets its own database file. */
    public static synchronized void init(Context ctx) {
        if (context != ctx.getApplicationContext()) {
            context = ctx.getApplicationContext();
            if (helper != null) {
                helper.close();
                helper = null;
            }
        }
    }

    public static synchronized SQLiteDatabase open() {
        if (helper == null) {
            helper = new SQLiteOpenHelper(context, "simple_database.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // tables are created by their DAOs (Tables)
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    public static Database table(Class<? extends BaseDao> daoClass) {
        return new Database(daoClass);
    }

    public Database where(String where, String[] args) {
        this.where = where;
        this.args = args;
        return this;
    }

    public Database values(Object item) {
        this.item = item;
        return this;
    }

    public void execute() {
        DaoAccessor.of(daoClass).insertOrUpdate(item, where, args);
    }
}
