// Part of the server stand-in (see NaviServer): the user center's messages (usercenter/v2/newMessage,
// getmessage, gethomenotify, markMessage, deleteMessage), their pages (usercenter/news/<id>) and
// pictures (usercenter/pic/<name>, from the data folder pic/). messages.json holds personal messages, which
// every signed-in user gets, and operational ones for everybody; "home" ones are also the home page's
// notice. Each user (bduss; "-1" nobody signed in) has his own marks and deletions. A message is sent
// when it was published or marked after the last update the app gives; times are in seconds.
package navi.server;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class MessageService extends Service {

    private static final String PIC = "/usercenter/pic/";

    private JSONArray mPersonal;
    private JSONArray mOperational;
    /** Per user: message id -> the time it was marked. */
    private final Map<String, Map<Integer, Long>> mMarked = new HashMap<String, Map<Integer, Long>>();
    private final Map<String, Set<Integer>> mDeleted = new HashMap<String, Set<Integer>>();

    @Override
    protected String[] paths() {
        return new String[] {"/usercenter/v2/newMessage", "/usercenter/v2/getmessage", "/usercenter/v2/gethomenotify",
            "/usercenter/v2/markMessage", "/usercenter/v2/deleteMessage", "/usercenter/news/", PIC};
    }

    @Override
    protected void reset() {
        try {
            JSONObject data = new JSONObject(data("messages.json"));
            long now = now();
            mPersonal = published(data.getJSONArray("personal"), now);
            mOperational = published(data.getJSONArray("operational"), now);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        mMarked.clear();
        mDeleted.clear();
    }

    /** The messages with their publish time, given in the data as hours before the server's start. */
    private static JSONArray published(JSONArray list, long now) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            JSONObject m = list.getJSONObject(i);
            m.put("publish_time", now - m.getLong("hours_ago") * 3600);
        }
        return list;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    @Override
    protected void answer(Call call) throws IOException, JSONException {
        if (call.path().startsWith("/usercenter/news/")) {
            page(call);
            return;
        }
        if (call.path().startsWith(PIC)) {
            byte[] picture = bytes("pic/" + call.path().substring(PIC.length()).replace("/", ""));
            if (picture == null) {
                call.send(404, "text/plain", new byte[0]);
            } else {
                call.file("image/png", picture);
            }
            return;
        }
        if (!signed(call)) {
            call.json(refused(1, "bad sign"));
            return;
        }
        String user = call.params.containsKey("bduss") ? call.param("bduss") : "-1";
        String action = call.path().substring(call.path().lastIndexOf('/') + 1);
        if (action.equals("markMessage") || action.equals("deleteMessage")) {
            int id = Integer.parseInt(call.param("mid"));
            if (find(user, id) == null) {
                call.json(refused(2, "no message " + id));
            } else if (action.equals("markMessage")) {
                user(mMarked, user, new HashMap<Integer, Long>()).put(id, now());
                call.json(ok(null));
            } else {
                user(mDeleted, user, new HashSet<Integer>()).add(id);
                call.json(ok(null));
            }
            return;
        }
        long since = parse(call.param("last_update"));
        JSONArray personal = user.equals("-1") ? new JSONArray() : changed(call, user, mPersonal, since, false);
        JSONArray operational = changed(call, user, mOperational, action.equals("gethomenotify") ? since
                : parse(call.param("last_opupdate")), action.equals("gethomenotify"));
        JSONObject data = new JSONObject().put("last_update", String.valueOf(now()));
        if (action.equals("gethomenotify")) {
            data.put("count", operational.length()).put("messages", operational);
        } else if (action.equals("newMessage")) {
            data.put("count", personal.length() + operational.length());
        } else {
            data.put("count", personal.length()).put("messages", personal).put("opMessages", operational);
        }
        call.json(ok(data));
    }

    /** The page a message links to: its title and text. */
    private void page(Call call) throws IOException, JSONException {
        String id = call.path().substring("/usercenter/news/".length());
        for (JSONArray list : new JSONArray[] {mPersonal, mOperational}) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject m = list.getJSONObject(i);
                if (String.valueOf(m.getInt("id")).equals(id)) {
                    call.send(200, "text/html; charset=utf-8", ("<html><body><h1>" + m.getString("title")
                            + "</h1><p>" + m.getString("text") + "</p></body></html>").getBytes("UTF-8"));
                    return;
                }
            }
        }
        call.send(404, "text/plain", "no such message".getBytes("UTF-8"));
    }

    private static <T> T user(Map<String, T> byUser, String user, T fresh) {
        if (!byUser.containsKey(user)) {
            byUser.put(user, fresh);
        }
        return byUser.get(user);
    }

    private static long parse(String time) {
        try {
            return Long.parseLong(time);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private JSONObject find(String user, int id) throws JSONException {
        for (JSONArray list : new JSONArray[] {user.equals("-1") ? new JSONArray() : mPersonal, mOperational}) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject m = list.getJSONObject(i);
                if (m.getInt("id") == id && !user(mDeleted, user, new HashSet<Integer>()).contains(id)) {
                    return m;
                }
            }
        }
        return null;
    }

    /** The user's messages of the list published or marked after the time, newest first, as the app reads them. */
    private JSONArray changed(Call call, String user, JSONArray list, long since, boolean homeOnly) throws JSONException {
        Map<Integer, Long> marked = user(mMarked, user, new HashMap<Integer, Long>());
        Set<Integer> deleted = user(mDeleted, user, new HashSet<Integer>());
        JSONArray out = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            JSONObject m = list.getJSONObject(i);
            int id = m.getInt("id");
            long published = m.getLong("publish_time");
            Long update = marked.get(id);
            if (deleted.contains(id) || (homeOnly && !m.optBoolean("home"))
                    || Math.max(published, update == null ? 0 : update) <= since) {
                continue;
            }
            JSONObject sent = new JSONObject()
                    .put("id", String.valueOf(id))
                    .put("title", m.getString("title"))
                    .put("pic", m.has("pic") ? call.origin() + PIC + m.getString("pic") : "")
                    .put("type", String.valueOf(m.getInt("type")))
                    .put("link", call.origin() + "/usercenter/news/" + id)
                    .put("create_time", String.valueOf(published))
                    .put("publish_time", String.valueOf(published))
                    .put("update_time", update == null ? "" : String.valueOf(update))
                    .put("from_type", m.getInt("from_type"))
                    .put("from_title", m.getString("from_title"))
                    .put("priority", String.valueOf(m.optInt("priority")))
                    .put("start_time", String.valueOf(published))
                    .put("stop_time", String.valueOf(published + m.optLong("days", 30) * 86400));
            int at = 0;
            while (at < out.length() && out.getJSONObject(at).getLong("publish_time") >= published) {
                at++;
            }
            for (int j = out.length(); j > at; j--) {
                out.put(j, out.get(j - 1));
            }
            out.put(at, sent);
        }
        return out;
    }
}
