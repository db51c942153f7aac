import java.io.IOException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

/**
 * Build step: the android-all jar that Robolectric runs the app on, less its org.apache.http classes.
 * Android keeps a few classes of its old Apache HTTP client (conn.ssl.SSLSocketFactory, scheme socket
 * factories, params); Robolectric's class loader prefers the jar's classes to the class path, so they hid
 * httpclient 4.5's own and every https request failed (SSLSocketFactory is no SchemeSocketFactory). With
 * them gone the app's HTTP code runs on httpclient whole, https as http. Surefire points Robolectric at
 * the copy (robolectric.dependency.dir); it is made again only when the jar changes.
 * Usage: java AndroidAllForTests.java <android-all jar> <out dir>
 */
public class AndroidAllForTests {

    public static void main(String[] args) throws IOException {
        Path jar = Paths.get(args[0]);
        Path out = Paths.get(args[1]).resolve(jar.getFileName());
        if (Files.exists(out) && Files.getLastModifiedTime(out).compareTo(Files.getLastModifiedTime(jar)) >= 0) {
            return;
        }
        Files.createDirectories(out.getParent());
        Path tmp = out.resolveSibling(out.getFileName() + ".tmp");
        Files.copy(jar, tmp, StandardCopyOption.REPLACE_EXISTING);
        try (FileSystem zip = FileSystems.newFileSystem(tmp)) {
            List<Path> gone = new ArrayList<Path>();
            try (Stream<Path> all = Files.walk(zip.getPath("org/apache/http"))) {
                all.forEach(gone::add);
            }
            Collections.reverse(gone);
            for (Path p : gone) {
                Files.delete(p);
            }
        }
        Files.move(tmp, out, StandardCopyOption.REPLACE_EXISTING);
    }
}
