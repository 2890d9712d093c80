/*
 * Reads the third-party accounts kept in the third_account table. Each AccountDao goes through the
 * one BaseDBHelper per application, so every instance reads the same database file.
 */
package com.velvonex.base.db;

import android.content.Context;
import android.database.Cursor;

import com.velvonex.base.bean.ThirdAccountInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The third-party accounts stored in the base database.
 */
public class AccountDao {

    private final BaseDBHelper mDBHelper;

    private AccountDao(Context context) {
        mDBHelper = BaseDBHelper.getInstance(context);
    }

    /**
     * Builds a new object on each call, but the database behind it is shared through
     * BaseDBHelper.getInstance.
     */
    public static AccountDao getInstance(Context context) {
        return new AccountDao(context);
    }

    /**
     * @return every stored account, oldest first; empty when there is none
     */
    public List<ThirdAccountInfo> queryAllThirdAccountInfo() {
        List<ThirdAccountInfo> accounts = new ArrayList<>();
        // Ordering by the autoincrement id returns rows in insertion order. try-with-resources
        // closes the cursor even when a read throws.
        try (Cursor cursor = mDBHelper.getReadableDatabase().query(BaseDBHelper.THIRD_ACCOUNT_TABLE,
                new String[]{"user_name", "password"}, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                ThirdAccountInfo info = new ThirdAccountInfo();
                info.setUserName(cursor.getString(0));
                info.setPassword(cursor.getString(1));
                accounts.add(info);
            }
        }
        return accounts;
    }
}
