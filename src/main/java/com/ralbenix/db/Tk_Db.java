/*
 * Caches Tuku rows in the shared greenDAO session, writing by Id as an upsert and marking rows
 * through IsSc. Reads return every row or only those with a given IsSc value, and lookups by Id
 * return the first match. scTk changes the mark on one stored row in place.
 */
package com.ralbenix.db;

import android.util.Log;

import com.ralbenix.Dao.Tuku;
import com.ralbenix.Dao.TukuDao;

import java.util.ArrayList;
import java.util.List;

public class Tk_Db {

    public TukuDao getDao() {
        return GreenDaoManager.getInstance().getmDaoSession().getTukuDao();
    }

    public void insert(Tuku item) {
        // Counts existing rows with this Id, then updates or inserts, so repeated calls keep a
        // single row.
        if (getDao().queryBuilder().where(TukuDao.Properties.Id.eq(item.getId())).buildCount().count() != 0) {
            getDao().update(item);
        } else {
            getDao().insert(item);
        }
    }

    public void deleteAll(){
        getDao().deleteAll();
    }

    public void insertList(List<Tuku> items) {
        for (int i = 0; i < items.size(); i++) {
            insert(items.get(i));
        }
    }

    public List<Tuku> getTk(int isSc) {
        // isSc 0 returns every row; any other value filters by equality. The result is never null.
        if (isSc == 0) {
            List<Tuku> list = getDao().queryBuilder().build().list();
            if (list == null) {
                return new ArrayList<>();
            }
            return list;
        } else {
            List<Tuku> list = getDao().queryBuilder().where(TukuDao.Properties.IsSc.eq(isSc)).build().list();
            if (list == null) {
                return new ArrayList<>();
            }
            return list;
        }
    }

    public Tuku getTk4Id(long id) {
        List<Tuku> users = getDao().queryBuilder().where(TukuDao.Properties.Id.eq(id)).build().list();
        Log.e("tk", users.size() + "users.size()");
        // Returns null when no row has this Id.
        if (!users.isEmpty()) {
            return users.get(0);
        }
        return null;
    }

    public void scTk(int isSc, long id) {
        List<Tuku> users = getDao().queryBuilder().where(TukuDao.Properties.Id.eq(id)).build().list();
        // Does nothing when no row has this Id.
        if (!users.isEmpty()) {
            Tuku u = users.get(0);
            u.setIsSc(isSc);
            getDao().update(u);
        }
    }

}
