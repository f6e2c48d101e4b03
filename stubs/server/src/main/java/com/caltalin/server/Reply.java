// Stand-in for the app's backend: the reply shapes the app reads.
package com.caltalin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A reply. {@code text} is either encrypted with the request's reply key and sent as
 * {"token": "<hex>"} (encrypt = true), or sent as it is.
 */
final class Reply {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final String text;
    final boolean encrypt;
    final String contentType;

    private Reply(String text, boolean encrypt, String contentType) {
        this.text = text;
        this.encrypt = encrypt;
        this.contentType = contentType;
    }

    /** {success:true, errorCode:0, data, data2} (null parts left out). */
    static Reply ok(Object data, Object data2) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("errorCode", 0);
        if (data != null) {
            o.add("data", GSON.toJsonTree(data));
        }
        if (data2 != null) {
            o.add("data2", GSON.toJsonTree(data2));
        }
        return new Reply(GSON.toJson(o), true, "application/json;charset=utf-8");
    }

    static Reply ok(Object data) {
        return ok(data, null);
    }

    static Reply ok() {
        return ok(null, null);
    }

    /** {success:false, errorCode, errorMsg}; the app toasts errorMsg. */
    static Reply fail(int errorCode, String errorMsg) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("errorCode", errorCode);
        o.addProperty("errorMsg", errorMsg);
        return new Reply(GSON.toJson(o), true, "application/json;charset=utf-8");
    }

    static Reply fail(String errorMsg) {
        return fail(-1, errorMsg);
    }

    /** A bare value instead of the envelope, encrypted as it is (e.g. "\"0\"" or "true"). */
    static Reply bare(String text) {
        return new Reply(text, true, "application/json;charset=utf-8");
    }

    /** Unknown or expired session: the token is the plain JSON {"success":false}, which the callers' fallback parses. */
    static Reply expired() {
        JsonObject o = new JsonObject();
        o.addProperty("token", "{\"success\":false}");
        return plain(GSON.toJson(o));
    }

    /** A body sent as it is, neither wrapped nor encrypted. */
    static Reply plain(String json) {
        return new Reply(json, false, "application/json;charset=utf-8");
    }

    /** An HTML page, sent as it is. */
    static Reply html(String page) {
        return new Reply(page, false, "text/html;charset=utf-8");
    }

    /** A JSON object from key, value, key, value, … (null values left out). */
    static JsonObject obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        JsonElement e = GSON.toJsonTree(m);
        return e.getAsJsonObject();
    }
}
