/*
 * Reads one position fix from "params" into the fields; each absent value keeps the field's
 * current value, which is 0 in a new struct.
 */
package com.baidu.navi.protocol.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "updateLocation": a position fix from the car's GPS (degrees, m/s, metres).
 */
public class UpdateLocationDataStruct extends DataStruct {

    public double longitude;
    public double latitude;
    public double altitude;
    public float speed;
    public float accuracy;
    public float bearing;
    public int satellites;

    public UpdateLocationDataStruct(String cmd) {
        super(cmd);
    }

    @Override
    public void readParams(JSONObject params) throws JSONException {
        longitude = params.optDouble("longitude", longitude);
        latitude = params.optDouble("latitude", latitude);
        altitude = params.optDouble("altitude", altitude);
        // optDouble gives a double that is narrowed to float here, so for example a speed of
        // 12.345678901 is stored as the nearest float, about 12.345679.
        speed = (float) params.optDouble("speed", speed);
        accuracy = (float) params.optDouble("accuracy", accuracy);
        bearing = (float) params.optDouble("bearing", bearing);
        satellites = params.optInt("satellites", satellites);
    }
}
