// Stand-in for the app's backend server (test use only): a small HTTP server on 127.0.0.1 that
// answers the app's API calls from in-memory state (Store), stores uploads in a temp dir and
// serves them, generated images and the web pages back.
package com.sydalix.quercircle.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class Backend {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private final File dir;
    private final Store store;
    private final AtomicLong fileSeq = new AtomicLong();
    private final Map<String, Object[]> failing = new java.util.concurrent.ConcurrentHashMap<>();

    private Backend(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        dir = Files.createTempDirectory("backend-files").toFile();
        dir.deleteOnExit();
        store = new Store(base, dir, loadData());
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (Throwable t) {
                t.printStackTrace();
                reply(ex, 500, "application/json; charset=utf-8",
                        GSON.toJson(Store.env("-1", "服务器错误", null)).getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        });
        http.start();
    }

    /** Starts a backend on 127.0.0.1; port 0 picks a free port. */
    public static Backend start(int port) {
        try {
            return new Backend(port);
        } catch (IOException e) {
            throw new IllegalStateException("backend did not start", e);
        }
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        File[] files = dir.listFiles();
        if (files != null) for (File f : files) f.delete();
        dir.delete();
    }

    /** The last SMS code "sent" to this phone, or null. */
    public String lastSmsCode(String phone) {
        synchronized (store) {
            return store.lastSms.get(phone);
        }
    }

    /** Creates (or finds) the user with this phone, sets name and sex, and returns its token. */
    public String createUser(String phone, String name, String sex) {
        synchronized (store) {
            return store.createUser(phone, name, sex);
        }
    }

    /** The uid of the user holding this token, or -1. */
    public long uidOf(String token) {
        synchronized (store) {
            Long uid = store.tokens.get(token);
            return uid == null ? -1 : uid;
        }
    }

    /** The versionCode that api/Common/getVersion reports (1 by default: no update dialog). */
    public void setVersionCode(int versionCode) {
        synchronized (store) {
            store.versionCode = versionCode;
        }
    }

    /**
     * Makes every call to this API path (as "api/user/edit", any case) fail until heal(): with no
     * answer at all, as on a network error, when status is 0, else with this HTTP status and body.
     */
    public void fail(String path, int status, String body) {
        failing.put(path.toLowerCase(Locale.ROOT), new Object[]{status, body});
    }

    /** Ends every fail(). */
    public void heal() {
        failing.clear();
    }

    public static void main(String[] args) {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(b.baseUrl());
    }

    /** Reads the operator data: -Dquercircle.data=<file>, else stubs/server/data.json of the working dir. */
    private static JsonObject loadData() throws IOException {
        File f = new File(System.getProperty("quercircle.data", "stubs/server/data.json"));
        if (!f.isFile()) throw new IOException("backend data file not found: " + f.getAbsolutePath());
        try (Reader r = new InputStreamReader(new java.io.FileInputStream(f), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(r).getAsJsonObject();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        while (path.startsWith("/")) path = path.substring(1);
        if (path.endsWith("/")) path = path.substring(0, path.length() - 1);
        if (path.startsWith("files/")) {
            serveFile(ex, path.substring(6));
            return;
        }
        if (path.startsWith("static/")) {
            reply(ex, 200, "image/png", png(path.hashCode()));
            return;
        }
        if (path.startsWith("web/")) {
            String page = path.substring(4).replace(".html", "").replace("<", "&lt;");
            String query = ex.getRequestURI().getQuery() == null ? "" : ex.getRequestURI().getQuery().replace("<", "&lt;");
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page
                    + "</title></head><body><h3>" + page + "</h3><p>" + query + "</p></body></html>";
            reply(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            return;
        }
        Req req = parse(ex);
        String p = path.toLowerCase(Locale.ROOT);
        Object[] failure = failing.get(p);
        if (failure != null) {
            // status 0: the exchange closes unanswered and the connection drops
            if ((Integer) failure[0] != 0) {
                reply(ex, (Integer) failure[0], "application/json; charset=utf-8", ((String) failure[1]).getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        Object out;
        if (p.equals("api/common/uploadimg") || p.equals("api/common/uploadmultipic")) {
            out = upload(req, p.endsWith("multipic"));
        } else {
            synchronized (store) {
                out = store.call(p, req);
            }
        }
        int status = 200;
        if (out == null) {
            status = 404;
            out = Store.env("-1", "接口不存在: " + path, null);
        }
        reply(ex, status, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    private Object upload(Req req, boolean multi) throws IOException {
        List<String> urls = new ArrayList<>();
        for (Req.Part f : req.files) {
            if (!multi && urls.size() == 1) break;
            String ext = ".png";
            int dot = f.filename.lastIndexOf('.');
            if (dot >= 0 && f.filename.substring(dot).matches("\\.[A-Za-z0-9]{1,5}")) {
                ext = f.filename.substring(dot).toLowerCase(Locale.ROOT);
            }
            String name = "f" + fileSeq.incrementAndGet() + ext;
            Files.write(new File(dir, name).toPath(), f.data);
            urls.add(base + "files/" + name);
        }
        if (urls.isEmpty()) return Store.env("-1", "请选择图片", null);
        return Store.env("1", "上传成功", multi ? urls : urls.get(0));
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        File f = new File(dir, name);
        if (!name.matches("[A-Za-z0-9._-]+") || name.contains("..") || !f.isFile()) {
            reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".jpg") || name.endsWith(".jpeg")
                ? "image/jpeg" : name.endsWith(".gif") ? "image/gif" : "image/png";
        reply(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    // ---------------------------------------------------------------- request parsing

    /** Query string, urlencoded form, multipart form and JSON body merged into one parameter map. */
    static class Req {
        static class Part {
            final String name, filename;
            final byte[] data;

            Part(String name, String filename, byte[] data) {
                this.name = name;
                this.filename = filename;
                this.data = data;
            }
        }

        final Map<String, List<String>> params = new LinkedHashMap<>();
        final List<Part> files = new ArrayList<>();

        void add(String k, String v) {
            List<String> l = params.get(k);
            if (l == null) params.put(k, l = new ArrayList<>());
            l.add(v == null ? "" : v);
        }

        /** The first non-empty value of any of these names, else "". */
        String p(String... names) {
            for (String n : names) {
                List<String> l = params.get(n);
                if (l != null) for (String v : l) if (v != null && !v.isEmpty()) return v;
            }
            return "";
        }

        /** All values of a list parameter: name, name[], name[i]; each may be a JSON array or comma list. */
        List<String> list(String name) {
            List<String> out = new ArrayList<>();
            for (Map.Entry<String, List<String>> e : params.entrySet()) {
                if (!e.getKey().equals(name) && !e.getKey().matches(Pattern.quote(name) + "\\[\\d*\\]")) continue;
                for (String v : e.getValue()) {
                    v = v.trim();
                    if (v.startsWith("[")) {
                        for (JsonElement el : new JsonParser().parse(v).getAsJsonArray()) {
                            if (!el.isJsonNull() && !el.getAsString().isEmpty()) out.add(el.getAsString());
                        }
                    } else {
                        for (String s : v.split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
                    }
                }
            }
            return out;
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req req = new Req();
        form(req, ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        ct = ct == null ? "" : ct;
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (ct.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            multipart(req, body, ct);
        } else if (ct.toLowerCase(Locale.ROOT).contains("json") || text.startsWith("{")) {
            if (!text.isEmpty()) {
                for (Map.Entry<String, JsonElement> e : new JsonParser().parse(text).getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    if (v.isJsonArray()) {
                        for (JsonElement el : v.getAsJsonArray()) req.add(e.getKey(), el.isJsonPrimitive() ? el.getAsString() : el.toString());
                    } else if (!v.isJsonNull()) {
                        req.add(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                    }
                }
            }
        } else {
            form(req, text);
        }
        return req;
    }

    private static void form(Req req, String s) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            req.add(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"");

    private static void multipart(Req req, byte[] body, String ct) {
        int b = ct.indexOf("boundary=");
        if (b < 0) return;
        String boundary = ct.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next >= 2 && body[next - 2] == '\r' && body[next - 1] == '\n' ? next - 2 : next;
            int hdrEnd = indexOf(body, crlf2, start);
            if (hdrEnd >= 0 && hdrEnd <= end) {
                String headers = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, Math.min(hdrEnd + 4, end), end);
                Matcher n = NAME.matcher(headers), fn = FILENAME.matcher(headers);
                String name = n.find() ? n.group(1) : "";
                if (fn.find()) req.files.add(new Req.Part(name, fn.group(1), content));
                else req.add(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- generated images

    /** A 1x1 PNG of a colour derived from the seed (placeholder pictures and video covers). */
    static byte[] png(int seed) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[]{0, 0, 0, 1, 0, 0, 0, 1, 8, 2, 0, 0, 0});
            Deflater d = new Deflater();
            d.setInput(new byte[]{0, (byte) (seed >> 16 | 0x40), (byte) (seed >> 8 | 0x40), (byte) (seed | 0x40)});
            d.finish();
            byte[] buf = new byte[64];
            chunk(out, "IDAT", Arrays.copyOf(buf, d.deflate(buf)));
            d.end();
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        out.write(new byte[]{(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }
}
