// Stand-in for the servers the app talks to over HTTP and HTTPS (user center, mileage, feedback, car,
// weather, banner, voice square, group drive, short links ...): one small server in plain Java (the
// JDK's com.sun.net.httpserver). The build's setting (stubs/server/setup.sh) maps every host the app's
// URLs name to one address (-Dserver.address) and lists the ports those URLs name; the server listens
// there, https with the certificate the build made, and hands each request to the service that answers
// its path (Services). The services keep state and answer from it, their data files and the request.
// It runs once per JVM, outside Robolectric's class loaders: the host (NaviHost) starts it and resets
// it for each new application.
package navi.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class NaviServer {

    private static final char[] STORE_PASSWORD = "stand-in".toCharArray();

    private static List<HttpServer> sServers;
    private static Service[] sServices;

    private NaviServer() {
    }

    /** Starts listening on the address and ports the build's setting gives; once per JVM. */
    public static synchronized void start() throws IOException, GeneralSecurityException {
        if (sServers != null) {
            return;
        }
        String address = System.getProperty("server.address", "127.0.0.1");
        Path dir = Paths.get(System.getProperty("server.dir", "target/server"));
        if (sServices == null) {
            sServices = Services.all();
            reset();
        }
        ExecutorService workers = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "server-stand-in");
            t.setDaemon(true);
            return t;
        });
        List<HttpServer> servers = new ArrayList<HttpServer>();
        for (String line : Files.readAllLines(dir.resolve("ports"))) {
            String[] port = line.trim().split(" ");
            InetSocketAddress at = new InetSocketAddress(InetAddress.getByName(address), Integer.parseInt(port[1]));
            HttpServer server;
            try {
                if (port[0].equals("https")) {
                    HttpsServer https = HttpsServer.create(at, 50);
                    https.setHttpsConfigurator(new HttpsConfigurator(sslContext(dir.resolve("server.p12"))));
                    server = https;
                } else {
                    server = HttpServer.create(at, 50);
                }
            } catch (IOException e) {
                for (HttpServer s : servers) {
                    s.stop(0);
                }
                throw new IOException("the server stand-in cannot listen on " + address + ":" + port[1]
                        + " (ports below 1024 need root or a lower net.ipv4.ip_unprivileged_port_start, see README)", e);
            }
            server.createContext("/", NaviServer::handle);
            server.setExecutor(workers);
            // from a daemon thread, so that the server's own thread is one too and the JVM can end
            try {
                workers.submit(server::start).get();
            } catch (InterruptedException | ExecutionException e) {
                throw new IOException(e);
            }
            servers.add(server);
        }
        sServers = servers;
    }

    /** Stops listening, as a server that is down; start() brings it back with what it kept. */
    public static synchronized void stop() {
        if (sServers != null) {
            for (HttpServer server : sServers) {
                server.stop(0);
            }
            sServers = null;
        }
    }

    /** Back to the data files: what the services were told is forgotten. */
    public static synchronized void reset() {
        for (Service service : sServices) {
            synchronized (service) {
                service.reset();
            }
        }
    }

    private static SSLContext sslContext(Path store) throws IOException, GeneralSecurityException {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) {
            keys.load(in, STORE_PASSWORD);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, STORE_PASSWORD);
        // the JVM's first TLS provider, as the app's client uses (under Robolectric Conscrypt, which
        // the JDK's own TLS classes do not start beside)
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    /** Hands the request to the service with the longest path prefix that matches; 404 when none. */
    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Service found = null;
            int best = -1;
            for (Service service : sServices) {
                for (String prefix : service.paths()) {
                    if (path.startsWith(prefix) && prefix.length() > best) {
                        found = service;
                        best = prefix.length();
                    }
                }
            }
            Call call = new Call(exchange);
            if (found == null) {
                call.send(404, "text/plain", ("no service at " + path).getBytes("UTF-8"));
            } else {
                synchronized (found) {
                    found.answer(call);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (exchange.getResponseCode() == -1) {
                exchange.sendResponseHeaders(500, -1);
            }
        } finally {
            exchange.close();
        }
    }
}
