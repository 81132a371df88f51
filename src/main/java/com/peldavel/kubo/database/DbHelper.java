/*
 * Generic ORMLite helper. Each call gets a DAO for the bean's class through a new SQLiteHelperOrm
 * and runs one query, insert or column update. SQLExceptions are printed and swallowed, so on
 * failure exists reports false and update and create change nothing.
 */
package com.peldavel.kubo.database;

import android.content.ContentValues;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.Map;

/**
 * ORMLite的增改查，取值都以参数传入
 */
public class DbHelper<T> {

    private Dao<T, ?> dao(Class<T> clazz) throws SQLException {
        return new SQLiteHelperOrm().getDao(clazz);
    }

    @SuppressWarnings("unchecked")
    public boolean exists(T bean, Map<String, Object> where) {
        try {
            // Matches rows whose fields equal every entry of the map, with the values bound as
            // arguments; returns true when at least one row matches.
            return !dao((Class<T>) bean.getClass()).queryForFieldValuesArgs(where).isEmpty();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void update(Class<T> clazz, ContentValues values, String column, String value) {
        try {
            UpdateBuilder<T, ?> builder = dao(clazz).updateBuilder();
            for (String key : values.keySet()) {
                builder.updateColumnValue(key, new SelectArg(values.get(key)));
            }
            // Updates every row whose column equals value, so a non-unique column changes several
            // rows.
            builder.where().eq(column, new SelectArg(value));
            builder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    public void create(T bean) {
        try {
            dao((Class<T>) bean.getClass()).create(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
