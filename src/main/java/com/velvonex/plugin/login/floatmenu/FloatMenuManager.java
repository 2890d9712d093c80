/*
 * Builds the floating menu shown over an Activity and handles what happens when its entries are
 * used. The constructor looks up the latest logged-in user and requests the menu config over HTTP.
 * On a usable response, ParseMenuItemUtils turns it into up to three level-one items plus a logo
 * drawable and a red-packet flag, and then the listener's onInitSuccess fires. show() builds the
 * FloatWindow from the items that are present. Tapping an item hides the float and adds a matching
 * container view over the Activity; when that container closes, the item icon is restored, the
 * float is shown again and the logo is recomputed. Calling show() before onInitSuccess adds no
 * menu items.
 */
package com.velvonex.plugin.login.floatmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.exception.VelvonexException;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.Log;
import com.velvonex.plugin.login.bean.LevelOneFloatMenuItem;
import com.velvonex.plugin.login.floatmenu.ui.BaseContainerLayout;
import com.velvonex.plugin.login.floatmenu.ui.benefit.BenefitCenterContainer;
import com.velvonex.plugin.login.floatmenu.ui.customer.CustomerServiceContainer;
import com.velvonex.plugin.login.floatmenu.ui.personal.PersonalCenterContainer;
import com.velvonex.plugin.login.widget.floatwindow.FloatWindow;
import com.velvonex.plugin.login.widget.floatwindow.FloatWindowMenuBuilder;
import com.velvonex.sdk.mkt.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FloatMenuManager {
    /**
     * These keys read the JSONObject returned by ParseMenuItemUtils.parse, so they must match that
     * class's constants of the same names.
     */
    private static final String LOGO_RES_ID = "logo_res_id";
    private static final String MENU_ITEMS = "menu_items";
    private static final String HAS_RED_PACKET = "has_red_packet";
    private final Context mContext;

    private LevelOneFloatMenuItem mPersonal;
    private LevelOneFloatMenuItem mBenefits;
    private LevelOneFloatMenuItem mCustomerService;

    /**
     * Holds the container from the most recent item tap. destroyFloatWindow and onCertified use it
     * to detach the view, and onResume and onActivityResult use it to forward calls.
     */
    private BaseContainerLayout mCurrentContainer;

    private FloatWindow mFloatWindow;

    /**
     * Holds the logo drawable id chosen by the parser; it is applied once when the window is
     * built.
     */
    private int mLogoResId;
    private boolean mHasRedPacket;
    private final FloatMenuListener mFloatMenuListener;
    private User mCurrentUser;
    private Role mRole;

    public FloatMenuManager(Context context, Role role, FloatMenuListener floatMenuListener) {
        this.mContext = context;
        this.mFloatMenuListener = floatMenuListener;
        this.mRole = role;
        // Starts the asynchronous fetch right away, so the menu fields stay null until the
        // callback has run.
        getFloatMenuItem(role);
    }

    public void setRoleInfo(Role roleInfo) {
        this.mRole = roleInfo;
    }

    private void getFloatMenuItem(Role role) {
        // With no stored user, no request is sent and onInitSuccess is never called.
        mCurrentUser = UserDao.getInstance(mContext).getLatestLoginUser(0);
        if (mCurrentUser == null) {
            return;
        }
        HttpHelperUtils.getFloatMenuItem(mContext, role, mCurrentUser.getAccessToken(),
                new HttpCallBack<JSONObject>() {
                    @Override
                    public void onFinished(ResponseResult<JSONObject> responseResult) {
                            // Goes on only when both the status code and the data's "enable" value
                            // are non-zero; optInt returns 0 for a missing key, so a response
                            // without "enable" stops here.
                            if (responseResult.getStatusCode() != 0
                                    && responseResult.getData().optInt("enable") != 0) {
                                if (responseResult.getData().optJSONObject("content") == null) {
                                    return;
                                }
                                JSONObject contentObject = responseResult.getData().optJSONObject("content");
                                try {
                                    // Also writes menu rows and red-dot state to the local
                                    // database. A failed save throws VelvonexException, which skips
                                    // onInitSuccess.
                                    JSONObject jsonObject = ParseMenuItemUtils.parse(mContext,
                                            mCurrentUser, contentObject);
                                    String menuItems = jsonObject.optString(MENU_ITEMS);
                                    mLogoResId = jsonObject.optInt(LOGO_RES_ID);
                                    mHasRedPacket = jsonObject.optBoolean(HAS_RED_PACKET);
                                    Gson gson = new Gson();
                                    // The map keys are the menu ids the parser used, which the
                                    // three lookups below rely on.
                                    Map<String, LevelOneFloatMenuItem> levelOneFloatMenuItems = gson.fromJson(menuItems, new TypeToken<HashMap<String, LevelOneFloatMenuItem>>() {
                                    }.getType());

                                    // A key missing from the map leaves its field null, and
                                    // initFloatWindow then skips that entry.
                                    mPersonal = levelOneFloatMenuItems.get("personal");
                                    mBenefits = levelOneFloatMenuItems.get("benefits");
                                    mCustomerService = levelOneFloatMenuItems.get("customer_service");

                                    Log.s("mPersonal = " + mPersonal);
                                    Log.s("mBenefits = " + mBenefits);
                                    Log.s("mCustomerService = " + mCustomerService);
                                    mFloatMenuListener.onInitSuccess();
                                } catch (VelvonexException e) {
                                    e.printStackTrace();
                                }
                            }
                    }
                });
    }

    private void initFloatWindow() {
        // The cast requires the context passed to the constructor to be an Activity.
        FloatWindowMenuBuilder menuBuilder = new FloatWindowMenuBuilder((Activity) mContext);
        if (mPersonal != null) {
            // Slots 0, 1 and 2 are fixed to personal, benefits and customer service, and
            // onItemClick and updateItemIcon use the same numbering.
            menuBuilder.addMenuItem(0, mPersonal);
        }
        if (mBenefits != null) {
            menuBuilder.addMenuItem(1, mBenefits);
        }
        if (mCustomerService != null) {
            menuBuilder.addMenuItem(2, mCustomerService);
        }
        mFloatWindow = menuBuilder.build();
        mFloatWindow.setLogoBackground(mLogoResId);
        mFloatWindow.showFloat();
        mFloatWindow.setOnMenuClickListener(new FloatWindow.OnMenuClickListener() {

            @Override
            public void onShowMenu() {
            }

            @Override
            public void onItemClick(final int position) {
                // The float stays hidden while a container is open; the container's onClosed
                // callback leads to updateItemIcon, which shows the float again.
                mFloatWindow.hideFloat();
                // The tapped position is final, so each close callback restores the same slot it
                // opened from.
                if (position == 0) {
                    mCurrentContainer = new PersonalCenterContainer(mContext, mPersonal, FloatMenuManager.this,
                            new OnItemMenuCloseListener() {
                                @Override
                                public void onClosed() {
                                    Log.d("PersonalCenterContainer close");
                                    updateItemIcon(position);
                                }
                            });
                    addContentView(mCurrentContainer);
                } else if (position == 1) {
                    mCurrentContainer = new BenefitCenterContainer(mContext, mBenefits, FloatMenuManager.this,
                            new OnItemMenuCloseListener() {
                                @Override
                                public void onClosed() {
                                    Log.d("BenefitCenterContainer close");
                                    updateItemIcon(position);
                                }
                            });
                    addContentView(mCurrentContainer);
                } else if (position == 2) {
                    mCurrentContainer = new CustomerServiceContainer(mContext, mCustomerService, FloatMenuManager.this,
                            new OnItemMenuCloseListener() {
                                @Override
                                public void onClosed() {
                                    Log.d("CustomerServiceContainer close");
                                    updateItemIcon(position);
                                }
                            });
                    addContentView(mCurrentContainer);
                }

            }

        });
    }

    /**
     * Lays the container over the Activity's existing content using the layout params supplied by
     * BaseContainerLayout.
     */
    private void addContentView(BaseContainerLayout layout) {
        ((Activity) mContext).addContentView(layout, BaseContainerLayout.getContainerLayoutParams(mContext));
    }

    /**
     * @param position 悬浮窗口各Menu item的位置
     */
    private void updateItemIcon(int position) {
        // Resets the slot to the item's current iconResId, for example the personal icon set by
        // onCertified, then shows the float again and refreshes the logo.
        if (position == 0) {
            mFloatWindow.setItemBackground(0, mPersonal.getIconResId());

        } else if (position == 1) {
            mFloatWindow.setItemBackground(1, mBenefits.getIconResId());

        } else if (position == 2) {
            mFloatWindow.setItemBackground(2, mCustomerService.getIconResId());
        }
        mFloatWindow.showFloat();
        updateTopIcon();
    }

    /**
     * 更新悬浮窗LogoIcon，更新红包标示/红点标示
     */
    private void updateTopIcon() {
        // A red packet takes priority, then a red dot on personal or benefits, then the plain
        // logo. For example, with no red packet and benefits showing a red dot, the logo gets the
        // red dot. A red dot on customer service is not checked.
        if (mHasRedPacket) {
            mFloatWindow.setLogoBackground(R.drawable.jh_float_logo_red_packet);
        } else if ((mPersonal != null && mPersonal.isShowRedDot())
                || (mBenefits != null && mBenefits.isShowRedDot())) {
            mFloatWindow.setLogoBackground(R.drawable.jh_float_logo_with_red_dot);
        } else {
            mFloatWindow.setLogoBackground(R.drawable.jh_float_logo);
        }
    }

    /**
     * Each call builds a new FloatWindow and replaces the reference to the previous one.
     */
    public void show() {
        initFloatWindow();
    }

    private void hideFloatWindow() {
        if (mFloatWindow != null) {
            mFloatWindow.hideFloat();
        }
    }

    public void destroyFloatWindow() {
        if (mFloatWindow != null) {
            // Detaches any open container first, so the overlay does not stay on the Activity
            // after the float is destroyed.
            if (mCurrentContainer != null && mCurrentContainer.getParent() != null) {
                ((ViewGroup) mCurrentContainer.getParent()).removeView(mCurrentContainer);
            }
            hideFloatWindow();
            mFloatWindow.destroyFloat();
        }
    }

    public void onCertified() {
        Log.d("FloatMenuListener onCertified");
        if (mPersonal != null) {
            // Only the in-memory personal item changes here. updateItemIcon(0) then redraws slot 0
            // and recomputes the logo without the personal red dot, and any open container is
            // removed.
            mPersonal.setShowRedDot(false);
            mPersonal.setIconResId(R.drawable.jh_float_person);
            updateItemIcon(0);
            if (mCurrentContainer != null && mCurrentContainer.getParent() != null) {
                ((ViewGroup) mCurrentContainer.getParent()).removeView(mCurrentContainer);
            }
        }
    }

    public void onResume() {
        // Only the customer service container receives lifecycle and result callbacks.
        if (mCurrentContainer instanceof CustomerServiceContainer) {
            ((CustomerServiceContainer) mCurrentContainer).onResume();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCurrentContainer instanceof CustomerServiceContainer) {
            ((CustomerServiceContainer) mCurrentContainer).onActivityResult(requestCode, resultCode, data);
        }
    }

    public LevelOneFloatMenuItem getCustomerService() {
        return mCustomerService;
    }

    public FloatMenuListener getFloatMenuListener() {
        return mFloatMenuListener;
    }

    public Role getRoleInfo() {
        return mRole;
    }

    public boolean hasRedPacket() {
        return mHasRedPacket;
    }

    /**
     * onInitSuccess is called after a successful parse in getFloatMenuItem.
     */
    public interface FloatMenuListener {
        void onLogoutSuccess();

        void onInitSuccess();
    }

}
