/*
 * Drives a full start-up for reading its output rather than asserting. It lays out a server folder
 * holding a newer game library and serves it from two local ports. It runs the launcher until it
 * asks to open HelloLua, then opens HelloLua with that intent and makes the calls the Lua scripts
 * would. Hint changes and bridge or SDK log lines go to standard out.
 */
package com.braretia.qmgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.braretia.android.security.HashHelper;
import com.jyzy.android.R;
import com.jyzy.updateserver.UpdateServer;
import com.youlongteng.sdk.Util;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

/**
 * The start (mvn -B test -Dtest=LauncherExample): the update-server stand-in serves a newer game
 * library, the launcher runs until HelloLua starts, then this plays the Lua engine's part on HelloLua.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherExample {
    /**
     * Count of log entries already printed, so each lua call prints only its own.
     */
    private int printedLogs = 0;

    @Test
    public void run() throws Exception {
        File libGame = LauncherTest.LIB_GAME;
        // Version 2 is above the APK's own library version 1, and the second line is the SHA-1 of
        // the very file served.
        File root = LauncherTest.writeFiles(Files.createTempDirectory("update-server").toFile(),
                "app/version.txt", "1\n1.0\ngame-1.0\n",
                "libgame/version.txt", "2\n" + HashHelper.get_file_hash_sha1(libGame) + "\n",
                "libgame/libgame.so", Files.readAllBytes(libGame.toPath()));
        // Both ports serve the same folder, so whichever entry the launcher tries answers the same
        // way.
        UpdateServer entry0 = new UpdateServer(18080, root);
        UpdateServer entry1 = new UpdateServer(18081, root);
        try {
            // Only create runs at first, so the watcher is in place before the remaining lifecycle
            // steps.
            ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).create();
            LauncherActivity launcher = controller.get();
            TextView hint = launcher.findViewById(R.id.txt_hint);
            System.out.println("launcher hint: " + hint.getText());
            hint.addTextChangedListener(new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
                @Override public void afterTextChanged(Editable s) {
                    System.out.println("launcher hint: " + s);
                }
            });
            controller.start().postCreate(null).resume().visible();
            // waitFor keeps idling the main looper, for up to 20 seconds, until a start request
            // has been recorded.
            LauncherTest.waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
            Intent game = shadowOf(launcher).getNextStartedActivity();
            System.out.println("launcher started " + game.getComponent().getClassName());

            Robolectric.buildActivity(HelloLua.class, game).setup();
            // Log entries written while HelloLua was set up are skipped.
            printedLogs = ShadowLog.getLogs().size();
            // Handle ids 1 to 4 are retained first, as Lua would retain them, so the SDK's answers
            // have a function to reach.
            lua("u9TimeInit", () -> SDKUtils.u9TimeInit(SDKUtilsTest.luaFunction(1)));
            lua("u9TimeSetCallBack", () -> SDKUtils.u9TimeSetCallBack(SDKUtilsTest.luaFunction(2)));
            lua("u9TimeLogin", () -> SDKUtils.u9TimeLogin(SDKUtilsTest.luaFunction(3)));
            lua("u9TimeCreateRole", () -> SDKUtils.u9TimeCreateRole("1", "u1001", "r1", "勇者", "一区"));
            lua("u9TimePay", () -> SDKUtils.u9TimePay("6", "60", "diamond60", "60钻石", "1", "order-1", "CNY", "60钻石", "10", "http://127.0.0.1/pay"));
            lua("u9TimeUserCenter", SDKUtils::u9TimeUserCenter);
            lua("u9TimeExitGame, OK", () -> {
                SDKUtils.u9TimeExitGame(SDKUtilsTest.luaFunction(4));
                // Idling lets the posted exit dialog appear before its OK button is clicked.
                shadowOf(Looper.getMainLooper()).idle();
                ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            });
        } finally {
            // Stopping both servers in finally frees the ports even when a step fails.
            entry0.stop();
            entry1.stop();
        }
    }

    /** Runs one Lua call, then prints what reached Lua and the SDK. */
    private void lua(String name, Runnable call) {
        System.out.println("Lua calls " + name);
        call.run();
        // Idling runs whatever the call posted to the main thread before the logs are read.
        shadowOf(Looper.getMainLooper()).idle();
        for (ShadowLog.LogItem item : ShadowLog.getLogs().subList(printedLogs, ShadowLog.getLogs().size())) {
            // Only the Lua bridge and SDK tags are printed; all other log traffic is ignored.
            if (item.tag.equals(Cocos2dxLuaJavaBridge.TAG) || item.tag.equals(Util.TAG)) {
                System.out.println("  " + item.tag + ": " + item.msg);
            }
        }
        printedLogs = ShadowLog.getLogs().size();
    }
}
