package com.sydenex.dingding;

import com.sydenex.dingding.gallery.utils.MD5;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Accounts made on the API server stand-in through its own API, as another phone would make them,
 * and a look into the stand-in's store for what no endpoint answers.
 */
public final class TestAccounts {

    private TestAccounts() {
    }

    /** A telephone number no other test uses. */
    public static String newPhone() {
        return "139" + String.format("%08d", System.nanoTime() % 100000000L);
    }

    /** POSTs to the stand-in's user/<action>; returns the whole answer {code, msg, data}. */
    public static JSONObject call(String action, String... params) throws Exception {
        StringBuilder body = new StringBuilder("test=1");
        for (int i = 0; i < params.length; i += 2) {
            body.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(TestServer.start().baseUrl()
                + "/index.php/api/user/" + action).openConnection();
        conn.setDoOutput(true);
        OutputStream out = conn.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1;) {
            text.write(b);
        }
        in.close();
        return new JSONObject(text.toString("UTF-8"));
    }

    /** Registers a user with this telephone and password; returns the user as the server gives it. */
    public static JSONObject register(String phone, String password) throws Exception {
        call("getVcode", "telephone", phone, "type", "registe");
        return call("register", "telephone", phone, "passwd", MD5.md5Encode(password),
                "vcode", stubserver.ApiServer.lastCode(phone)).getJSONObject("data");
    }

    /** A field of the stand-in's stored user with this id (e.g. "device", "lon"). */
    public static Object stored(String userId, String field) throws Exception {
        Map<?, ?> users = (Map<?, ?>) get(get(TestServer.start(), "mApi"), "mUsers");
        return get(users.get(Integer.valueOf(userId)), field);
    }

    private static Object get(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
