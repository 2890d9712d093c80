package com.velvonex.plugin.login.floatmenu;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvero.jz3d.GYBaseActivity;
import com.pelvero.jz3d.GameTestBase;
import com.velvonex.stub.server.SdkServer;

import org.robolectric.shadows.ShadowToast;

/** Logs a player in (quick game), reports the role like the game does, and finds views. */
abstract class FloatMenuTestBase extends GameTestBase {

    static final String ROLE = "{\"uServerId\":\"5\",\"serverName\":\"S5\",\"roleId\":\"1001\",\"roleName\":\"hero\","
            + "\"roleLevel\":\"10\",\"vipLevel\":\"1\",\"roleCreateTime\":\"1700000000\",\"serverTime\":\"1700000100\","
            + "\"remainGold\":\"50\",\"guildName\":\"g\",\"fightCap\":\"999\",\"rebirthLevel\":\"0\","
            + "\"specificServerId\":\"5\",\"serverStartTime\":\"1690000000\"}";

    /** Logs in, reports the role with status 1 and waits for the float window's personal item. */
    void loginWithMenu() {
        quickGameLogin();
        GYBaseActivity.sdkApi.extraAPI(101, ROLE);
        waitFor(() -> find(activity.getWindow().getDecorView(), "个人", false) != null);
    }

    /** The float window's logo (the window is the logo beside the row of items). */
    ImageView logo() {
        View item = find(activity.getWindow().getDecorView(), "个人", false);
        return (ImageView) ((ViewGroup) item.getParent().getParent()).getChildAt(0);
    }

    /** The drawable resource the logo shows. */
    int logoRes() {
        return shadowOf(logo().getBackground()).getCreatedFromResId();
    }

    /** Unfolds the float window and taps an item. */
    void openItem(String name) {
        logo().performClick();
        tap(name);
    }

    static void idle() {
        waitFor(() -> true);
    }

    /** The shown view under the game activity's content whose text is exactly this, or null. */
    View find(String text) {
        return find(activity.getWindow().getDecorView(), text, true);
    }

    static View find(View view, String text, boolean shown) {
        if (shown && view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text, shown);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    <T extends View> T view(int id) {
        T view = activity.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        }
        return view;
    }

    void click(int id) {
        view(id).performClick();
        idle();
    }

    void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Waits until the view with this id is attached. */
    void waitView(int id) {
        waitFor(() -> activity.findViewById(id) != null);
    }

    static void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Asks for a code with the button, then types the code the server sent to the phone. */
    void enterCode(String phone) {
        String old = SdkServer.lastCode(phone);
        click(com.velvonex.sdk.mkt.R.id.jh_get_verify_code);
        waitFor(() -> SdkServer.lastCode(phone) != null && !SdkServer.lastCode(phone).equals(old));
        type(com.velvonex.sdk.mkt.R.id.jh_edit_verify_code, SdkServer.lastCode(phone));
    }

    /** Taps the shown view with this text. */
    void tap(String text) {
        View view = find(text);
        if (view == null) {
            throw new AssertionError("no view shows " + text);
        }
        view.performClick();
        idle();
    }
}
