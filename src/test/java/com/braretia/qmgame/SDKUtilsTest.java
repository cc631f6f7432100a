/*
 * Each test starts HelloLua through the full setup lifecycle and calls SDKUtils the way the Lua
 * scripts would. It then reads back what happened from the captured log. Lines under the Lua
 * bridge tag show the JSON handed to a Lua function, and lines under the SDK Util tag show each
 * SDK call. Handles are retained before use, and a call to a released handle shows up as an error
 * entry, which lastLuaCall treats as no JSON.
 */
package com.braretia.qmgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.youlongteng.sdk.Util;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Lua bridge's SDK calls and lifecycle on a running HelloLua; the test plays the Lua engine's part. */
@RunWith(RobolectricTestRunner.class)
public class SDKUtilsTest {
    private ActivityController<HelloLua> controller;

    @Before
    public void startGame() {
        // setup runs create through visible, so the SDK has seen the first lifecycle steps before
        // any test body runs.
        controller = Robolectric.buildActivity(HelloLua.class).setup();
    }

    /** A Lua function handle as Lua hands it to Java: retained. */
    static int luaFunction(int id) {
        Cocos2dxLuaJavaBridge.retainLuaFunction(id);
        return id;
    }

    /** The last JSON that reached Lua; fails if the last call went to a released handle. */
    static JSONObject lastLuaCall() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        String json = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
            // An entry with the "<- " marker carries JSON after those three characters. An error
            // entry clears the last JSON, and other entries leave it as it was.
            int at = item.msg.indexOf("<- ");
            json = at >= 0 ? item.msg.substring(at + 3) : item.type == Log.ERROR ? null : json;
        }
        assertNotNull("the last Lua call reached no function", json);
        return new JSONObject(json);
    }

    static List<String> sdkLog() {
        List<String> log = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Util.TAG)) {
            log.add(item.msg);
        }
        return log;
    }

    @Test
    public void initSendsTheShippedChannelsAndAUdid() throws Exception {
        // Handle 1 receives the init answer, which carries type 1 and the shipped channel values.
        SDKUtils.u9TimeInit(luaFunction(1));
        JSONObject lua = lastLuaCall();
        assertEquals("1", lua.getString("callBackType"));
        assertEquals("100", lua.getString("channel"));
        assertEquals("1001", lua.getString("sub_channel"));
        assertEquals("android", lua.getString("plat"));
        assertFalse(lua.getString("udid").isEmpty());
    }

    @Test
    public void loginSendsATokenAndTheUdid() throws Exception {
        SDKUtils.u9TimeInit(luaFunction(1));
        // The udid from init must come back unchanged with the login answer.
        String udid = lastLuaCall().getString("udid");
        SDKUtils.u9TimeLogin(luaFunction(2));
        JSONObject lua = lastLuaCall();
        assertEquals("2", lua.getString("callBackType"));
        assertEquals("success", lua.getString("callBackResult"));
        assertFalse(lua.getString("userToken").isEmpty());
        assertEquals(udid, lua.getString("udid"));

        // The user center answer of type 3 reaches Lua even though no separate callback was set
        // here.
        SDKUtils.u9TimeUserCenter();
        assertEquals("3", lastLuaCall().getString("callBackType"));
    }

    @Test
    public void payAfterSetCallBackSendsUnpaid() throws Exception {
        SDKUtils.u9TimeSetCallBack(luaFunction(3));
        // Two pays in a row check that a handle set once still receives the second answer.
        for (int pay = 1; pay <= 2; pay++) {
            SDKUtils.u9TimePay("6", "60", "diamond60", "60钻石", "s1", "order-" + pay, "CNY", "", "10", "http://127.0.0.1/pay");
            JSONObject lua = lastLuaCall();
            assertEquals("5", lua.getString("callBackType"));
            assertEquals("fail", lua.getString("callBackResult"));
        }
    }

    @Test
    public void userCenterLogoutReachesTheCallBack() throws Exception {
        SDKUtils.u9TimeSetCallBack(luaFunction(3));
        SDKUtils.u9TimeUserCenter();
        assertEquals("3", lastLuaCall().getString("callBackType"));
    }

    @Test
    public void createRoleReachesTheSDK() {
        // No Lua handle is needed; only the SDK log line shows the role data.
        SDKUtils.u9TimeCreateRole("s1", "u1", "r1", "hero", "server one");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("createRole s1/server one user=u1 role=r1/hero", sdkLog().get(sdkLog().size() - 1));
    }

    @Test
    public void exitConfirmDialogSendsOkOrCancel() throws Exception {
        // Each exit call retains handle 6 afresh.
        SDKUtils.u9TimeExitGame(luaFunction(6));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("{\"callBackType\":\"6\",\"callBackResult\":\"ok\"}", lastLuaCall().toString());

        SDKUtils.u9TimeExitGame(luaFunction(6));
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button answers cancel instead of ok.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("{\"callBackType\":\"6\",\"callBackResult\":\"cancel\"}", lastLuaCall().toString());
    }

    @Test
    public void lifecycleReachesTheSDK() {
        Intent request = new Intent(Intent.ACTION_PICK);
        // Request code 9 with RESULT_OK, which is -1, gives the onActivityResult 9 -1 line.
        controller.get().startActivityForResult(request, 9);
        shadowOf(controller.get()).receiveResult(request, Activity.RESULT_OK, new Intent());
        // Android runs onStart again after onRestart, hence the second onStart in the expected
        // list.
        controller.pause().stop().restart().destroy();
        assertEquals(Arrays.asList("onCreate dwSource=100", "onStart", "onResume", "onActivityResult 9 -1",
                "onPause", "onStop", "onRestart", "onStart", "onDestroy"), sdkLog());
    }
}
