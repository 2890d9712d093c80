/*
 * Robolectric tests of the purchase flow. The game calls sdkApi.purchase with an order JSON,
 * PayActivity opens with a WebView and a PayJsImpl bridge, and the tests act as the page by
 * calling that bridge. Orders are created on SdkServer through postMessage action 3, and
 * notifyPayResult then picks the payment route by its type. What the game hears is read from
 * UnityPlayer.MESSAGES as OnPurchase messages, and the server's side is read with SdkServer.order.
 * loginWithRole must run before purchase so that the bridge has a user and a role to report.
 */
package com.velvonex.plugin.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;

import com.pelvero.jz3d.GYBaseActivity;
import com.velvonex.plugin.login.widget.VipTipsDialog;
import com.velvonex.plugin.pay.ui.PayActivity;
import com.velvonex.plugin.pay.webview.PayJsImpl;
import com.velvonex.sdk.mkt.R;
import com.velvonex.stub.server.SdkServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Purchase through the pay page's bridge. */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends PayTestBase {

    /**
     * The game's order: payMoney 600 comes back from the bridge as total 600, and roleId, roleName
     * and serverId are joined as "r1_勇者_s5" in extend.
     */
    private static final String ORDER = "{\"orderId\":\"cp-1\",\"payMoney\":600,\"roleId\":\"r1\",\"roleName\":\"勇者\","
            + "\"serverId\":\"s5\",\"productId\":\"gem60\",\"productName\":\"60钻石\",\"productDesc\":\"钻石\","
            + "\"productCount\":1,\"notifyURL\":\"http://game/notify\"}";

    /**
     * Replaced on each purchase() call, so every refusal case below talks to a fresh page and
     * bridge.
     */
    private PayActivity pay;
    private PayJsImpl bridge;

    /** The game buys; PayActivity opens with the page's bridge. */
    private void purchase() {
        GYBaseActivity.sdkApi.purchase(ORDER);
        // purchase itself starts PayActivity; open gives the test that activity so its views can
        // be read.
        pay = open(PayActivity.class);
        bridge = (PayJsImpl) web().getJavascriptInterface(PayJsImpl.INTERFACE_NAME);
    }

    private ShadowWebView web() {
        // Looks the WebView up again on each call, so it follows whichever activity pay currently
        // refers to.
        return shadowOf((android.webkit.WebView) pay.findViewById(R.id.wv_pay));
    }

    /** The page creates its order through postMessage (action 3); returns the server's order number. */
    private String createOrder(String token) throws Exception {
        // The body is the bridge's own order info plus the access token, which is what the page
        // would send to create the order.
        bridge.postMessage(new JSONObject().put("action", 3).put("data", new JSONObject().put("uri", "pay/create")
                .put("callback", "onCreated").put("body", new JSONObject(bridge.getOrderInfo()).put("access_token", token)))
                .toString());
        waitFor(() -> web().getLastLoadedUrl().startsWith("javascript:onCreated("));
        String url = web().getLastLoadedUrl();
        // Takes the text between the first '(' and the final ')' of "javascript:onCreated({...})",
        // then reads data.number, the server's order number.
        return new JSONObject(url.substring(url.indexOf('(') + 1, url.length() - 1)).getJSONObject("data").getString("number");
    }

    private int purchases() {
        // Counts every OnPurchase message sent to Unity so far, across all purchases in the same
        // test.
        return (int) com.unity3d.player.UnityPlayer.MESSAGES.stream().filter(m -> m.method.equals("OnPurchase")).count();
    }

    @Test
    public void alipayPurchaseReachesGameAndOffersVip() throws Exception {
        loginWithRole();
        purchase();
        assertEquals(SdkServer.BASE + "page/pay", web().getLastLoadedUrl());
        // A secure page that has the bridge loads no plain-HTTP content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                ((android.webkit.WebView) pay.findViewById(R.id.wv_pay)).getSettings().getMixedContentMode());

        JSONObject user = new JSONObject(bridge.getUser());
        String token = user.getString("access_token");
        JSONObject order = new JSONObject(bridge.getOrderInfo());
        // getOrderInfo renames the game's fields to the server's: orderId becomes out_number and
        // payMoney becomes total. server_name and level come from the role uploaded by extraAPI
        // 100 (五区, level 12).
        assertEquals("cp-1", order.getString("out_number"));
        assertEquals(600, order.getInt("total"));
        assertEquals("r1_勇者_s5", order.getString("extend"));
        assertEquals("五区", order.getString("server_name"));
        assertEquals(12, order.getInt("level"));

        String number = createOrder(token);
        // The created order must belong to the user whose token was sent.
        assertEquals(user.getString("user_id"), SdkServer.order(number).get("user_id").getAsString());
        // Type 2 sends the cashier URL back into the page through getAliPayUrl. The game already
        // gets result 0 while the order is still unpaid on the server.
        bridge.notifyPayResult("{\"type\":2,\"number\":\"" + number + "\"}");
        waitFor(() -> web().getLastLoadedUrl().startsWith("javascript:getAliPayUrl"));
        assertEquals("javascript:getAliPayUrl(\"" + SdkServer.BASE + "pay/cashier?type=2&number=" + number + "\")",
                web().getLastLoadedUrl());
        assertEquals(0, new JSONObject(message("OnPurchase").body).getInt("result"));
        assertEquals("unpaid", SdkServer.order(number).get("state").getAsString());

        // Back in the game, the VIP dialog is offered (once).
        controller.pause().resume();
        // Pausing and resuming the game activity must bring up the VIP tips dialog, and
        // PayJsImpl.isPayFinish is still false afterwards.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof VipTipsDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(PayJsImpl.isPayFinish);
    }

    @Test
    public void wechatOpensUrlAndRefusalsReachNoGame() throws Exception {
        loginWithRole();
        purchase();
        String token = new JSONObject(bridge.getUser()).getString("access_token");
        String number = createOrder(token);

        // An unknown pay type is refused: its message shows, the game hears nothing.
        bridge.notifyPayResult("{\"type\":9,\"number\":\"" + number + "\"}");
        waitFor(() -> "不支持的支付方式".equals(ShadowToast.getTextOfLatestToast()));
        // The toast alone marks the refusal: no OnPurchase is sent and the pay page stays open.
        assertEquals(0, purchases());
        assertFalse(pay.isFinishing());

        // Type 1 closes the pay page and opens the cashier URL with ACTION_VIEW outside the app.
        // The game gets result 0, and this is the first OnPurchase.
        bridge.notifyPayResult("{\"type\":1,\"number\":\"" + number + "\"}");
        waitFor(pay::isFinishing);
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(SdkServer.BASE + "pay/cashier?type=1&number=" + number, view.getDataString());
        assertEquals(0, new JSONObject(message("OnPurchase").body).getInt("result"));
        assertEquals(1, purchases());

        // A refused request closes the page with the server's message; an answer with a url closes it too.
        purchase();
        // A bad token makes the server refuse pay/create; the page closes and the toast carries
        // the server's message.
        bridge.postMessage("{\"action\":3,\"data\":{\"uri\":\"pay/create\",\"callback\":\"c\",\"body\":{\"access_token\":\"bad\"}}}");
        waitFor(pay::isFinishing);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        // So is a request without a body: it goes out with no parameters.
        purchase();
        bridge.postMessage("{\"action\":3,\"data\":{\"uri\":\"pay/create\",\"callback\":\"c\"}}");
        waitFor(pay::isFinishing);
        purchase();
        // A pay/h5 answer that has a url also closes the page, and the WebView's last URL is still
        // the page load, so that url is not loaded into it.
        bridge.postMessage("{\"action\":3,\"data\":{\"uri\":\"pay/h5\",\"callback\":\"c\",\"body\":{\"access_token\":\""
                + token + "\",\"number\":\"" + number + "\"}}}");
        waitFor(pay::isFinishing);
        assertEquals(SdkServer.BASE + "page/pay", web().getLastLoadedUrl());

        // A failed payment carries the failure result; a wallet payment is reported to the server instead.
        com.velvonex.plugin.pay.api.PayPlugin.getInstance().getPayListener().onPayFail(1, "cancel");
        // onPayFail adds a second OnPurchase with result 1. onWalletPaySuccess only marks the
        // order as reported on the server, so the count stays at 2.
        assertEquals(1, new JSONObject(message("OnPurchase").body).getInt("result"));
        com.velvonex.plugin.pay.api.PayPlugin.getInstance().getPayListener().onWalletPaySuccess(number);
        waitFor(() -> SdkServer.order(number).has("reported"));
        assertEquals(2, purchases());

        // Text that is not JSON starts no payment.
        GYBaseActivity.sdkApi.purchase("not json");
        // Drains every started intent. None may name a component, so no PayActivity was started
        // for text that is not JSON.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNull(next.getComponent());
        }
    }

    @Test
    public void withoutPayUrlTheErrorViewShows() throws Exception {
        loginWithRole();
        // Saving an empty UrlInfo leaves no pay URL, so PayActivity must show its error view, hide
        // the WebView and load nothing.
        com.velvonex.base.utils.SharedPreferencesHelper.save(activity, new com.velvonex.base.bean.ConfigInfo.UrlInfo());
        purchase();
        assertEquals(View.VISIBLE, pay.findViewById(R.id.ll_network_error).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.wv_pay).getVisibility());
        assertNull(web().getLastLoadedUrl());
    }
}
