/*
 * Stand-in for the Cocos2d-x Lua bridge: there is no Lua engine, so each call logs what Lua would
 * receive. Lua retains a function before it hands its handle to Java; a call to a handle that is
 * no longer retained reaches no function and is logged as an error.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Cocos2dxLuaJavaBridge {
    public static final String TAG = "Cocos2dxLuaJavaBridge";

    private static final Map<Integer, Integer> retainCounts = new HashMap<>();

    public static synchronized int retainLuaFunction(int luaFunctionId) {
        int count = retainCounts.getOrDefault(luaFunctionId, 0) + 1;
        retainCounts.put(luaFunctionId, count);
        return count;
    }

    /**
     * In Cocos2d-x this method is native and runs the Lua function; here nothing runs, and it
     * returns a fixed 0, or -1 for an unretained handle.
     */
    public static synchronized int callLuaFunctionWithString(int luaFunctionId, String value) {
        if (!retainCounts.containsKey(luaFunctionId)) {
            Log.e(TAG, "lua function " + luaFunctionId + " is not retained, lost: " + value);
            return -1;
        }
        Log.i(TAG, "lua function " + luaFunctionId + " <- " + value);
        return 0;
    }

    public static synchronized int releaseLuaFunction(int luaFunctionId) {
        int count = retainCounts.getOrDefault(luaFunctionId, 0) - 1;
        if (count > 0) {
            retainCounts.put(luaFunctionId, count);
        } else {
            retainCounts.remove(luaFunctionId);
        }
        Log.i(TAG, "lua function " + luaFunctionId + " released");
        return Math.max(count, 0);
    }
}
