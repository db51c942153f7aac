/*
 * Checks the app's HTTP download path end to end: FileDownloader fetches a picture from the
 * servers that `NaviHost.startServers` starts, and a `FileResponseHandler` writes it out. The
 * handler factory logs every success, failure and progress callback into `events`, so each test
 * can assert the exact order of callbacks. One test resumes a download from a partial temporary
 * file and checks the final file, then checks a refused download. The other runs an
 * `HttpRequestTask` on a client whose request director throws, to show that the error reaches
 * `onFailure`.
 */
package com.baidu.navi.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.navi.NaviHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.ConnectionReuseStrategy;
import org.apache.http.HttpResponse;
import org.apache.http.client.AuthenticationStrategy;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.RedirectStrategy;
import org.apache.http.client.RequestDirector;
import org.apache.http.client.UserTokenHandler;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpProcessor;
import org.apache.http.protocol.HttpRequestExecutor;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Downloads through the app's FileDownloader from the server stand-in (a message picture, over https):
 * a cut-off download goes on from its partial file and ends where it belongs, a refused one fails; an
 * error in the client reaches the handler as a failure too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpDownloadJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final String PICTURES = "https://service.example/usercenter/pic/";

    /**
     * Callbacks are recorded as strings in arrival order, so assertions compare whole sequences or
     * their tail.
     */
    private final List<String> events = new ArrayList<String>();

    /**
     * The handler writes into the temporary path first and ends at the final path; `total` is the
     * size it expects for the whole file.
     */
    private FileResponseHandler handler(File file, File tmp, long total) {
        return new FileResponseHandler(file.getPath(), tmp.getPath(), total) {
            @Override
            public void onSuccess(Object path) {
                events.add("success " + path);
            }

            @Override
            public void onFailure(Throwable error) {
                events.add("failure " + error.getMessage());
            }

            @Override
            public void onProgress(Object values) {
                // The progress value is an Object array whose element 1 and element 0 are logged
                // in that order, so a finished download logs "total/total".
                Object[] progress = (Object[]) values;
                events.add("progress " + progress[1] + "/" + progress[0]);
            }
        };
    }

    @Test
    public void cutOffDownloadResumesAndEndsAsTheServersFile() throws Exception {
        NaviHost.startServers();
        byte[] picture;
        try (InputStream in = getClass().getResourceAsStream("/navi/server/pic/offline-maps.png")) {
            picture = in.readAllBytes();
        }
        File tmp = new File(folder.getRoot(), "tmp/offline-maps.tmp");
        File file = new File(folder.getRoot(), "pic/offline-maps.png");
        // The first 100 bytes of the real picture are written to the temporary file, making it a
        // partial download for the downloader to continue.
        tmp.getParentFile().mkdirs();
        FileOutputStream partial = new FileOutputStream(tmp);
        partial.write(picture, 0, 100);
        partial.close();

        new FileDownloader().download(PICTURES + "offline-maps.png", handler(file, tmp, picture.length));
        // Only the last two events are checked, because the number of progress events before them
        // depends on how the body arrives.
        assertEquals(Arrays.asList("progress " + picture.length + "/" + picture.length, "success " + file.getPath()),
                events.subList(events.size() - 2, events.size()));
        // The final file must match the resource byte for byte, and the temporary file must be
        // gone once the download completes.
        assertArrayEquals(picture, Files.readAllBytes(file.toPath()));
        assertFalse(tmp.exists());

        // A refused download fails and leaves nothing behind.
        events.clear();
        File other = new File(folder.getRoot(), "pic/none.png");
        // With an expected total of 0 and a name the server refuses, exactly one event arrives, a
        // failure, and no file is created.
        new FileDownloader().download(PICTURES + "none.png", handler(other, new File(folder.getRoot(), "tmp/none.tmp"), 0));
        assertEquals(1, events.size());
        assertTrue(events.get(0).startsWith("failure"));
        assertFalse(other.exists());
    }

    @Test
    public void anErrorInTheClientReachesTheHandlerAsAFailure() {
        // `DefaultHttpClient` takes its request director from this factory method on each execute,
        // so replacing it makes every request fail inside the client.
        DefaultHttpClient broken = new DefaultHttpClient() {
            @Override
            protected RequestDirector createClientRequestDirector(HttpRequestExecutor requestExec,
                    ClientConnectionManager conman, ConnectionReuseStrategy reustrat,
                    ConnectionKeepAliveStrategy kastrat, HttpRoutePlanner rouplan, HttpProcessor httpProcessor,
                    HttpRequestRetryHandler retryHandler, RedirectStrategy redirectStrategy,
                    AuthenticationStrategy targetAuthStrategy, AuthenticationStrategy proxyAuthStrategy,
                    UserTokenHandler userTokenHandler, HttpParams params) {
                return new RequestDirector() {
                    @Override
                    public HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context) {
                        // An Error, not an Exception, is thrown, and the test expects
                        // `HttpRequestTask` to hand even this to `onFailure` with its message
                        // intact.
                        throw new IncompatibleClassChangeError("no such socket factory");
                    }
                };
            }
        };
        new HttpRequestTask(broken, new BasicHttpContext(), new HttpGet(PICTURES + "offline-maps.png"),
                handler(new File(folder.getRoot(), "a.png"), new File(folder.getRoot(), "a.tmp"), 0)).run();
        assertEquals(Arrays.asList("failure no such socket factory"), events);
    }
}
