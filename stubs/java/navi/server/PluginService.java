// Part of the server stand-in (see NaviServer): the plugin store. It keeps the plugin list of its
// data file (plugins.json) and answers the list the app asks for (plugin/newlist: the entries of the
// kind asked for, sorted by what the app says it has installed into recommended, installed and
// upgradable ones), a plugin's detail and a search, each plugin's page, and the packages and icons
// the build made from stubs/plugins (in <server.dir>/plugins), with their sizes and MD5s.
package navi.server;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PluginService extends Service {

    private final JSONArray plugins;

    PluginService() {
        try {
            plugins = new JSONArray(data("plugins.json"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected String[] paths() {
        return new String[] {"/plugin/"};
    }

    /** A file the build made from stubs/plugins: a package "<plugin>.apk" or an icon "<plugin>-<name>.png"; null if none. */
    private static byte[] file(String name) throws IOException {
        Path path = Paths.get(System.getProperty("server.dir", "target/server"), "plugins", name);
        return Files.isRegularFile(path) ? Files.readAllBytes(path) : null;
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void answer(Call call) throws IOException, JSONException {
        String path = call.path();
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.equals("/plugin/newlist")) {
            call.json(ok(list(call)));
        } else if (path.equals("/plugin/detail")) {
            JSONObject plugin = find(call.param("plugin_id"));
            call.json(plugin == null ? refused(404, "no such plugin") : ok(entry(call, plugin)));
        } else if (path.equals("/plugin/search")) {
            JSONArray found = new JSONArray();
            for (int i = 0; i < plugins.length(); i++) {
                if (plugins.getJSONObject(i).getString("plugin_name").contains(call.param("name"))) {
                    found.put(entry(call, plugins.getJSONObject(i)));
                }
            }
            call.json(ok(found));
        } else if (path.startsWith("/plugin/page/") && find(name) != null) {
            JSONObject plugin = find(name);
            String page = "<html><body><h3>" + plugin.getString("plugin_name") + "</h3><p>"
                    + plugin.getString("summary") + "</p></body></html>";
            call.send(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/plugin/pkg/") && file(name) != null) {
            call.file("application/vnd.android.package-archive", file(name));
        } else if (path.startsWith("/plugin/icon/") && file(name) != null) {
            call.file("image/png", file(name));
        } else {
            call.send(404, "text/plain", ("no " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject find(String id) throws JSONException {
        for (int i = 0; i < plugins.length(); i++) {
            if (String.valueOf(plugins.getJSONObject(i).getInt("plugin_id")).equals(id)) {
                return plugins.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * The list: the entries of the kind asked for (is_html5 1 or 0, all when not sent). Those the
     * app has installed ("id:version_code,...") in an older version can be upgraded, the others it
     * has are its normal ones, the rest are recommended. "md5" names the list, "is_new" says whether
     * it recommends anything.
     */
    private JSONObject list(Call call) throws IOException, JSONException {
        Map<Integer, Integer> installed = new HashMap<Integer, Integer>();
        for (String item : call.param("install_info").split(",")) {
            String[] idVersion = item.split(":");
            if (idVersion.length == 2) {
                installed.put(Integer.valueOf(idVersion[0].trim()), Integer.valueOf(idVersion[1].trim()));
            }
        }
        JSONArray recommend = new JSONArray();
        JSONArray normal = new JSONArray();
        JSONArray upgrade = new JSONArray();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < plugins.length(); i++) {
            JSONObject plugin = plugins.getJSONObject(i);
            if (!call.param("is_html5").isEmpty()
                    && !call.param("is_html5").equals(String.valueOf(plugin.getInt("is_html5")))) {
                continue;
            }
            Integer version = installed.get(plugin.getInt("plugin_id"));
            JSONArray to = version == null ? recommend : version < plugin.getInt("version_code") ? upgrade : normal;
            to.put(entry(call, plugin));
            names.append(plugin.getInt("plugin_id")).append(':').append(plugin.getInt("version_code")).append(',');
        }
        return new JSONObject().put("recommend_list", recommend)
                .put("installed_list", new JSONObject().put("normal_list", normal).put("upgrade_list", upgrade))
                .put("is_new", recommend.length() > 0 ? 1 : 0).put("md5", md5(names.toString()));
    }

    /** An entry as the app reads it: the data file's fields, the URLs of this server, size and MD5 of the package. */
    private static JSONObject entry(Call call, JSONObject plugin) throws IOException, JSONException {
        JSONObject entry = new JSONObject(plugin.toString());
        String base = call.origin() + "/plugin/";
        byte[] pkg = plugin.has("package") ? file(plugin.getString("package")) : new byte[0];
        if (pkg == null) {
            throw new IllegalStateException("the build made no package " + plugin.getString("package"));
        }
        entry.remove("package");
        entry.remove("icon");
        entry.put("pkg_url", plugin.has("package") ? base + "pkg/" + plugin.getString("package") : "")
                .put("pkg_size", pkg.length).put("pkg_md5", md5(pkg))
                .put("icon_url", base + "icon/" + plugin.getString("icon"))
                .put("icon1_url", base + "icon/" + plugin.getString("icon"))
                .put("detail", base + "page/" + plugin.getInt("plugin_id"));
        return entry;
    }
}
