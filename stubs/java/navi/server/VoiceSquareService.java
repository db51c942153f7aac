// Part of the server stand-in (see NaviServer): the voice square page (voice/square), the voice packs
// of voices.json with their speakers and sizes.
package navi.server;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VoiceSquareService extends Service {

    @Override
    protected String[] paths() {
        return new String[] {"/voice/square"};
    }

    @Override
    protected void answer(Call call) throws IOException, JSONException {
        JSONArray packs = new JSONArray(data("voices.json"));
        StringBuilder page = new StringBuilder("<html><body><h1>Voice square</h1><ul>");
        for (int i = 0; i < packs.length(); i++) {
            JSONObject pack = packs.getJSONObject(i);
            page.append("<li>").append(pack.getString("name")).append(", ").append(pack.getString("speaker"))
                    .append(", ").append(pack.getLong("size") / 1024 / 1024).append(" MB</li>");
        }
        call.send(200, "text/html; charset=utf-8", page.append("</ul></body></html>").toString().getBytes("UTF-8"));
    }
}
