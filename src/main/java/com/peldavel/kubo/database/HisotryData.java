/*
 * Reads and writes playback history rows of the "history" table through the TbHisotry mapping:
 * lookup by key, updating a row's seek position, listing rows newest first, deleting every row and
 * inserting new ones. Reads and the bulk delete open a new SQLiteHelperOrm DAO on each call, while
 * insert and update go through the one shared DbHelper. A SQLException is printed and turned into
 * null or an empty list.
 */
package com.peldavel.kubo.database;

import android.content.ContentValues;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HisotryData {

    private static DbHelper<TbHisotry> dbHelper = new DbHelper<>();

    /**
     * Returns the first row whose key column equals key, or null when nothing matches or the query
     * throws.
     */
    public static TbHisotry getBean(String key){
        SQLiteHelperOrm sqLiteHelperOrm = new SQLiteHelperOrm();
        try {
            List<TbHisotry> list = sqLiteHelperOrm.getDao(TbHisotry.class).queryBuilder().where().eq("key",key).query();
            // The key field carries no unique constraint, so several rows can match, and only the
            // first one the query returns is used.
            if(list.size() == 0){
                return null;
            }
            return list.get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Changes only an existing row, so a seek for an unknown key is dropped and no row is created.
     */
    public static void seek(String key , long seek){
        Map<String, Object> map = new HashMap<>();
        map.put("key",key);
        if(dbHelper.exists(new TbHisotry(),map)){
            ContentValues values = new ContentValues();
            values.put("seek",seek);
            dbHelper.update(TbHisotry.class, values, "key", key);
        }
    }

    public static List<TbHisotry> getAll(){
        SQLiteHelperOrm sqLiteHelperOrm = new SQLiteHelperOrm();
        try {
            // Passing false to orderBy sorts descending, so the latest create_time comes first.
            return sqLiteHelperOrm.getDao(TbHisotry.class).queryBuilder().orderBy("create_time", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public static void clearAll(){
        SQLiteHelperOrm sqLiteHelperOrm = new SQLiteHelperOrm();
        try {
            // The raw SQL uses the table name from the @DatabaseTable annotation on TbHisotry, so
            // the two must be renamed together.
            sqLiteHelperOrm.getDao(TbHisotry.class).executeRaw("delete from history");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void create(TbHisotry bean){
        dbHelper.create(bean);
    }


}
