// Part of the server stand-in (see NaviServer): mileage and points of the user center. The drivers of
// mileage.json and every signed-in user the service has seen (bduss; a new user starts at nothing)
// are ranked by their mileage: distance/ranklist (top lists, and the asking user's place) and
// distance/disInfo. usercenter/getPoint gives the user's points and mileage, usercenter/calPoint the
// points that the distances sent (km, "|" between them) earn, one a whole km (a sync, which names
// the user by bduss, adds the distances and points to that user), and
// usercenter/getShopInfo the score shop, open to signed-in users, whose page (usercenter/shop) shows
// the points of the user its BDUSS cookie names.
package navi.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class MileageService extends Service {

    /** Length of the top lists. */
    private static final int TOP = 10;

    private static final class Driver {
        String name;
        long totalMetres;
        long weekMetres;
        int points;
    }

    /** By bduss; the drivers of the data file under their own keys. */
    private final Map<String, Driver> mDrivers = new LinkedHashMap<String, Driver>();

    @Override
    protected String[] paths() {
        return new String[] {"/distance/", "/usercenter/getPoint", "/usercenter/calPoint", "/usercenter/getShopInfo",
            "/usercenter/shop"};
    }

    @Override
    protected void reset() {
        mDrivers.clear();
        try {
            JSONArray list = new JSONArray(data("mileage.json"));
            for (int i = 0; i < list.length(); i++) {
                JSONObject d = list.getJSONObject(i);
                Driver driver = new Driver();
                driver.name = d.getString("name");
                driver.totalMetres = d.getLong("total_km") * 1000;
                driver.weekMetres = d.getLong("week_km") * 1000;
                driver.points = (int) d.getLong("total_km");
                mDrivers.put("driver:" + i, driver);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The signed-in user of the token, new ones at nothing; null for nobody ("-1", "0", none). */
    private Driver user(String bduss) {
        if (bduss.isEmpty() || bduss.equals("-1") || bduss.equals("0") || bduss.startsWith("driver:")) {
            return null;
        }
        Driver driver = mDrivers.get(bduss);
        if (driver == null) {
            driver = new Driver();
            driver.name = "Driver " + (mDrivers.size() + 1);
            mDrivers.put(bduss, driver);
        }
        return driver;
    }

    @Override
    protected void answer(Call call) throws IOException, JSONException {
        String path = call.path();
        Driver user = user(path.equals("/usercenter/shop") ? call.cookie("BDUSS") : call.param("bduss"));
        if (path.startsWith("/distance/")) {
            boolean list = path.equals("/distance/ranklist");
            if (!list && !path.equals("/distance/disInfo")) {
                call.send(404, "text/plain", new byte[0]);
            } else if (!list && user == null) {
                call.json(refused(3, "not signed in"));
            } else if (list) {
                JSONObject data = new JSONObject().put("list", new JSONObject()
                        .put("total", top(true)).put("week", top(false)));
                data.put("person", user == null ? JSONObject.NULL : new JSONObject()
                        .put("total", place(user, true)).put("week", place(user, false)));
                call.json(ok(data));
            } else {
                call.json(ok(new JSONObject().put("distance_total", km(user.totalMetres))
                        .put("rank_total", String.valueOf(rank(user, true)))
                        .put("rank_week", String.valueOf(rank(user, false)))));
            }
        } else if (path.equals("/usercenter/shop")) {
            call.send(200, "text/html; charset=utf-8", ("<html><body><h1>Score shop</h1><p>"
                    + (user == null ? "Sign in to spend your points." : user.name + ": " + user.points + " points")
                    + "</p></body></html>").getBytes("UTF-8"));
        } else if (!signed(call)) {
            call.json(refused(1, "bad sign"));
        } else if (path.equals("/usercenter/calPoint")) {
            calPoint(call);
        } else if (path.equals("/usercenter/getPoint")) {
            call.json(user == null ? refused(3, "not signed in")
                    : ok(new JSONObject().put("point", user.points).put("distance", user.totalMetres)));
        } else {
            JSONObject shop = new JSONObject().put("open", user == null ? 0 : 1);
            shop.put("link", user == null ? "" : call.origin() + "/usercenter/shop");
            shop.put("tips", user == null ? "" : user.points + " points to spend");
            call.json(ok(shop));
        }
    }

    private void calPoint(Call call) throws IOException, JSONException {
        String[] distances = call.param("distances").split("\\|", -1);
        String[] times = call.param("create_times").split("\\|", -1);
        if (distances.length != times.length) {
            call.json(refused(2, "a distance without its time"));
            return;
        }
        int points = 0;
        try {
            for (String d : distances) {
                points += d.isEmpty() ? 0 : Math.max(0, Integer.parseInt(d));
            }
        } catch (NumberFormatException e) {
            call.json(refused(2, "not a distance"));
            return;
        }
        Driver user = user(call.param("bduss"));
        if (user != null) {
            // a point a whole km
            user.totalMetres += points * 1000L;
            user.weekMetres += points * 1000L;
            user.points += points;
        }
        call.json(ok(new JSONObject().put("point", points)));
    }

    private List<Driver> ranked(final boolean total) {
        List<Driver> all = new ArrayList<Driver>(mDrivers.values());
        all.sort(Comparator.comparingLong((Driver d) -> total ? d.totalMetres : d.weekMetres).reversed());
        return all;
    }

    private int rank(Driver driver, boolean total) {
        return ranked(total).indexOf(driver) + 1;
    }

    private JSONArray top(boolean total) throws JSONException {
        JSONArray out = new JSONArray();
        for (Driver d : ranked(total)) {
            if (out.length() == TOP) {
                break;
            }
            out.put(new JSONObject().put("name", d.name).put("distance", km(total ? d.totalMetres : d.weekMetres)));
        }
        return out;
    }

    private JSONObject place(Driver driver, boolean total) throws JSONException {
        return new JSONObject().put("rank", String.valueOf(rank(driver, total))).put("name", driver.name)
                .put("distance", km(total ? driver.totalMetres : driver.weekMetres));
    }

    private static String km(long metres) {
        return String.valueOf(metres / 100 / 10.0);
    }
}
