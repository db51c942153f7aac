package com.baidu.navi.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;
import com.baidu.navi.fragment.BaseFragment;
import com.baidu.navi.fragment.ContentFragment;
import com.baidu.navi.fragment.MapContentFragment;
import com.baidu.navi.logic.news.model.CarCondition;
import com.baidu.navi.pluginframework.logic.PluginController;
import com.baidu.navi.pluginframework.logic.ProtocolCenter;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.baidu.navisdk.comapi.voicecommand.BNVoiceCommandController;
import com.baidu.navisdk.logic.RspData;
import com.baidu.navisdk.model.GeoLocateModel;

/**
 * The voice commands NaviActivity hands on: the map's location mode, and the weather, car-wash and
 * traffic-restriction questions. The three questions are answered from the city's car conditions
 * (the plugin weather request for the current city) and spoken. Each command answers the voice
 * engine with 1 when done and 2 when it could not be.
 */
public class VoiceCommandHelper {

    private static final int ASK_WEATHER = 0;
    private static final int ASK_CAR_WASH = 1;
    private static final int ASK_RESTRICTION = 2;

    /**
     * Applies the location mode to the map page showing; false when no map page shows.
     */
    public static boolean applyLocationMode(int locationMode) {
        NaviActivity activity = BaseFragment.getNaviActivity();
        ContentFragment fragment = activity == null ? null
                : activity.getNaviFragmentManager().getCurrentFragment();
        boolean done = fragment instanceof MapContentFragment;
        if (done) {
            ((MapContentFragment) fragment).setLocMode(locationMode);
        }
        respond(done);
        return done;
    }

    /** The car-wash index. */
    public static boolean replyTextVoice() {
        return ask(ASK_CAR_WASH);
    }

    public static boolean replyWeatherVoice() {
        return ask(ASK_WEATHER);
    }

    public static boolean replyTrafficRestrictionVoice() {
        return ask(ASK_RESTRICTION);
    }

    private static boolean ask(final int question) {
        int cityId = GeoLocateModel.getInstance().getCurrentDistrict().mId;
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                String text = null;
                if (msg.arg1 == 0 && msg.obj instanceof RspData
                        && ((RspData) msg.obj).mData instanceof CarCondition) {
                    text = answer(question, (CarCondition) ((RspData) msg.obj).mData);
                }
                if (text != null) {
                    BNTTSPlayer.getInstance().playTTSText(text, 0);
                }
                respond(text != null);
            }
        };
        ProtocolCenter.getInstance(PluginController.getInstance()).queryPluginWeather(cityId, handler);
        return true;
    }

    /**
     * The sentence answering the question, or null when the conditions lack that part.
     */
    static String answer(int question, CarCondition condition) {
        switch (question) {
            case ASK_WEATHER:
                return TextUtils.isEmpty(condition.getWeather()) ? null
                        : ResourceUtils.formatString(R.string.voice_reply_weather, condition.getWeather());
            case ASK_CAR_WASH:
                return TextUtils.isEmpty(condition.getCarWash()) ? null
                        : ResourceUtils.formatString(R.string.voice_reply_car_wash, condition.getCarWash());
            default:
                String[] rules = condition.getLimitRules();
                if (rules == null || rules.length == 0) {
                    return null;
                }
                return ResourceUtils.formatString(R.string.voice_reply_traffic_restriction,
                        TextUtils.join(", ", rules));
        }
    }

    private static void respond(boolean done) {
        BNVoiceCommandController controller = BNVoiceCommandController.getInstance();
        controller.commonVoiceCommandResponse(controller.getLastestVCTopType(), done ? 1 : 2);
    }
}
