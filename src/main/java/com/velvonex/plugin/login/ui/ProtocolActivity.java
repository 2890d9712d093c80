/*
 * Shows an agreement web page in a WebView. It reads the page URL and a type flag from the
 * launching Intent's "action_params" bundle, sets the screen title from that flag, and closes when
 * the close icon is tapped.
 */
package com.velvonex.plugin.login.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvonex.plugin.login.base.BaseActivity;
import com.velvonex.sdk.mkt.R;

public class ProtocolActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Keys looked up inside the "action_params" bundle; this one holds the page URL and the next
	 * one holds the type flag.
	 */
	public static final String PROTOCOL_URL = "PROTOCOL_URL";
	public static final String PROTOCOL_FLAG = "PROTOCOL_FLAG";
	public static final int USER_PROTOCOL_FLAG = 1;
	public static final int PRIVACY_PROTOCOL_FLAG = 2;
	private String mProtocolUrl;
	private int mProtocolFlag;

	private TextView mProtocolTitle;
	private ImageView mProtocolClose;
	private WebView mProtocolContent;

	@Override
	public void initVariable() {
		mProtocolTitle = findViewById(R.id.jh_protocol_title);
		mProtocolClose = findViewById(R.id.jh_protocol_close);
		mProtocolContent = findViewById(R.id.jh_protocol_content);
		mProtocolContent.getSettings().setJavaScriptEnabled(true);

		// 获取在Intent中传递的参数
		Bundle bundle = getIntent().getBundleExtra("action_params");
		// With no bundle, both fields keep their defaults: a null URL and flag 0.
		if (bundle == null) {
			return;
		}
		// If the bundle lacks the URL key, the URL becomes "" rather than null.
		mProtocolUrl = bundle.getString(PROTOCOL_URL, "");
		mProtocolFlag = bundle.getInt(PROTOCOL_FLAG);
	}

	@Override
	public void initListener() {
		mProtocolClose.setOnClickListener(this);
	}

	@Override
	public void initView() {
		mProtocolContent.loadUrl(mProtocolUrl);
		// Any flag other than USER_PROTOCOL_FLAG gets the privacy title, including 0 when no flag
		// was passed.
		if (mProtocolFlag == USER_PROTOCOL_FLAG) {
			mProtocolTitle.setText("用户注册服务协议");
		} else {
			mProtocolTitle.setText("隐私政策");
		}
	}

	@Override
	public void onClick(View v) {
		if (mProtocolContent != null) {
			mProtocolContent = null;
		}
		finish();
	}

	@Override
	public int getContentView() {
		return R.layout.jh_activity_protocol;
	}
}
