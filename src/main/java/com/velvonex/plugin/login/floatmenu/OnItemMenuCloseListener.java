package com.velvonex.plugin.login.floatmenu;

/**
 * Told when a level-one item's panel closes, so the float window can show again.
 */
public interface OnItemMenuCloseListener {

    void onClosed();
}
