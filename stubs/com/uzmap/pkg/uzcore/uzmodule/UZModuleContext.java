/*
 * Stand-in for the hybrid-app engine's UZModuleContext (the engine is the host program): one JS
 * call, with its arguments and the JS callback function that results are handed to.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONArray;
import org.json.JSONObject;

public class UZModuleContext {
    /** The page's callback function(ret, err). */
    public interface JsFunction {
        void call(JSONObject ret, JSONObject err);
    }

    private final JSONObject mArgs;
    private JsFunction mFunction;

    public UZModuleContext(JSONObject args, JsFunction function) {
        mArgs = args;
        mFunction = function;
    }

    public String optString(String name) {
        return mArgs.optString(name);
    }

    public String optString(String name, String fallback) {
        return mArgs.optString(name, fallback);
    }

    public int optInt(String name) {
        return mArgs.optInt(name);
    }

    public int optInt(String name, int fallback) {
        return mArgs.optInt(name, fallback);
    }

    public boolean optBoolean(String name, boolean fallback) {
        return mArgs.optBoolean(name, fallback);
    }

    public JSONObject optJSONObject(String name) {
        return mArgs.optJSONObject(name);
    }

    public JSONArray optJSONArray(String name) {
        return mArgs.optJSONArray(name);
    }

    public void success(JSONObject ret, boolean isDelete) {
        callback(ret, null, isDelete);
    }

    public void error(JSONObject ret, JSONObject err, boolean isDelete) {
        callback(ret, err, isDelete);
    }

    /** Once isDelete is true the JS function is deleted, and later results reach nothing. */
    private void callback(JSONObject ret, JSONObject err, boolean isDelete) {
        JsFunction function = mFunction;
        if (isDelete) {
            mFunction = null;
        }
        if (function != null) {
            function.call(ret, err);
        }
    }
}
