/*
 * Hosts the Unity player and prepares the window, helper singletons and SDK when created. It
 * covers the game with a splash image until the game reports that it has launched, and it offers
 * dialog, toast and restart helpers. onCreate runs in a fixed order: record the launch time, go
 * immersive and keep the screen on, set up the resource, language, utility and sensor helpers, ask
 * the subclass for the SDK through initSdkApi, then show the splash. The splash is an ImageView
 * laid over mUnityPlayer, and onGameLaunched fades it out on the UI thread. Sensors are paused and
 * resumed together with the activity.
 */
package com.pelvero.jz3d;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelvero.jz3d.sdk.api.SdkApiBase;
import com.pelvero.jz3d.sensor.SensorHelper;
import com.pelvero.jz3d.utils.LanguageUtil;
import com.pelvero.jz3d.utils.LogUtil;
import com.pelvero.jz3d.utils.ResourceLoader;
import com.pelvero.jz3d.utils.ResourceUtil;
import com.pelvero.jz3d.utils.UtilsHelper;

public abstract class GYBaseActivity extends UnityPlayerActivity 
{
	//指定默认语言为中文
	protected static final String DEFAULT_LANGUAGE = "cn";
	/**
	 * Wall-clock time of onCreate in ms; onGameLaunched subtracts it to log how long start-up
	 * took.
	 */
	protected long mLaunchTime = 0;
	protected boolean mIsGameLaunched = false;	// 游戏是否启动
    
	/**
	 * Static, so other code can reach the SDK without holding the activity; each onCreate replaces
	 * it with whatever initSdkApi returns, which may be null.
	 */
	public static SdkApiBase sdkApi;

	/**
	 * Called during onCreate after the resource, language, utility and sensor helpers are
	 * initialised.
	 */
	protected abstract SdkApiBase initSdkApi();
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
    	mLaunchTime = System.currentTimeMillis();
    	
    	//全面屏隐藏虚拟按键
    	hideVirtualButton();
    	
    	//设置屏幕常亮
    	setKeepScreenOn(true);
    	
    	// 初始化资源文件加载器
    	ResourceLoader.setContext(this);
    	//加载语言配置
		LanguageUtil.init(this);
		//加载工具类
    	UtilsHelper.init(this);
		//加载传感器
		SensorHelper.getInstance().init(this);

    	//初始sdk
		sdkApi = initSdkApi();
		// A null result is only reported as a printed stack trace; onCreate still goes on to show
		// the splash.
		if(sdkApi == null){
			try {
				throw new Exception("initSdkApi function must be overrided!");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		//展示闪屏
    	mIsGameLaunched = false;
    	// Added last so it sits above the Unity view; it stays until onGameLaunched calls
    	// hideSplash.
    	showSplash();
    }
    
    @Override
	protected void onPause() {
		super.onPause();
		SensorHelper.getInstance().pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SensorHelper.getInstance().resume();
	}

	// 隐藏虚拟按键 (沉浸式全屏系统 UI 标志)
    protected void hideVirtualButton()
    {
    	Window window = getWindow();
    	WindowManager.LayoutParams attr = window.getAttributes();
        // The layout flags let content draw under the status and navigation bars, and
        // IMMERSIVE_STICKY shows the hidden bars only briefly after a swipe.
        attr.systemUiVisibility=View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    	// Display cutout mode exists from Android 9 (API 28); SHORT_EDGES lets the window extend
    	// into a notch on the short screen edges.
    	if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P) {
    		attr.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		}
        // Changed attributes take effect only once they are written back to the window.
        window.setAttributes(attr);
    }

    // 设置屏幕常亮
    protected void setKeepScreenOn(boolean bKeepOn)
    {
    	View decorView = getWindow().getDecorView();
		decorView.setKeepScreenOn(bKeepOn);
    }
    
    // 展示闪屏
	public void showSplash()
	{
		LogUtil.LOGD("showSplash");
		// Returns early if a splash is already shown, so no second overlay is added, or if there
		// is no Unity view to attach it to.
		if(mSplashView != null || mUnityPlayer == null) return;
		
		mSplashView = new ImageView(this);
		mSplashView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The colour and image are looked up by name at runtime rather than through generated R
		// constants.
		mSplashView.setBackgroundColor(getResources().getColor(ResourceUtil.getColorId(this, "splash_bg_color")));
		mSplashView.setImageResource(ResourceUtil.getDrawableId(this, "launch_screen"));

		// MATCH_PARENT in both directions with CENTER_CROP fills the whole Unity view, cropping
		// the image instead of letterboxing it.
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mUnityPlayer.addView(mSplashView, lp);
	}
	
