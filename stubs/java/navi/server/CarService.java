// Part of the server stand-in (see NaviServer): the user's car (car/getusercarinfo, car/hasbandedcar)
// and the page that binds one (car/bandcar: a form; posting it binds the car to the signed-in user).
// A user without a car gets the plate prefix of the city asked (cities.json) and the binding page.
package navi.server;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CarService extends Service {

    private static final String[] CAR_FIELDS = {"carno", "car_brand", "car_type", "car_displacement", "oil_enum"};

    /** Bound cars by bduss. */
    private final Map<String, JSONObject> mCars = new HashMap<String, JSONObject>();

    @Override
    protected String[] paths() {
        return new String[] {"/car/getusercarinfo", "/car/hasbandedcar", "/car/bandcar"};
    }

    @Override
    protected void reset() {
        mCars.clear();
    }

    @Override
    protected void answer(Call call) throws IOException, JSONException {
        String path = call.path();
        // the plugin request names the token BDUSS
        String bduss = call.params.containsKey("BDUSS") ? call.param("BDUSS") : call.param("bduss");
        boolean signedIn = !bduss.isEmpty() && !bduss.equals("-1");
        JSONObject car = mCars.get(bduss);
        String bindPage = call.origin() + "/car/bandcar?bduss=" + URLEncoder.encode(bduss, StandardCharsets.UTF_8);
        if (path.equals("/car/bandcar")) {
            bind(call, bduss, signedIn);
        } else if (path.equals("/car/hasbandedcar")) {
            if (call.param("cityCodeList").isEmpty()) {
                call.json(refused(2, "no cities"));
            } else {
                call.json(ok(new JSONObject().put("hasCar", car == null ? 0 : 1)
                        .put("bandCarUrl", car == null ? bindPage : "")));
            }
        } else if (!signed(call)) {
            call.json(refused(1, "bad sign"));
        } else {
            JSONObject city = city(call.param("cid"));
            call.json(ok(new JSONObject()
                    .put("car_info", car == null ? new JSONArray() : new JSONArray().put(car))
                    .put("locale_info", new JSONObject().put("privince_short",
                            city == null ? "" : city.getString("province_short")))
                    .put("band_link", bindPage)));
        }
    }

    /** The binding page: GET shows the form, POST binds the car it names. */
    private void bind(Call call, String bduss, boolean signedIn) throws IOException, JSONException {
        if (!signedIn) {
            call.send(403, "text/html; charset=utf-8", "<html><body>Sign in first.</body></html>".getBytes("UTF-8"));
            return;
        }
        if (!call.param("carno").isEmpty()) {
            JSONObject car = new JSONObject();
            for (String field : CAR_FIELDS) {
                car.put(field, call.param(field));
            }
            mCars.put(bduss, car);
        }
        StringBuilder page = new StringBuilder("<html><body><form method=\"post\">");
        JSONObject car = mCars.get(bduss);
        for (String field : CAR_FIELDS) {
            page.append("<p>").append(field).append(" <input name=\"").append(field).append("\" value=\"")
                    .append(car == null ? "" : car.getString(field)).append("\"></p>");
        }
        call.send(200, "text/html; charset=utf-8", page.append("<input type=\"submit\"></form></body></html>")
                .toString().getBytes("UTF-8"));
    }
}
