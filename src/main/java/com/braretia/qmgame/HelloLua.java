/*
 * Forwards each activity lifecycle step and each activity result to SDKUtils, always after the
 * superclass step has run. On creation it first registers itself with SDKUtils as the context. It
 * then fills an InitParam through the SDK's Util and hands both to SDKUtils.OnCreate.
 */
package com.braretia.qmgame;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.youlongteng.sdk.Util;
import com.youlongteng.sdk.pojo.InitParam;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.io.IOException;

/**
 * The game activity: the Lua scripts run here and call SDKUtils; each lifecycle event is handed on
 * to the SDK.
 */
public class HelloLua extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKUtils.setContext(this);
        InitParam initParam = new InitParam();
        try {
            Util.loadInitParams(this, initParam);
        } catch (IOException e) {
            // A failed load is only logged, and OnCreate still runs with the InitParam as
            // constructed.
            Log.e("load failed", "load init params error");
        }
        SDKUtils.OnCreate(this, initParam);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKUtils.OnStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKUtils.OnResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKUtils.OnPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKUtils.OnStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Android calls onStart again after onRestart, so the SDK sees OnRestart followed by
        // OnStart.
        SDKUtils.OnRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKUtils.OnDestory(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for requests started from this activity arrive here, and the SDK gets the raw
        // codes.
        SDKUtils.OnActivityResult(requestCode, resultCode, data);
    }
}
