/*
 * Adapts the channel SDK to the game's user-system interface, covering init, login, logout,
 * payment, exit, role upload and a few extra queries. Requests from the game are forwarded to the
 * ChannelApi singleton using the activity stored by the base class. Results go back to the game as
 * named events, mostly with JSON bodies, through UnityMessageSender. mInited is set only by the
 * init callbacks and gates login, so init must succeed before login does anything.
 */
package com.pelvero.jz3d;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.AssetManager;

import com.pelvero.jz3d.usersystem.IUserSystem;
import com.pelvero.jz3d.usersystem.UserSystemBase;
import com.pelvero.jz3d.utils.LanguageUtil;
import com.pelvero.jz3d.utils.LogUtil;
import com.velvonex.api.ChannelApi;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.core.callback.ExitListener;
import com.velvonex.core.callback.InitListener;
import com.velvonex.core.callback.LoginListener;
import com.velvonex.core.callback.LogoutListener;
import com.velvonex.core.callback.PayListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSystemImpl extends UserSystemBase {
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static UserSystemImpl sInstance = null;
    // 上传角色信息的状态码, 以 extraAPI 的 flag - 100 为下标
    private int[] statusCodes = {2,1,3};

    public static UserSystemImpl getInstance() {
        if(sInstance == null){
            sInstance = new UserSystemImpl();
        }
        return sInstance;
    }

    @Override
    public void initSDK(Activity context) {
        super.initSDK(context);
        LogUtil.LOGD("[ChannelApi init]");
        // Init is asynchronous; the outcome arrives through one of the two callbacks below.
        ChannelApi.getInstance().init(context, new InitListener() {
            @Override
            public void initSuccess() {
                LogUtil.LOGD("[ChannelApi initSuccess]");
                // Login checks this flag; until this callback runs, login only logs and returns.
                mInited = true;

                //发送SDK初始化成功的回调
                UnityMessageSender.sendToGame("OnInit");

                // 设置注销回调事件
                ChannelApi.getInstance().setLogoutListener(new LogoutListener() {
                    @Override
                    public void onLogoutSuccess() {
                        LogUtil.LOGD("[ChannelApi onLogoutSuccess]");
                        // The logout listener is registered only after a successful init, so a
                        // logout before that sends no OnLogout.
                        UnityMessageSender.sendToGame("OnLogout");
                    }

                    @Override
                    public void onLogoutFail() {
                        // A failed logout is only logged; the game gets no event.
                        LogUtil.LOGD("[ChannelApi onLogoutFail]");

                    }
                });

            }

            @Override
            public void initFail(int code, String msg) {
                LogUtil.LOGD("[ChannelApi initFail] [%d] [%s]", code, msg);
                // The flag stays false, so later login calls do nothing.
                mInited = false;

                //sdk初始化失败时弹窗提示并退出
                mActivity.runOnUiThread(() -> new AlertDialog.Builder(mActivity, android.R.style.Theme_DeviceDefault_Dialog_Alert)
                        .setTitle(LanguageUtil.getString("jy_hint"))
                        .setMessage(LanguageUtil.getString("jy_sdk_init_failed"))
                        .setCancelable(false)
                        .setPositiveButton(LanguageUtil.getString("jy_confirm"), (dialog, which) -> {
                            // The dialog cannot be cancelled, so confirming is the only way out:
                            // finish the activity unless it is already finishing, ask the channel
                            // SDK to exit, then end the process.
                            dialog.dismiss();
                            if (!mActivity.isFinishing()) {
                                mActivity.finish();
                            }
                            exitGame();

                            //退出虚拟机, 保证完全退出
                            System.exit(1);
                        })
                        .show());
            }
        });
    }

    /**
     * login用户登录调用
     */
    @Override
    public void login() {
        // Without a successful init the request is dropped with a log line, and the game gets no
        // OnLogin event.
        if(mInited){
            LogUtil.LOGD("[ChannelApi login]");
            ChannelApi.getInstance().login(mActivity, new LoginListener() {
                @Override
                public void onLoginSuccess(String sessionId) {
                    LogUtil.LOGD("[ChannelApi onLoginSuccess]");

                    //将用户登录后的数据发回给游戏
                    JSONObject bodyJson = new JSONObject();//创建json对象
                    try {
                        JSONObject phpReqParams = new JSONObject();
                        // The session id is URL-encoded as UTF-8. The game receives a body such as
                        // {"type":"velvonex","url_type":"gyLogin","phpReqParams":{"session_id":…,"app_id":…}}.
                        phpReqParams.put("session_id", URLEncoder.encode(sessionId, "UTF-8"));
                        phpReqParams.put("app_id", ChannelApi.getInstance().getAppId(mActivity));
                        bodyJson.put("type", "velvonex");
                        bodyJson.put("url_type", "gyLogin");
                        bodyJson.put("phpReqParams", phpReqParams);
                    } catch (JSONException | UnsupportedEncodingException e) {
                        LogUtil.LOGD("json异常,登陆失败!!");
                        e.printStackTrace();
                    }
                    // Sent even if building the JSON failed; in that case the body holds only the
                    // keys put before the failure.
                    UnityMessageSender.sendToGame("OnLogin", bodyJson.toString());
                }

                @Override
                public void onLoginFail(int code, String msg) {
                    LogUtil.LOGD("[ChannelApi onLoginFail] [%d] [%s]", code, msg);

                    //将用户登录取消的状态反馈给游戏
                    JSONObject bodyJson = new JSONObject();//创建json对象
                    try {
                        // Failure uses the same OnLogin event with type cancelLogin, so the game
                        // tells success from failure by the type field.
                        bodyJson.put("type", "cancelLogin");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    UnityMessageSender.sendToGame("OnLogin", bodyJson.toString());
                }
            });
        }else{
            LogUtil.LOGD("SDK is not inited, can't do login.");
        }
    }

    /**
     * logout注销调用
     */
    @Override
    public void logout() {
        LogUtil.LOGD("[ChannelApi logout]");
        // The outcome comes back through the logout listener registered after init.
        ChannelApi.getInstance().logout(mActivity);
    }

    /**
     * purchase支付调用
     */
    @Override
    public void purchase(String param) {
        try {
            // A body that is not valid JSON throws here; the outer catch only logs it, so no
            // payment starts and the game gets no OnPurchase.
            JSONObject data = new JSONObject(param);

            //获取参数
            String orderId = data.optString("orderId");
            // The opt getters give 0 for missing numbers and an empty string for missing text, so
            // absent fields are passed on as defaults rather than failing.
            int payMoney = data.optInt("payMoney");
            String roleId = data.optString("roleId");
            String roleName = data.optString("roleName");
            String serverId = data.optString("serverId");
            String productId = data.optString("productId");
            String productName = data.optString("productName");
            String productDesc = data.optString("productDesc");
            int productCount = data.optInt("productCount");
            String notifyUrl = data.optString("notifyURL");

            LogUtil.LOGD("支付参数: %s\n%s\n%s\n%s\n%s\n%s\n%s\n%s\n%s\n%s\n",
                    orderId, payMoney, roleId, roleName, serverId, productId, productName, productDesc, productCount, notifyUrl);

            //组合参数
            Order order =new Order();
            order.setMoney(payMoney);           //支付金额
            order.setCpOrderId(orderId);        //CP生成的订单号
            order.setProductId(productId);      //购买的商品ID
            order.setProductName(productName);  //购买的商品名称
            order.setProductCount(productCount);  //购买的商品数量
            order.setProductDescription(productDesc);  //商品描述
            order.setNotifyUrl(notifyUrl);
            // Role and server travel as one underscore-joined string; for example, roleId r1,
            // roleName Hero and serverId s3 give r1_Hero_s3.
            order.setPayExtraData(String.format("%s_%s_%s", roleId, roleName, serverId));

            LogUtil.LOGD("[ChannelApi pay]");
            // The result arrives asynchronously; both success and failure reach the game as
            // OnPurchase with a result field.
            ChannelApi.getInstance().pay(mActivity, order, new PayListener() {
                @Override
                public void paySuccess(String cpOrderId) {
                    LogUtil.LOGD("[ChannelApi paySuccess] [%s]", cpOrderId);

                    try {
                        JSONObject bodyJson = new JSONObject();//创建json对象
                        // Only the result code is reported; cpOrderId is logged but not sent back.
                        bodyJson.put("result", IUserSystem.USPayResult.SUCCESS);

                       UnityMessageSender.sendToGame("OnPurchase", bodyJson.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void payFail() {
                    LogUtil.LOGD("[ChannelApi payFail]");

                    try {
                        JSONObject bodyJson = new JSONObject();//创建json对象
                        bodyJson.put("result", IUserSystem.USPayResult.FAILED);
                        UnityMessageSender.sendToGame("OnPurchase", bodyJson.toString());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * extraAPI扩展接口调用
     */
    @Override
    public void extraAPI(int code, String param) {
        LogUtil.LOGD("flag: %d, msg:%s", code, param);

        // 100 to 102 upload role data, 103 forwards the server's login reply, 107 opens the
        // privacy page and 108 returns the notch height; any other code is ignored.
        switch (code) {
            case 100:
            case 101:
            case 102:
                try {
                    JSONObject data = new JSONObject(param);

                    //获取参数
                    String serverId = data.optString("uServerId");
                    String serverName = data.optString("serverName");
                    String roleId = data.optString("roleId");
                    String roleName = data.optString("roleName");
                    String roleLevel = data.optString("roleLevel");
                    String vipLevel = data.optString("vipLevel");
                    String roleCreateTime = data.optString("roleCreateTime");
                    String serverTime = data.optString("serverTime");
                    String remainGold = data.optString("remainGold");
                    String guildName = data.optString("guildName");
                    String fightCap = data.optString("fightCap");
                    String rebirthLevel = data.optString("rebirthLevel");
                    String specificServerId = data.optString("specificServerId");
                    String serverStartTime = data.optString("serverStartTime");

                    //组合参数
                    Role role = new Role();
                    role.setServerId(serverId);//区服ID
                    role.setServerName(serverName);//区服名字
                    role.setRoleId(roleId);//角色ID
                    role.setRoleName(roleName);//角色名字
                    // These fields must hold numeric text. parseInt and parseLong throw
                    // NumberFormatException otherwise, and nothing is uploaded.
                    role.setRoleLevel(Integer.parseInt(roleLevel));//角色等级
                    role.setRebirthLevel(Integer.parseInt(rebirthLevel));//角色转生等级
                    role.setVipLevel(Integer.parseInt(vipLevel));//vip等级
                    role.setBalance(Integer.parseInt(remainGold));//玩家充值货币余额
                    role.setPartyName(guildName);//帮会名字
                    role.setRoleCreateTime(Long.parseLong(roleCreateTime));//角色创建时间
                    role.setRoleUpdateTime(Long.parseLong(serverTime));//角色升级时间
                    role.setSpecificServerId(specificServerId);//真实区服ID
                    role.setServerStartTime(Integer.parseInt(serverStartTime));//区服开服时间
                    role.setCombatPower(Long.parseLong(fightCap));//角色战力

                    //上传角色信息
                    LogUtil.LOGD("[ChannelApi uploadRoleInfo] [%s]", statusCodes[code - 100]);
                    // statusCodes maps the flag to the channel's status: 100 gives
                    // statusCodes[0]=2, 101 gives 1 and 102 gives 3. The case labels restrict code
                    // to 100..102, so the index stays in range.
                    ChannelApi.getInstance().uploadRoleInfo(mActivity, role, statusCodes[code - 100]);

                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
                break;

            case 103:
                try {
                    // Requires a nested loginInfo object, otherwise getJSONObject throws and
                    // nothing is forwarded; missing fields inside it become empty strings.
                    JSONObject loginInfo = new JSONObject(param).getJSONObject("loginInfo");
                    String accessToken = loginInfo.optString("access_token");
                    String userId = loginInfo.optString("user_id");
                    String uniqueId = loginInfo.optString("unique_id");

                    UserInfo jhUser = new UserInfo();
                    jhUser.setAccessToken(accessToken);
                    jhUser.setUserId(userId);
                    jhUser.setUniqueId(uniqueId);
                    //登陆返回参数
                    LogUtil.LOGD("[ChannelApi onLoginResponse]");
                    ChannelApi.getInstance().onLoginResponse(mActivity, jhUser);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 107:
                // Opens the channel's privacy page; nothing is sent back to the game.
                ChannelApi.getInstance().showPrivacy(mActivity);
                break;

            case 108:
                JSONObject paraJson = new JSONObject();
                try {
                    int notchScreenHeight = ChannelApi.getInstance().getNotchScreenHeight(mActivity);
                    LogUtil.LOGD("[ChannelApi getNotchScreenHeight] [%d]", notchScreenHeight);
                    // The reply carries the flag so the game can match it to its request, for
                    // example {"flag":108,"notchScreenHeight":80}.
                    paraJson.put("flag", code);
                    paraJson.put("notchScreenHeight", notchScreenHeight);
                } catch (JSONException e) {
                    LogUtil.LOGD("json异常,获取异形屏头部控件的高度失败!!");
                    e.printStackTrace();
                }
                // Sent after the try block, so the game always gets a reply for flag 108, even one
                // without the height.
                UnityMessageSender.sendToGame("OnExtraAPI", paraJson.toString());
                break;

            default:
                break;
        }
    }

    /**
     * 获取包标识
     */
    @Override
    public String getChannel()
    {
        // Returns the same value as getChannelVar(1000).
        return ChannelApi.getInstance().getPackageId(mActivity);
    }

    /**
     * 获取渠道参数
     */
    @Override
    public String getChannelVar(int type){
        String channelVar = "";
        // 999 gives the app id, 1000 the package id and 1001 the channel id; any other type
        // returns an empty string.
        switch (type) {
            case 999:
                channelVar = ChannelApi.getInstance().getAppId(mActivity);
                break;
            case 1000:
                channelVar = ChannelApi.getInstance().getPackageId(mActivity);
                break;
            case 1001:
                channelVar = ChannelApi.getInstance().getChannelId(mActivity);
                break;
            default:
                break;
        }
        return channelVar;
    }

    /**
     * 获取SDK版本
     */
    @Override
    public String getSDKVersion() {
        JSONObject mktJSONObject = getConfigJson("xc_jh_sdk/mkt_middleware_info.json");
        String mktSDKVersion = "";
        if(mktJSONObject != null){
            mktSDKVersion =  mktJSONObject.optString("version", "");
        }

        JSONObject cSDKJSONObject = getConfigJson("xc_jh_sdk/xc_channel_config.json");
        String cSDKVersion = "";
        if(cSDKJSONObject != null){
            cSDKVersion = cSDKJSONObject.optString("version", "");
        }

        // The two versions are joined by #; a missing or unreadable file contributes an empty
        // part, so with neither file the result is just #.
        String version = mktSDKVersion + "#" + cSDKVersion;
        return version;
    }

    /**
     * Reads an asset file line by line and parses it as one JSON object; the lines are joined
     * without line breaks, which JSON tolerates. Any failure, such as a missing file or invalid
     * JSON, is printed and yields null, which getSDKVersion checks for.
     */
    private JSONObject getConfigJson(String fileName)
    {
        JSONObject jsonObject = null;
        try {
            StringBuilder stringBuilder = new StringBuilder();
            AssetManager assetManager = mActivity.getApplicationContext().getAssets();

            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));

            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }

            bf.close();
            jsonObject = new JSONObject(stringBuilder.toString());

        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * exitGame退出当前游戏
     */
    @Override
    public void exitGame() {
        // Posted to the UI thread, so it can be called from any thread; only exitSuccess finishes
        // the activity, and exitCancel leaves the game running.
        mActivity.runOnUiThread(() -> {
            LogUtil.LOGD("[ChannelApi exit]");
            ChannelApi.getInstance().exit(mActivity, new ExitListener() {
                @Override
                public void exitSuccess() {
                    LogUtil.LOGD("[ChannelApi exitSuccess]");
                    mActivity.finish();
                }

                @Override
                public void exitCancel() {
                    LogUtil.LOGD("[ChannelApi exitCancel]");
                }
            });
        });
    }
}
