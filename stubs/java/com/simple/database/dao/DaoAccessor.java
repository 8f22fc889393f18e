// Part of the com.simple.database stand-in: a handle on the DAO of a cache class. of(daoClass) gets
// the handle, getDao() the DAO (one per class, made on first use), insertAll(list) inserts all,
// insertOrUpdate(item, where, args) updates the matching rows or inserts the item.
package com.simple.database.dao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DaoAccessor<T> {
    private static final Map<Class<?>, BaseDao<?>> DAOS = new HashMap<>();

    private final Class<? extends BaseDao> daoClass;

    private DaoAccessor(Class<? extends BaseDao> daoClass) {
        this.daoClass = daoClass;
    }

    public static <T> DaoAccessor<T> of(Class<? extends BaseDao> daoClass) {
        return new DaoAccessor<T>(daoClass);
    }

    @SuppressWarnings("unchecked")
    public BaseDao<T> getDao() {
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

    public void insertAll(List<T> items) {
        getDao().insertAll(items);
    }

    public void insertOrUpdate(T item, String where, String[] args) {
        getDao().insertOrUpdate(item, where, args);
    }
}
