package com.baidu.navi.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpVersion;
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
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHttpResponse;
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

/** A plugin package download: a cut-off download goes on from its partial file and ends where it belongs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpDownloadJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final byte[] PACKAGE = "0123456789abcdefghij".getBytes();

    /** Answers in-process as the package server would: the whole file, or from the asked byte on (206). */
    static class PackageServer extends DefaultHttpClient {
        final List<String> ranges = new ArrayList<String>();
        int status = 0;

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
                    Header range = request.getFirstHeader("RANGE");
                    ranges.add(range == null ? null : range.getValue());
                    if (status != 0) {
                        return new BasicHttpResponse(HttpVersion.HTTP_1_1, status, "");
                    }
                    int from = range == null ? 0 : Integer.parseInt(range.getValue().replaceAll("\\D", ""));
                    BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, range == null ? 200 : 206, "");
                    response.setEntity(new ByteArrayEntity(Arrays.copyOfRange(PACKAGE, from, PACKAGE.length)));
                    return response;
                }
            };
        }
    }

    private final List<String> events = new ArrayList<String>();

    private FileResponseHandler handler(File jar, File tmp) {
        return new FileResponseHandler(jar.getPath(), tmp.getPath(), PACKAGE.length) {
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
                Object[] progress = (Object[]) values;
                events.add("progress " + progress[1] + "/" + progress[0]);
            }
        };
    }

    @Test
    public void cutOffDownloadResumesAndEndsAsThePackage() throws Exception {
        File tmp = new File(folder.getRoot(), "tmp/weather-7.tmp");
        File jar = new File(folder.getRoot(), "jar/weather-7.jar");
        tmp.getParentFile().mkdirs();
        FileOutputStream partial = new FileOutputStream(tmp);
        partial.write(PACKAGE, 0, 8);
        partial.close();
        PackageServer server = new PackageServer();

        new HttpRequestTask(server, new BasicHttpContext(), new HttpGet("https://dl.navi.example/weather"),
                handler(jar, tmp)).run();
        assertEquals(Arrays.asList("bytes=8-"), server.ranges);
        assertEquals(Arrays.asList("progress 20/20", "success " + jar.getPath()), events.subList(events.size() - 2, events.size()));
        assertArrayEquals(PACKAGE, Files.readAllBytes(jar.toPath()));
        assertFalse(tmp.exists());

        // A refused download fails and leaves nothing behind.
        events.clear();
        server.status = 404;
        File other = new File(folder.getRoot(), "jar/other.jar");
        new HttpRequestTask(server, new BasicHttpContext(), new HttpGet("https://dl.navi.example/other"),
                handler(other, new File(folder.getRoot(), "tmp/other.tmp"))).run();
        assertEquals(1, events.size());
        assertTrue(events.get(0).startsWith("failure"));
        assertFalse(other.exists());
    }
}
