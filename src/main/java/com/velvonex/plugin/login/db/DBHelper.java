/*
 * Opens the plugin's SQLite database file at schema version 2. A fresh install runs onCreate,
 * which creates the two floating-menu tables used by FloatMenuDao. An existing database at a lower
 * version runs onUpgrade instead, which from version 1 drops a user table.
 */
package com.velvonex.plugin.login.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velvonex.base.utils.Log;

public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "jh_star_sdk_db.db";
    /**
     * Raising this makes existing databases go through onUpgrade with their stored version as
     * oldVersion.
     */
    private static final int VERSION = 2;

    /**
     * Package-private so FloatMenuDao shares the same table names.
     */
    static final String LEVEL_ONE_FLOAT_MENU_TABLE = "level_one_float_menu";
    static final String LEVEL_TWO_FLOAT_MENU_TABLE = "level_two_float_menu";


    DBHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("DbHelper onCreate");

        // show_red_dot holds 0 or 1, and create_time and update_time are not null, so every insert
        // must supply both times, as FloatMenuDao's save methods do.
        String createLevelOneFloatMenuSql = "create table if not exists " + LEVEL_ONE_FLOAT_MENU_TABLE + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid varchar(64)," +
                "menu_name varchar(16) not null," +
                "menu_id varchar(16) not null," +
                "show_red_dot SMALLINT(1) not null default 0," +
                "create_time INTEGER not null," +
                "update_time INTEGER not null" +
                ");";
        db.execSQL(createLevelOneFloatMenuSql);

        String createLevelTwoFloatMenuSql = "create table if not exists " + LEVEL_TWO_FLOAT_MENU_TABLE + "(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid varchar(64)," +
                "menu_name varchar(16) not null," +
                "menu_id varchar(16) not null," +
                "parent_menu_pid INIEGER not null default 0," +
                "show_red_dot SMALLINT(1) not null," +
                "create_time INTEGER not null," +
                "update_time INTEGER not null" +
                ");";
        db.execSQL(createLevelTwoFloatMenuSql);


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("DBHelper onUpgrade " + oldVersion + " to " + newVersion);
        // Each case handles a single step; because of the break, a version-1 database runs only
        // the one-to-two step, and any other old version changes nothing.
        switch (oldVersion) {
            case 1: {
                updateOneToTwo(db);
                break;
            }
            default:
        }

    }

    private void updateOneToTwo(SQLiteDatabase db) {
        String dropUserTableSql = "drop table if exists user";
        db.execSQL(dropUserTableSql);
    }


}
