package com.belvalin.storage.extra;

import com.simple.database.dao.BaseDao;

/**
 * Extra data stored per news item (column nid).
 */
public class ExtraDataCache extends BaseDao {

    public ExtraDataCache() {
        super("extra_data");
    }
}
