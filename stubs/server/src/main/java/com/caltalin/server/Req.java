// Stand-in for the app's backend: one decoded request of the app.
package com.caltalin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's request. Form field (or query parameter, or multipart part) {@code token} =
 * AES(JSON {token_id, txt, …}, transport key); {@code txt} = AES(JSON body, the session's
 * secretKey), or plain JSON, or AES(JSON body, the pre-login key) when anonymous. Some callers
 * encrypt the body itself with the transport key, without {token_id, txt}.
 */
final class Req {
    /** The outer keys the app's callers use, the empty key and the pre-login key included. */
    static final String[] TRANSPORT_KEYS = {
            "AES_KEY_16_BYTES", "YOUR_AES_KEY_16B", "1234567812345678", "PLACEHOLDER_KEY_", "", "TEMP_KEY_16BYTES"};
    static final String PRE_LOGIN_KEY = "TEMP_KEY_16BYTES";
    static final String ANONYMOUS = "12345678";

    static final class Upload {
        final String name, fileName;
        final byte[] bytes;

        Upload(String name, String fileName, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    final String method, path, host;
    final Map<String, String> params = new HashMap<>();
    final List<Upload> uploads = new ArrayList<>();
    /** The decrypted {token_id, txt, …} (or the directly encrypted body); null without a readable token. */
    JsonObject envelope;
    String transportKey, tokenId, txtKey;
    /** The body: the decoded txt, or the directly encrypted object. */
    JsonElement bodyElement;
    JsonObject body = new JsonObject();
    /** Set when token_id names a live session. */
    State.Session session;
    State.User user;
    /** True when txt was there but no key the server knows opens it (a stale session's key). */
    boolean unreadable;
    /** The key the reply is encrypted with; handlers may change it. */
    String replyKey;

    Req(String method, String path, String host) {
        this.method = method;
        this.path = path;
        this.host = host;
    }

    /** Decodes params.get("token") against the state's sessions. */
    void decode(State state) {
        String token = params.get("token");
        if (token == null) {
            return;
        }
        for (String key : TRANSPORT_KEYS) {
            JsonObject o = asObject(Crypto.decrypt(token, key));
            if (o != null) {
                envelope = o;
                transportKey = key;
                break;
            }
        }
        if (envelope == null) {
            envelope = asObject(token);
            transportKey = "AES_KEY_16_BYTES";
            if (envelope == null) {
                unreadable = true;
                return;
            }
        }
        replyKey = transportKey;
        if (!envelope.has("txt") && !envelope.has("token_id")) {
            bodyElement = envelope;
            body = envelope;
            return;
        }
        tokenId = string(envelope, "token_id");
        session = tokenId == null ? null : state.sessions.get(tokenId);
        user = session == null ? null : state.users.get(session.userId);
        if (user == null) {
            session = null;
        }
        String txt = string(envelope, "txt");
        if (txt == null) {
            return;
        }
        List<String> keys = new ArrayList<>();
        if (session != null) {
            keys.add(session.secretKey);
        }
        keys.add(PRE_LOGIN_KEY);
        keys.addAll(List.of(TRANSPORT_KEYS));
        for (String key : keys) {
            JsonElement e = parse(Crypto.decrypt(txt, key));
            if (e != null) {
                bodyElement = e;
                txtKey = key;
                break;
            }
        }
        if (bodyElement == null) {
            bodyElement = parse(txt);
            unreadable = bodyElement == null;
        }
        if (bodyElement != null && bodyElement.isJsonObject()) {
            body = bodyElement.getAsJsonObject();
        }
        replyKey = session != null ? session.secretKey : txtKey != null ? txtKey : transportKey;
    }

    /** A body field as text (numbers too), or null. */
    String str(String name) {
        return string(body, name);
    }

    /** A body field as an int (number or numeric text), or def. */
    int integer(String name, int def) {
        String s = str(name);
        try {
            return s == null ? def : (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    List<Upload> uploads(String name) {
        List<Upload> list = new ArrayList<>();
        uploads.stream().filter(u -> u.name.equals(name)).forEach(list::add);
        return list;
    }

    /** An absolute URL on this server for a stored path such as /uploads/x.jpg. */
    String url(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return "http://" + host + path;
    }

    static String string(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonElement parse(String text) {
        if (text == null) {
            return null;
        }
        String t = text.trim();
        if (!(t.startsWith("{") || t.startsWith("[") || t.startsWith("\""))) {
            return null;
        }
        try {
            return new JsonParser().parse(t);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject asObject(String text) {
        JsonElement e = parse(text);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }
}
