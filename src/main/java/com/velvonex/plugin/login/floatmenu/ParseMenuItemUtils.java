/*
 * Converts the "content" JSON from the float menu request into LevelOneFloatMenuItem objects with
 * their LevelTwoFloatMenuItem children. New rows are saved through FloatMenuDao, while rows
 * already stored for the user keep their ids and red-dot flags. parse resets the shared static
 * state, then handles personal, benefits and customer_service in that order when present. Each
 * parser puts its item into the shared map and may raise the red-packet or logo red-dot flag.
 * Those flags choose the logo drawable, which is returned with the map and the red-packet flag in
 * one JSONObject. Because the state is static and reset by each parse, the result reflects only
 * the latest call.
 */
package com.velvonex.plugin.login.floatmenu;

import android.content.Context;

import com.velvonex.base.bean.User;
import com.velvonex.base.exception.VelvonexException;
import com.velvonex.plugin.login.bean.LevelOneFloatMenuItem;
import com.velvonex.plugin.login.bean.LevelTwoFloatMenuItem;
import com.velvonex.plugin.login.db.FloatMenuDao;
import com.velvonex.sdk.mkt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ParseMenuItemUtils {
    /**
     * Maps menu ids to display names, one map for top-level entries and one for children. BENEFITS
     * appears in both because it is also used as a child id.
     */
    private static final Map<String, String> LEVEL_ONE_MENU_ITEM_MAP = new HashMap<>();
    private static final Map<String, String> LEVEL_TWO_MENU_ITEM_MAP = new HashMap<>();
    private static final String ACCOUNT = "account";
    private static final String MESSAGE = "message";
    private static final String COUPON = "coupon";
    private static final String RED_PACKET = "red_envelope";
    private static final String CUSTOMER_HELP = "customer_help";
    private static final String CUSTOMER_CHAT = "customer_chat";
    private static final String FAQ = "faq";

    static final String PERSONAL = "personal";
    static final String BENEFITS = "benefits";
    static final String CUSTOMER_SERVICE = "customer_service";

    /**
     * These are the keys of the JSONObject built by parse; FloatMenuManager reads it with its own
     * copies of the same strings.
     */
    static final String LOGO_RES_ID = "logo_res_id";
    static final String MENU_ITEMS = "menu_items";
    static final String HAS_RED_PACKET = "has_red_packet";

    static {
        LEVEL_ONE_MENU_ITEM_MAP.put(PERSONAL, "个人");
        LEVEL_TWO_MENU_ITEM_MAP.put(ACCOUNT, "账号");
        LEVEL_TWO_MENU_ITEM_MAP.put(COUPON, "优惠券");
        LEVEL_TWO_MENU_ITEM_MAP.put(MESSAGE, "消息");
        LEVEL_ONE_MENU_ITEM_MAP.put(BENEFITS, "福利");
        LEVEL_TWO_MENU_ITEM_MAP.put(BENEFITS, "福利");
        LEVEL_TWO_MENU_ITEM_MAP.put(RED_PACKET, "红包");
        LEVEL_ONE_MENU_ITEM_MAP.put(CUSTOMER_SERVICE, "客服");
        LEVEL_TWO_MENU_ITEM_MAP.put(CUSTOMER_HELP, "客服");
        LEVEL_TWO_MENU_ITEM_MAP.put(CUSTOMER_CHAT, "客服留言");
        LEVEL_TWO_MENU_ITEM_MAP.put(FAQ, "FAQ");
    }

    /**
     * Replaced with a new map at the start of every parse and filled by the three section parsers.
     */
    private static Map<String, LevelOneFloatMenuItem> mLevelOneFloatMenuItems;

    /**
     * parseBenefits sets this when a red_envelope child exists, and parsePersonal sets
     * hasLogoRedDot when personal shows a red dot.
     */
    private static boolean hasRedPacket = false;
    private static boolean hasLogoRedDot = false;

    private ParseMenuItemUtils() {

    }

    /**
     * 获取一级菜单项的红点状态
     *
     * @param levelOneId 一级菜单Id(personal/benefits/customer_service)
     * @param user       当前用户
     * @return 是否显示红点
     */
    private static boolean getLevelOneItemRedDotStatus(String levelOneId, User user) {
        // Used only for items not yet stored. Personal gets a red dot for certification status 2
        // or -1, so a status of 0 gives false. Benefits always gets true, and any other id gets
        // false.
        if (levelOneId.equals(PERSONAL)) {
            return user.getCertificationStatus() == 2 ||
                    user.getCertificationStatus() == -1;
        } else {
            return levelOneId.equals(BENEFITS);
        }
    }

    /**
     * 解析并保存一级菜单项信息
     */
    private static LevelOneFloatMenuItem parseLevelOneMenuItem(Context context, User user, String
            menuUrl,
            String menuIcon, String menuId) throws VelvonexException {
        LevelOneFloatMenuItem levelOneFloatMenuItem = new LevelOneFloatMenuItem();
        levelOneFloatMenuItem.setUserId(user.getUserId());
        levelOneFloatMenuItem.setMenuId(menuId);
        // An id absent from the name map leaves menuName null.
        levelOneFloatMenuItem.setMenuName(LEVEL_ONE_MENU_ITEM_MAP.get(menuId));

        levelOneFloatMenuItem.setUrl(menuUrl);
        levelOneFloatMenuItem.setIcon(menuIcon);

        // Rows are matched by menu id and user id. For an existing row, the returned object takes
        // the stored id and red dot, while the url and icon from the response are set only on the
        // object, since this branch writes nothing back.
        LevelOneFloatMenuItem tempLevelOneFloatMenuItem = FloatMenuDao.getInstance(context).queryLevelOneMenuItem
                (menuId, user.getUserId());

        if (tempLevelOneFloatMenuItem != null) {
            levelOneFloatMenuItem.setId(tempLevelOneFloatMenuItem.getId());
            levelOneFloatMenuItem.setShowRedDot(tempLevelOneFloatMenuItem.isShowRedDot());
        } else {
            //初始化菜单项，默认状态 是否需要显示红点
            levelOneFloatMenuItem.setShowRedDot(getLevelOneItemRedDotStatus(menuId, user));
            // A -1 from the save ends the whole parse with VelvonexException, so no partial menu is
            // returned.
            long id = FloatMenuDao.getInstance(context).saveLevelOneMenuItem(levelOneFloatMenuItem);
            if (id == -1) {
                throw new VelvonexException(String.format("saveLevelOneMenuItem for %s error", menuId));
            }
            levelOneFloatMenuItem.setId(id);
        }
        return levelOneFloatMenuItem;
    }

    /**
     * 解析二级菜单项
     */
    private static LevelTwoFloatMenuItem parseLevelTwoMenuItem(Context context, User user, String childMenuUrl,
                                                               String childMenuIcon, long levelOneId, String levelTwoId) throws VelvonexException {
        LevelTwoFloatMenuItem levelTwoFloatMenuItem = new LevelTwoFloatMenuItem();
        levelTwoFloatMenuItem.setUserId(user.getUserId());
        levelTwoFloatMenuItem.setMenuId(levelTwoId);
        levelTwoFloatMenuItem.setMenuName(LEVEL_TWO_MENU_ITEM_MAP.get(levelTwoId));
        // This false is only the default for a new row; an existing row's stored flag replaces it
        // below.
        levelTwoFloatMenuItem.setShowRedDot(false);
        levelTwoFloatMenuItem.setUrl(childMenuUrl);
        levelTwoFloatMenuItem.setIcon(childMenuIcon);

        LevelTwoFloatMenuItem tempLevelTwoFloatMenuItem = FloatMenuDao.getInstance(context).queryLevelTwoMenuItem
                (levelTwoId, user.getUserId());
        if (tempLevelTwoFloatMenuItem != null) {
            levelTwoFloatMenuItem.setId(tempLevelTwoFloatMenuItem.getId());
            // Links the child to the level-one row id passed in.
            levelTwoFloatMenuItem.setParentMenuPid(levelOneId);
            levelTwoFloatMenuItem.setShowRedDot(tempLevelTwoFloatMenuItem.isShowRedDot());
        } else {
            levelTwoFloatMenuItem.setParentMenuPid(levelOneId);
            // The parent id is set before saving, so the new row stores the link.
            long id = FloatMenuDao.getInstance(context).saveLevelTwoMenuItem(levelTwoFloatMenuItem);
            if (id == -1) {
                throw new VelvonexException(String.format("saveLevelTwoMenuItem for %s error", levelTwoId));
            }
            levelTwoFloatMenuItem.setId(id);
        }
        return levelTwoFloatMenuItem;
    }

    /**
     * 个人中心一级菜单项
     */
    private static void parsePersonal(Context context, User user, JSONObject personal) throws VelvonexException {
        String menuUrl = personal.optString("url");
        String menuIcon = personal.optString("icon");

        LevelOneFloatMenuItem levelOneFloatMenuItem = parseLevelOneMenuItem(context, user, menuUrl, menuIcon, PERSONAL);
        //认证状态为-1时 显示消息红点
        levelOneFloatMenuItem.setShowRedDot(user.getCertificationStatus() == -1);
        // The red dot from the stored row or the default is overridden and persisted: only status
        // -1 gives true. For example, a new row with status 2 gets true from the default and then
        // false here.
        FloatMenuDao.getInstance(context).updateLevelOneMenuItemRedDot(levelOneFloatMenuItem.getId(), levelOneFloatMenuItem.isShowRedDot());

        // The icon is the same either way; only the logo red-dot flag depends on the red dot.
        if (levelOneFloatMenuItem.isShowRedDot()) {
            hasLogoRedDot = true;
            levelOneFloatMenuItem.setIconResId(R.drawable.jh_float_person);
        } else {
            levelOneFloatMenuItem.setIconResId(R.drawable.jh_float_person);
        }
        //解析二级菜单
        JSONObject child = personal.optJSONObject("child");
        ArrayList<LevelTwoFloatMenuItem> levelTwoFloatMenuItems = new ArrayList<>();

        // Children are added in the order account, coupon, message, set by these checks rather
        // than by the JSON's key order.
        if (child.has(ACCOUNT)) {
            String childMenuUrl = child.optJSONObject(ACCOUNT).optString("url");
            String childMenuIcon = child.optJSONObject(ACCOUNT).optString("icon");
            levelTwoFloatMenuItems.add(parseLevelTwoMenuItem(context, user, childMenuUrl, childMenuIcon,
                    levelOneFloatMenuItem.getId(), ACCOUNT));
        }
        if (child.has(COUPON)) {
            String childMenuUrl = child.optJSONObject(COUPON).optString("url");
            String childMenuIcon = child.optJSONObject(COUPON).optString("icon");
            levelTwoFloatMenuItems.add(parseLevelTwoMenuItem(context, user, childMenuUrl, childMenuIcon,
                    levelOneFloatMenuItem.getId(), COUPON));
        }
        if (child.has(MESSAGE)) {
            String childMenuUrl = child.optJSONObject(MESSAGE).optString("url");
            String childMenuIcon = child.optJSONObject(MESSAGE).optString("icon");
            levelTwoFloatMenuItems.add(parseLevelTwoMenuItem(context, user, childMenuUrl, childMenuIcon,
                    levelOneFloatMenuItem.getId(), MESSAGE));
        }

        levelOneFloatMenuItem.setLevelTwoFloatMenuItems(levelTwoFloatMenuItems);
        mLevelOneFloatMenuItems.put(PERSONAL, levelOneFloatMenuItem);

    }

    /**
     * 福利中心一级菜单项
     */
    private static void parseBenefits(Context context, User user, JSONObject benefits) throws VelvonexException {
        String menuUrl = benefits.optString("url");
        String menuIcon = benefits.optString("icon");

        LevelOneFloatMenuItem levelOneFloatMenuItem = parseLevelOneMenuItem(context, user, menuUrl, menuIcon, BENEFITS);
        // The red dot is the stored one, or true for a new row by default, and it picks between
        // the red-packet and welfare icons.
        if (levelOneFloatMenuItem.isShowRedDot()) {
            levelOneFloatMenuItem.setIconResId(R.drawable.jh_float_red_packet);
        } else {
            levelOneFloatMenuItem.setIconResId(R.drawable.jh_float_welfare);
        }
        //解析二级菜单
        JSONObject child = benefits.optJSONObject("child");
        ArrayList<LevelTwoFloatMenuItem> levelTwoFloatMenuItems = new ArrayList<>();

        // A red_envelope child alone selects the red-packet logo and sets HAS_RED_PACKET to true
        // in the result.
        if (child.has(RED_PACKET)) {
            hasRedPacket = true;
            String childMenuUrl = child.optJSONObject(RED_PACKET).optString("url");
            String childMenuIcon = child.optJSONObject(RED_PACKET).optString("icon");
            levelTwoFloatMenuItems.add(parseLevelTwoMenuItem(context, user, childMenuUrl, childMenuIcon,
                    levelOneFloatMenuItem.getId(), RED_PACKET));
        }
        // The benefits id is reused here as a child menu id.
        if (child.has(BENEFITS)) {
            String childMenuUrl = child.optJSONObject(BENEFITS).optString("url");
            String childMenuIcon = child.optJSONObject(BENEFITS).optString("icon");
            levelTwoFloatMenuItems.add(parseLevelTwoMenuItem(context, user, childMenuUrl, childMenuIcon,
                    levelOneFloatMenuItem.getId(), BENEFITS));
        }
        levelOneFloatMenuItem.setLevelTwoFloatMenuItems(levelTwoFloatMenuItems);

        mLevelOneFloatMenuItems.put(BENEFITS, levelOneFloatMenuItem);
    }

    /**
     * 客服中心一级菜单项
     */
    private static void parseCustomerService(Context context, User user, JSONObject customer) throws VelvonexException {
        String menuUrl = customer.optString("url");
        String menuIcon = customer.optString("icon");

        LevelOneFloatMenuItem levelOneFloatMenuItem = parseLevelOneMenuItem(context, user, menuUrl, menuIcon,
                CUSTOMER_SERVICE);
        // The icon is fixed and does not depend on the red-dot state; new customer service rows
        // default to no red dot.
        levelOneFloatMenuItem.setIconResId(R.drawable.jh_float_faq);

        //解析二级菜单
        JSONObject child = customer.optJSONObject("child");
        ArrayList<LevelTwoFloatMenuItem> levelTwoFloatMenuItems = new ArrayList<>();

        // Children are added in the order help, faq, chat.
        if (child.has(CUSTOMER_HELP)) {
            String childMenuUrl = child.optJSONObject(CUSTOMER_HELP).optString("url");
            String childMenuIcon = child.optJSONObject(CUSTOMER_HELP).optString("icon");
            levelTwoFloatMenuItems.add(parseLevelTwoMenuItem(context, user, childMenuUrl, childMenuIcon,
                    levelOneFloatMenuItem.getId(), CUSTOMER_HELP));
        }
        if (child.has(FAQ)) {
            String childMenuUrl = child.optJSONObject(FAQ).optString("url");
            String childMenuIcon = child.optJSONObject(FAQ).optString("icon");
            levelTwoFloatMenuItems.add(parseLevelTwoMenuItem(context, user, childMenuUrl, childMenuIcon,
                    levelOneFloatMenuItem.getId(), FAQ));
        }
        if (child.has(CUSTOMER_CHAT)) {
            String childMenuUrl = child.optJSONObject(CUSTOMER_CHAT).optString("url");
            String childMenuIcon = child.optJSONObject(CUSTOMER_CHAT).optString("icon");
            levelTwoFloatMenuItems.add(parseLevelTwoMenuItem(context, user, childMenuUrl, childMenuIcon,
                    levelOneFloatMenuItem.getId(), CUSTOMER_CHAT));
        }
        levelOneFloatMenuItem.setLevelTwoFloatMenuItems(levelTwoFloatMenuItems);

        mLevelOneFloatMenuItems.put(CUSTOMER_SERVICE, levelOneFloatMenuItem);
    }

    static JSONObject parse(Context context, User user, JSONObject content) throws VelvonexException {
        // The flags are cleared before each parse. A VelvonexException from any section parser
        // propagates out, and no result is returned.
        hasRedPacket = false;
        hasLogoRedDot = false;
        mLevelOneFloatMenuItems = new HashMap<>();
        // A missing top-level key skips that section, so the map may hold fewer than three
        // entries.
        if (content.has(PERSONAL)) {
            parsePersonal(context, user, content.optJSONObject(PERSONAL));
        }
        if (content.has(BENEFITS)) {
            parseBenefits(context, user, content.optJSONObject(BENEFITS));
        }
        if (content.has(CUSTOMER_SERVICE)) {
            parseCustomerService(context, user, content.optJSONObject(CUSTOMER_SERVICE));
        }
        JSONObject result = new JSONObject();
        try {
            // A red packet takes priority over the logo red dot. For example, personal with status
            // -1 and no red_envelope child gives the red-dot logo. Unlike
            // FloatMenuManager.updateTopIcon, a benefits red dot alone does not raise the logo red
            // dot here.
            if (hasRedPacket) {
                result.put(LOGO_RES_ID, R.drawable.jh_float_logo_red_packet);
            } else if (hasLogoRedDot) {
                result.put(LOGO_RES_ID, R.drawable.jh_float_logo_with_red_dot);
            } else {
                result.put(LOGO_RES_ID, R.drawable.jh_float_logo);
            }
            result.put(MENU_ITEMS, mLevelOneFloatMenuItems);
            result.put(HAS_RED_PACKET, hasRedPacket);
        } catch (JSONException e) {
            // On JSONException only the stack trace is printed, and the partly filled result is
            // still returned.
            e.printStackTrace();
        }
        return result;
    }
}
