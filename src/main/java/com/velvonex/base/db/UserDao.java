/*
 * Stores User objects in the user table of the shared BaseDBHelper database and reads them back in
 * login order. saveUser and updateUser write every column from toValues plus a login_time from
 * nextLoginTime. The partial updates write only their own columns through update, keyed by user
 * id. getLatestLoginUser and getUsers both go through query, which filters by user_type unless the
 * type is 0 and sorts by login_time descending. hasUser tells a caller whether a row exists before
 * it picks insert or update.
 */
package com.velvonex.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvonex.base.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The users who logged in on this device, one row per user id, in the base database. Saving or
 * updating a whole user is a login and stamps login_time; the partial updates (phone, password,
 * certification) do not.
 */
public class UserDao {

    private final BaseDBHelper mDBHelper;

    private UserDao(Context context) {
        mDBHelper = BaseDBHelper.getInstance(context);
    }

    public static UserDao getInstance(Context context) {
        return new UserDao(context);
    }

    /**
     * True when at least one row matches, since moveToFirst is false on an empty cursor. Only
     * user_id is fetched because no value is read.
     */
    public boolean hasUser(String userId) {
        try (Cursor cursor = mDBHelper.getReadableDatabase().query(BaseDBHelper.USER_TABLE,
                new String[]{"user_id"}, "user_id = ?", new String[]{userId}, null, null, null)) {
            return cursor.moveToFirst();
        }
    }

