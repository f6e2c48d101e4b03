/*
 * Checks the request envelope built by RequestHelper.postParams and en_Coder.post. A local
 * HttpServer captures the posted form body and answers with an AES-encrypted success token.
 * sentToken waits for the callback reply and checks that the reply decrypts to success. It then
 * URL-decodes the form's token field and decrypts it with the given transport key into a JSON
 * object holding token_id and an encrypted txt. Each test sets the static session fields before
 * posting.
 */
package request2;

import static org.junit.Assert.assertEquals;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caltalin.app.Idle;
import com.caltalin.app.tools.FinalValueTool;
import com.caltalin.app.tools.en_Coder;
import com.sun.net.httpserver.HttpServer;
import com.tools.AES;
import com.zhy.http.okhttp.callback.StringCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import okhttp3.Call;

/** The envelope that RequestHelper and en_Coder send, decrypted back as the server does. */
@RunWith(RobolectricTestRunner.class)
public class RequestHelperTest {
    private HttpServer server;
    private String url;
    /**
     * The server handler thread writes this field and the test thread reads it, hence volatile.
     */
    private volatile String form;
    private String reply;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS choose a free port, which is read back when the URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buf = new byte[4096];
            // Copies the request body in 4 KB chunks until read stops returning bytes.
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            form = body.toString("UTF-8");
            byte[] out = ("{\"token\":\"" + AES.encode("{\"success\":true}", "USER_KEY_16BYTES") + "\"}")
                    .getBytes(StandardCharsets.UTF_8);
            // Sends the exact byte length as the content length, then closes the body stream to
            // end the exchange.
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/productCat/search";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Stores either the response body or an error description in reply. sentToken polls on reply,
     * so a failed call ends the wait and then fails the decode check.
     */
    private final StringCallback callback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            reply = "error " + e;
        }

        @Override
        public void onResponse(String response, int id) {
            reply = response;
        }
    };

    private JSONObject sentToken(String transportKey) throws Exception {
        Idle.until(() -> reply != null);
        assertEquals("{\"success\":true}",
                AES.decode(JSON.parseObject(reply).getString("token"), "USER_KEY_16BYTES"));
        // The form body is expected to be exactly one field, "token=" followed by the URL-encoded
        // envelope.
        String token = URLDecoder.decode(form.substring("token=".length()), "UTF-8");
        return JSON.parseObject(AES.decode(token, transportKey));
    }

    @Test
    public void postSendsTheSessionEnvelope() throws Exception {
        RequestHelper.tokenId = "55";
        RequestHelper.aesKey = "USER_KEY_16BYTES";
        RequestHelper.postParams(Collections.<String, Object>singletonMap("userId", "7"), callback, url);

        JSONObject token = sentToken("");
        assertEquals("55", token.getString("token_id"));
        // txt is the parameter map serialised to JSON and encrypted with the session key set
        // above.
        assertEquals("{\"userId\":\"7\"}", AES.decode(token.getString("txt"), "USER_KEY_16BYTES"));
    }

    @Test
    public void postSendsTheEnvelopeUnderTheTransportKey() throws Exception {
        // With both FinalValueTool fields cleared, the envelope is expected to carry the fixed
        // token_id asserted below, and txt to be encrypted with AES.defaultTokes.
        FinalValueTool.TOKEN_ID = null;
        FinalValueTool.AESKEY = null;
        en_Coder.post(Collections.singletonMap("phone", "13800000000"), callback, url);

        JSONObject token = sentToken("AES_KEY_16_BYTES");
        assertEquals("12345678", token.getString("token_id"));
        assertEquals("{\"phone\":\"13800000000\"}", AES.decode(token.getString("txt"), AES.defaultTokes));
    }
}
