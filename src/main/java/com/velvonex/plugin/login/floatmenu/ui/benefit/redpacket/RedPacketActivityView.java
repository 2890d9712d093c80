/*
 * Shows the red packet activity page in a WebView, or an error panel when the URL is empty. The
 * constructor takes the URL, plus the role info from the container's FloatMenuManager.
 * initVariable finds the WebView and the error panel and loads the latest logged-in user. initView
 * registers a RedPackageJsImpl bridge, then loads the URL with that user's access token appended.
 * onRedPacketViewDestory releases the WebView when the container closes.
 */
package com.velvonex.plugin.login.floatmenu.ui.benefit.redpacket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.plugin.login.floatmenu.ui.BaseRelativeLayout;
import com.velvonex.plugin.login.floatmenu.ui.benefit.redpacket.webview.RedPackageJsImpl;
import com.velvonex.plugin.login.floatmenu.ui.benefit.redpacket.webview.RedPackageWebView;
import com.velvonex.sdk.mkt.R;

/**
 * 红包活动界面，显示的是一个WebView
 */
public class RedPacketActivityView extends BaseRelativeLayout {

    private RedPackageWebView mRedPackageWebView;
    private User mCurrentUser;
    private final RedPacketContainer mRedPacketContainer;
    private final String mRedPackageUrl;
    private final Role mRoleInfo;
    private LinearLayout mLlNetworkError;

    public RedPacketActivityView(Context context, RedPacketContainer redPacketContainer,
                                 String redPackageUrl) {
        super(context);
        mRedPacketContainer = redPacketContainer;
        mContext = context;
        mRedPackageUrl = redPackageUrl;
        mRoleInfo = redPacketContainer.getFloatMenuManager().getRoleInfo();
    }

    @Override
    public void initView() {
        // 初始化View

        RedPackageJsImpl redPackageJsImpl = new RedPackageJsImpl(mContext, mRedPacketContainer, mRoleInfo);
        // Registered before loadUrl, so the page can reach the bridge as soon as it loads; this
        // happens even when the URL is empty.
        mRedPackageWebView.addJavascriptInterface(redPackageJsImpl, RedPackageJsImpl.INTERFACE_NAME);

        if (mRedPackageUrl.isEmpty()) {
            showNetworkErrorView();
            return;
        }
        showWebView();
        // The token is joined with '&', so the URL is expected to already carry a query string.
        mRedPackageWebView.loadUrl(mRedPackageUrl + "&token=" + mCurrentUser.getAccessToken());
        redPackageJsImpl.setWebView(mRedPackageWebView);
    }

    private void showWebView() {
        mRedPackageWebView.setVisibility(View.VISIBLE);
        mLlNetworkError.setVisibility(View.GONE);
    }

    private void showNetworkErrorView() {
        mRedPackageWebView.setVisibility(View.GONE);
        mLlNetworkError.setVisibility(View.VISIBLE);
    }

    @Override
    public void initVariable() {
        mRedPackageWebView = this.findViewById(R.id.wv_red_packet);
        mLlNetworkError = this.findViewById(R.id.ll_network_error);
        mCurrentUser = UserDao.getInstance(mContext).getLatestLoginUser(0);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_red_packet_activity_view, this);
    }

    /**
     * Setting the field to null after destroy makes any repeat call do nothing.
     */
    public void onRedPacketViewDestory() {
        if (mRedPackageWebView != null) {
            mRedPackageWebView.destroy();
            mRedPackageWebView = null;
        }
    }
}
