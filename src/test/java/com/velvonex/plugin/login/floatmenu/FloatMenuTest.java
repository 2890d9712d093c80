package com.velvonex.plugin.login.floatmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.velvonex.sdk.mkt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 19-20: the role report brings the VIP dialog and the float window. */
@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest extends FloatMenuTestBase {

    @Test
    public void role101ShowsVipDialogAndFloatWindow() throws Exception {
        loginWithMenu();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_wechat_number) != null);
        Dialog vip = ShadowDialog.getLatestDialog();
        assertTrue(vip.isShowing());
        assertEquals("vx-service", ((TextView) vip.findViewById(R.id.tv_wechat_number)).getText().toString());
        assertEquals(R.drawable.jh_float_logo_red_packet, logoRes());
        openItem("福利");
    }
}
