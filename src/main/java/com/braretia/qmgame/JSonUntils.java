/*
 * Collects string pairs into one JSONObject and serializes it on demand.
 */
package com.braretia.qmgame;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON object of key/value pairs that is handed to Lua.
 */
public class JSonUntils {
	private JSONObject m_jsonObject = new JSONObject();

	public void addJsonKeyValue(String key, String value) {
		try {
			// Putting an existing key replaces its value; a rejected pair is logged and skipped.
			m_jsonObject.put(key, value);
		} catch (JSONException e) {
			Log.e("JSonUntils", "addJsonKeyValue " + key + " > " + e);
		}
	}

	public String getJsonString() {
		return m_jsonObject.toString();
	}
}
