/*
 * Stores KaiJiang2 rows for several types in one table keyed by Qs. Each type is kept apart by
 * adding type × 100000000 to its number. insert applies this offset and replaces any row with the
 * same key, and the read methods select one type's range through the same offset. Results keep the
 * offset in Qs, so callers see full keys such as 102019001 rather than bare numbers.
 */
package com.ralbenix.db;

import android.util.Log;

import com.ralbenix.Dao.KaiJiang2;
import com.ralbenix.Dao.KaiJiang2Dao;

import java.util.List;

public class Kj_Db {

    /**
     * qs must be the full key, offset included.
     */
    public KaiJiang2 getKJByQs(long qs) {
        return getDao().load(qs);
    }

    public KaiJiang2Dao getDao() {
        return GreenDaoManager.getInstance().getmDaoSession().getKaiJiang2Dao();
    }


    public void insert(KaiJiang2 kj, int type) {
        // This changes the caller's object; for example, type 1 with qs 2019001 becomes 102019001,
        // so inserting the same object twice adds the offset twice.
        kj.setQs(kj.getQs() + getTypleFlag(type));
        // Existing keys are deleted first so the insert does not collide on the primary key.
        if (getDao().queryBuilder().where(KaiJiang2Dao.Properties.Qs.eq(kj.getQs())).buildCount().count() != 0) {
            getDao().deleteByKey(kj.getQs());
        }
        getDao().insert(kj);
    }

    public void insertList(List<KaiJiang2> item, int type) {
        for (int i = 0; i < item.size(); i++) {
            insert(item.get(i), type);
        }
    }

    //------------------------------------get--------------------------

    public long getLastQs(int type) {
        // between includes both ends, and 0 is returned when the type has no rows.
        List<KaiJiang2> kjs = getDao().queryBuilder().where(KaiJiang2Dao.Properties.Qs.between(type * 100000000l, (type + 1) * 100000000l)).orderDesc(KaiJiang2Dao.Properties.Qs).limit(1).build().list();
        if (kjs.isEmpty()) {
            return 0;
        }
        return kjs.get(0).getQs();
    }

    public long getFristQs(int type) {
        List<KaiJiang2> qs = getDao().queryBuilder().where(KaiJiang2Dao.Properties.Qs.between(type * 100000000l, (type + 1) * 100000000l)).orderAsc(KaiJiang2Dao.Properties.Qs).limit(1).build().list();
        if (qs.isEmpty()) {
            return 0;
        }
        return qs.get(0).getQs();
    }

    /**
     * Compares the lowest stored key (offset included) with a fixed per-type threshold; it returns
     * false when there are no rows or the type is not 0, 1 or 2.
     */
    public boolean hasAllLog(int type) {
        long qs = getFristQs(type);
        if (qs == 0) {
            return false;
        }
        if (type == 1) {
            return qs < 102019001;
        }
        if (type == 2) {
            return qs < 202020001;
        }
        if (type == 0) {
            return qs == 1976001;
        }
        return false;
    }

    //根据期数范围查询开奖记录
    public List<KaiJiang2> querydataBy(int start, int end, int caiType) {
        // start and end are bare numbers; both get the type offset before querying.
        Log.e("kjdb","起始期数："+start+" end:"+end+"   caiType:"+caiType);
        return getDao().queryBuilder().where(KaiJiang2Dao.Properties.Qs.between(getTypleFlag(caiType) + start, getTypleFlag(caiType) + end)).orderDesc(KaiJiang2Dao.Properties.Qs).build().list();
    }

    public List<KaiJiang2> querydataBy(int limit, int caiType) {
        // Returns the newest limit rows of the type; the upper bound is the next type's offset,
        // included by between.
        return getDao().queryBuilder().where(KaiJiang2Dao.Properties.Qs.between(getTypleFlag(caiType) + 0, getTypleFlag(caiType + 1) + 0)).orderDesc(KaiJiang2Dao.Properties.Qs).limit(limit).build().list();
    }

    public List<KaiJiang2> querydataByYear(int b, int e, int caiType) {
        // Data is compared as text; for example b = 2020 and e = 2021 give the range
        // "202000000000" to "202190000000".
        return getDao().queryBuilder().where(KaiJiang2Dao.Properties.Qs.between(getTypleFlag(caiType), getTypleFlag(caiType + 1))).where(KaiJiang2Dao.Properties.Data.between(b + "00000000", e + "90000000")).orderDesc(KaiJiang2Dao.Properties.Qs).build().list();
    }

    public long getTypleFlag(int type) {
        // For example, type 2 gives 200000000.
        return (long) (type * 100000000);
    }


}
