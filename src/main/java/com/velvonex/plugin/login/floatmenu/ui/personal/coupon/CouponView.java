/*
 * Shows the logged-in user's coupons in two tabs, usable and history, sharing one list view, and
 * lets the user redeem a coupon by code. Both tabs call the same coupon-list request and split its
 * result by the "status" field: status 1 goes to usable, anything else to history. Selecting a tab
 * resets its page and list, drops the other tab's adapter, and fetches again, so the first
 * response after a switch binds a fresh adapter. Newly received coupons, passed in at construction
 * or returned by a redemption, are shown in a CouponDialog whose confirm button reloads the usable
 * tab.
 */
package com.velvonex.plugin.login.floatmenu.ui.personal.coupon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.plugin.login.floatmenu.ui.BaseRelativeLayout;
import com.velvonex.sdk.mkt.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the load listener of its own list view, so scrolling to the end calls onLoad here.
 */
public class CouponView extends BaseRelativeLayout implements CouponLoadListView.ILoadListener {

    /**
     * Backing lists handed to the adapters; each is cleared when its tab is selected and appended
     * to by every successful fetch for that tab.
     */
    private final List<JSONObject> mUsableCouponList = new ArrayList<>();
    private final List<JSONObject> mHistoryCouponList = new ArrayList<>();
    private final CouponContainer mCouponContainer;
    private TextView mTvCouponDesc;
    private EditText mEtCouponCode;
    private Button mBtnGetCoupon;
    private TextView mTvUsable;
    private View mDivide1;
    private TextView mTvHistory;
    private View mDivide2;
    private CouponLoadListView mLvCoupon;
    private LinearLayout mLlNoCoupon;
    private CouponAdapter mUsableCouponAdapter;
    private LinearLayout mLlNoHistoryCoupon;
    private CouponAdapter mHistoryCouponAdapter;
    /**
     * Set as a pair by the two tab selectors, so at most one is true and onLoad serves only the
     * visible tab.
     */
    private boolean isUsableListSelected = true;
    private boolean isHistoryListSelected = false;
    public static final String USABLE = "usable";
    public static final String HISTORY = "history";
    /**
     * Page counters start at 1 and are reset to 1 on each tab selection; onLoad advances a page
     * only while its total exceeds it.
     */
    private int usablePage = 1;
    private final int usablePageSize = 10;
    private int usableTotalPage = 1;
    private int historyPage = 1;
    private final int historyPageSize = 10;
    private int historyTotalPage = 1;
    /**
     * Optional coupons to announce on open; null means no dialog is shown.
     */
    private JSONObject mCouponData;
    private User mCurrentUser;

