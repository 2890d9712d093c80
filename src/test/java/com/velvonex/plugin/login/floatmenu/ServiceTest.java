/*
 * Robolectric tests that log in through the float menu, open the benefits and customer-service
 * panels, and drive their WebView pages through the JavaScript bridges the panels register. Each
 * test calls loginWithMenu first, then openItem, then finds the WebView by id. The test calls
 * bridge methods directly in Java, as the page's script would. Results are read as the last URL
 * the shadow WebView loaded, which for bridge answers is a javascript: call to the callback named
 * in the message. waitFor covers answers that come back from the server on another thread, and
 * idle drains the main looper for those that do not.
 */
package com.velvonex.plugin.login.floatmenu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;

import com.velvonex.plugin.login.floatmenu.ui.benefit.redpacket.webview.RedPackageJsImpl;
import com.velvonex.plugin.login.floatmenu.ui.customer.CustomerJsInterfaceImpl;
import com.velvonex.sdk.mkt.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.atomic.AtomicReference;

/** The benefits and customer service panels. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest extends FloatMenuTestBase {

    /**
     * The shadow records the last loadUrl argument, so both page loads and the javascript:
     * callbacks the bridges inject show up here.
     */
    private String lastUrl(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void redPacketBridgeAndBenefitPage() throws Exception {
        // Must run first: the token expected in the page URL is read from latest(), the account
        // this login produced.
        loginWithMenu();
        openItem("福利");
        WebView page = view(R.id.wv_red_packet);
        String token = latest().getAccessToken();
        // The benefit page URL carries from=menu and the current access token, so a token that
        // changed after login would fail this check.
        assertEquals(com.velvonex.stub.server.SdkServer.BASE + "page/redpacket?from=menu&token=" + token, lastUrl(page));
        // The bridge is taken from the shadow by its registered name and is then called directly
        // instead of through page script.
        RedPackageJsImpl bridge = (RedPackageJsImpl) shadowOf(page).getJavascriptInterface(RedPackageJsImpl.INTERFACE_NAME);
        // A secure page that has the bridge loads no plain-HTTP content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());

        // 3: the page's request goes to the server, the answer to the page's callback.
        bridge.postMessage("{\"action\":3,\"data\":{\"uri\":\"redpacket/receive\",\"body\":{\"access_token\":\""
                + token + "\",\"id\":\"1\"},\"callback\":\"app.onReceive\"}}");
        // Action 3 is answered only after a server round trip, so the test polls rather than
        // idling once; the callback name in the message becomes the function in the injected URL.
        waitFor(() -> lastUrl(page).startsWith("javascript:app.onReceive("));
        // The server's refusal reaches the page's callback with its message text. Passing lastUrl
        // as the assertion message shows the whole call if the check fails.
        assertTrue(lastUrl(page), lastUrl(page).contains("请先绑定手机号"));
        // Without a body the request goes out with no parameters.
        bridge.postMessage("{\"action\":3,\"data\":{\"uri\":\"redpacket/receive\",\"callback\":\"app.onBare\"}}");
        waitFor(() -> lastUrl(page).startsWith("javascript:app.onBare("));
        // With no access_token the server answers with a different refusal, and it still reaches
        // the callback named in this message.
        assertTrue(lastUrl(page), lastUrl(page).contains("登录已失效"));

        // 8: role info for the page.
        bridge.postMessage("{\"action\":8,\"data\":{\"type\":5,\"callback\":\"onRole\"}}");
        // Action 8 is answered without the server, so draining the looper is enough here.
        idle();
        // Strips the leading "javascript:onRole(" and the final ")" to get the JSON argument; for
        // example, "javascript:onRole({...})" yields "{...}".
        JSONObject role = new JSONObject(lastUrl(page).substring("javascript:onRole(".length(), lastUrl(page).length() - 1));
        assertEquals("1001", role.getString("role_id"));
        assertEquals("S5", role.getString("server_name"));

        // 4: the bind phone and certification pages, each with back to the page.
        bridge.postMessage("{\"action\":4,\"data\":{\"target\":4}}");
        idle();
        type(R.id.jh_edit_phone, "13800000005");
        enterCode("13800000005");
        click(R.id.jh_confirm);
        // The bind page closing is the sign that binding succeeded; the phone number on latest()
        // is then checked.
        waitFor(() -> activity.findViewById(R.id.jh_edit_phone) == null);
        assertEquals("13800000005", latest().getPhoneNumber());
        // Target 5 opens the real-name page. Back from it must return to the red packet page
        // rather than close the panel, and view(R.id.wv_red_packet) confirms that by finding it.
        bridge.postMessage("{\"action\":4,\"data\":{\"target\":5}}");
        idle();
        view(R.id.jh_text_real_name);
        click(R.id.jh_back);
        view(R.id.wv_red_packet);

        // The other tab of the benefits panel shows a name with a copy button that puts the same
        // name on the system clipboard.
        click(R.id.jh_benefit_item);
        assertEquals("示例公众号", text(R.id.tv_gongzhonghao_name1));
        click(R.id.tv_copy);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("示例公众号", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void customerServicePagesChooserAndFaq() throws Exception {
        loginWithMenu();
        openItem("客服");
        WebView help = view(R.id.wv_custom_chat);
        assertEquals(com.velvonex.stub.server.SdkServer.BASE + "page/help?from=menu", lastUrl(help));
        // The customer page's bridge is registered under "unionMessage"; getRoleInfo returns JSON
        // with the role and account names.
        CustomerJsInterfaceImpl bridge = (CustomerJsInterfaceImpl) shadowOf(help).getJavascriptInterface("unionMessage");
        JSONObject role = new JSONObject(bridge.getRoleInfo());
        assertEquals("hero", role.getString("sdkRoleName"));
        assertEquals(latest().getUserName(), role.getString("sdkAccountName"));

        // The page's file chooser: the picked image comes back through the game activity's result.
        AtomicReference<Uri[]> picked = new AtomicReference<>();
        // The method reference stores whatever the chrome client delivers, so the picked Uris can
        // be read after the result arrives.
        ValueCallback<Uri[]> callback = picked::set;
        // Called with null params: the client must still launch an ACTION_CHOOSER intent for a
        // result from the game activity.
        shadowOf(help).getWebChromeClient().onShowFileChooser(help, callback, null);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Uri image = Uri.parse("content://media/images/7");
        // A RESULT_OK delivered to the game activity with a data Uri must reach the pending
        // callback as a one-element array.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertArrayEquals(new Uri[]{image}, picked.get());

        click(R.id.jh_feedback_item);
        // The feedback item reloads the same WebView id with the chat page.
        assertEquals(com.velvonex.stub.server.SdkServer.BASE + "page/chat?from=menu", lastUrl(view(R.id.wv_custom_chat)));
        click(R.id.jh_faq_item);
        ListView faq = view(R.id.jh_faq_list_view);
        assertEquals(3, faq.getAdapter().getCount());

        // callExit finishes the hosting game activity, not only the panel.
        bridge.callExit();
        assertTrue(activity.isFinishing());
    }

    /** A finger's tap: unlike performClick, it does nothing on a view that is not clickable. */
    private void touch(View view) {
        // Both events share one timestamp and the position (0,0), so the pair reads as a tap. A
        // view that is not clickable ignores it, whereas performClick would call the listener
        // anyway.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    /** Pages under this view that have the id. */
    private static int count(View view, int id) {
        // Counts this view itself, then adds the counts from all its children recursively; a leaf
        // with another id gives 0.
        int found = view.getId() == id ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found += count(((ViewGroup) view).getChildAt(i), id);
            }
        }
        return found;
    }

    /** The tab a panel opens on is not clickable: tapping it adds no second page; the other tab stays clickable. */
    @Test
    public void openingTabTappedAgainAddsNoSecondPage() {
        loginWithMenu();
        openItem("福利");
        touch(view(R.id.jh_red_packet_item));
        // The whole window must hold exactly one red packet page after its own tab is tapped; a
        // count of 2 would mean the tap added a second page.
        assertEquals(1, count(activity.getWindow().getDecorView(), R.id.wv_red_packet));
        assertTrue(view(R.id.jh_benefit_item).isClickable());
    }
}