	// 隐藏闪屏
	protected ImageView mSplashView;
	public void hideSplash()
	{
		LogUtil.LOGD("hideSplash");
		// Does nothing when no splash is shown.
		if(mSplashView == null || mUnityPlayer == null) return;
		
		// Fades from fully opaque to transparent over 200 ms; the view is removed only when the
		// fade ends.
		Animation alphaAnim = new AlphaAnimation(1, 0);
		alphaAnim.setDuration(200);
		alphaAnim.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation) {}
			 
			@Override
			public void onAnimationRepeat(Animation animation) {}
			 
			@Override
			public void onAnimationEnd(Animation animation) 
			{
				LogUtil.LOGD("onAnimationEnd");
				// Checked again because the field can change between starting the fade and its
				// end; clearing it lets showSplash add a new splash later.
				if(mSplashView != null)
				{
					mUnityPlayer.removeView(mSplashView);
					mSplashView = null;
				}
			}
		});
		mSplashView.startAnimation(alphaAnim);
	}
 
	// 游戏启动时触发
	public void onGameLaunched()
	{
		mIsGameLaunched = true;
		
		//输出游戏启动时间
		final long dt = System.currentTimeMillis() - mLaunchTime;
		// For example, if onCreate ran at time t and this call comes at t+3500, it logs 3500ms.
		LogUtil.LOGW("Game launch time: %sms", dt + "");
		
		// 在UI线程隐藏闪屏
		runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				// runOnUiThread runs this at once if already on the UI thread, otherwise it queues
				// it there, since Android views may only be changed on that thread.
				hideSplash();
			}
		});
		
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////
	// Utils Methods

	/**
	 * 生成alertDialog
	 *
	 * @param title                  标题
	 * @param message                消息
	 * @param positiveClickListener  确定按钮监听
	 * @param positiveButtonText     确定按钮文本
	 * @param negativeClickListener  取消按钮监听
	 * @param negativeButtonText     取消按钮文本
	 */
	public AlertDialog showAlertDialog(String title, String message, DialogInterface.OnClickListener positiveClickListener,
									   String positiveButtonText, DialogInterface.OnClickListener negativeClickListener, String negativeButtonText) {
		// Uses the device-default alert theme; show() displays the dialog immediately, and the
		// returned dialog lets the caller dismiss it.
		AlertDialog dialog = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog_Alert)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(positiveButtonText, positiveClickListener)
				.setNegativeButton(negativeButtonText, negativeClickListener)
				.show();
		return dialog;
	}
	/**
	 * 显示 Toast 提示
	 * @param msg 提示的内容
	 */
	public void showToast(String msg) {
		showToast(msg, Toast.LENGTH_SHORT);
	}

	/**
	 * 显示 Toast 提示
	 * @param resId 提示内容对应的字符串资源 ID
	 */
	public void showToast(int resId) {
		showToast(resId, Toast.LENGTH_SHORT);
	}

	/**
	 * 显示 Toast 提示
	 * @param msg 提示的内容
	 * @param duration 显示持续时间
	 */
	public void showToast(String msg, int duration) {
		// Null or empty messages are skipped, so no blank toast appears.
		if (msg != null && !msg.equals("")) {
			Toast.makeText(this, msg, duration).show();
		}
	}

	/**
	 * 显示 Toast 提示
	 * @param resId 提示内容对应的字符串资源 ID
	 * @param duration 显示持续时间
	 */
	public void showToast(int resId, int duration) {
		Toast.makeText(this, resId, duration).show();
	}

	/**
	 * 重启游戏
	 * @param delayMillis 延迟的时间
	 */
	public void relaunchApp(long delayMillis) {
		// Zero or negative delays fall back to 1000 ms, so relaunchApp(0) restarts the app about a
		// second later.
		if (delayMillis <= 0) {
			delayMillis = 1000;
		}
		Intent intent = getBaseContext().getPackageManager()
				.getLaunchIntentForPackage(getBaseContext().getPackageName());
		// FLAG_ONE_SHOT lets this pending intent fire only once.
		PendingIntent restartIntent = PendingIntent.getActivity(getApplicationContext(), 0,
				intent, PendingIntent.FLAG_ONE_SHOT);
		AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// An RTC alarm uses wall-clock time and does not wake a sleeping device; the alarm is held
		// by the system, so it still fires after this process ends.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + delayMillis, restartIntent);
		// Ends the process at once; the restart depends entirely on the alarm set above.
		System.exit(0);
	}

	/**
	 * 获取默认语言
	 * @return 默认语言
	 */
	public String getDefaultLanguage() {
		return DEFAULT_LANGUAGE;
	}
}
