/*
 * Data holder for one second-level floating menu entry, saved to and loaded from the
 * level_two_float_menu table by FloatMenuDao; toString gives its Gson JSON form.
 */
package com.velvonex.plugin.login.bean;

import com.google.gson.Gson;

public class LevelTwoFloatMenuItem {

    /**
     * Autoincrement row id from level_two_float_menu, set only on items read back by
     * queryLevelTwoMenuItem.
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
    /**
     * Written to parent_menu_pid by saveLevelTwoMenuItem; queryLevelTwoMenuItem does not select
     * that column, so loaded items keep 0 here.
     */
    private long parentMenuPid;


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

    public void setParentMenuPid(long parentMenuPid) {
        this.parentMenuPid = parentMenuPid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIcon(String icon) {
        this.icon = icon;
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

    public String getMenuId() {
        return menuId;
    }

    public String getMenuName() {
        return menuName;
    }

    public long getParentMenuPid() {
        return parentMenuPid;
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
        return new Gson().toJson(this);
    }
}
