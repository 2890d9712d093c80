/*
 * Exercises the float menu's personal centre under Robolectric. After loginWithMenu logs in and
 * reports a role, each test opens the panel from the float window or builds one with personal(),
 * then drives it by view ids. Results are read from the stored user, SdkServer, toasts, dialogs
 * and UnityPlayer messages. Panels load asynchronously, so views and list contents are awaited
 * with waitView and waitFor before use. A first opening can land on the coupon tab behind the
 * auto-received coupon dialog, and closing then reopening a panel makes it read the stored user
 * again, which several tests use to check what was saved.
 */
package com.velvonex.plugin.login.floatmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.plugin.login.bean.LevelOneFloatMenuItem;
import com.velvonex.plugin.login.bean.LevelTwoFloatMenuItem;
import com.velvonex.plugin.login.floatmenu.ui.BaseContainerLayout;
import com.velvonex.plugin.login.floatmenu.ui.personal.PersonalCenterContainer;
import com.velvonex.plugin.login.floatmenu.ui.personal.coupon.CouponDialog;
import com.velvonex.plugin.login.floatmenu.ui.personal.coupon.CouponLoadListView;

import com.velvonex.sdk.mkt.R;
import com.velvonex.stub.server.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.json.JSONObject;

import java.util.ArrayList;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The personal centre's account page, coupons and messages. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest extends FloatMenuTestBase {

    /** Opens the personal centre on its account tab (the first opening shows the auto-received coupons). */
    void openAccountPage() {
        openItem("个人");
        waitView(R.id.jh_account_item);
        // Either the coupon tab or the account page comes up, depending on whether auto-received
        // coupons were shown; waiting for either avoids hanging on the one that never appears.
        waitFor(() -> activity.findViewById(R.id.tv_usable) != null || activity.findViewById(R.id.jh_account) != null);
        // The account tab is tapped only when the coupon tab won; on later openings the account
        // page is already there.
        if (activity.findViewById(R.id.jh_account) == null) {
            click(R.id.jh_account_item);
        }
    }

    @Test
    public void accountPageBindsChangesPhoneCertifiesAndLogsOut() throws Exception {
        loginWithMenu();
        openAccountPage();
        // Built from the stored user's name, so the page must read the user saved at login.
        assertEquals("账号：" + latest().getUserName(), text(R.id.jh_account));
        assertEquals("未实名", text(R.id.jh_real_name_certification_status));

        click(R.id.jh_bind_phone);
        type(R.id.jh_edit_phone, "13800000001");
        // enterCode waits until SdkServer holds a code differing from the previous one, so each
        // confirm uses the code just sent.
        enterCode("13800000001");
        click(R.id.jh_confirm);
        // The modify-phone button takes the bind button's place once a phone is bound, so waiting
        // for it waits for the bind.
        waitView(R.id.jh_modify_phone);
        assertTrue(text(R.id.jh_bind_phone_info).contains("13800000001"));

        // Change phone: verify the bound number by code, then bind the new one.
        click(R.id.jh_modify_phone);
        // The bound number is verified first; it gets a second code, which enterCode tells from
        // the first by comparing with the previous one.
        enterCode("13800000001");
        click(R.id.jh_confirm);
        waitView(R.id.jh_edit_phone);
        type(R.id.jh_edit_phone, "13800000002");
        enterCode("13800000002");
        click(R.id.jh_confirm);
        // The info view can be missing while the page changes, so its presence is checked before
        // its text.
        waitFor(() -> activity.findViewById(R.id.jh_bind_phone_info) != null
                && text(R.id.jh_bind_phone_info).contains("13800000002"));
        // The new number also reaches the stored user, not just the page.
        assertEquals("13800000002", latest().getPhoneNumber());
        click(R.id.jh_close);
        openAccountPage();

        click(R.id.jh_real_name_certification);
        type(R.id.jh_text_real_name, "张三");
        type(R.id.jh_text_id_card_number, "11010519491231002X");
        click(R.id.jh_confirm);
        // Certification is asynchronous; the stored status turning 0 marks that it went through.
        waitFor(() -> latest().getCertificationStatus() == 0);
        assertEquals("张三", latest().getRealName());

        // A new panel reads the stored user: bound, certified; the certification page is the succeeded one.
        click(R.id.jh_close);
        openAccountPage();
        assertEquals("已绑定", text(R.id.jh_bind_phone_status));
        assertEquals("已实名", text(R.id.jh_real_name_certification_status));
        click(R.id.jh_real_name_certification);
        assertEquals("张三", text(R.id.jh_text_real_name));
        click(R.id.jh_back);

        // Logout asks for confirmation in a dialog; its positive button sends OnLogout and the
        // float window's personal item disappears.
        click(R.id.jh_logout);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.jh_dialog_positive).performClick();
        waitFor(() -> message("OnLogout") != null);
        assertEquals(null, find("个人"));
    }

    @Test
    public void modifyPasswordLogsOut() throws Exception {
        loginWithMenu();
        openAccountPage();
        click(R.id.jh_modify_password);
        type(R.id.jh_edit_old_password, "wrong1");
        type(R.id.jh_edit_new_password, "newpass1");
        click(R.id.jh_confirm);
        // A wrong old password only shows an error toast, so the fields are retyped on the same
        // page.
        waitToast("原密码错误");
        // The stored user's password serves as the correct old one.
        type(R.id.jh_edit_old_password, latest().getPassword());
        click(R.id.jh_confirm);
        // A changed password ends the session: the game gets OnLogout, and the success toast is
        // then the latest.
        waitFor(() -> message("OnLogout") != null);
        assertEquals("修改密码成功~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetPasswordByCodeLogsOut() throws Exception {
        loginWithMenu();
        String token = latest().getAccessToken();
        // Binds a phone through the server before the panel opens, so the reset page has a bound
        // number to send codes to.
        post("sms/send", "access_token", token, "phone", "13800000003", "type", "1");
        post("user/bindPhone", "access_token", token, "phone", "13800000003", "code", SdkServer.lastCode("13800000003"));
        openAccountPage();
        click(R.id.jh_modify_password);
        click(R.id.jh_reset_password);
        type(R.id.jh_edit_phone, "13800000003");
        enterCode("13800000003");
        // Two characters break the 6-20 letters-or-digits rule, giving the toast awaited next.
        type(R.id.jh_edit_new_password, "12");
        click(R.id.jh_confirm);
        waitToast("请输入6-20位数字或字母");
        type(R.id.jh_edit_new_password, "newpass2");
        click(R.id.jh_confirm);
        waitFor(() -> message("OnLogout") != null);
        assertEquals("设置新密码成功~", ShadowToast.getTextOfLatestToast());
    }

    /** The auto-received coupons preselect the coupon tab, the list splits by status. */
    @Test
    public void couponsRedeemTabsDescriptionAndLoadMore() throws Exception {
        loginWithMenu();
        openItem("个人");
        Dialog received = couponDialog();
        // The received-coupon dialog lists two auto-received coupons.
        assertEquals(2, ((ListView) received.findViewById(R.id.lv_received_coupon)).getAdapter().getCount());
        received.findViewById(R.id.jh_confirm).performClick();
        ListView list = view(R.id.lv_coupon);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);   // usable + footer

        // The first redeem of this code succeeds with a coupon dialog and one more row; the second
        // redeem of the same code gives the used-code toast.
        type(R.id.et_coupon_code, "VX2024");
        click(R.id.btn_get_coupon);
        couponDialog().findViewById(R.id.jh_confirm).performClick();
        waitFor(() -> list.getAdapter().getCount() == 3);
        click(R.id.btn_get_coupon);
        waitToast("该兑换码已使用");

        click(R.id.tv_history);
        waitFor(() -> list.getAdapter().getCount() == 2 && "过期礼券".equals(name(list)));
        // Scrolled to the footer: one page only.
        ((CouponLoadListView) list).onScroll(list, 0, 2, 2);
        ((CouponLoadListView) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // With a single page, reaching the footer on an idle scroll only shows the no-more toast.
        assertEquals("没有更多了~", ShadowToast.getTextOfLatestToast());

        // The description page replaces the list, and back brings the list back.
        click(R.id.tv_coupon_desc);
        assertNull(activity.findViewById(R.id.lv_coupon));
        click(R.id.jh_back);
        assertNotNull(activity.findViewById(R.id.lv_coupon));
    }

    /** Redeeming on the history tab shows the usable tab with the new coupon. */
    @Test
    public void redeemOnTheHistoryTabShowsTheUsableTab() {
        loginWithMenu();
        openItem("个人");
        couponDialog().findViewById(R.id.jh_confirm).performClick();
        ListView list = view(R.id.lv_coupon);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        click(R.id.tv_history);
        waitFor(() -> "过期礼券".equals(name(list)));
        type(R.id.et_coupon_code, "VX2024");
        click(R.id.btn_get_coupon);
        couponDialog().findViewById(R.id.jh_confirm).performClick();
        waitFor(() -> list.getAdapter().getCount() == 3);
        // The usable tab's label turns orange, which marks it as selected after a redeem made on
        // the history tab.
        assertEquals(activity.getResources().getColor(R.color.jh_orange), ((TextView) view(R.id.tv_usable)).getCurrentTextColor());
        assertEquals("新人礼券", name(list));
    }

    /** Waits for the coupon dialog to show. */
    private static Dialog couponDialog() {
        // isShowing is checked too, because the latest dialog can be an earlier coupon dialog
        // already dismissed.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CouponDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String name(ListView list) {
        // optString throws no exception for a missing name, so a wait on it keeps polling instead
        // of failing.
        return ((JSONObject) list.getAdapter().getItem(0)).optString("name");
    }

    /** Messages list, detail and back; the tab's red dot only while there are new messages. */
    @Test
    public void messagesListDetailAndRedDot() throws Exception {
        loginWithMenu();
        openItem("个人");
        waitFor(() -> activity.findViewById(R.id.tv_usable) != null);
        // The red-dot message icon shows while there are new messages.
        assertEquals(R.drawable.jh_float_msg_with_red_dot, topIcon(R.id.jh_msg_item));
        click(R.id.jh_msg_item);
        ListView list = view(R.id.lv_msg);
        assertEquals(2, list.getAdapter().getCount());
        // Opening the second message shows its detail page; back returns to the list.
        shadowOf(list).performItemClick(1);
        idle();
        assertEquals("维护公告", text(R.id.tv_msg_title));
        click(R.id.jh_back);
        assertNotNull(activity.findViewById(R.id.lv_msg));

        click(R.id.jh_close);
        // After a message was read, a new panel shows the plain icon: the read state outlives the
        // panel.
        openAccountPage();
        assertEquals(R.drawable.jh_float_msg, topIcon(R.id.jh_msg_item));
    }

    int topIcon(int id) {
        // Index 1 of getCompoundDrawables is the top drawable; its shadow gives the resource it
        // was made from.
        return shadowOf(((TextView) view(id)).getCompoundDrawables()[1]).getCreatedFromResId();
    }

    /** Adds a personal centre with these entries, as the float menu does. */
    private PersonalCenterContainer personal(String... ids) {
        // Only the level-two menu ids are set; the panel's tabs are checked against these entries.
        ArrayList<LevelTwoFloatMenuItem> children = new ArrayList<>();
        for (String id : ids) {
            LevelTwoFloatMenuItem child = new LevelTwoFloatMenuItem();
            child.setMenuId(id);
            children.add(child);
        }
        LevelOneFloatMenuItem personal = new LevelOneFloatMenuItem();
        personal.setLevelTwoFloatMenuItems(children);
        PersonalCenterContainer container = new PersonalCenterContainer(activity, personal, null, () -> { });
        // Added to the game activity's content like the float menu's panels, so views are found
        // with activity.findViewById.
        activity.addContentView(container, BaseContainerLayout.getContainerLayoutParams(activity));
        return container;
    }

    /** Account and message only (weight 6): the coupon tab is hidden; status 1 opens the in-progress page. */
    @Test
    public void tabWeightsAndInAuthenticationPage() throws Exception {
        loginWithMenu();
        User stored = latest();
        // Status 1 is written to the DAO before the panel is built, since a new panel reads the
        // stored user.
        stored.setCertificationStatus(1);
        UserDao.getInstance(activity).updateCertificationStatus(stored);
        personal("message", "account");
        waitView(R.id.jh_account);
        assertEquals(View.GONE, view(R.id.jh_coupon_item).getVisibility());
        assertEquals("认证中", text(R.id.jh_real_name_certification_status));
        click(R.id.jh_real_name_certification);
        // Confirm on the in-progress page opens the certification form, shown by its ID field.
        click(R.id.jh_confirm);
        view(R.id.jh_text_id_card_number);
        click(R.id.jh_back);
        view(R.id.jh_account);
    }

    /** Without a message entry its tab is hidden; the tabs read as with one, auto-received coupons first. */
    @Test
    public void tabsWithoutMessageEntry() {
        loginWithMenu();
        // The first panel lands on the coupon list, and the coupon tab, being selected, is not
        // clickable.
        PersonalCenterContainer panel = personal("account", "coupon");
        waitView(R.id.lv_coupon);
        assertFalse(view(R.id.jh_coupon_item).isClickable());
        assertEquals(View.GONE, view(R.id.jh_msg_item).getVisibility());
        ((ViewGroup) panel.getParent()).removeView(panel);

        // A second panel with the same entries opens on the account page, with the coupon tab
        // still shown.
        panel = personal("account", "coupon");
        waitView(R.id.jh_account);
        assertEquals(View.VISIBLE, view(R.id.jh_coupon_item).getVisibility());
        assertEquals(View.GONE, view(R.id.jh_msg_item).getVisibility());
        ((ViewGroup) panel.getParent()).removeView(panel);

        // With the account entry alone, both the coupon and message tabs are hidden.
        personal("account");
        waitView(R.id.jh_account);
        assertEquals(View.GONE, view(R.id.jh_coupon_item).getVisibility());
        assertEquals(View.GONE, view(R.id.jh_msg_item).getVisibility());
    }
}