    /**
     * Inserts a new row. user_id is the primary key, so an id already stored is not added a second
     * time; updateUser is the path that rewrites an existing row.
     */
    public void saveUser(User user) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        ContentValues values = toValues(user);
        values.put("login_time", nextLoginTime(db));
        db.insert(BaseDBHelper.USER_TABLE, null, values);
    }

    /**
     * Rewrites every column of the row with this user's id and gives it a fresh login_time, which
     * moves the user to the front of getUsers. An id with no row changes nothing.
     */
    public void updateUser(User user) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        ContentValues values = toValues(user);
        values.put("login_time", nextLoginTime(db));
        update(values, user);
    }

    public void updatePhone(User user) {
        ContentValues values = new ContentValues();
        values.put("phone_number", user.getPhoneNumber());
        update(values, user);
    }

    public void updatePassword(User user) {
        ContentValues values = new ContentValues();
        values.put("password", user.getPassword());
        update(values, user);
    }

    /**
     * Stores the fields a certification changes.
     */
    public void updateCertificationStatus(User user) {
        // Writes only the certification columns. login_time is untouched, so certifying does not
        // move the user in the login order, and tokens, type and password keep their stored
        // values.
        ContentValues values = new ContentValues();
        values.put("real_name", user.getRealName());
        values.put("id_card", user.getIdCard());
        values.put("age", user.getAge());
        values.put("adult", user.isAdult());
        values.put("certification_status", user.getCertificationStatus());
        values.put("pi", user.getPi());
        values.put("certification_failure_time", user.getCertificationFailureTime());
        values.put("certification_failure_content", user.getCertificationFailureContent());
        update(values, user);
    }

    public void deleteUser(User user) {
        mDBHelper.getWritableDatabase().delete(BaseDBHelper.USER_TABLE, "user_id = ?",
                new String[]{user.getUserId()});
    }

    /**
     * @param userType 0 for any user, else only that type (1 account, 2 phone, 3 one-key)
     * @return the user of that type who logged in last, or null when there is none
     */
    public User getLatestLoginUser(int userType) {
        // Limit "1" makes the database return only the top row of the login_time DESC order, so
        // the list holds zero or one user.
        List<User> users = query(userType, "1");
        return users.isEmpty() ? null : users.get(0);
    }

    /**
     * @param userType 0 for any user, else only that type (1 account, 2 phone, 3 one-key)
     * @return the users of that type, the last to log in first
     */
    public List<User> getUsers(int userType) {
        return query(userType, null);
    }

    private List<User> query(int userType, String limit) {
        // Type 0 means no WHERE clause. Any other value filters by equality and can give an empty
        // list.
        String selection = userType == 0 ? null : "user_type = ?";
        String[] args = userType == 0 ? null : new String[]{String.valueOf(userType)};
        List<User> users = new ArrayList<>();
        // A null column list selects every column, hence the lookup of each one by name. A null
        // limit returns all rows.
        try (Cursor c = mDBHelper.getReadableDatabase().query(BaseDBHelper.USER_TABLE, null,
                selection, args, null, null, "login_time DESC", limit)) {
            while (c.moveToNext()) {
                User user = new User();
                user.setUserId(c.getString(c.getColumnIndexOrThrow("user_id")));
                user.setUserName(c.getString(c.getColumnIndexOrThrow("user_name")));
                user.setPassword(c.getString(c.getColumnIndexOrThrow("password")));
                user.setPhoneNumber(c.getString(c.getColumnIndexOrThrow("phone_number")));
                user.setAccessToken(c.getString(c.getColumnIndexOrThrow("access_token")));
                user.setAuthorizeCode(c.getString(c.getColumnIndexOrThrow("authorize_code")));
                user.setUserType(c.getInt(c.getColumnIndexOrThrow("user_type")));
                // Boolean columns were written as ContentValues Booleans and stored as 1 or 0, so
                // only 1 reads back as true.
                user.setRegister(c.getInt(c.getColumnIndexOrThrow("register")) == 1);
                user.setRealName(c.getString(c.getColumnIndexOrThrow("real_name")));
                user.setIdCard(c.getString(c.getColumnIndexOrThrow("id_card")));
                user.setAge(c.getInt(c.getColumnIndexOrThrow("age")));
                user.setAdult(c.getInt(c.getColumnIndexOrThrow("adult")) == 1);
                user.setInterval(c.getInt(c.getColumnIndexOrThrow("interval")));
                user.setAuthIdentity(c.getString(c.getColumnIndexOrThrow("auth_identity")));
                user.setCountryCertification(c.getInt(c.getColumnIndexOrThrow("country_certification")) == 1);
                user.setStrictTouristMode(c.getInt(c.getColumnIndexOrThrow("strict_tourist_mode")) == 1);
                user.setCertificationStatus(c.getInt(c.getColumnIndexOrThrow("certification_status")));
                user.setPi(c.getString(c.getColumnIndexOrThrow("pi")));
                user.setCertificationFailureTime(c.getInt(c.getColumnIndexOrThrow("certification_failure_time")));
                user.setCertificationFailureContent(c.getString(c.getColumnIndexOrThrow("certification_failure_content")));
                // login_time only drives the sort and is not copied onto the User.
                users.add(user);
            }
        }
        return users;
    }

    /**
     * Shared by the partial updates and updateUser. The primary key on user_id means at most one
     * row changes.
     */
    private void update(ContentValues values, User user) {
        mDBHelper.getWritableDatabase().update(BaseDBHelper.USER_TABLE, values, "user_id = ?",
                new String[]{user.getUserId()});
    }

    /**
     * Now in milliseconds, but always after the last stored login, so two logins in the same
     * millisecond keep their order.
     */
    private static long nextLoginTime(SQLiteDatabase db) {
        // Example: a stored maximum of 1000 with now at 1000 gives 1001, and with now at 1005
        // gives 1005. A clock set back behind the stored maximum also gives maximum + 1, so a new
        // login still sorts first.
        long now = System.currentTimeMillis();
        // The aggregate returns exactly one row; on an empty table its value is NULL.
        try (Cursor cursor = db.rawQuery("select max(login_time) from " + BaseDBHelper.USER_TABLE, null)) {
            if (cursor.moveToFirst() && cursor.getLong(0) >= now) {
                return cursor.getLong(0) + 1;
            }
        }
        return now;
    }

    /**
     * Maps every column except login_time, which saveUser and updateUser add themselves.
     */
    private static ContentValues toValues(User user) {
        ContentValues values = new ContentValues();
        values.put("user_id", user.getUserId());
        values.put("user_name", user.getUserName());
        values.put("password", user.getPassword());
        values.put("phone_number", user.getPhoneNumber());
        values.put("access_token", user.getAccessToken());
        values.put("authorize_code", user.getAuthorizeCode());
        values.put("user_type", user.getUserType());
        values.put("register", user.isRegister());
        values.put("real_name", user.getRealName());
        values.put("id_card", user.getIdCard());
        values.put("age", user.getAge());
        values.put("adult", user.isAdult());
        values.put("interval", user.getInterval());
        values.put("auth_identity", user.getAuthIdentity());
        values.put("country_certification", user.isCountryCertification());
        values.put("strict_tourist_mode", user.isStrictTouristMode());
        values.put("certification_status", user.getCertificationStatus());
        values.put("pi", user.getPi());
        values.put("certification_failure_time", user.getCertificationFailureTime());
        values.put("certification_failure_content", user.getCertificationFailureContent());
        return values;
    }
}
