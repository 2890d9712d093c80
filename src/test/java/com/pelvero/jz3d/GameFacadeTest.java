/*
 * Drives the started game activity's helper calls through Robolectric, and each test first waits
 * for OnInit. The Outcome recorder turns each permission callback into list entries, so one
 * assertion checks both which callback ran and in what order.
 */
package com.pelvero.jz3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.pelvero.jz3d.permission.api.IAction;
import com.velvonex.sdk.mkt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The activity utilities, permissions and channel values the game calls. */
@RunWith(RobolectricTestRunner.class)
public class GameFacadeTest extends GameTestBase {

    /** Records what an IAction hears: "granted" or the denied permissions. */
    private static class Outcome implements IAction {
        /**
         * "granted" marks onGranted; any other entry is a permission name passed to onDenied.
         */
        final List<String> heard = new ArrayList<>();

        @Override
        public void onGranted() {
            heard.add("granted");
        }

        @Override
        public void onDenied(List<String> deniedPermissions) {
            heard.addAll(deniedPermissions);
        }
    }

    @Test
    public void activityUtilities() {
        startGameInited();
        final boolean[] confirmed = {false};
        AlertDialog dialog = activity.showAlertDialog("Title", "Body",
                (DialogInterface d, int which) -> confirmed[0] = true, "OK", null, "Cancel");
        assertTrue(dialog.isShowing());
        assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // The click's effect is awaited rather than asserted at once, since waitFor idles the main
        // looper until the listener has set the flag.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> confirmed[0]);

        activity.showToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        // Cleared first so the null check below proves that an empty message shows no toast at
        // all, rather than finding the earlier one.
        ShadowToast.reset();
        activity.showToast("");
        assertNull(ShadowToast.getLatestToast());
        activity.showToast(R.string.jy_confirm);
        assertEquals(activity.getString(R.string.jy_confirm), ShadowToast.getTextOfLatestToast());

        assertEquals("cn", activity.getDefaultLanguage());
    }

    @Test
    public void permissionRequestsReportTheirOutcome() {
        startGameInited();
        ShadowActivity shadow = shadowOf(activity);

        Outcome none = new Outcome();
        // This answer is heard without a pause and resume, unlike the two requests below.
        GYPermissionHelper.getNecessaryPermissions(none, activity);
        assertEquals(List.of("granted"), none.heard);

        Outcome camera = new Outcome();
        GYPermissionHelper.openCamera(camera, activity);
        assertEquals(Manifest.permission.CAMERA, shadow.getLastRequestedPermission().requestedPermissions[0]);
        // A request only asks; nothing is heard until the activity comes back to the foreground.
        assertTrue(camera.heard.isEmpty());
        // Pausing and resuming stands for the player returning from the system prompt. With the
        // permission still not granted, onDenied gets CAMERA and a toast explains it.
        controller.pause().resume();
        assertEquals(List.of(Manifest.permission.CAMERA), camera.heard);
        assertEquals(activity.getString(R.string.permission_camera), ShadowToast.getTextOfLatestToast());

        Outcome audio = new Outcome();
        GYPermissionHelper.openAudio(audio, activity);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadow.getLastRequestedPermission().requestedPermissions[0]);
        shadow.grantPermissions(Manifest.permission.RECORD_AUDIO);
        controller.pause().resume();
        assertEquals(List.of("granted"), audio.heard);
    }

    @Test
    public void channelValuesComeFromTheManifestAndAssets() {
        startGameInited();
        // getChannel answers the same value as key 1000. Keys 999 and 1001 hold other values, and
        // 1002, holding none, gives an empty string rather than null.
        assertEquals("20001", GYBaseActivity.sdkApi.getChannel());
        assertEquals("10001", GYBaseActivity.sdkApi.getChannelVar(999));
        assertEquals("20001", GYBaseActivity.sdkApi.getChannelVar(1000));
        assertEquals("100", GYBaseActivity.sdkApi.getChannelVar(1001));
        assertEquals("", GYBaseActivity.sdkApi.getChannelVar(1002));
        // The version joins two parts with '#'.
        assertEquals("2.1.0#1.0.0", GYBaseActivity.sdkApi.getSDKVersion());
    }
}
