package com.velvonex.base.utils;

/**
 * Keys of SharedPreferencesHelper shared by several classes.
 */
public class SharedPreferencesKey {

    /** number of messages in the list the last time it was fetched */
    public static final String MSG_COUNT = "MSG_COUNT";
}
