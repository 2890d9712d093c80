/*
 * Data holder for one top-level floating menu entry. FloatMenuDao fills id, userId, menuName,
 * menuId and showRedDot from the level_one_float_menu table and saves all of them but id. Icon,
 * iconResId, url, child and levelTwoFloatMenuItems are not stored there and stay at their defaults
 * on loaded items. toString gives the object as JSON through Gson.
 */
package com.velvonex.plugin.login.bean;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

public class LevelOneFloatMenuItem {

    /**
     * Row id from the table's autoincrement key; updateLevelOneMenuItemRedDot finds rows by it.
     */
    private long id;
    /**
     * 菜单图标资源id
     */
    private int iconResId;
    private String icon;
    private String userId;
    private String menuName;
    private String menuId;
    private boolean showRedDot;
    private String url;
    private JSONObject child;
    /**
     * Sub-menu entries; null until setLevelTwoFloatMenuItems is called.
     */
    private ArrayList<LevelTwoFloatMenuItem> levelTwoFloatMenuItems;

    public void setId(long id) {
        this.id = id;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public void setShowRedDot(boolean showRedDot) {
        this.showRedDot = showRedDot;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setChild(JSONObject child) {
        this.child = child;
    }

    public void setLevelTwoFloatMenuItems(ArrayList<LevelTwoFloatMenuItem> levelTwoFloatMenuItems) {
        this.levelTwoFloatMenuItems = levelTwoFloatMenuItems;
    }

    public JSONObject getChild() {
        return child;
    }

    public String getIcon() {
        return icon;
    }

    public int getIconResId() {
        return iconResId;
    }

    public long getId() {
        return id;
    }

    public ArrayList<LevelTwoFloatMenuItem> getLevelTwoFloatMenuItems() {
        return levelTwoFloatMenuItems;
    }

    public String getMenuId() {
        return menuId;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getUrl() {
        return url;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isShowRedDot() {
        return showRedDot;
    }

    @Override
    public String toString() {
        // A new Gson instance is built on each call, and every non-null field, including child and
        // the sub-menu list, goes into the output.
        return new Gson().toJson(this);
    }
}
