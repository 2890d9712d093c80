package com.velvonex.plugin.login.floatmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.pelvero.jz3d.GYBaseActivity;
import com.velvonex.base.bean.User;
import com.velvonex.channel.VelvoNexSDK;
import com.velvonex.plugin.login.bean.LevelOneFloatMenuItem;
import com.velvonex.plugin.login.bean.LevelTwoFloatMenuItem;
import com.velvonex.plugin.login.db.FloatMenuDao;
import com.velvonex.plugin.login.floatmenu.ui.customer.CustomerJsInterfaceImpl;
import com.velvonex.plugin.login.widget.VipTipsDialog;
import com.velvonex.sdk.mkt.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The float window and its menu, certification from the channel, and the menu parsing rules with their rows. */
@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest extends FloatMenuTestBase {

    @Test
    public void role101ShowsVipDialogAndFloatWindow() throws Exception {
        loginWithMenu();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof VipTipsDialog);
        Dialog vip = ShadowDialog.getLatestDialog();
        assertTrue(vip.isShowing());
        assertEquals("vx-service", ((TextView) vip.findViewById(R.id.tv_wechat_number)).getText().toString());
        assertEquals("首充双倍", ((TextView) vip.findViewById(R.id.tv_activity_title)).getText().toString());
        ImageView qrcode = vip.findViewById(R.id.iv_qrcode);
        waitFor(() -> qrcode.getDrawable() != null);
        vip.findViewById(R.id.iv_close).performClick();
        assertFalse(vip.isShowing());

        // 102 only updates the role of the menu: no second window, the pages read the new role.
        GYBaseActivity.sdkApi.extraAPI(102, ROLE.replace("\"hero\"", "\"hero2\""));
        idle();
        // A role without a number it needs is not uploaded, and the game goes on.
        GYBaseActivity.sdkApi.extraAPI(102, ROLE.replace("\"hero\"", "\"hero3\"").replace("\"rebirthLevel\":\"0\",", ""));
        idle();
        openItem("客服");
        CustomerJsInterfaceImpl bridge = (CustomerJsInterfaceImpl) shadowOf((android.webkit.WebView) view(R.id.wv_custom_chat))
                .getJavascriptInterface("unionMessage");
        assertEquals("hero2", new JSONObject(bridge.getRoleInfo()).getString("sdkRoleName"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void floatWindowItemsOpenPanelsAndCloseUpdatesIcons() throws Exception {
        loginWithMenu();
        View window = (View) logo().getParent();
        assertEquals(R.drawable.jh_float_logo_red_packet, logoRes());
        assertEquals(R.drawable.jh_float_person, itemIcon("个人"));
        assertEquals(R.drawable.jh_float_red_packet, itemIcon("福利"));
        assertEquals(R.drawable.jh_float_faq, itemIcon("客服"));

        openItem("福利");
        assertEquals(View.GONE, window.getVisibility());
        click(R.id.jh_benefit_item);
        click(R.id.jh_close);
        assertEquals(View.VISIBLE, window.getVisibility());
        assertEquals(R.drawable.jh_float_welfare, itemIcon("福利"));

        openItem("个人");
        waitView(R.id.jh_account_item);
        click(R.id.jh_close);
        openItem("客服");
        view(R.id.wv_custom_chat);
        click(R.id.jh_close);
        assertNull(activity.findViewById(R.id.jh_close));
        assertEquals(View.VISIBLE, window.getVisibility());
    }

    /** The channel's onCertified closes the open panel and shows the window again. */
    @Test
    public void channelOnCertifiedUpdatesStoreAndWindow() throws Exception {
        loginWithMenu();
        openItem("个人");
        waitView(R.id.jh_account_item);
        new VelvoNexSDK().onCertified();
        idle();
        assertNull(activity.findViewById(R.id.jh_account_item));
        assertEquals(View.VISIBLE, ((View) logo().getParent()).getVisibility());
        assertEquals(R.drawable.jh_float_person, itemIcon("个人"));
        assertEquals(-1, latest().getCertificationStatus());
    }

    private int itemIcon(String name) {
        TextView item = (TextView) find(activity.getWindow().getDecorView(), name, false);
        return shadowOf(item.getCompoundDrawables()[1]).getCreatedFromResId();
    }

    private static User user(String id, int certificationStatus) {
        User user = new User();
        user.setUserId(id);
        user.setCertificationStatus(certificationStatus);
        return user;
    }

    /** The level-one item of a parse result (menu_items holds them as the items' JSON), or null. */
    private static LevelOneFloatMenuItem item(JSONObject parsed, String id) {
        JsonElement items = JsonParser.parseString(parsed.optString(ParseMenuItemUtils.MENU_ITEMS)).getAsJsonObject().get(id);
        return items == null ? null : new Gson().fromJson(items, LevelOneFloatMenuItem.class);
    }

    @Test
    public void parseRulesForRedDotsLogoAndRows() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        JSONObject personal = new JSONObject("{\"personal\":{\"child\":{\"message\":{},\"account\":{}}}}");
        JSONObject benefits = new JSONObject("{\"benefits\":{\"child\":{\"benefits\":{}}}}");
        JSONObject withRedPacket = new JSONObject("{\"personal\":{\"child\":{}},\"benefits\":{\"child\":{\"red_envelope\":{}}}}");

        // Not certified: personal dot, red-dot logo; the children in their fixed order.
        JSONObject parsed = ParseMenuItemUtils.parse(context, user("r1", -1), personal);
        assertEquals(R.drawable.jh_float_logo_with_red_dot, parsed.getInt(ParseMenuItemUtils.LOGO_RES_ID));
        LevelOneFloatMenuItem item = item(parsed, "personal");
        assertTrue(item.isShowRedDot());
        assertEquals("account", item.getLevelTwoFloatMenuItems().get(0).getMenuId());
        FloatMenuDao dao = FloatMenuDao.getInstance(context);
        assertTrue(dao.queryLevelOneMenuItem("personal", "r1").isShowRedDot());
        // Certified since: the row keeps its id, its dot is cleared, the logo is plain.
        parsed = ParseMenuItemUtils.parse(context, user("r1", 0), personal);
        assertEquals(R.drawable.jh_float_logo, parsed.getInt(ParseMenuItemUtils.LOGO_RES_ID));
        assertEquals(item.getId(), item(parsed, "personal").getId());
        assertFalse(dao.queryLevelOneMenuItem("personal", "r1").isShowRedDot());
        // A failed certification (2) starts with a dot only on a new row; parse then keeps it for -1 only.
        assertFalse(item(ParseMenuItemUtils.parse(context, user("r2", 2), personal), "personal").isShowRedDot());

        // Benefits starts with a dot (red packet icon) that does not touch the logo; the stored state stays.
        parsed = ParseMenuItemUtils.parse(context, user("r1", 0), benefits);
        assertEquals(R.drawable.jh_float_red_packet, item(parsed, "benefits").getIconResId());
        assertEquals(R.drawable.jh_float_logo, parsed.getInt(ParseMenuItemUtils.LOGO_RES_ID));
        assertFalse(parsed.getBoolean(ParseMenuItemUtils.HAS_RED_PACKET));
        assertNull(item(parsed, "personal"));
        dao.updateLevelOneMenuItemRedDot(item(parsed, "benefits").getId(), false);
        assertEquals(R.drawable.jh_float_welfare,
                item(ParseMenuItemUtils.parse(context, user("r1", 0), benefits), "benefits").getIconResId());

        // A red packet child wins over the personal dot.
        parsed = ParseMenuItemUtils.parse(context, user("r3", -1), withRedPacket);
        assertEquals(R.drawable.jh_float_logo_red_packet, parsed.getInt(ParseMenuItemUtils.LOGO_RES_ID));
        assertTrue(parsed.getBoolean(ParseMenuItemUtils.HAS_RED_PACKET));

        // Rows: a level-two row is found by its own id and user; saving again adds a row, the last one is read.
        LevelTwoFloatMenuItem child = dao.queryLevelTwoMenuItem("red_envelope", "r3");
        assertEquals(0, child.getParentMenuPid());
        LevelOneFloatMenuItem again = new LevelOneFloatMenuItem();
        again.setMenuId("personal");
        again.setMenuName("个人");
        again.setUserId("r3");
        long id = dao.saveLevelOneMenuItem(again);
        assertEquals(id, dao.queryLevelOneMenuItem("personal", "r3").getId());
        assertNotEquals(-1, id);
        again.setMenuName(null);
        assertEquals(-1, dao.saveLevelOneMenuItem(again));
    }
}
