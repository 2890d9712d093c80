/*
 * Stand-in for the ShanYan one-key login SDK's auth page config (the carrier sign-in service
 * cannot run here). The stand-in shows no auth page, so the config records each setting by name
 * for the manager to report.
 */
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Look of the auth page, made with its Builder.
 */
public class ShanYanUIConfig {

    /**
     * The settings are only held here and read back by toString, which lists their names; no auth
     * page is drawn or laid out from them, unlike the SDK's config, which the SDK reads to build
     * that page.
     */
    private final Map<String, Object> mSettings;

    private ShanYanUIConfig(Map<String, Object> settings) {
        mSettings = Collections.unmodifiableMap(new LinkedHashMap<>(settings));
    }

    @Override
    public String toString() {
        return "ShanYanUIConfig" + mSettings.keySet();
    }

    public static class Builder {

        private final Map<String, Object> mSettings = new LinkedHashMap<>();

        private Builder put(String name, Object... values) {
            mSettings.put(name, values.length == 1 ? values[0] : Arrays.asList(values));
            return this;
        }

        public Builder setAuthBGImgPath(Drawable drawable) {
            return put("authBGImg", drawable);
        }

        public Builder setAuthNavHidden(boolean hidden) {
            return put("authNavHidden", hidden);
        }

        public Builder setNavReturnImgHidden(boolean hidden) {
            return put("navReturnImgHidden", hidden);
        }

        public Builder setNumberSize(int size) {
            return put("numberSize", size);
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            return put("numFieldOffsetY", offsetY);
        }

        public Builder setSloganOffsetY(int offsetY) {
            return put("sloganOffsetY", offsetY);
        }

        public Builder setSloganTextSize(int size) {
            return put("sloganTextSize", size);
        }

        public Builder setSloganTextColor(int color) {
            return put("sloganTextColor", color);
        }

        public Builder setLogBtnWidth(int width) {
            return put("logBtnWidth", width);
        }

        public Builder setLogBtnHeight(int height) {
            return put("logBtnHeight", height);
        }

        public Builder setLogBtnTextSize(int size) {
            return put("logBtnTextSize", size);
        }

        public Builder setLogBtnImgPath(Drawable drawable) {
            return put("logBtnImg", drawable);
        }

        public Builder setLogBtnTextColor(int color) {
            return put("logBtnTextColor", color);
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            return put("logBtnOffsetY", offsetY);
        }

        public Builder setLogoImgPath(Drawable drawable) {
            return put("logoImg", drawable);
        }

        public Builder setLogoWidth(int width) {
            return put("logoWidth", width);
        }

        public Builder setLogoHeight(int height) {
            return put("logoHeight", height);
        }

        public Builder setLogoOffsetY(int offsetY) {
            return put("logoOffsetY", offsetY);
        }

        public Builder setPrivacyOffsetX(int offsetX) {
            return put("privacyOffsetX", offsetX);
        }

        public Builder setPrivacyOffsetBottomY(int offsetY) {
            return put("privacyOffsetBottomY", offsetY);
        }

        public Builder setPrivacyOffsetGravityLeft(boolean left) {
            return put("privacyOffsetGravityLeft", left);
        }

        public Builder setPrivacyGravityHorizontalCenter(boolean center) {
            return put("privacyGravityHorizontalCenter", center);
        }

        public Builder setPrivacySmhHidden(boolean hidden) {
            return put("privacySmhHidden", hidden);
        }

        public Builder setPrivacyState(boolean checked) {
            return put("privacyState", checked);
        }

        public Builder setCheckBoxWH(int width, int height) {
            return put("checkBoxWH", width, height);
        }

        public Builder setcheckBoxOffsetXY(int offsetX, int offsetY) {
            return put("checkBoxOffsetXY", offsetX, offsetY);
        }

        public Builder setPrivacyText(String text1, String text2, String text3, String text4, String text5) {
            return put("privacyText", text1, text2, text3, text4, text5);
        }

        public Builder setAppPrivacyOne(String name, String url) {
            return put("appPrivacyOne", name, url);
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            return put("appPrivacyTwo", name, url);
        }

        public Builder setPrivacyCustomToastText(String text) {
            return put("privacyCustomToastText", text);
        }

        public Builder setPrivacyTextSize(int size) {
            return put("privacyTextSize", size);
        }

        public Builder setPrivacyNavTextColor(int color) {
            return put("privacyNavTextColor", color);
        }

        public Builder setBackPressedAvailable(boolean available) {
            return put("backPressedAvailable", available);
        }

        public Builder setRelativeCustomView(View view, boolean finishAuthPage, int left, int top, int right,
                                             int bottom, ShanYanCustomInterface customInterface) {
            // The view, its click interface and the margins are only stored: the view is never
            // placed on a page and onClick is never called, whereas the SDK adds the view to the
            // auth page and calls the interface when the view is tapped.
            return put("relativeCustomView", view, finishAuthPage, left, top, right, bottom, customInterface);
        }

        public Builder setDialogTheme(boolean dialog, int width, int height, int offsetX, int offsetY,
                                      boolean bottom) {
            return put("dialogTheme", dialog, width, height, offsetX, offsetY, bottom);
        }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(mSettings);
        }
    }
}
