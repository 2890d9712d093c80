/*
 * Shows a welcome banner at the top of the screen that closes itself after a short countdown,
 * optionally with a switch-account link and an extra tip. onCreate finds the views and reads the
 * auto-login flag, fills the texts, wires the link, then starts a daemon Timer. Both the timer
 * task and the link cancel that shared Timer before closing the dialog. Each showing also updates
 * a stored login counter that decides when the extra tip appears.
 */
package com.velvonex.plugin.login.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.sdk.mkt.R;

import java.util.Timer;
import java.util.TimerTask;

public class AutoLoginTipDialog extends Dialog implements View.OnClickListener {

	private final Context mContext;
	private final User mUser;
	private boolean isAutoLogin;
	private Timer mTimer;

	private TextView mWelcomeContent;
	private TextView mSwitchAccount;
	private TextView mExtraTips;
	private final OnSwitchAccountListener mOnSwitchAccountListener;

	public AutoLoginTipDialog(Context context, User user,
			OnSwitchAccountListener onSwitchAccountListener) {
		// The style is applied here, and touching outside the banner does not close it.
		super(context, R.style.jh_dialog_auto_login_tip_style);

		mContext = context;
		mUser = user;
		mOnSwitchAccountListener = onSwitchAccountListener;
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.jh_dialog_auto_login_tip);

		Window window = getWindow();
		if (window != null) {
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			Point point = new Point();
			DisplayMetrics metrics = new DisplayMetrics();
			window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			window.getWindowManager().getDefaultDisplay().getSize(point);
			WindowManager.LayoutParams attributes = window.getAttributes();
			// With TOP gravity, y moves the window down 100 pixels from the top edge.
			attributes.y = 100;
			window.setAttributes(attributes);
			window.setWindowAnimations(R.style.jh_dialog_auto_login_tip_animation_style);
			window.setGravity(Gravity.TOP);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Order matters: initVariable assigns the views, the Timer and isAutoLogin, which
		// initView, initListener and schedule all use.
		initVariable();
		initView();
		initListener();
		schedule();
	}

	private void schedule() {
		// The task runs immediately and then every 1000 ms.
		mTimer.schedule(
				new TimerTask() {

					// Each task has its own counter. The tick at 0 ms drops 3 to 2, the tick at
					// 1000 ms drops 2 to 1, and the tick at 2000 ms sees 1 and closes, so the
					// banner lasts about two seconds.
					private int time = 3;

					@Override
					public void run() {
						if (time == 1) {
							// The context must be an Activity. The tick runs on the Timer's thread
							// and has to post the close to the UI thread.
							Activity activity = (Activity) mContext;
							activity.runOnUiThread(
									new Runnable() {

										@Override
										public void run() {
											// Cancelling the Timer stops any further ticks from
											// posting more closes.
											mTimer.cancel();
											AutoLoginTipDialog.this.cancel();
										}
									});
						} else {
							time--;
						}
					}
				},
				0,
				1000);
	}

	private void initView() {
		// The switch-account link stays visible only when IS_AUTO_LOGIN was saved as true.
		if (!isAutoLogin) {
			mSwitchAccount.setVisibility(View.GONE);
		}

		// Users of type 2 who have a phone number are greeted by that number; everyone else is
		// greeted by user name.
		if (mUser.getUserType() == 2 && mUser.getPhoneNumber() != null) {
			mWelcomeContent.setText(mUser.getPhoneNumber() + "，欢迎进入游戏");
		} else {
			mWelcomeContent.setText(mUser.getUserName() + "，欢迎进入游戏");
		}

		// 判断是否显示额外提示
		boolean isShowTips = SharedPreferencesHelper.getObject(mContext, ConfigInfo.TipsInfo.class).isShowLoginTips();
		int tipsLimit = SharedPreferencesHelper.getObject(mContext, ConfigInfo.TipsInfo.class)
				.getLoginTimes();
		int loginTimes = SharedPreferencesHelper.getInt(mContext, "LOGIN_TIMES");
		// Example with a limit of 3: a stored count of 3 shows the tip and resets the count to 1,
		// while counts 1 and 2 hide the tip and increase the count. The tip therefore reappears
		// every third showing. When tips are off, the count only grows.
		if (isShowTips && loginTimes >= tipsLimit) {
			mExtraTips.setVisibility(View.VISIBLE);
			mExtraTips.setText(SharedPreferencesHelper
					.getObject(mContext, ConfigInfo.TipsInfo.class)
					.getLoginTipsContent());

            loginTimes = 1;
		} else {
			mExtraTips.setVisibility(View.GONE);

            loginTimes++;
		}
        SharedPreferencesHelper.save(mContext, "LOGIN_TIMES", loginTimes);
	}

	private void initListener() {
		mSwitchAccount.setOnClickListener(this);
	}

	private void initVariable() {
		mWelcomeContent = findViewById(R.id.jh_account_welcome);
		mSwitchAccount = findViewById(R.id.jh_switch_account);
		mExtraTips = findViewById(R.id.tv_extra_tips);
		// Passing true makes the Timer a daemon thread, so it does not keep the process alive.
		mTimer = new Timer(true);

		isAutoLogin = SharedPreferencesHelper
				.getBoolean(mContext, "IS_AUTO_LOGIN", false);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.jh_switch_account == id) {
			// Stops the timer first so a pending tick cannot close the dialog again, then closes
			// the dialog, then notifies the listener.
			mTimer.cancel();
			cancel();
			mOnSwitchAccountListener.onSwitchAccount();
		}
	}

	public interface OnSwitchAccountListener {

		void onSwitchAccount();
	}
}
