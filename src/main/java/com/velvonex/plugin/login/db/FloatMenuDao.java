/*
 * Reads and writes floating-menu entries in the two tables created by DBHelper. A single lazily
 * created instance holds one DBHelper. Every method opens the database, runs one insert, update or
 * query, and closes it again before returning. Entries are matched by the pair of menu id and user
 * id, and red-dot state is kept as 0 or 1.
 */
package com.velvonex.plugin.login.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.TimeUtil;
import com.velvonex.plugin.login.bean.LevelOneFloatMenuItem;
import com.velvonex.plugin.login.bean.LevelTwoFloatMenuItem;

public class FloatMenuDao {

    private static FloatMenuDao mInstance;
    private final DBHelper mDBHelper;

    private FloatMenuDao(Context context) {
        this.mDBHelper = new DBHelper(context);
    }

    /**
     * The first call's context builds the helper; later calls return the same instance and ignore
     * their context.
     */
    public static FloatMenuDao getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new FloatMenuDao(context);
        }
        return mInstance;
    }

    /**
     * Sets show_red_dot to 1 or 0 on the level-one row with this id. Update returns the count of
     * changed rows, so 0 means no row had that id and is logged as an error.
     */
    public void updateLevelOneMenuItemRedDot(long id, boolean showRedDot) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("show_red_dot", showRedDot ? 1 : 0);
        long row = db.update(DBHelper.LEVEL_ONE_FLOAT_MENU_TABLE, contentValues, "id=?", new String[]{id + ""});
        if (row == 0) {
            Log.e("FloatMenuDao updateLevelOneMenuItemRedDot error");
        } else {
            Log.d("FloatMenuDao updateLevelOneMenuItemRedDot success");
        }
        contentValues.clear();
        db.close();
    }

    /**
     * Returns the level-one entry whose menu_id and uid both match, or null when none does. If
     * several rows match, each loop pass replaces item, so the last row the cursor yields wins. A
     * null menuId or uid makes the query throw on binding; the exception is caught and printed,
     * and null is returned.
     */
    public LevelOneFloatMenuItem queryLevelOneMenuItem(String menuId, String uid) {
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        LevelOneFloatMenuItem item = null;
        Cursor cursor = null;
        try {
            cursor = db.query(DBHelper.LEVEL_ONE_FLOAT_MENU_TABLE, new String[]{"id", "uid", "menu_name", "menu_id", "show_red_dot"},
                    "menu_id=? and uid=?", new String[]{menuId, uid}, null, null, null);
            while (cursor.moveToNext()) {
                item = new LevelOneFloatMenuItem();
                // Indexes 0 to 4 follow the column array passed to query, so both must change
                // together; show_red_dot reads back as true only for 1.
                item.setId(cursor.getInt(0));
                item.setUserId(cursor.getString(1));
                item.setMenuName(cursor.getString(2));
                item.setMenuId(cursor.getString(3));
                item.setShowRedDot(cursor.getShort(4) == 1);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();

            }
            db.close();
        }
        return item;
    }

    /**
     * Same lookup against the level-two table; parent_menu_pid is not among the selected columns.
     */
    public LevelTwoFloatMenuItem queryLevelTwoMenuItem(String menuId, String uid) {
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        LevelTwoFloatMenuItem item = null;
        Cursor cursor = null;
        try {
            cursor = db.query(DBHelper.LEVEL_TWO_FLOAT_MENU_TABLE, new String[]{"id", "uid", "menu_name", "menu_id", "show_red_dot"},
                    "menu_id=? and uid=?", new String[]{menuId, uid}, null, null, null);
            while (cursor.moveToNext()) {
                item = new LevelTwoFloatMenuItem();
                item.setId(cursor.getInt(0));
                item.setUserId(cursor.getString(1));
                item.setMenuName(cursor.getString(2));
                item.setMenuId(cursor.getString(3));
                item.setShowRedDot(cursor.getShort(4) == 1);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();

            }
            db.close();
        }
        return item;
    }


    /**
     * Inserts a new row on every call, with create_time and update_time set to the same
     * TimeUtil.unixTime() value to fill the not-null columns. Returns the new row id, or -1 when
     * the insert fails. No uniqueness is enforced on menu_id and uid, so saving the same pair
     * twice leaves two rows.
     */
    public long saveLevelOneMenuItem(LevelOneFloatMenuItem levelOneFloatMenuItem) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("menu_id", levelOneFloatMenuItem.getMenuId());
        contentValues.put("menu_name", levelOneFloatMenuItem.getMenuName());
        contentValues.put("uid", levelOneFloatMenuItem.getUserId());
        contentValues.put("show_red_dot", levelOneFloatMenuItem.isShowRedDot());
        long now = TimeUtil.unixTime();
        contentValues.put("create_time", now);
        contentValues.put("update_time", now);
        long row = db.insert(DBHelper.LEVEL_ONE_FLOAT_MENU_TABLE, null, contentValues);
        if (row == -1) {
            Log.e("FloatMenuDao saveLevelOneMenuItem data error");
        } else {
            Log.d("FloatMenuDao saveLevelOneMenuItem data success");
        }
        contentValues.clear();
        db.close();
        return row;
    }

    /**
     * Same as saveLevelOneMenuItem for the level-two table, and also writes parent_menu_pid.
     */
    public long saveLevelTwoMenuItem(LevelTwoFloatMenuItem levelTwoFloatMenuItem) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("menu_id", levelTwoFloatMenuItem.getMenuId());
        contentValues.put("parent_menu_pid", levelTwoFloatMenuItem.getParentMenuPid());
        contentValues.put("menu_name", levelTwoFloatMenuItem.getMenuName());
        contentValues.put("uid", levelTwoFloatMenuItem.getUserId());
        contentValues.put("show_red_dot", levelTwoFloatMenuItem.isShowRedDot());
        long now = TimeUtil.unixTime();
        contentValues.put("create_time", now);
        contentValues.put("update_time", now);
        long row = db.insert(DBHelper.LEVEL_TWO_FLOAT_MENU_TABLE, null, contentValues);
        if (row == -1) {
            Log.e("FloatMenuDao saveLevelTwoMenuItem data error");
        } else {
            Log.d("FloatMenuDao saveLevelTwoMenuItem data success");
        }
        contentValues.clear();
        db.close();
        return row;
    }
}
