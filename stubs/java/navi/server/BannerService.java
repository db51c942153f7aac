// Part of the server stand-in (see NaviServer): the banner page of the car-life screens
// (car/getbanner?cityCode=&bduss=), the city's banners from cities.json, each a bdnavi://link to its
// page (car/activity/<page>), which the app opens with the user's bduss.
package navi.server;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class BannerService extends Service {

    @Override
    protected String[] paths() {
        return new String[] {"/car/getbanner", "/car/activity/"};
    }

    @Override
    protected void answer(Call call) throws IOException, JSONException {
        StringBuilder page = new StringBuilder("<html><body>");
        if (call.path().startsWith("/car/activity/")) {
            page.append("<h1>").append(call.path().substring("/car/activity/".length())).append("</h1>")
                    .append(call.param("bduss").isEmpty() ? "<p>Sign in to take part.</p>" : "<p>You take part.</p>");
        } else {
            JSONObject city = city(call.param("cityCode"));
            JSONArray banners = city == null ? new JSONArray() : city.getJSONArray("banners");
            for (int i = 0; i < banners.length(); i++) {
                JSONObject banner = banners.getJSONObject(i);
                page.append("<p><a href=\"bdnavi://link?").append(call.origin()).append("/car/activity/")
                        .append(banner.getString("page")).append("?op_code=0\">").append(banner.getString("title"))
                        .append("</a></p>");
            }
            if (banners.length() == 0) {
                page.append("<p>No offers in this city yet.</p>");
            }
        }
        call.send(200, "text/html; charset=utf-8", page.append("</body></html>").toString().getBytes("UTF-8"));
    }
}
