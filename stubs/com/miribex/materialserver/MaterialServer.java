// Stand-in for the material server (s1…s5.material-server.example in MirrorConfig) that the online
// stores read: an HTTP server on 127.0.0.1 that serves the groups found in a folder. The folder
// holds <store type>/<group key>/<files>; an optional group.json in a group's folder gives its
// title, order and params. GET /material_src/public/material_all?…fun_name=<store type>… answers
// {"groups":[{"key","title","order","params","url","files":[…]}]}, and GET <url><file> gives a file.
package com.miribex.materialserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Groups come back sorted by folder name. A group whose group.json has no order gets its 1-based
 * position, and one with no title gets its folder name. Each group's files list every file under
 * its folder, with files in subfolders given as relative paths, except the top-level group.json. A
 * missing or unknown fun_name gives an empty list, a group.json that is not JSON gives 500 with no
 * body, and a missing file gives 404. start must run before stop.
 */
public class MaterialServer {

    private static final String LIST_PATH = "/material_src/public/material_all";
    private static final String FILE_PATH = "/material_src/file/";
    private final File root;
    private HttpServer server;

    public MaterialServer(File root) {
        this.root = root;
    }

    /** Starts on a free port and gives the host to hand to MirrorConfig.setMaterialHosts. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(LIST_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    String type = parameter(exchange.getRequestURI().getRawQuery(), "fun_name");
                    send(exchange, 200, list(type).toString().getBytes("UTF-8"));
                } catch (JSONException e) {
                    send(exchange, 500, new byte[0]);
                }
            }
        });
        server.createContext(FILE_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(root, exchange.getRequestURI().getPath().substring(FILE_PATH.length()));
                if (file.isFile()) {
                    send(exchange, 200, Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, new byte[0]);
                }
            }
        });
        server.start();
        return host();
    }

    public void stop() {
        server.stop(0);
    }

    private String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private JSONObject list(String type) throws IOException, JSONException {
        JSONArray groups = new JSONArray();
        File[] folders = type == null ? null : new File(root, type).listFiles();
        if (folders != null) {
            Arrays.sort(folders);
            for (File folder : folders) {
                if (!folder.isDirectory()) {
                    continue;
                }
                File described = new File(folder, "group.json");
                JSONObject group = described.isFile()
                        ? new JSONObject(new String(Files.readAllBytes(described.toPath()), "UTF-8")) : new JSONObject();
                group.put("key", folder.getName());
                if (!group.has("title")) {
                    group.put("title", folder.getName());
                }
                if (!group.has("order")) {
                    group.put("order", groups.length() + 1);
                }
                group.put("url", host() + FILE_PATH + type + "/" + folder.getName() + "/");
                JSONArray files = new JSONArray();
                addFiles(folder, "", files);
                group.put("files", files);
                groups.put(group);
            }
        }
        return new JSONObject().put("groups", groups);
    }

    private static void addFiles(File folder, String prefix, JSONArray files) {
        File[] children = folder.listFiles();
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                addFiles(child, prefix + child.getName() + "/", files);
            } else if (!(prefix.isEmpty() && child.getName().equals("group.json"))) {
                files.put(prefix + child.getName());
            }
        }
    }

    /** The query parameter's value; the app separates parameters with "&&". */
    private static String parameter(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
