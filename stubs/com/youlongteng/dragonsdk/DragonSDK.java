/*
 * Stand-in for DragonSDK, a sign-in and billing service on no registry. Login succeeds with a fresh
 * token and the device udid, the user center reports a logout, pay always answers unpaid, the quit
 * flow answers success; everything else is logged under the tag "DragonSDK".
 */
package com.youlongteng.dragonsdk;

import android.content.Context;
import android.content.Intent;

import com.youlongteng.sdk.NetTool;
import com.youlongteng.sdk.SDKCallbackListener;
import com.youlongteng.sdk.Util;
import com.youlongteng.sdk.pojo.InitParam;
import com.youlongteng.sdk.pojo.PayParams;

import java.util.UUID;

public class DragonSDK {
    private static final DragonSDK instance = new DragonSDK();

    private Context context;
    private SDKCallbackListener.ImpUserCenterCallback userCenterCallback;
    private SDKCallbackListener.ImpPayCallback payCallback;

    public static DragonSDK getInstance() {
        return instance;
    }

    public void init(Context context, InitParam initParam) {
        this.context = context;
        Util.log("init dwSource=" + initParam.getDwSource() + " dwChannelId=" + initParam.getDwChannelId());
    }

    public void setUserCenterCallback(SDKCallbackListener.ImpUserCenterCallback callback) {
        userCenterCallback = callback;
    }

    public void setPayCallback(SDKCallbackListener.ImpPayCallback callback) {
        payCallback = callback;
    }

    public void login(SDKCallbackListener.ImpLoginCallback callback) {
        if (context == null) {
            callback.onFailure("not initialized");
            return;
        }
        callback.onSuccess(UUID.randomUUID().toString(), new NetTool.DeviceUuidFactory(context).getDeviceUuid().toString());
    }

    public void usercenter() {
        Util.log("usercenter");
        if (userCenterCallback != null) {
            userCenterCallback.onLogout();
        }
    }

    public void pay(PayParams payParams) {
        Util.log("pay amount=" + payParams.getAmount() + " productId=" + payParams.getProductId() + ": unpaid");
        if (payCallback != null) {
            payCallback.onFailure("unpaid", null);
        }
    }

    public void createRole(String serverID, String userID, String roleID, String roleName, String serverName) {
        Util.log("createRole " + serverID + "/" + serverName + " user=" + userID + " role=" + roleID + "/" + roleName);
    }

    public void gameQuit(Context context, SDKCallbackListener.ImpGameQuitCallback callback) {
        callback.onSuccess();
    }

    public void initTrueOnCreate(Context context, InitParam initParam) { Util.log("onCreate dwSource=" + initParam.getDwSource()); }
    public void initTrueOnStart(Context context) { Util.log("onStart"); }
    public void initTrueOnResume(Context context) { Util.log("onResume"); }
    public void initTrueOnPause(Context context) { Util.log("onPause"); }
    public void initTrueOnStop(Context context) { Util.log("onStop"); }
    public void initTrueOnRestart(Context context) { Util.log("onRestart"); }
    public void initTrueOnDestory(Context context) { Util.log("onDestroy"); }
    public void initTrueOnActivityResult(int requestCode, int resultCode, Intent data) { Util.log("onActivityResult " + requestCode + " " + resultCode); }
}