    public CouponView(Context context, CouponContainer couponContainer, JSONObject data) {
        super(context);
        mCouponContainer = couponContainer;
        mCouponData = data;
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_coupon_view, this);
    }

    @Override
    public void initVariable() {
        mTvCouponDesc = findViewById(R.id.tv_coupon_desc);
        mEtCouponCode = findViewById(R.id.et_coupon_code);
        mBtnGetCoupon = findViewById(R.id.btn_get_coupon);
        mTvUsable = findViewById(R.id.tv_usable);
        mDivide1 = findViewById(R.id.v_divide1);
        mTvHistory = findViewById(R.id.tv_history);
        mDivide2 = findViewById(R.id.v_divide2);
        mLvCoupon = findViewById(R.id.lv_coupon);
        mLlNoCoupon = findViewById(R.id.ll_no_coupon);
        mLlNoHistoryCoupon = findViewById(R.id.ll_no_history_coupon);
        // Read once here; every later request uses this user's access token.
        mCurrentUser = UserDao.getInstance(mContext).getLatestLoginUser(0);
    }

    @Override
    public void initListener() {
        mTvCouponDesc.setOnClickListener(this);
        mBtnGetCoupon.setOnClickListener(this);
        mTvUsable.setOnClickListener(this);
        mTvHistory.setOnClickListener(this);
        mLvCoupon.setInterface(this);
    }

    @Override
    public void initView() {
        // The dialog for passed-in coupons is shown first, then the usable tab is selected, which
        // starts the list fetch.
        if (mCouponData != null) {
            showReceivedCoupon(mCouponData);
        }
        setUsableTabSelected();
    }

    /**
     * Copies the "list" array of data into a list and shows it in the dialog; a missing or empty
     * array shows nothing at all.
     */
    protected void showReceivedCoupon(JSONObject data) {
        JSONArray couponArray = data.optJSONArray("list");
        if (couponArray != null && couponArray.length() > 0) {
            List<JSONObject> receivedCouponList = new ArrayList<>();
            for (int i = 0; i < couponArray.length(); i++) {
                // The cast throws ClassCastException if an element is not a JSON object; a null
                // element stays null in the list.
                JSONObject coupon = (JSONObject) couponArray.opt(i);
                receivedCouponList.add(coupon);
            }
            CouponDialog dialog = CouponDialog.getInstance(mContext);
            dialog.setOnClickListener(new CouponDialog.OnClickListener() {
                @Override
                public void onConfirmClick() {
                    // Shows the usable tab, whichever tab is selected; selecting it clears the
                    // list before fetching, so no coupon shows twice after confirming.
                    setUsableTabSelected();
                }
            });
            dialog.show();
            dialog.setData(receivedCouponList);
        }
    }

    /**
     * Switches the header to the usable tab and starts a fresh usable fetch from page 1.
     */
    private void setUsableTabSelected() {
        mTvUsable.setTextColor(mContext.getResources().getColor(R.color.jh_orange));
        mTvHistory.setTextColor(mContext.getResources().getColor(R.color.jh_text_black));
        mDivide1.setVisibility(VISIBLE);
        mDivide2.setVisibility(GONE);
        usablePage = 1;
        isUsableListSelected = true;
        isHistoryListSelected = false;
        mUsableCouponList.clear();
        // Dropping the history adapter makes the next history fetch create and bind a new one,
        // since both tabs share mLvCoupon.
        mHistoryCouponAdapter = null;
        mLvCoupon.loadComplete(USABLE);
        getUsableCouponList();
    }

    /**
     * Fetches the coupon list and appends its status-1 entries to mUsableCouponList; the page
     * counter is not part of the request.
     */
    private void getUsableCouponList() {
        HttpHelperUtils.getCouponList(mContext, mCurrentUser.getAccessToken(), new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                // Status code 0 only shows a toast; the list, panels and adapter are left as they
                // were.
                if (responseResult.getStatusCode() == 0) {
                    ToastUtil.getInstance(mContext).showLongToast("网络异常, 获取优惠券失败, 请稍后重试");
                } else {
                    JSONObject response = responseResult.getData();
                    JSONArray couponArray = response.optJSONArray("list");
                    // The empty panel shows for an empty array, or when the status filter
                    // below leaves no coupon.
                    if (couponArray != null && couponArray.length() > 0) {
                        // The list is shown before filtering and may be replaced by the empty
                        // panel just below; for example, three coupons all with status 2 show the
                        // list, then switch to the empty usable panel.
                        showCouponList();
                        // Only coupons with status 1 are still usable
                        for (int i = 0; i < couponArray.length(); i++) {
                            JSONObject coupon = (JSONObject) couponArray.opt(i);
                            // optInt gives 0 for a missing or non-numeric status, so such a coupon
                            // is never counted as usable.
                            int status = coupon.optInt("status");
                            if (status == 1) {
                                mUsableCouponList.add(coupon);
                            }
                        }
                        if (mUsableCouponList.isEmpty()) {
                            noUsableCouponList();
                        }
                        // The first response after selecting the tab creates and binds the
                        // adapter; later responses on the same tab reuse it and pass it the
                        // updated list.
                        if (mUsableCouponAdapter == null) {
                            mUsableCouponAdapter = new CouponAdapter(mContext, mUsableCouponList, USABLE);
                            mLvCoupon.setAdapter(mUsableCouponAdapter);
                        } else {
                            mLvCoupon.loadComplete(USABLE);
                            mUsableCouponAdapter.onCouponListChange(mUsableCouponList);
                        }
                    } else {
                        noUsableCouponList();
                    }
                }
            }
        });
    }

    /**
     * Mirror of setUsableTabSelected for the history tab.
     */
    private void setHistoryTabSelected() {
        mTvHistory.setTextColor(mContext.getResources().getColor(R.color.jh_orange));
        mTvUsable.setTextColor(mContext.getResources().getColor(R.color.jh_text_black));
        mDivide1.setVisibility(GONE);
        mDivide2.setVisibility(VISIBLE);
        historyPage = 1;
        isHistoryListSelected = true;
        isUsableListSelected = false;
        mHistoryCouponList.clear();
        // Forces the next usable fetch to create and bind its own adapter again.
        mUsableCouponAdapter = null;
        getHistoryCouponList();
    }

    /**
     * Same request as the usable tab, keeping everything whose status is not 1.
     */
    private void getHistoryCouponList() {
        HttpHelperUtils.getCouponList(mContext, mCurrentUser.getAccessToken(), new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                if (responseResult.getStatusCode() == 0) {
                    ToastUtil.getInstance(mContext).showLongToast("网络异常, 获取优惠券失败, 请稍后重试");
                } else {
                    JSONObject response = responseResult.getData();
                    JSONArray couponArray = response.optJSONArray("list");
                    if (couponArray != null && couponArray.length() > 0) {
                        showCouponList();
                        // Every coupon that is no longer usable belongs to the history
                        for (int i = 0; i < couponArray.length(); i++) {
                            JSONObject coupon = (JSONObject) couponArray.opt(i);
                            int status = coupon.optInt("status");
                            // A missing status reads as 0 here, so such coupons land in history.
                            if (status != 1) {
                                mHistoryCouponList.add(coupon);
                            }
                        }
                        if (mHistoryCouponList.isEmpty()) {
                            noHistoryCouponList();
                        }
                        if (mHistoryCouponAdapter == null) {
                            mHistoryCouponAdapter = new CouponAdapter(mContext, mHistoryCouponList, HISTORY);
                            mLvCoupon.setAdapter(mHistoryCouponAdapter);
                        } else {
                            mLvCoupon.loadComplete(HISTORY);
                            mHistoryCouponAdapter.onCouponListChange(mHistoryCouponList);
                        }
                    } else {
                        noHistoryCouponList();
                    }
                }
            }
        });
    }

    @Override
    public void onLoad() {
        // With both page and total at their starting value of 1, the else branch runs: loading
        // ends and the "no more" toast appears.
        if (isUsableListSelected) {
            if (usableTotalPage > usablePage) {
                usablePage++;
                getUsableCouponList();
            } else {
                mLvCoupon.loadComplete(USABLE);
                ToastUtil.getInstance(mContext).showShortToast("没有更多了~");
            }
        }
        if (isHistoryListSelected) {
            if (historyTotalPage > historyPage) {
                historyPage++;
                getHistoryCouponList();
            } else {
                mLvCoupon.loadComplete(HISTORY);
                ToastUtil.getInstance(mContext).showShortToast("没有更多了~");
            }
        }
    }

    /**
     * Trims the typed code and sends it for redemption; a blank code only shows a toast and sends
     * no request.
     */
    private void getCoupon() {
        final String couponCode = mEtCouponCode.getText().toString().trim();
        if (couponCode.isEmpty()) {
            ToastUtil.getInstance(mContext).showShortToast("请输入正确的优惠券兑换码");
            return;
        }
        HttpHelperUtils.getCoupon(mContext, mCurrentUser.getAccessToken(), couponCode, new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                // Status code 1 counts as success; any other code shows the server's message as a
                // toast.
                if (responseResult.getStatusCode() == 1) {
                    // Wrap the single redeemed coupon in the same shape as a coupon list
                    JSONObject jsonObject = new JSONObject();
                    try {
                        JSONArray jsonArray = new JSONArray();
                        jsonArray.put(responseResult.getData());
                        jsonObject.put("list", jsonArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Confirming the dialog reselects the usable tab, which refetches the list
                    // with the new coupon.
                    showReceivedCoupon(jsonObject);
                } else {
                    ToastUtil.getInstance(mContext).showShortToast(responseResult.getMessage());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_coupon_desc) {
            // The description view replaces this one inside the container, which keeps this view
            // for going back.
            CouponDescView couponDescView = new CouponDescView(mContext, mCouponContainer);
            mCouponContainer.goNextView(couponDescView);
        } else if (viewId == R.id.btn_get_coupon) {
            getCoupon();
        } else if (viewId == R.id.tv_usable) {
            setUsableTabSelected();
        } else if (viewId == R.id.tv_history) {
            setHistoryTabSelected();
        }
    }

    /**
     * The three panel helpers each leave exactly one of the list, the empty-usable panel and the
     * empty-history panel visible.
     */
    private void showCouponList() {
        mLvCoupon.setVisibility(VISIBLE);
        mLlNoCoupon.setVisibility(GONE);
        mLlNoHistoryCoupon.setVisibility(GONE);
    }

    private void noUsableCouponList() {
        mLvCoupon.setVisibility(GONE);
        mLlNoCoupon.setVisibility(VISIBLE);
        mLlNoHistoryCoupon.setVisibility(GONE);
    }

    private void noHistoryCouponList() {
        mLvCoupon.setVisibility(GONE);
        mLlNoCoupon.setVisibility(GONE);
        mLlNoHistoryCoupon.setVisibility(VISIBLE);
    }
}
