/*
 * Reads the Chinese administrative-area hierarchy (provinces, cities, counties, streets) from the
 * shared area database into Address lists, one level per method, each child level filtered by its
 * parent's id. Every method takes the shared handle from AssetDataHelper. It runs its query inside
 * a transaction that is always ended in finally, and returns an empty or partial result instead of
 * throwing. getAddressDetails goes the other way: it looks up one row per level by id and joins
 * the names into a single string.
 */
package com.ralmetix.medicalimaging.utils.bookmarket;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralmetix.medicalimaging.bean.AddressBean;
import com.ralmetix.medicalimaging.db.address.Address;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 地址相关的数据库数据获取
 */
public final class AddressDao {
    public AddressDao() {
    }

    /**
     * 取得省份列表
     *
     * @return
     */
    public static List<Address> getProvinces() {
        // Filled in cursor order. If an exception is caught, this list is returned holding only
        // the rows read before the failure, possibly none.
        List<Address> datas = new ArrayList<>();
        // This is the process-wide handle, reopened by AssetDataHelper if it was closed, so every
        // query here runs on the same connection.
        SQLiteDatabase db = AssetDataHelper.newInstance().getSQLiteDatabase();
        // If the handle is not open, no query runs and the empty list is returned.
        if (db.isOpen()) {
            // The transaction wraps only a read. The endTransaction in finally must pair with this
            // call, or the shared connection stays inside an open transaction for every later
            // caller.
            db.beginTransaction();
            Cursor cursor = null;
            try {
                String sql = "select * from province";
                cursor = db.rawQuery(sql, new String[]{});
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        Address p = new Address();

                        // getColumnIndexOrThrow throws IllegalArgumentException if the column is
                        // missing. The catch below turns that into whatever rows were already
                        // collected.
                        int idxId = cursor.getColumnIndexOrThrow("id");
                        int id = cursor.getInt(idxId);

                        int idxName = cursor.getColumnIndexOrThrow("name");
                        String name = cursor.getString(idxName);

                        p.setId(id);
                        p.setName(name);
                        // The type records the level: 1 province, 2 city, 3 county, 4 street.
                        // Provinces get no parent id because they are the top level.
                        p.setType(1);

                        datas.add(p);
                    }
                }
                // This is reached only when the loop finishes. After any exception, endTransaction
                // ends the transaction unmarked, which changes nothing for a read.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                // Returning from the catch still runs finally, so the cursor is closed and the
                // transaction ended.
                return datas;
            } finally {
                if (cursor != null)
                    cursor.close();
                db.endTransaction();
            }
        }
        return datas;
    }

    /**
     * 根据省份ID取得该省下的城市列表
     *
     * @param provinceId 省份ID
     * @return
     */
    public static List<Address> getCitiesByProvinceId(int provinceId) {
        List<Address> datas = new ArrayList<>();
        SQLiteDatabase db = AssetDataHelper.newInstance().getSQLiteDatabase();
        if (db.isOpen()) {
            db.beginTransaction();
            Cursor cursor = null;
            try {
                // The id is an int, so the query text always holds a numeric literal; for example,
                // 11 gives "select * from city where province_id = 11".
                String sql = "select * from city where province_id = " + provinceId;
                cursor = db.rawQuery(sql, new String[]{});
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        Address p = new Address();

                        int idxId = cursor.getColumnIndexOrThrow("id");
                        int id = cursor.getInt(idxId);

                        int idxPid = cursor.getColumnIndexOrThrow("province_id");
                        int pid = cursor.getInt(idxPid);

                        int idxName = cursor.getColumnIndexOrThrow("name");
                        String name = cursor.getString(idxName);

                        p.setId(id);
                        // Storing the province id as parent lets a caller go back up a level; the
                        // city's own id is what getCountryByCityId expects.
                        p.setParentId(pid);
                        p.setName(name);
                        p.setType(2);

                        datas.add(p);
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                return datas;
            } finally {
                if (cursor != null)
                    cursor.close();
                db.endTransaction();
            }
        }
        return datas;
    }

    /**
     * 根据城市ID取得城市下的区县列表
     *
     * @param cityId 城市ID
     * @return
     */
    public static List<Address> getCountryByCityId(int cityId) {
        List<Address> datas = new ArrayList<>();
        SQLiteDatabase db = AssetDataHelper.newInstance().getSQLiteDatabase();
        if (db.isOpen()) {
            db.beginTransaction();
            Cursor cursor = null;
            try {
                // The rows come from the county table and are marked as type 3.
                String sql = "select * from county where city_id = " + cityId;
                cursor = db.rawQuery(sql, new String[]{});
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        Address p = new Address();

                        int idxId = cursor.getColumnIndexOrThrow("id");
                        int id = cursor.getInt(idxId);

                        int idxPid = cursor.getColumnIndexOrThrow("city_id");
                        int pid = cursor.getInt(idxPid);

                        int idxName = cursor.getColumnIndexOrThrow("name");
                        String name = cursor.getString(idxName);

                        p.setId(id);
                        // The parent id comes from the city_id column of the county row.
                        p.setParentId(pid);
                        p.setName(name);
                        p.setType(3);

                        datas.add(p);
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                return datas;
            } finally {
                if (cursor != null)
                    cursor.close();
                db.endTransaction();
            }
        }
        return datas;
    }

    /**
     * 根据区县ID取得区县下的街道列表
     *
     * @param countyId 区县ID
     * @return
     */
    public static List<Address> getStreetByCountyId(int countyId) {
        List<Address> datas = new ArrayList<>();
        SQLiteDatabase db = AssetDataHelper.newInstance().getSQLiteDatabase();
        if (db.isOpen()) {
            db.beginTransaction();
            Cursor cursor = null;
            try {
                // Streets are the deepest level, so no method here takes a street id as a parent.
                String sql = "select * from street where county_id = " + countyId;
                cursor = db.rawQuery(sql, new String[]{});
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        Address p = new Address();

                        int idxId = cursor.getColumnIndexOrThrow("id");
                        int id = cursor.getInt(idxId);

                        int idxPid = cursor.getColumnIndexOrThrow("county_id");
                        int pid = cursor.getInt(idxPid);

                        int idxName = cursor.getColumnIndexOrThrow("name");
                        String name = cursor.getString(idxName);

                        p.setId(id);
                        p.setParentId(pid);
                        p.setName(name);
                        p.setType(4);

                        datas.add(p);
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                return datas;
            } finally {
                if (cursor != null)
                    cursor.close();
                db.endTransaction();
            }
        }
        return datas;
    }

    /**
     * 根据用户的地址信息取得地址名称
     *
     * @param addresss
     * @return
     */
    public static String getAddressDetails(AddressBean addresss) {

        // Stays empty for a null bean, a closed handle, or ids with no matching rows.
        String addressStr = "";

        if (addresss != null) {

            SQLiteDatabase db = AssetDataHelper.newInstance().getSQLiteDatabase();

            Cursor cursor = null;

            if (db.isOpen()) {
                db.beginTransaction();
                try {

                    // 依次查询 省份->城市->区县->街道
                    cursor = db.rawQuery("select * from province where id = " + addresss.getProvince(), new String[]{});
                    // Each level is looked up by its own id, independently of the others. A level
                    // with no row is skipped and the names are joined with no separator; for
                    // example, province "A", no city row and county "C" give "AC".
                    if (cursor.moveToFirst()) {
                        addressStr += getAddressString(cursor, db);
                    }
                    // Each cursor is closed before the variable is reused, since finally can only
                    // close the last one assigned.
                    cursor.close();

                    cursor = db.rawQuery("select * from city where id = " + addresss.getCity(), new String[]{});
                    if (cursor.moveToFirst()) {
                        addressStr += getAddressString(cursor, db);
                    }
                    cursor.close();

                    cursor = db.rawQuery("select * from county where id = " + addresss.getCountry(), new String[]{});
                    if (cursor.moveToFirst()) {
                        addressStr += getAddressString(cursor, db);
                    }
                    cursor.close();

                    cursor = db.rawQuery("select * from street where id = " + addresss.getStreet(), new String[]{});
                    if (cursor.moveToFirst()) {
                        addressStr += getAddressString(cursor, db);
                    }
                    cursor.close();

                    db.setTransactionSuccessful();
                } catch (Exception e) {

                } finally {
                    // The transaction is marked successful once, at the end of the try block.
                    if (cursor != null && !cursor.isClosed())
                        cursor.close();
                    db.endTransaction();
                }
            }
        }

        // Any exception in the lookups is swallowed by the empty catch, so this returns the names
        // gathered before the failure.
        return addressStr;
    }

    /**
     * The cursor must already be on a row.
     */
    private static String getAddressString(Cursor cursor, SQLiteDatabase db) {
        String addressStr;
        // Unlike the list methods, this uses getColumnIndex, which returns -1 instead of throwing
        // when the row has no name column.
        int idxName = cursor.getColumnIndex("name");
        addressStr = cursor.getString(idxName);
        return addressStr;
    }
}
