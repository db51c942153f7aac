// Part of the server stand-in (see NaviServer): group drive's HTTP side (naviim/index.php).
// action=entryauth: a protobuf EntryAuthReqIdl; answers EntryAuthResIdl with auth 1 when the area
// code is a city of cities.json where group drive runs, else 0 (error 1, auth 0, for a request
// without a cuid). action=uploadvoice: a multipart voice message (record_id, group_id, ... and the
// file "voice"), kept and answered with the link it is fetched from (naviim/voice/<record_id>.amr).
package navi.server;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import com.baidu.navisdk.fellow.protobuf.EntryAuth.EntryAuth.DataRes;
import com.baidu.navisdk.fellow.protobuf.EntryAuth.EntryAuth.EntryAuthReqIdl;
import com.baidu.navisdk.fellow.protobuf.EntryAuth.EntryAuth.EntryAuthResIdl;
import com.google.protobuf.InvalidProtocolBufferException;

import org.json.JSONException;
import org.json.JSONObject;

final class GroupDriveService extends Service {

    private static final String VOICE = "/naviim/voice/";

    /** Voice messages by record id. */
    private final Map<String, byte[]> mVoices = new HashMap<String, byte[]>();

    @Override
    protected String[] paths() {
        return new String[] {"/naviim/index.php", VOICE};
    }

    @Override
    protected void reset() {
        mVoices.clear();
    }

    @Override
    protected void answer(Call call) throws IOException, JSONException {
        String action = call.param("action");
        if (call.path().startsWith(VOICE)) {
            byte[] voice = mVoices.get(call.path().substring(VOICE.length()).replace(".amr", ""));
            if (voice == null) {
                call.send(404, "text/plain", new byte[0]);
            } else {
                call.file("audio/amr", voice);
            }
        } else if (action.equals("entryauth")) {
            EntryAuthReqIdl request;
            try {
                request = EntryAuthReqIdl.parseFrom(call.body);
            } catch (InvalidProtocolBufferException e) {
                call.send(400, "text/plain", new byte[0]);
                return;
            }
            JSONObject city = city(String.valueOf(request.getData().getAreaCode()));
            boolean open = !request.getCuid().isEmpty() && city != null && city.getBoolean("group_drive");
            call.send(200, "application/octet-stream", EntryAuthResIdl.newBuilder()
                    .setError(request.getCuid().isEmpty() ? 1 : 0)
                    .setData(DataRes.newBuilder().setAuth(open ? 1 : 0)).build().toByteArray());
        } else if (action.equals("uploadvoice")) {
            String record = call.param("record_id");
            if (record.isEmpty() || !call.files.containsKey("voice")) {
                call.json(refused(2, "no voice"));
                return;
            }
            mVoices.put(record, call.files.get("voice"));
            call.json(ok(new JSONObject().put("link", call.origin() + VOICE + record + ".amr")));
        } else {
            call.json(refused(1, "no action " + action));
        }
    }
}
