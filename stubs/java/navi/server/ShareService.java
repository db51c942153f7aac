// Part of the server stand-in (see NaviServer): short links. usercenter/v2/shorturl makes one for the
// URL sent; imap/share/ps (qt=cs, cnt name, geo "x|y") shares a place and makes one for its page
// (imap/share/poi?shareId=). A short link (s/<code>) redirects to what it was made for, and
// userflag/share.php?act=read_share&shareId= gives a shared place back (point, title, content).
package navi.server;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class ShareService extends Service {

    /** Short link code -> the URL it stands for. */
    private final Map<String, String> mLinks = new HashMap<String, String>();
    /** Share id -> the place shared. */
    private final Map<String, JSONObject> mPlaces = new HashMap<String, JSONObject>();

    @Override
    protected String[] paths() {
        return new String[] {"/usercenter/v2/shorturl", "/imap/share/", "/s/", "/userflag/share.php"};
    }

    @Override
    protected void reset() {
        mLinks.clear();
        mPlaces.clear();
    }

    /** A short link on this host for the URL. */
    private String shorten(Call call, String url) {
        String code = Integer.toString(1000 + mLinks.size(), 36);
        mLinks.put(code, url);
        return call.origin() + "/s/" + code;
    }

    @Override
    protected void answer(Call call) throws IOException, JSONException {
        String path = call.path();
        if (path.startsWith("/s/")) {
            String url = mLinks.get(path.substring(3));
            if (url == null) {
                call.send(404, "text/plain", new byte[0]);
            } else {
                call.redirect(url);
            }
        } else if (path.equals("/usercenter/v2/shorturl")) {
            if (!signed(call)) {
                call.json(refused(1, "bad sign"));
            } else if (!call.param("url").matches("https?://.+")) {
                call.json(refused(2, "no url to shorten"));
            } else {
                call.json(ok(new JSONObject().put("url", shorten(call, call.param("url")))));
            }
        } else if (path.equals("/imap/share/ps")) {
            if (!call.param("qt").equals("cs") || !call.param("geo").matches("-?\\d+\\|-?\\d+")) {
                call.json(new JSONObject().put("state", "fail"));
                return;
            }
            String id = "p" + (mPlaces.size() + 1);
            mPlaces.put(id, new JSONObject().put("point", call.param("geo")).put("title", call.param("cnt"))
                    .put("content", call.param("t")));
            call.json(new JSONObject().put("state", "success")
                    .put("url", shorten(call, call.origin() + "/imap/share/poi?shareId=" + id)));
        } else {
            JSONObject place = mPlaces.get(call.param("shareId"));
            if (path.equals("/imap/share/poi")) {
                call.send(place == null ? 404 : 200, "text/html; charset=utf-8", ("<html><body>"
                        + (place == null ? "" : place.getString("title")) + "</body></html>").getBytes("UTF-8"));
            } else if (!call.param("act").equals("read_share") || place == null) {
                call.json(new JSONObject().put("result", 0));
            } else {
                call.json(new JSONObject().put("result", 1).put("content", place));
            }
        }
    }
}
