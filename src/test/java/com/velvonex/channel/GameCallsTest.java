/*
 * Calls the game's extraAPI codes 107 and 108 and exitGame on an inited game. It checks what the
 * player sees: the privacy page, the notch answer, and the two buttons of the exit dialog.
 */
package com.velvonex.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelvero.jz3d.GYBaseActivity;
import com.pelvero.jz3d.GameTestBase;
import com.velvonex.base.widget.ExitDialog;
import com.velvonex.plugin.login.ui.ProtocolActivity;
import com.velvonex.sdk.mkt.R;
import com.velvonex.stub.server.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The game's extraAPI 107/108 and exitGame. */
@RunWith(RobolectricTestRunner.class)
public class GameCallsTest extends GameTestBase {

    @Test
    public void privacyPolicyAndNotchHeight() {
        startGameInited();
        GYBaseActivity.sdkApi.extraAPI(107, "{}");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The started intent is built into a real ProtocolActivity so its web view URL and its
        // title can be read.
        ProtocolActivity protocol = Robolectric.buildActivity(ProtocolActivity.class, intent).setup().get();
        assertEquals(SdkServer.BASE + "page/privacy?logo=true",
                shadowOf((WebView) protocol.findViewById(R.id.jh_protocol_content)).getLastLoadedUrl());
        assertEquals("隐私政策", ((TextView) protocol.findViewById(R.id.jh_protocol_title)).getText().toString());

        GYBaseActivity.sdkApi.extraAPI(108, "{}");
        // 108 answers at once through OnExtraAPI, echoing the flag; the notch height is 0 in this
        // test environment.
        assertEquals("{\"flag\":108,\"notchScreenHeight\":0}", message("OnExtraAPI").body);
    }

    @Test
    public void exitDialogCancelKeepsAndConfirmEndsTheGame() {
        startGameInited();
        GYBaseActivity.sdkApi.exitGame();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitDialog && dialog.isShowing());
        dialog.findViewById(R.id.jh_exit_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        GYBaseActivity.sdkApi.exitGame();
        // A second exitGame shows the same dialog instance again rather than building a new one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        dialog.findViewById(R.id.jh_exit_confirm).performClick();
        assertFalse(dialog.isShowing());
        // Only confirm finishes the activity; cancel above only dismissed the dialog.
        assertTrue(activity.isFinishing());
    }
}
