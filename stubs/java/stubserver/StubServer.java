// Stands in for the app's server: a local HTTP server on 127.0.0.1 answering the app's /api/... calls.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Cipher;

/**
 * 本机服务端替身：start() 在 127.0.0.1 的空闲端口上启动，返回基础地址，并把它与自己的 RSA 公钥写入系统属性
 * app.api.host / app.api.publicKey（应用从这两个属性读服务器地址和公钥）。回复统一为 {code, msg, data}。
 */
public final class StubServer {

    /** 处理一次请求；返回 JsonElement / Reply，或任意对象（按 data 包装成功回复） */
    interface Route {
        Object handle(Req r) throws Exception;
    }

    static final Map<String, Route> ROUTES = new HashMap<>();
    private static String baseUrl;
    private static KeyPair keys;

    private StubServer() {
    }

    public static synchronized String start() throws Exception {
        if (baseUrl != null) {
            return baseUrl;
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keys = generator.generateKeyPair();
        ROUTES.put("/img/*", StubServer::imageFile);
        UserApi.register();
        StoreApi.register();
        ReadApi.register();
        ComicApi.register();
        AudioApi.register();
        AppApi.register();
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", StubServer::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        // 在守护线程里启动，服务器的分发线程随之成为守护线程，不会拖住测试进程退出
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("app.api.host", baseUrl);
        System.setProperty("app.api.publicKey", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
        return baseUrl;
    }

    public static void main(String[] args) throws Exception {
        System.out.println(start());
        Thread.currentThread().join();
    }

    /** 最近发往该手机号的短信验证码；没有真的短信，测试由此读出 */
    public static String smsCode(String phone) {
        return UserApi.SMS.get(phone);
    }

    /** 该手机号当前的图片验证码（图上画的数字） */
    public static String captchaCode(String phone) {
        return UserApi.CAPTCHAS.get(phone);
    }

    /** 客户端上报过的分享（/api/user/shareResult），每条为 {用户, 标题, 内容, 链接} */
    public static List<String[]> shares() {
        return UserApi.SHARES;
    }

    /** 广告 SDK 上报过的（/api/ad/report），每条为其参数：广告位 adid、联盟 cid、结果 ctype（1 有广告、0 没有）、序号 idx ... */
    public static List<Map<String, String>> adReports() {
        synchronized (AppApi.AD_REPORTS) {
            return new ArrayList<>(AppApi.AD_REPORTS);
        }
    }

    /** 客户端提交过的统计事件（/api/event/collect），每条为一个事件的 JSON */
    public static List<String> events() {
        synchronized (AppApi.EVENTS) {
            return new ArrayList<>(AppApi.EVENTS);
        }
    }

    /** 收到的激活上报（/api/app/getApiUrl，"类型:身份"）与取回传地址的记录（"渠道 回传 类型:身份"） */
    public static List<String> activations() {
        synchronized (AppApi.ACTIVATIONS) {
            return new ArrayList<>(AppApi.ACTIVATIONS);
        }
    }

    static String host() {
        return baseUrl;
    }

    // ---------------------------------------------------------------- 请求

    /** 一次请求：查询串、表单、multipart 与 JSON 正文的参数合在 p 里，上传的文件在 files 里 */
    static final class Req {
        String path;
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        String session = "";
        /** X-Client 请求头：应用的系统、机型、版本等，"key=value;" 相连 */
        String client = "";
        UserApi.User user;

        String s(String key) {
            String v = p.get(key);
            return v == null ? "" : v;
        }

        int i(String key, int def) {
            try {
                return Integer.parseInt(s(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    /** 一次回复；body 不为空时原样发出 */
    static final class Reply {
        int status = 200;
        int code;
        String msg = "";
        JsonElement data;
        byte[] body;
        String type = "application/json; charset=utf-8";
        String cookie;
    }

    static Reply ok(Object data) {
        Reply r = new Reply();
        r.code = 100;
        r.data = json(data);
        return r;
    }

    static Reply fail(int code, String msg) {
        Reply r = new Reply();
        r.code = code;
        r.msg = msg;
        return r;
    }

    /** 成功但没有数据，只带一句提示 */
    static Reply done(String msg) {
        Reply r = new Reply();
        r.code = 100;
        r.msg = msg;
        return r;
    }

    /** 文件类地址的拒绝：HTTP 状态码 403 / 404，下载方据此判为失败 */
    static Reply refuse(int status, String msg) {
        Reply r = raw(msg.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
        r.status = status;
        return r;
    }

    static Reply raw(byte[] body, String type) {
        Reply r = new Reply();
        r.body = body;
        r.type = type;
        return r;
    }

    private static void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req r = new Req();
            String path = ex.getRequestURI().getPath();
            r.path = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
            parseForm(r.p, ex.getRequestURI().getRawQuery());
            readBody(ex, r);
            String client = ex.getRequestHeaders().getFirst("X-Client");
            r.client = client == null ? "" : client;
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            if (cookie != null) {
                for (String part : cookie.split(";")) {
                    String[] kv = part.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals("sessionid")) {
                        r.session = kv[1];
                    }
                }
            }
            if (r.session.isEmpty()) {
                r.session = !r.s("sessionid").isEmpty() ? r.s("sessionid") : r.s("sid");
            }
            r.user = UserApi.bySession(r.session);
            Route route = ROUTES.get(r.path);
            if (route == null) {
                route = prefixRoute(r.path);
            }
            if (route == null) {
                send(ex, refuse(404, "no such path: " + r.path));
                return;
            }
            Object out = route.handle(r);
            reply = out instanceof Reply ? (Reply) out : ok(out);
        } catch (Exception e) {
            e.printStackTrace();
            reply = fail(500, "服务器错误");
            reply.status = 500;
        }
        send(ex, reply);
    }

    /** 以 "/*" 结尾登记的路径按前缀匹配，最长者优先 */
    private static Route prefixRoute(String path) {
        Route best = null;
        int len = -1;
        for (Map.Entry<String, Route> e : ROUTES.entrySet()) {
            String key = e.getKey();
            if (key.endsWith("/*") && path.startsWith(key.substring(0, key.length() - 1)) && key.length() > len) {
                best = e.getValue();
                len = key.length();
            }
        }
        return best;
    }

    private static void send(HttpExchange ex, Reply reply) throws IOException {
        byte[] body = reply.body;
        if (body == null) {
            JsonObject envelope = new JsonObject();
            envelope.addProperty("code", reply.code);
            envelope.addProperty("msg", reply.msg);
            if (reply.data != null && !reply.data.isJsonNull()) {
                envelope.add("data", reply.data);
            }
            body = envelope.toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        if (reply.cookie != null) {
            ex.getResponseHeaders().add("Set-Cookie", "sessionid=" + reply.cookie + "; Path=/");
        }
        ex.sendResponseHeaders(reply.status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void readBody(HttpExchange ex, Req r) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) > 0) {
                buffer.write(chunk, 0, n);
            }
        }
        byte[] body = buffer.toByteArray();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length == 0 || type == null) {
            return;
        }
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(r, body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (type.contains("json")) {
            JsonElement element = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (element.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    r.p.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            } else if (element.isJsonArray()) {
                // 数组正文：第 i 个元素记在键 "i" 下
                for (int i = 0; i < element.getAsJsonArray().size(); i++) {
                    JsonElement v = element.getAsJsonArray().get(i);
                    r.p.put(String.valueOf(i), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        } else {
            parseForm(r.p, new String(body, StandardCharsets.UTF_8));
        }
    }

    private static void parseForm(Map<String, String> into, String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    private static void parseMultipart(Req r, byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            String key = name.find() ? name.group(1) : "";
            if (head.contains("filename=")) {
                r.files.put(key, value.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                r.p.put(key, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 分页：pageNum 从 1 起，小于 1 按第 1 页 */
    static <T> List<T> page(List<T> list, int pageNum, int pageSize) {
        int from = Math.max(0, pageNum - 1) * Math.max(1, pageSize);
        return from >= list.size() ? new java.util.ArrayList<>() : list.subList(from, Math.min(list.size(), from + Math.max(1, pageSize)));
    }

    // ---------------------------------------------------------------- JSON

    /** 由键值对组成 JSON 对象：obj("k1", v1, "k2", v2, ...) */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.add((String) kv[i], json(kv[i + 1]));
        }
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        } else if (v instanceof JsonElement) {
            return (JsonElement) v;
        } else if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        } else if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        } else if (v instanceof List) {
            JsonArray a = new JsonArray();
            for (Object item : (List<?>) v) {
                a.add(json(item));
            }
            return a;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    // ---------------------------------------------------------------- 加密、摘要

    /** 用替身的私钥加密（应用用公钥解开：章节地址、游客标识） */
    static String rsaPrivateEncrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keys.getPrivate());
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** 解开应用用公钥加密的文本（X-Client 里的游客标识）；解不开时返回 "" */
    static String rsaPrivateDecrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /** 以本次启动的私钥为盐的摘要：章节文件地址的签名、支付单的签名 */
    static String sign(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(keys.getPrivate().getEncoded());
            StringBuilder hex = new StringBuilder();
            for (byte b : md.digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.substring(0, 32);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5Upper(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }

    // ---------------------------------------------------------------- 图片

    private static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<>();

    /** 纯色占位图的地址：/img/宽x高/颜色.png */
    static String image(int w, int h, int rgb) {
        return baseUrl + "/img/" + w + "x" + h + "/" + String.format("%06x", rgb & 0xffffff) + ".png";
    }

    static Reply imageFile(Req r) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("/img/(\\d{1,4})x(\\d{1,4})/([0-9a-f]{6})\\.png").matcher(r.path);
        if (!m.matches()) {
            return refuse(404, "no such image");
        }
        int w = Math.min(Integer.parseInt(m.group(1)), 1080);
        int h = Math.min(Integer.parseInt(m.group(2)), 1920);
        int rgb = Integer.parseInt(m.group(3), 16);
        return raw(IMAGES.computeIfAbsent(r.path, k -> png(Math.max(w, 1), Math.max(h, 1), rgb, null)), "image/png");
    }

    /** 3x5 点阵数字，每行 3 位，自上而下 */
    private static final int[] DIGITS = {0x7B6F, 0x2C97, 0x73E7, 0x73CF, 0x5BC9, 0x79CF, 0x79EF, 0x7249, 0x7BEF, 0x7BCF};

    /** RGB 的 PNG；text 不为空时用白色点阵写上其中的数字（验证码图） */
    static byte[] png(int w, int h, int rgb, String text) {
        byte[] rows = new byte[h * (1 + w * 3)];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int at = y * (1 + w * 3) + 1 + x * 3;
                rows[at] = (byte) (rgb >> 16);
                rows[at + 1] = (byte) (rgb >> 8);
                rows[at + 2] = (byte) rgb;
            }
        }
        if (text != null) {
            int scale = Math.max(1, h / 8);
            int x0 = scale;
            for (char c : text.toCharArray()) {
                int bits = DIGITS[c - '0'];
                for (int gy = 0; gy < 5; gy++) {
                    for (int gx = 0; gx < 3; gx++) {
                        if ((bits >> (14 - gy * 3 - gx) & 1) == 0) {
                            continue;
                        }
                        for (int py = 0; py < scale; py++) {
                            for (int px = 0; px < scale; px++) {
                                int x = x0 + gx * scale + px;
                                int y = scale + gy * scale + py;
                                if (x < w && y < h) {
                                    int at = y * (1 + w * 3) + 1 + x * 3;
                                    rows[at] = rows[at + 1] = rows[at + 2] = (byte) 0xff;
                                }
                            }
                        }
                    }
                }
                x0 += 4 * scale;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(rows);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        while (!deflater.finished()) {
            idat.write(chunk, 0, deflater.deflate(chunk));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x89);
        out.writeBytes("PNG\r\n\u001a\n".getBytes(StandardCharsets.ISO_8859_1));
        byte[] header = {(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
                (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0};
        pngChunk(out, "IHDR", header);
        pngChunk(out, "IDAT", idat.toByteArray());
        pngChunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void pngChunk(ByteArrayOutputStream out, String type, byte[] data) {
        writeInt(out, data.length);
        byte[] name = type.getBytes(StandardCharsets.ISO_8859_1);
        out.writeBytes(name);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
