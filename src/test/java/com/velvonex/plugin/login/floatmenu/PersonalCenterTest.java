package com.velvonex.plugin.login.floatmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.velvonex.sdk.mkt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 21: the personal centre's account page. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest extends FloatMenuTestBase {

    /** Opens the personal centre on its account tab (the first opening shows the auto-received coupons). */
    void openAccountPage() {
        openItem("个人");
        waitView(R.id.jh_account_item);
        waitFor(() -> activity.findViewById(R.id.tv_usable) != null || activity.findViewById(R.id.jh_account) != null);
        if (activity.findViewById(R.id.jh_account) == null) {
            click(R.id.jh_account_item);
        }
    }

    @Test
    public void accountPageBindsChangesPhoneCertifiesAndLogsOut() throws Exception {
        loginWithMenu();
        openAccountPage();
        assertEquals("账号：" + user().getUserName(), text(R.id.jh_account));
        assertEquals("未实名", text(R.id.jh_real_name_certification_status));

        click(R.id.jh_bind_phone);
        type(R.id.jh_edit_phone, "13800000001");
        enterCode("13800000001");
        click(R.id.jh_confirm);
        waitView(R.id.jh_modify_phone);
        assertTrue(text(R.id.jh_bind_phone_info).contains("13800000001"));

        // Change phone: verify the bound number by code, then bind the new one.
        click(R.id.jh_modify_phone);
        enterCode("13800000001");
        click(R.id.jh_confirm);
        waitView(R.id.jh_edit_phone);
        type(R.id.jh_edit_phone, "13800000002");
        enterCode("13800000002");
        click(R.id.jh_confirm);
        waitFor(() -> activity.findViewById(R.id.jh_bind_phone_info) != null
                && text(R.id.jh_bind_phone_info).contains("13800000002"));
        assertEquals("13800000002", user().getPhoneNumber());
        click(R.id.jh_back);

        click(R.id.jh_real_name_certification);
        type(R.id.jh_text_real_name, "张三");
        type(R.id.jh_text_id_card_number, "11010519491231002X");
        click(R.id.jh_confirm);
        waitFor(() -> user().getCertificationStatus() == 0);
        assertEquals("张三", user().getRealName());

        // A new panel reads the stored user: bound, certified; the certification page is the succeeded one.
        click(R.id.jh_close);
        openAccountPage();
        assertEquals("已绑定", text(R.id.jh_bind_phone_status));
        assertEquals("已实名", text(R.id.jh_real_name_certification_status));
        click(R.id.jh_real_name_certification);
        assertEquals("张三", text(R.id.jh_text_real_name));
        click(R.id.jh_back);

        click(R.id.jh_logout);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.jh_dialog_positive).performClick();
        waitFor(() -> message("OnLogout") != null);
        assertEquals(null, find("个人"));
    }
}
