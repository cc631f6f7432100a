/* Stand-in for DragonSDK's callback interfaces (sign-in and billing service on no registry). */
package com.youlongteng.sdk;

public class SDKCallbackListener {
    public interface ImpLoginCallback {
        void onSuccess(String token, String udid);
        void onFailure(String msg);
        void onError(Throwable throwable);
    }

    public interface ImpUserCenterCallback {
        void onLogout();
        void onFailed();
        void onBindUser();
    }

    public interface ImpPayCallback {
        void onSuccess(String orderNo);
        void onFailure(String msg, String orderNo);
    }

    public interface ImpGameQuitCallback {
        void onSuccess();
        void onCancel();
    }
}
