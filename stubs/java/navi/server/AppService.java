// Part of the server stand-in (see NaviServer): the app's own packages, as the update check names
// them (app/<name>): the files the build made from stubs/server/app (in <server.dir>/app).
package navi.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

final class AppService extends Service {

    @Override
    protected String[] paths() {
        return new String[] {"/app/"};
    }

    @Override
    protected void answer(Call call) throws IOException {
        String name = call.path().substring("/app/".length());
        Path path = Paths.get(System.getProperty("server.dir", "target/server"), "app", name);
        if (!name.contains("/") && Files.isRegularFile(path)) {
            call.file("application/vnd.android.package-archive", Files.readAllBytes(path));
        } else {
            call.send(404, "text/plain", ("no " + call.path()).getBytes(StandardCharsets.UTF_8));
        }
    }
}
