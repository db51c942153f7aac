// Part of the server stand-in (see NaviServer): the car conditions of a city (weather/get, the city
// as "city" or "cityID"): its weather and car-wash advice from cities.json, and the traffic
// restriction of today and tomorrow by the weekday rules there.
package navi.server;

import java.io.IOException;
import java.time.LocalDate;

import org.json.JSONException;
import org.json.JSONObject;

final class WeatherService extends Service {

    @Override
    protected String[] paths() {
        return new String[] {"/weather/get"};
    }

    @Override
    protected void answer(Call call) throws IOException, JSONException {
        String id = call.params.containsKey("city") ? call.param("city") : call.param("cityID");
        JSONObject city = city(id);
        if (city == null) {
            call.json(refused(2, "no weather for city " + id));
            return;
        }
        LocalDate today = LocalDate.now();
        JSONObject limits = city.getJSONObject("limits");
        String todays = limits.optString(String.valueOf(today.getDayOfWeek().getValue()), "none");
        String tomorrows = limits.optString(String.valueOf(today.plusDays(1).getDayOfWeek().getValue()), "none");
        call.json(ok(new JSONObject()
                .put("weather", city.getString("name") + ": " + city.getString("weather"))
                .put("washCar", city.getString("wash_car"))
                .put("limit", "today " + todays + " / tomorrow " + tomorrows)));
    }
}
