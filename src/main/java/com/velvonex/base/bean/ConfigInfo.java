package com.velvonex.base.bean;

/**
 * The SDK config the server sends at init. ChannelApi stores each part with
 * SharedPreferencesHelper.save(ctx, part), and the screens read them back by class.
 */
public class ConfigInfo {

    private SwitchInfo switchInfo;
    private UrlInfo urlInfo;
    private ContactInfo contactInfo;
    private TipsInfo tipsInfo;

    public SwitchInfo getSwitchInfo() {
        return switchInfo;
    }

    public UrlInfo getUrlInfo() {
        return urlInfo;
    }

    public ContactInfo getContactInfo() {
        return contactInfo;
    }

    public TipsInfo getTipsInfo() {
        return tipsInfo;
    }

    /**
     * Feature switches.
     */
    public static class SwitchInfo {
        /** one-key (carrier) login offered */
        private boolean showOneKeyLogin;
        /** app id of the one-key login service */
        private String oneKeyAppId;

        public boolean isShowOneKeyLogin() {
            return showOneKeyLogin;
        }

        public String getOneKeyAppId() {
            return oneKeyAppId;
        }
    }

    /**
     * Page addresses.
     */
    public static class UrlInfo {
        /** pay page, Base64 encoded */
        private String payUrl;
        /** user agreement */
        private String registerUrl;
        /** privacy policy */
        private String privacyUrl;

        public String getPayUrl() {
            return payUrl;
        }

        public String getRegisterUrl() {
            return registerUrl;
        }

        public String getPrivacyUrl() {
            return privacyUrl;
        }
    }

    /**
     * Customer contact details.
     */
    public static class ContactInfo {
        /** official account (公众号) name */
        private String gongZhongHao;
        /** short name of the game */
        private String gameShortName;

        public String getGongZhongHao() {
            return gongZhongHao;
        }

        public String getGameShortName() {
            return gameShortName;
        }
    }

    /**
     * The extra tip of the auto-login dialog.
     */
    public static class TipsInfo {
        /** extra tip enabled */
        private boolean showLoginTips;
        /** logins between two tips */
        private int loginTimes;
        /** the tip text */
        private String loginTipsContent;

        public boolean isShowLoginTips() {
            return showLoginTips;
        }

        public int getLoginTimes() {
            return loginTimes;
        }

        public String getLoginTipsContent() {
            return loginTipsContent;
        }
    }
}
