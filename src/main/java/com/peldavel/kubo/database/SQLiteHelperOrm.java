/*
 * SQLite open helper for history.db that creates the TbHisotry table through ORMLite. It takes its
 * context from the application singleton, so it must be built after Application.onCreate.
 */
package com.peldavel.kubo.database;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.peldavel.kubo.HAppliactaion;

import java.sql.SQLException;

/**
 * 观看记录数据库
 */
public class SQLiteHelperOrm extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "history.db";
    private static final int DATABASE_VERSION = 1;

    public SQLiteHelperOrm() {
        super(HAppliactaion.getInstance(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, TbHisotry.class);
        } catch (SQLException e) {
            // Rethrown unchecked because onCreate cannot throw SQLException; a failure aborts
            // database creation.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // An upgrade only creates tables that are missing; existing tables and rows stay as they
        // are.
        onCreate(database, connectionSource);
    }
}
