/*
 * Stand-in for the app's notes server (the back end behind NoteModel and CommentModel) and for the
 * splash-config service that com.utils.lib's UNewNetwork asks. The real services are not available,
 * so this small JDK HttpServer does their work in memory while it runs: notes, labels, collected
 * flags and feedback, answered as JSON (Gson) in the shapes of the app's beans.
 *
 * Requests: POST form fields (or query parameters) to
 *   note/list page | note/collection page | note/category page, categoryId | note/query page, keyword
 *   note/day date ("2026-3-5" or "2026-03-05") | note/days year, month
 *   note/add categoryId, title, content | note/edit id, categoryId, title, content
 *   note/delete id | note/collect id, iscollection (0|1)
 *   label/list | label/add name, imgId | label/edit id, imgId, name | label/delete id
 *   feedback content | update packageName | adtype type | splash (the library's ad config)
 * and GET update.apk, splash.png, splash.apk (files). Lists come 10 a page, newest first, with
 * pageData {page, pages} (pages 0 when empty); changes answer {"status":200}, or 404 for an unknown id.
 *
 * Settings (system properties, read at start): update.version (0), update.force (false),
 * update.apk (a file; when set it is served at /update.apk and reported as apkUrl), adtype (2),
 * splash.status (3; 2 gives an image at /splash.png and a link to /splash.apk), notes.port (8080,
 * for main).
 */
package notesserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class NotesServer implements HttpHandler {

    private static final int PAGE_SIZE = 10;

    static class Note {
        String id, title, content, categoryId, categoryName, iscollection, createDate;
    }

    static class Label {
        String id, name, imgId, category_type;
    }

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<String, Note> notes = new LinkedHashMap<>();
    private final Map<String, Label> labels = new LinkedHashMap<>();
    private final List<String> feedback = new ArrayList<>();
    private int nextId = 1;
    private final int updateVersion = Integer.getInteger("update.version", 0);
    private final boolean updateForce = Boolean.getBoolean("update.force");
    private final String updateApk = System.getProperty("update.apk", "");
    private final int adType = Integer.getInteger("adtype", 2);
    private final int splashStatus = Integer.getInteger("splash.status", 3);

    private NotesServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    /** Starts on the port (0: a free one). */
    public static NotesServer start(int port) {
        try {
            return new NotesServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The feedback texts received so far. */
    public synchronized List<String> getFeedback() {
        return new ArrayList<>(feedback);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("notes.port", 8080);
        NotesServer s = start(port);
        System.out.println("Notes server stand-in at " + s.getUrl());
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] out;
        String type = "application/json; charset=utf-8";
        int code = 200;
        try {
            if (path.equals("update.apk") && !updateApk.isEmpty() || path.equals("splash.apk")) {
                out = updateApk.isEmpty() ? "stand-in apk".getBytes(StandardCharsets.UTF_8) : Files.readAllBytes(Paths.get(updateApk));
                type = "application/vnd.android.package-archive";
            } else if (path.equals("splash.png")) {
                out = png();
                type = "image/png";
            } else {
                Object answer;
                synchronized (this) {
                    answer = answer(path, params(ex));
                }
                if (answer == null) {
                    code = 404;
                    answer = status(404);
                }
                out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            code = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The JSON answer of a route, or null for an unknown route. */
    private Object answer(String path, Map<String, String> p) {
        Note note = notes.get(p.get("id"));
        Label label = labels.get(p.get("id"));
        switch (path) {
            case "note/list":
                return page(all(null), p);
            case "note/collection":
                return page(all(n -> n.iscollection.equals("1")), p);
            case "note/category":
                return page(all(n -> n.categoryId.equals(p.get("categoryId"))), p);
            case "note/query":
                String key = p.getOrDefault("keyword", "");
                return page(all(n -> n.title.contains(key) || n.content.contains(key)), p);
            case "note/day":
                String day = day(p.get("date"));
                List<Note> ofDay = all(n -> n.createDate.equals(day));
                return list(ofDay, 1, ofDay.isEmpty() ? 0 : 1);
            case "note/days":
                String month = String.format("%04d-%02d-", Integer.parseInt(p.get("year")), Integer.parseInt(p.get("month")));
                Set<String> days = new LinkedHashSet<>();
                for (Note n : all(n -> n.createDate.startsWith(month))) {
                    days.add(n.createDate);
                }
                List<Object> rows = new ArrayList<>();
                for (String d : days) {
                    String[] ymd = d.split("-");
                    rows.add(map("year", ymd[0], "month", String.valueOf(Integer.parseInt(ymd[1])), "day", String.valueOf(Integer.parseInt(ymd[2]))));
                }
                return map("recordset", rows);
            case "note/add":
                note = new Note();
                note.id = String.valueOf(nextId++);
                note.iscollection = "0";
                note.createDate = LocalDate.now().toString();
                notes.put(note.id, note);
                // fall through: fill in the fields
            case "note/edit":
                if (note == null) {
                    return status(404);
                }
                note.categoryId = p.getOrDefault("categoryId", "");
                note.title = p.getOrDefault("title", "");
                note.content = p.getOrDefault("content", "");
                return status(200);
            case "note/delete":
                return status(notes.remove(p.get("id")) == null ? 404 : 200);
            case "note/collect":
                if (note == null) {
                    return status(404);
                }
                note.iscollection = "1".equals(p.get("iscollection")) ? "1" : "0";
                return status(200);
            case "label/list":
                return map("recordset", new ArrayList<>(labels.values()));
            case "label/add":
                label = new Label();
                label.id = String.valueOf(nextId++);
                label.category_type = "0";
                labels.put(label.id, label);
                // fall through: fill in the fields
            case "label/edit":
                if (label == null) {
                    return status(404);
                }
                label.name = p.getOrDefault("name", "");
                label.imgId = p.getOrDefault("imgId", "");
                return status(200);
            case "label/delete":
                return status(labels.remove(p.get("id")) == null ? 404 : 200);
            case "feedback":
                feedback.add(p.getOrDefault("content", ""));
                System.out.println("feedback: " + p.get("content"));
                return status(200);
            case "update":
                return map("versionCode", updateVersion, "force", updateForce, "apkUrl", updateApk.isEmpty() ? "" : getUrl() + "update.apk");
            case "adtype":
                return map("record", map("adtype", adType));
            case "splash":
                return map("data", map("isStatus", splashStatus, "litpic", getUrl() + "splash.png", "linkurl", getUrl() + "splash.apk"));
            default:
                return null;
        }
    }

    interface Filter {
        boolean test(Note n);
    }

    /** The notes that pass, newest first, each with its label's current name ("" without one). */
    private List<Note> all(Filter filter) {
        List<Note> result = new ArrayList<>();
        for (Note n : notes.values()) {
            if (filter == null || filter.test(n)) {
                Label l = labels.get(n.categoryId);
                n.categoryName = l == null ? "" : l.name;
                result.add(n);
            }
        }
        Collections.reverse(result);
        return result;
    }

    private Object page(List<Note> all, Map<String, String> p) {
        int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return list(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)), page, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    private Object list(List<Note> rows, int page, int pages) {
        return map("recordset", rows, "pageData", map("page", page, "pages", pages));
    }

    /** "2026-3-5" or "2026-03-05" as "2026-03-05". */
    private static String day(String date) {
        String[] ymd = date.trim().split("-");
        return String.format("%04d-%02d-%02d", Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
    }

    private static Map<String, Object> status(int status) {
        return map("status", status);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** Query parameters and, for a form post, the form's fields. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        ByteArrayOutputStream in = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) {
            in.write(buf, 0, n);
        }
        String body = new String(in.toByteArray(), StandardCharsets.UTF_8);
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    /** A small plain image for the splash ad. */
    private static byte[] png() {
        BufferedImage img = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x2D8DFE));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
