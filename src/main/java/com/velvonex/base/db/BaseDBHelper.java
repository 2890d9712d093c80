/*
 * Defines the schema of one SQLite file with a user table and a third_account table, and hands out
 * one shared helper per application context. UserDao and AccountDao both get it through
 * getInstance, read or write through its readable and writable databases, and name tables by the
 * USER_TABLE and THIRD_ACCOUNT_TABLE constants. SQLiteOpenHelper runs onCreate when a database is
 * first requested for a file that does not exist yet.
 */
package com.velvonex.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The base library's own database: the users who logged in here (UserDao) and the stored
 * third-party accounts (AccountDao).
 */
class BaseDBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "velvonex_base.db";
    private static final int VERSION = 1;

    static final String USER_TABLE = "user";
    static final String THIRD_ACCOUNT_TABLE = "third_account";

    /**
     * Cached helper, replaced when a call arrives with a different application context.
     */
    private static BaseDBHelper instance;
    private final Context mAppContext;

    private BaseDBHelper(Context appContext) {
        super(appContext, DB_NAME, null, VERSION);
        mAppContext = appContext;
    }

    /**
     * One helper per application (a new application, as in each test, gets its own).
     */
    static synchronized BaseDBHelper getInstance(Context context) {
        // Using the application context means every activity or service context of the same app
        // maps to one helper, whichever screen calls in.
        Context appContext = context.getApplicationContext();
        // Compares by identity, so only a different Application object, such as a fresh one, gets
        // a new helper.
        if (instance == null || instance.mAppContext != appContext) {
            instance = new BaseDBHelper(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // login_time orders the users by their last login (UserDao.getLatestLoginUser).
        db.execSQL("create table if not exists " + USER_TABLE + " (" +
                "user_id varchar(64) primary key," +
                "user_name varchar(64)," +
                "password varchar(64)," +
                "phone_number varchar(32)," +
                "access_token varchar(256)," +
                "authorize_code varchar(256)," +
                "user_type INTEGER not null default 0," +
                "register SMALLINT(1) not null default 0," +
                "real_name varchar(64)," +
                "id_card varchar(32)," +
                "age INTEGER not null default 0," +
                "adult SMALLINT(1) not null default 0," +
                "interval INTEGER not null default 0," +
                "auth_identity varchar(64)," +
                "country_certification SMALLINT(1) not null default 0," +
                "strict_tourist_mode SMALLINT(1) not null default 0," +
                "certification_status INTEGER not null default 0," +
                "pi varchar(128)," +
                "certification_failure_time INTEGER not null default 0," +
                "certification_failure_content varchar(256)," +
                "login_time INTEGER not null default 0" +
                ");");
        // The AUTOINCREMENT id gives AccountDao its oldest-first order.
        db.execSQL("create table if not exists " + THIRD_ACCOUNT_TABLE + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "user_name varchar(64)," +
                "password varchar(64)" +
                ");");
    }

    /**
     * SQLiteOpenHelper calls this only when VERSION is higher than the version stored in the file.
     * It leaves every table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
