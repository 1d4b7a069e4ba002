// Stand-in for the app's API server (in memory, JDK only), for local runs and tests; not the real backend.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    private static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final int PAGE = 10;

    static class User { int id, level = 1, money; String username, phone, pic = ""; }
    static class Post { int id, userId, shareNum, isoffcial; String title, content, createdAt; List<String> pics = new ArrayList<>(); }
    static class Like {
        final int id, postId, userId; final String createdAt = now();
        Like(int id, int postId, int userId) { this.id = id; this.postId = postId; this.userId = userId; }
    }
    static class Comment extends Like {
        final String content;
        Comment(int id, int postId, int userId, String content) { super(id, postId, userId); this.content = content; }
    }
    static class Upload { String ext; byte[] bytes; }
    static class Part { String name, filename; byte[] bytes; }

    /** A refused call: becomes {"status":status,"info":info,"data":null}. */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        Fail(int status, String info) { super(info); this.status = status; }
    }

    /** One parsed request: form fields, file parts, and the base URL ("http://host:port") for absolute links. */
    static class Req {
        final Map<String, String> f; final List<Part> files; final String base;
        Req(Map<String, String> f, List<Part> files, String base) { this.f = f; this.files = files; this.base = base; }
        String s(String k) { String v = f.get(k); return v == null ? "" : v; }
        int i(String k) { return toInt(f.get(k)); }
    }

    private final Random rnd = new SecureRandom();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, User> usersByPhone = new HashMap<>();
    private final Map<Integer, User> users = new HashMap<>();
    private final TreeMap<Integer, Post> posts = new TreeMap<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<Like> likes = new ArrayList<>();
    private final Set<String> follows = new HashSet<>(); // "follower>followee"
    private final List<Map<String, Object>> notices = new ArrayList<>();
    private final Map<Integer, int[]> wallets = new HashMap<>(); // abalance, rmoney, wmoney
    private final Map<Integer, Upload> uploads = new HashMap<>();
    private int userSeq, postSeq, commentSeq, likeSeq, noticeSeq, uploadSeq;

    private HttpServer server;
    private ExecutorService pool;

    public static ApiServer start(int port) {
        ApiServer s = new ApiServer();
        try {
            s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.pool = Executors.newFixedThreadPool(8);
        s.server.setExecutor(s.pool);
        s.server.createContext("/api/", s::handleApi);
        s.server.createContext("/upload/", s::handleFile);
        s.server.start();
        return s;
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public synchronized String lastCode(String phone) { return codes.get(phone); }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : 8080;
        ApiServer s = start(port);
        System.out.println("API stand-in on http://127.0.0.1:" + s.port() + "/api/");
    }

    // ---- HTTP plumbing ----

    private void handleApi(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/api/".length());
            while (path.endsWith("/")) path = path.substring(0, path.length() - 1);
            Map<String, String> f = new HashMap<>();
            List<Part> files = new ArrayList<>();
            parseForm(ex.getRequestURI().getRawQuery(), f);
            byte[] body = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.toLowerCase().startsWith("multipart/")) parseMultipart(body, ct, f, files);
            else parseForm(new String(body, StandardCharsets.UTF_8), f);
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null || host.isEmpty()) host = "127.0.0.1:" + port();
            Object data;
            synchronized (this) {
                data = dispatch(path, new Req(f, files, "http://" + host));
            }
            reply(ex, 200, "ok", data);
        } catch (Fail e) {
            reply(ex, e.status, e.getMessage(), null);
        } catch (RuntimeException e) {
            reply(ex, 500, String.valueOf(e), null);
        }
    }

    private void handleFile(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/upload/".length());
        int dot = name.indexOf('.');
        Upload u;
        synchronized (this) {
            u = uploads.get(toInt(dot < 0 ? name : name.substring(0, dot)));
        }
        if (u == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        String e = u.ext.toLowerCase();
        String type = e.equals("png") ? "image/png" : e.equals("jpg") || e.equals("jpeg") ? "image/jpeg"
                : e.equals("gif") ? "image/gif" : e.equals("webp") ? "image/webp" : "application/octet-stream";
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, u.bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(u.bytes); }
    }

    private static void reply(HttpExchange ex, int status, String info, Object data) throws IOException {
        byte[] out = json(obj("status", status, "info", info, "data", data)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    // ---- the API ----

    private Object dispatch(String path, Req r) {
        switch (path) {
            case "verfiy": {
                String phone = r.s("phone").trim();
                if (phone.isEmpty()) throw new Fail(400, "手机号不能为空");
                int len = 4 + rnd.nextInt(3);
                StringBuilder code = new StringBuilder().append(1 + rnd.nextInt(9));
                while (code.length() < len) code.append(rnd.nextInt(10));
                codes.put(phone, code.toString());
                System.out.println("code for " + phone + ": " + code);
                return null;
            }
            case "login": {
                String phone = r.s("phone").trim();
                String code = codes.get(phone);
                if (code == null || !code.equals(r.s("verfiy").trim())) throw new Fail(400, "验证码错误");
                User u = usersByPhone.get(phone);
                if (u == null) {
                    u = new User();
                    u.id = ++userSeq;
                    u.phone = phone;
                    u.username = "用户" + (phone.length() > 4 ? phone.substring(phone.length() - 4) : phone);
                    users.put(u.id, u);
                    usersByPhone.put(phone, u);
                }
                StringBuilder token = new StringBuilder();
                for (int i = 0; i < 32; i++) token.append(Integer.toHexString(rnd.nextInt(16)));
                return obj("id", u.id, "username", u.username, "phone", u.phone, "pic", u.pic,
                        "level", u.level, "money", u.money, "token", token.toString());
            }
            case "mom":
                return feed(r, p -> true);
            case "mom/fsub": {
                int viewer = r.i("userid");
                return feed(r, p -> follows.contains(viewer + ">" + p.userId));
            }
            case "mom/mysub": {
                int author = r.i("fuserid");
                return feed(r, p -> p.userId == author);
            }
            case "mom/detail": {
                Post p = post(r.i("id"));
                Map<String, Object> m = postJson(r, p, r.i("userid"));
                int comid = r.i("comid");
                List<Object> comm = new ArrayList<>();
                for (Comment c : comments) {
                    if (c.postId == p.id && c.id > comid && comm.size() < PAGE) {
                        comm.add(obj("id", c.id, "content", c.content, "created_at", c.createdAt, "user", userJson(r, c.userId)));
                    }
                }
                List<Object> like = new ArrayList<>();
                for (Like l : likes) {
                    if (l.postId != p.id) continue;
                    Map<String, Object> u = userJson(r, l.userId);
                    u.put("created_at", l.createdAt);
                    like.add(u);
                }
                m.put("comm", comm);
                m.put("like", like);
                return m;
            }
            case "mom/like": {
                User u = user(r.i("userid"));
                Post p = post(r.i("subject_id"));
                if (findLike(p.id, u.id) != null) throw new Fail(400, "已经赞过了");
                likes.add(new Like(++likeSeq, p.id, u.id)); // also the author's "ulike" notice (listed unless the liker is the author)
                return obj("like_num", likeCount(p.id));
            }
            case "mom/nolike": {
                User u = user(r.i("userid"));
                Post p = post(r.i("subject_id"));
                Like l = findLike(p.id, u.id);
                if (l == null) throw new Fail(400, "还没有赞过");
                likes.remove(l);
                return obj("like_num", likeCount(p.id));
            }
            case "mom/comm": {
                User u = user(r.i("userid"));
                Post p = post(r.i("subject_id"));
                String content = r.s("content").trim();
                if (content.isEmpty()) throw new Fail(400, "评论内容不能为空");
                comments.add(new Comment(++commentSeq, p.id, u.id, content));
                return obj("id", commentSeq);
            }
            case "mom/share": {
                Post p = post(r.i("subject_id"));
                p.shareNum++;
                return obj("share_num", p.shareNum);
            }
            case "mom/ucomm":
            case "mom/ulike": {
                int uid = r.i("userid"), before = r.i("id");
                boolean isLike = path.equals("mom/ulike");
                List<? extends Like> items = isLike ? likes : comments;
                List<Object> out = new ArrayList<>();
                for (int k = items.size() - 1; k >= 0 && out.size() < PAGE; k--) {
                    Like l = items.get(k);
                    Post p = posts.get(l.postId);
                    if (p == null || p.userId != uid || l.userId == uid || (before > 0 && l.id >= before)) continue;
                    out.add(obj("id", l.id, "content", isLike ? "赞了你的动态" : ((Comment) l).content, "createdAt", l.createdAt,
                            "cover", p.pics.isEmpty() ? "" : url(r, p.pics.get(0)), "subjectId", p.id, "user", userJson(r, l.userId)));
                }
                return out;
            }
            case "nc": {
                List<Object> out = new ArrayList<>();
                for (int k = notices.size() - 1; k >= 0; k--) {
                    Map<String, Object> n = new LinkedHashMap<>(notices.get(k));
                    n.put("cover", url(r, (String) n.get("cover")));
                    out.add(n);
                }
                return out;
            }
            case "user/follower": {
                User u = user(r.i("userid")), f = user(r.i("fuserid"));
                if (u == f) throw new Fail(400, "不能关注自己");
                if (!follows.add(u.id + ">" + f.id)) throw new Fail(400, "已经关注过了");
                return null;
            }
            case "user/nofollower": {
                User u = user(r.i("userid")), f = user(r.i("fuserid"));
                if (!follows.remove(u.id + ">" + f.id)) throw new Fail(400, "还没有关注");
                return null;
            }
            case "user/wallet":
                return walletJson(user(r.i("userid")).id);
            case "user/changename": {
                User u = user(r.i("userid"));
                String name = r.s("username").trim();
                if (name.isEmpty()) throw new Fail(400, "昵称不能为空");
                u.username = name;
                return obj("username", u.username);
            }
            case "user/changeinfo": {
                User u = user(r.i("userid"));
                u.pic = r.s("pic").trim();
                return obj("pic", u.pic);
            }
            case "upload": {
                if (r.files.isEmpty()) throw new Fail(400, "请选择文件");
                List<String> paths = store(r.files);
                String first = paths.get(0);
                return obj("fid", toInt(first.substring("/upload/".length(), first.lastIndexOf('.'))), "pic", first);
            }
            case "uploadMove": {
                String type = unquote(r.s("type").trim());
                if (!type.equals("mom")) throw new Fail(400, "unknown type: " + type);
                Post p = publish(r, 0);
                p.pics.addAll(store(r.files));
                return obj("id", p.id);
            }
            case "admin/post":
                return obj("id", publish(r, r.i("isoffcial") != 0 ? 1 : 0).id);
            case "admin/notice": {
                notices.add(obj("id", ++noticeSeq, "atime", now(), "title2", r.s("title2"), "content", r.s("content"),
                        "cover", r.s("cover"), "url", r.s("url")));
                return obj("id", noticeSeq);
            }
            case "admin/wallet": {
                User u = user(r.i("userid"));
                wallets.put(u.id, new int[] {r.i("abalance"), r.i("rmoney"), r.i("wmoney")});
                return walletJson(u.id);
            }
            default:
                throw new Fail(404, "no such path");
        }
    }

    private List<Object> feed(Req r, Predicate<Post> keep) {
        int id = r.i("id"), viewer = r.i("userid");
        boolean up = r.i("up") == 1 && id > 0;
        List<Object> out = new ArrayList<>();
        for (Post p : posts.descendingMap().values()) {
            if (out.size() >= PAGE || (up && p.id <= id)) break;
            if (!up && id > 0 && p.id >= id) continue;
            if (keep.test(p)) out.add(postJson(r, p, viewer));
        }
        return out;
    }

    private Map<String, Object> postJson(Req r, Post p, int viewer) {
        List<Object> pics = new ArrayList<>();
        for (String s : p.pics) pics.add(url(r, s));
        int comm = 0;
        for (Comment c : comments) if (c.postId == p.id) comm++;
        return obj("id", p.id, "title", p.title, "content", p.content, "pic", pics, "created_at", p.createdAt,
                "comm_num", comm, "like_num", likeCount(p.id), "share_num", p.shareNum, "isoffcial", p.isoffcial,
                "islike", findLike(p.id, viewer) != null ? 1 : 2,
                "isfollower", follows.contains(viewer + ">" + p.userId) ? 1 : 2,
                "user", userJson(r, p.userId));
    }

    private Map<String, Object> userJson(Req r, int id) {
        User u = users.get(id);
        return obj("id", id, "username", u == null ? "" : u.username, "pic", u == null ? "" : url(r, u.pic));
    }

    private Map<String, Object> walletJson(int userId) {
        int[] w = wallets.get(userId);
        if (w == null) w = new int[3];
        return obj("abalance", w[0], "rmoney", w[1], "wmoney", w[2]);
    }

    private Post publish(Req r, int isoffcial) {
        User u = user(r.i("userid"));
        String title = r.s("title").trim(), content = r.s("content").trim();
        if (content.isEmpty()) throw new Fail(400, "内容不能为空");
        Post p = new Post();
        p.id = ++postSeq;
        p.userId = u.id;
        p.title = title;
        p.content = content;
        p.isoffcial = isoffcial;
        p.createdAt = now();
        posts.put(p.id, p);
        return p;
    }

    private List<String> store(List<Part> files) {
        List<String> paths = new ArrayList<>();
        for (Part part : files) {
            Upload u = new Upload();
            u.bytes = part.bytes;
            String fn = part.filename == null ? "" : part.filename;
            String ext = fn.lastIndexOf('.') >= 0 ? fn.substring(fn.lastIndexOf('.') + 1) : "";
            u.ext = ext.matches("[A-Za-z0-9]{1,5}") ? ext : "png";
            int fid = ++uploadSeq;
            uploads.put(fid, u);
            paths.add("/upload/" + fid + "." + u.ext);
        }
        return paths;
    }

    private User user(int id) {
        User u = users.get(id);
        if (u == null) throw new Fail(404, "用户不存在");
        return u;
    }

    private Post post(int id) {
        Post p = posts.get(id);
        if (p == null) throw new Fail(404, "动态不存在");
        return p;
    }

    private Like findLike(int postId, int userId) {
        for (Like l : likes) if (l.postId == postId && l.userId == userId) return l;
        return null;
    }

    private int likeCount(int postId) {
        int n = 0;
        for (Like l : likes) if (l.postId == postId) n++;
        return n;
    }

    private static String url(Req r, String path) {
        if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) return path == null ? "" : path;
        return r.base + (path.startsWith("/") ? "" : "/") + path;
    }

    static String now() { return LocalDateTime.now().format(TS); }

    // ---- parsing ----

    static int toInt(String s) {
        if (s == null) return 0;
        s = unquote(s.trim());
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(s);
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> f) {
        if (s == null || s.isEmpty()) return;
        try {
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                f.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            throw new Fail(400, "bad form body");
        }
    }

    private static void parseMultipart(byte[] b, String ct, Map<String, String> f, List<Part> files) {
        String boundary = param(ct, "boundary");
        if (boundary == null) throw new Fail(400, "bad multipart body");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = {'\r', '\n', '\r', '\n'};
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
            if (start + 1 < b.length && b[start] == '\r' && b[start + 1] == '\n') start += 2;
            int next = indexOf(b, delim, start);
            if (next < 0) break;
            int end = next >= 2 && b[next - 2] == '\r' && b[next - 1] == '\n' ? next - 2 : next;
            int headEnd = indexOf(b, blank, start);
            pos = next;
            if (headEnd < 0 || headEnd > end) continue;
            String headers = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            Part p = new Part();
            p.bytes = Arrays.copyOfRange(b, Math.min(headEnd + 4, end), end);
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) {
                    p.name = param(line, "name");
                    p.filename = param(line, "filename");
                }
            }
            if (p.name == null) continue;
            if (p.filename != null) {
                if (!p.filename.isEmpty() || p.bytes.length > 0) files.add(p);
            } else {
                // Converters may send text parts JSON-quoted ("mom") or plain (mom): accept both.
                f.put(p.name, unquote(new String(p.bytes, StandardCharsets.UTF_8)));
            }
        }
    }

    private static String param(String header, String key) {
        Matcher m = Pattern.compile("(?i)[;\\s]" + key + "=(?:\"([^\"]*)\"|([^;\\s]*))").matcher(header);
        return m.find() ? (m.group(1) != null ? m.group(1) : m.group(2)) : null;
    }

    private static int indexOf(byte[] b, byte[] pat, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= b.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (b[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Strips one pair of surrounding double quotes, undoing JSON string escapes. */
    static String unquote(String s) {
        if (s.length() < 2 || s.charAt(0) != '"' || s.charAt(s.length() - 1) != '"') return s;
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < s.length() - 1; i++) {
            char c = s.charAt(i);
            if (c != '\\' || i + 1 >= s.length() - 1) { sb.append(c); continue; }
            char e = s.charAt(++i);
            if (e == 'n') sb.append('\n');
            else if (e == 't') sb.append('\t');
            else if (e == 'r') sb.append('\r');
            else if (e == 'b') sb.append('\b');
            else if (e == 'f') sb.append('\f');
            else if (e == 'u' && i + 4 < s.length() - 1) { sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; }
            else sb.append(e);
        }
        return sb.toString();
    }

    // ---- tiny JSON writer ----

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String json(Object v) {
        StringBuilder sb = new StringBuilder();
        write(sb, v);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object v) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else if (v instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object o : (List<?>) v) {
                if (!first) sb.append(',');
                first = false;
                write(sb, o);
            }
            sb.append(']');
        } else {
            String s = v.toString();
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c == '\n') sb.append("\\n");
                else if (c == '\r') sb.append("\\r");
                else if (c == '\t') sb.append("\\t");
                else if (c < 0x20 || c == '\u2028' || c == '\u2029') sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
    }
}
