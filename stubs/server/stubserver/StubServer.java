/*
 * Stand-in for the app's backend server (test code), on the JDK's com.sun.net.httpserver at 127.0.0.1.
 * The app reaches it through the xUtils stand-in, which puts the value of the system property
 * "stubs.server" (e.g. http://127.0.0.1:18089) in place of every request's scheme, host and port.
 *   /twitter/v2/service/...  the API (see Api), POST (or GET) with the AES "data" field or plain fields
 *   /web/banner/<id>         the activity page a square banner opens (HTML with yanzhi:// links)
 *   /media/<name>            images (a plain generated PNG per name), clips and uploaded files
 *   /avatar/<name>.png       the avatars the sign-in stand-in (Umeng) gives third-party accounts
 * Start: StubServer.start(port) (or main, port from args or stubs.server); state: StubServer.state().
 */
package stubserver;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import stubserver.State.Banner;
import stubserver.State.User;
import stubserver.State.Video;

public class StubServer {
    private static HttpServer server;
    private static ExecutorService executor;
    private static String base;
    private static State state;
    private static Api api;
    private static final AtomicInteger inFlight = new AtomicInteger();

    /** Starts the server on 127.0.0.1:port (once; later calls return the running one's url) and returns its base url. */
    public static synchronized String start(int port) {
        if (server != null) {
            return base;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("stub server cannot listen on 127.0.0.1:" + port, e);
        }
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        state = State.load();
        api = new Api(state, base);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        server.start();
        System.out.println("[stub-server] listening on " + base);
        return base;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            System.out.println("[stub-server] stopped");
        }
    }

    /** Back to the seed: all changes made by requests are dropped. */
    public static synchronized void reset() {
        state = State.load();
        api = new Api(state, base);
    }

    /** The data the server holds now (read it, or change it to set up a case). */
    public static State state() {
        return state;
    }

    /** The last SMS code sent to a phone number, null when none was sent. */
    public static String lastSmsCode(String phone) {
        return state.smsCodes.get(phone);
    }

    public static void main(String[] args) throws Exception {
        int port = 18089;
        if (args.length > 0) {
            port = Integer.parseInt(args[0]);
        } else if (System.getProperty("stubs.server") != null) {
            port = URI.create(System.getProperty("stubs.server")).getPort();
        }
        start(port);
        Thread.currentThread().join();
    }

    private static void serve(HttpExchange ex) throws IOException {
        inFlight.incrementAndGet();
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(Api.PREFIX)) {
                Req r = new Req(ex);
                String route = path.substring(Api.PREFIX.length());
                System.out.println("[stub-server] " + r.method + " " + route + " " + r.params
                        + (r.files.isEmpty() ? "" : " files " + r.files.keySet()));
                JsonObject answer = currentApi().handle(route, r);
                if (answer == null) {
                    send(ex, 404, "text/plain; charset=UTF-8", ("no such endpoint: " + route).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String json = new GsonBuilder().serializeNulls().disableHtmlEscaping().create().toJson(answer);
                System.out.println("[stub-server]   -> " + (json.length() > 300 ? json.substring(0, 300) + "..." : json));
                send(ex, 200, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/web/banner")) {
                Req r = new Req(ex);
                send(ex, 200, "text/html; charset=UTF-8", bannerPage(path, r).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/media/")) {
                media(ex, path.substring("/media/".length()));
            } else if (path.startsWith("/avatar/")) {
                media(ex, path.substring(1));
            } else {
                send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            inFlight.decrementAndGet();
        }
    }

    /** Whether a request is being answered now. */
    public static boolean busy() {
        return inFlight.get() > 0;
    }

    private static synchronized Api currentApi() {
        return api;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    // ---- the banner's activity page ----

    /**
     * The page of a banner (its id in the path, or bannerId in data), for the viewer in data's userId.
     * Links follow BannerWebActivity: yanzhi://yanzhi.cn?type=play&videoId=N, type=view&viewUserId=N,
     * type=addFocus|cancleFocus&viewUserId=N&viewUserNickName=NAME, type=join, type=login.
     */
    static String bannerPage(String path, Req r) {
        Api a = currentApi();
        State s = a.s;
        String tail = path.substring("/web/banner".length()).replace("/", "");
        int id = tail.matches("\\d+") ? Integer.parseInt(tail) : r.getInt("bannerId", -1);
        StringBuilder h = new StringBuilder();
        h.append("<!DOCTYPE html><html><head><meta charset=\"UTF-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width\"><title>");
        synchronized (a) {
            Banner b = s.banner(id);
            if (b == null) {
                return h.append("活动</title></head><body><p>活动不存在</p></body></html>").toString();
            }
            User me = r.has("userId") ? s.user(r.getInt("userId", -1)) : null;
            h.append(esc(b.name)).append("</title></head><body>");
            h.append("<h2>").append(esc(b.name)).append("</h2>");
            h.append("<img src=\"").append(a.abs(b.img)).append("\" width=\"100%\">");
            h.append("<p>").append(esc(b.intro)).append("</p>");
            if (me == null) {
                h.append("<p><a href=\"yanzhi://yanzhi.cn?type=login\">登录</a> 后参加活动</p>");
            } else {
                h.append("<p>").append(esc(me.nickName)).append("，欢迎参加</p>");
            }
            h.append("<p><a href=\"yanzhi://yanzhi.cn?type=join\">我要参加</a></p>");
            List<Video> entries = new ArrayList<Video>();
            for (Video v : s.videos) {
                if (v.isPublic && (v.bannerId == b.id || (b.competitionId > 0 && v.competitionId == b.competitionId))) {
                    entries.add(v);
                }
            }
            final State fs = s;
            Collections.sort(entries, new Comparator<Video>() {
                public int compare(Video x, Video y) {
                    return fs.hotDigree(y) - fs.hotDigree(x);
                }
            });
            h.append("<h3>参赛作品（").append(entries.size()).append("）</h3><ul>");
            for (Video v : entries) {
                User owner = s.user(v.userId);
                h.append("<li><a href=\"yanzhi://yanzhi.cn?type=play&videoId=").append(v.id).append("\">")
                        .append("<img src=\"").append(a.abs(v.img)).append("\" width=\"80\"> ")
                        .append(esc(v.name)).append("</a> 热度 ").append(s.hotDigree(v));
                if (owner != null) {
                    h.append(" <a href=\"yanzhi://yanzhi.cn?type=view&viewUserId=").append(owner.id).append("\">")
                            .append(esc(owner.nickName)).append("</a>");
                    if (me == null || me.id != owner.id) {
                        boolean following = me != null && me.focus.contains(owner.id);
                        h.append(" <a href=\"yanzhi://yanzhi.cn?type=").append(following ? "cancleFocus" : "addFocus")
                                .append("&viewUserId=").append(owner.id)
                                .append("&viewUserNickName=").append(Api.enc(owner.nickName)).append("\">")
                                .append(following ? "已关注" : "关注").append("</a>");
                    }
                }
                h.append("</li>");
            }
            h.append("</ul></body></html>");
        }
        return h.toString();
    }

    private static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- media ----

    private static void media(HttpExchange ex, String name) throws IOException {
        byte[] stored;
        synchronized (currentApi()) {
            stored = state.media.get(name);
        }
        String lower = name.toLowerCase();
        if (stored != null) {
            String type = lower.endsWith(".mp4") ? "video/mp4" : lower.endsWith(".png") ? "image/png"
                    : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
            send(ex, 200, type, stored);
        } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")) {
            send(ex, 200, "image/png", png(name));
        } else if (lower.endsWith(".mp4")) {
            // a few bytes standing for a clip (playback itself is the host's media player)
            send(ex, 200, "video/mp4", ("\0\0\0\u0018ftypmp42stub:" + name).getBytes(StandardCharsets.ISO_8859_1));
        } else {
            send(ex, 200, "application/octet-stream", ("stub file " + name).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** a 96x96 PNG of one colour, the colour taken from the name */
    static byte[] png(String name) throws IOException {
        int w = 96;
        int hash = name.hashCode();
        byte red = (byte) (80 + ((hash >> 16) & 0x7f));
        byte green = (byte) (80 + ((hash >> 8) & 0x7f));
        byte blue = (byte) (80 + (hash & 0x7f));
        byte[] raw = new byte[w * (1 + 3 * w)];
        for (int y = 0; y < w; y++) {
            int row = y * (1 + 3 * w);
            for (int x = 0; x < w; x++) {
                raw[row + 1 + 3 * x] = red;
                raw[row + 2 + 3 * x] = green;
                raw[row + 3 + 3 * x] = blue;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream hd = new DataOutputStream(ihdr);
        hd.writeInt(w);
        hd.writeInt(w);
        hd.write(new byte[]{8, 2, 0, 0, 0});
        chunk(d, "IHDR", ihdr.toByteArray());
        chunk(d, "IDAT", z.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
