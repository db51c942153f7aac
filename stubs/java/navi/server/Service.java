// Part of the server stand-in (see NaviServer): one service area. It names the path prefixes it
// answers, answers each request from its state, its data files (stubs/resources/navi/server) and the
// request, and forgets its state on reset. Calls to one service come one at a time.
package navi.server;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Service {

    /** The path prefixes this service answers, e.g. "/usercenter/". */
    protected abstract String[] paths();

    protected abstract void answer(Call call) throws IOException, JSONException;

    /** Back to the data files. */
    protected void reset() {
    }

    /** A data file of the stand-in, as text. */
    protected static String data(String name) {
        byte[] bytes = bytes(name);
        if (bytes == null) {
            throw new IllegalStateException("no data file " + name);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** A data file of the stand-in, or null when there is none. */
    protected static byte[] bytes(String name) {
        try (InputStream in = Service.class.getResourceAsStream("/navi/server/" + name)) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The city of cities.json with the given id, or the city of a district id (the city's id
     * followed by two digits); null when there is none.
     */
    protected static JSONObject city(String id) {
        try {
            JSONObject cities = new JSONObject(data("cities.json"));
            if (!cities.has(id) && id.length() > 2) {
                id = id.substring(0, id.length() - 2);
            }
            return cities.optJSONObject(id);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The reply of the app's JSON services: errno 0 and the data. */
    protected static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("errno", 0).put("errmsg", "").put("data", data == null ? new JSONObject() : data);
    }

    /** A refusal: a non-zero errno and why. */
    protected static JSONObject refused(int errno, String why) throws JSONException {
        return new JSONObject().put("errno", errno).put("errmsg", why);
    }

    /**
     * Whether the request's "sign" is the one its other parameters give: the MD5 (hex) of them sorted
     * by name and joined as "name=value&..." with the values URL-encoded.
     */
    protected static boolean signed(Call call) {
        Map<String, String> sorted = new TreeMap<String, String>(call.params);
        String sign = sorted.remove("sign");
        StringBuilder joined = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (joined.length() > 0) {
                joined.append('&');
            }
            joined.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
        }
        return sign != null && sign.equals(md5(joined.toString()));
    }

    protected static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
