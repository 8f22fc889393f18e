// Part of the com.simple.database stand-in, under the obfuscated name the code uses: a handle on the
// DAO of a cache class. a(daoClass) gets the handle, b() the DAO (one per class, made on first use),
// a(list) inserts all, a(item, where, args) updates the matching rows or inserts the item.
package com.simple.database.e.a;

import com.simple.database.dao.BaseDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class a_2<T> {
    private static final Map<Class<?>, BaseDao<?>> DAOS = new HashMap<>();

    private final Class<? extends BaseDao> daoClass;

    private a_2(Class<? extends BaseDao> daoClass) {
        this.daoClass = daoClass;
    }

    public static <T> a_2<T> a(Class<? extends BaseDao> daoClass) {
        return new a_2<T>(daoClass);
    }

    @SuppressWarnings("unchecked")
    public BaseDao<T> b() {
        synchronized (DAOS) {
            BaseDao<?> dao = DAOS.get(daoClass);
            if (dao == null) {
                try {
                    dao = daoClass.newInstance();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                DAOS.put(daoClass, dao);
            }
            return (BaseDao<T>) dao;
        }
    }

    public void a(List<T> items) {
        b().insertAll(items);
    }

    public void a(T item, String where, String[] args) {
        b().insertOrUpdate(item, where, args);
    }
}
