// Part of the server stand-in (see NaviServer): feedback (feedback/v2/post). A report is a multipart
// form whose token signs its fields (as Service.signed does, over the fields but the pictures);
// it is kept with its pictures (pic1..pic3) and answered errno 0 with its number. A form with a bad
// token, a type the app does not send (0-4 the kinds of fault, 6 other) or a text outside 4..300
// characters is refused.
package navi.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class FeedbackService extends Service {

    private static final class Report {
        final String type;
        final String text;
        final String contact;
        final List<byte[]> pictures = new ArrayList<byte[]>();

        Report(String type, String text, String contact) {
            this.type = type;
            this.text = text;
            this.contact = contact;
        }
    }

    private final List<Report> mReports = new ArrayList<Report>();

    @Override
    protected String[] paths() {
        return new String[] {"/feedback/v2/post"};
    }

    @Override
    protected void reset() {
        mReports.clear();
    }

    @Override
    protected void answer(Call call) throws IOException, JSONException {
        call.params.put("sign", call.param("token"));
        call.params.remove("token");
        String text = call.param("suggestion");
        if (!signed(call)) {
            call.json(refused(1, "bad token"));
        } else if (!call.param("suggestion_type").matches("[0-46]")) {
            call.json(refused(2, "no such feedback type"));
        } else if (text.trim().length() < 4 || text.length() > 300) {
            call.json(refused(3, "the text is to be 4 to 300 characters"));
        } else {
            Report report = new Report(call.param("suggestion_type"), text, call.param("contact"));
            for (String name : new String[] {"pic1", "pic2", "pic3"}) {
                if (call.files.containsKey(name)) {
                    report.pictures.add(call.files.get(name));
                }
            }
            mReports.add(report);
            call.json(ok(new JSONObject().put("id", mReports.size()).put("pictures", report.pictures.size())));
        }
    }
}
