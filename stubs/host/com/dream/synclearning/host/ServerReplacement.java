/*
 * Stand-in for the maker's content and statistics server, which cannot be had here: a small HTTP
 * server on 127.0.0.1 that answers the endpoints the app calls from the data in stubs/data, in the
 * envelope the app reads ({"ok":1,"data":…} or {"ok":0,"msg":…,"errno":…}). It builds each
 * book's offline package (.ftz: a zip whose comment is the book id, holding book.json and the
 * cover) from that data, and serves files with Range support so downloads can resume.
 */
package com.dream.synclearning.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ServerReplacement {

    public static final File DATA = new File("stubs/data");

    private final HttpServer server;
    private final JSONObject books;
    private final JSONObject related;
    private final JSONObject papers;
    private final JSONObject questions;
    private final JSONObject sections;
    /** The bodies posted to "events", in order. */
    public final List<JSONObject> events = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** While set, the server takes the user's login as expired: book requests answer errno 7200. */
    public volatile boolean loginExpired;

    /** Starts serving on 127.0.0.1 at the port of the app's server address setting. */
    public ServerReplacement() throws Exception {
        books = read("books.json");
        related = read("related.json");
        papers = read("papers.json");
        questions = read("questions.json");
        sections = read("sections.json");
        int port = URI.create(com.dream.synclearning.util.Util.getServerAddress()).getPort();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private static JSONObject read(String name) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8));
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String[] parts = path.split("/");
            if (path.startsWith("packages/") && path.endsWith(".ftz")) {
                sendBytes(exchange, buildPackage(parts[1].substring(0, parts[1].length() - 4)));
            } else if (path.startsWith("covers/")) {
                File file = new File(DATA, path);
                sendBytes(exchange, file.isFile() ? Files.readAllBytes(file.toPath()) : null);
            } else if (loginExpired && parts[0].equals("books")) {
                sendJson(exchange, error(7200, "登录已过期"));
            } else if (parts[0].equals("books") && parts.length == 3 && parts[1].equals("association")) {
                sendJson(exchange, relatedBooks(parts[2]));
            } else if (parts[0].equals("books") && parts.length == 2) {
                sendJson(exchange, book(parts[1], "1".equals(query.get("video"))));
            } else if (parts[0].equals("papers") && parts.length == 2) {
                sendJson(exchange, paper(parts[1]));
            } else if (path.equals("questions")) {
                sendJson(exchange, questions(query.get("ids")));
            } else if (parts[0].equals("exex") && parts.length == 3 && parts[1].equals("section")) {
                JSONArray items = sections.optJSONArray(parts[2]);
                sendJson(exchange, items == null ? error(7001, "没有这一节") : ok(items));
            } else if (path.equals("events") && exchange.getRequestMethod().equals("POST")) {
                events.add(new JSONObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
                sendJson(exchange, new JSONObject().put("ok", 1));
            } else {
                sendBytes(exchange, null);
            }
        } catch (Exception e) {
            byte[] body = e.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, body.length);
            exchange.getResponseBody().write(body);
        } finally {
            exchange.close();
        }
    }

    /** The book, with its sections' videos only when they are asked for (video=1). */
    private JSONObject book(String id, boolean video) throws Exception {
        JSONObject book = books.optJSONObject(id);
        if (book == null) {
            return error(7001, "没有这本书");
        }
        book = new JSONObject(book.toString());
        strip(book.optJSONArray("children"), video);
        return ok(book);
    }

    private static void strip(JSONArray sections, boolean video) {
        for (int i = 0; sections != null && i < sections.length(); i++) {
            JSONObject section = sections.optJSONObject(i);
            if (!video) {
                section.remove("video");
            }
            strip(section.optJSONArray("children"), video);
        }
    }

    /** The study material of a textbook; 7013 when it has none. */
    private JSONObject relatedBooks(String id) throws Exception {
        JSONArray ids = related.optJSONArray(id);
        JSONArray list = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject book = books.getJSONObject(ids.getString(i));
            JSONObject item = new JSONObject();
            for (String key : new String[]{"id", "module", "name", "cover", "packageUri", "packTime", "packageSize", "grade"}) {
                item.put(key, book.opt(key));
            }
            list.put(item);
        }
        return list.length() == 0 ? error(7013, "没有相关的书") : ok(list);
    }

    /** The paper with each part's question ids replaced by the questions. */
    private JSONObject paper(String id) throws Exception {
        JSONObject paper = papers.optJSONObject(id);
        if (paper == null) {
            return error(7001, "没有这张试卷");
        }
        paper = new JSONObject(paper.toString());
        expand(paper.optJSONArray("children"));
        return ok(paper);
    }

    private void expand(JSONArray parts) throws Exception {
        for (int i = 0; parts != null && i < parts.length(); i++) {
            JSONObject part = parts.getJSONObject(i);
            JSONArray ids = (JSONArray) part.remove("qstIds");
            JSONArray list = new JSONArray();
            for (int j = 0; ids != null && j < ids.length(); j++) {
                list.put(questions.getJSONObject(ids.getString(j)));
            }
            part.put("qstList", list);
            expand(part.optJSONArray("children"));
        }
    }

    private JSONObject questions(String ids) throws Exception {
        JSONArray list = new JSONArray();
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            JSONObject question = questions.optJSONObject(id.trim());
            if (question != null) {
                list.put(question);
            }
        }
        return list.length() == 0 ? error(7013, "没有这些题目") : ok(list);
    }

    /** The book's offline package, the same bytes every time so that a download can resume. */
    private byte[] buildPackage(String id) throws Exception {
        JSONObject book = books.optJSONObject(id);
        if (book == null) {
            return null;
        }
        long time = book.optLong("packTime") * 1000L;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.setComment(id);
        ZipEntry entry = new ZipEntry("book.json");
        entry.setTime(time);
        zip.putNextEntry(entry);
        zip.write(book.toString().getBytes(StandardCharsets.UTF_8));
        File cover = new File(DATA, book.optString("cover"));
        if (cover.isFile()) {
            entry = new ZipEntry(book.optString("cover"));
            entry.setTime(time);
            zip.putNextEntry(entry);
            zip.write(Files.readAllBytes(cover.toPath()));
        }
        zip.close();
        return bytes.toByteArray();
    }

    private static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("ok", 1).put("data", data);
    }

    private static JSONObject error(int errno, String msg) throws Exception {
        return new JSONObject().put("ok", 0).put("errno", errno).put("msg", msg);
    }

    private static void sendJson(HttpExchange exchange, JSONObject json) throws IOException {
        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
    }

    /** A file, or the part of it a "Range: bytes=N-" header asks for. */
    private static void sendBytes(HttpExchange exchange, byte[] body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        int start = range != null && range.startsWith("bytes=") ? Integer.parseInt(range.substring(6, range.indexOf('-'))) : 0;
        if (start >= body.length && start > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
            exchange.sendResponseHeaders(416, -1);
            return;
        }
        if (range != null) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (body.length - 1) + "/" + body.length);
        }
        exchange.sendResponseHeaders(range != null ? 206 : 200, body.length - start);
        OutputStream out = exchange.getResponseBody();
        out.write(body, start, body.length - start);
    }

    private static Map<String, String> query(String raw) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
