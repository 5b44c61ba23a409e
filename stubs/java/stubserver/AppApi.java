// Stands in for the app's server: the app shell: switches, config, splash ad, update, ad and analytics reports, wallet, the writer's API and H5 pages.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubData.Book;

import static stubserver.StubServer.ROUTES;
import static stubserver.StubServer.done;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;

/**
 * 应用外壳用到的接口：远程开关、配置、开屏广告、版本检查、激活回传、广告配置与统计上报、钱包账户、
 * 创作（写故事）接口，以及应用打开的 H5 页面。
 */
final class AppApi {

    /** 开关：名称、是否打开、配置（网址） */
    static final String[][] SWITCHES = {{"dordevelSwitch", "false", ""}, {"coinSubVipSwitch", "true", ""},
            {"gameSwitch", "false", ""}, {"authorOriginalSwitch", "true", "author"}, {"partnerSwitch", "false", "partner"},
            {"newBieSwitch", "true", "newbie"}};
    /** 广告服务：登记的 FF 应用号；广告位号 -> {样式, 按瀑布顺序的联盟：联盟名, 联盟应用号, 联盟广告位号, ...} */
    static final String FF_APP_ID = "ffapp000001";
    static final Map<String, String[]> AD_SLOTS = Map.of("ffsplash000001", new String[]{"OPEN_SCREEN",
            "UNION_QQ", "1110000001", "gdt_splash_001", "UNION_TOUTIAO", "5000001", "tt_splash_001",
            "UNION_BAIDU", "bd000001", "bd_splash_001"});
    /** 广告 SDK 发来的上报（/api/ad/report），每条为其参数 */
    static final List<Map<String, String>> AD_REPORTS = new ArrayList<>();
    static final List<String> EVENTS = new ArrayList<>();
    static final List<String> ACTIVATIONS = new ArrayList<>();
    /** 上报激活的渠道：激活类型、渠道、激活后打开的书 */
    static final String[][] ACTIVE_CHANNELS = {{"1", "ks", "1001"}, {"2", "qtt", "1002"}};
    /** 钱包账户：地址 -> {用户号, 名称, 密码摘要} */
    static final Map<String, String[]> WALLETS = new HashMap<>();
    /** 创作的故事：书号 -> {作者用户号, 书名, 简介, 封面, 分类, 故事 JSON, 角色 JSON} */
    static final Map<String, String[]> STORIES = new HashMap<>();
    static final Map<String, byte[]> UPLOADS = new HashMap<>();
    static final String[][] STORY_CATEGORIES = {{"1", "校园"}, {"2", "悬疑"}, {"3", "科幻"}, {"4", "言情"}};

    static void register() {
        ROUTES.put("/api/user/newSwitchControl", r -> {
            List<Object> list = new ArrayList<>();
            for (String[] s : SWITCHES) {
                if (r.s("configKeys").isEmpty() || ("," + r.s("configKeys") + ",").contains("," + s[0] + ",")) {
                    list.add(obj("switchName", s[0], "openStatus", switchOpen(s[0]),
                            "configData", s[2].isEmpty() ? "" : UserApi.h5(s[2])));
                }
            }
            return list;
        });
        ROUTES.put("/api/user/config", r -> obj("isOpenHotfix", false));
        ROUTES.put("/api/openAd", r -> {
            Book b = StubData.book("1001");
            return obj("adInfo", obj("adType", "1", "imgUrl", StubServer.image(720, 1280, b.color), "videoUrl", "", "linkUrl", "",
                    "extLinkUrl", "", "nativeUrl", b.scheme(), "showTime", 3, "validStartData", UserApi.today() - UserApi.DAY,
                    "validEndData", UserApi.today() + 30 * UserApi.DAY), "setInfo", obj("jumpBookNum", 6));
        });
        // 最新版本：系统属性 stub.update.release 为 "版本号|更新说明|是否强制"，启动时读；默认与应用同版本
        String[] release = (System.getProperty("stub.update.release", "1.0.0") + "||").split("\\|", -1);
        ROUTES.put("/api/update", r -> newer(release[0], r.client) ? obj("updateInfo", obj("version", release[0],
                "title", release[0], "content", release[1].isEmpty() ? "修复已知问题，提升稳定性" : release[1],
                "isForce", Boolean.parseBoolean(release[2]), "url", StubServer.host() + "/apk/fread-" + release[0] + ".apk"))
                : fail(118, "已是最新版本"));
        ROUTES.put("/apk/*", r -> r.path.equals("/apk/fread-" + release[0] + ".apk") ? StubServer.raw(apk(release[0]),
                "application/vnd.android.package-archive") : StubServer.refuse(404, "文件不存在"));
        ROUTES.put("/api/app/getApiUrl", r -> {
            int index;
            synchronized (ACTIVATIONS) {
                index = ACTIVATIONS.size();
                ACTIVATIONS.add(r.s("type") + ":" + StubServer.rsaPrivateDecrypt(r.s("identity")));
            }
            for (String[] c : ACTIVE_CHANNELS) {
                if (c[0].equals(r.s("type"))) {
                    return obj("scheme", StubData.book(c[2]).scheme(),
                            "apiUrl", StubServer.host() + "/api/app/activeReport?channel=" + c[1] + "&activation=" + index);
                }
            }
            return obj("scheme", "", "apiUrl", "");
        });
        // 渠道的回传地址：记下是哪一次激活的回传
        ROUTES.put("/api/app/activeReport", r -> {
            synchronized (ACTIVATIONS) {
                int index = r.i("activation", -1);
                if (index < 0 || index >= ACTIVATIONS.size()) {
                    return fail(104, "没有这次激活");
                }
                ACTIVATIONS.add(r.s("channel") + " 回传 " + ACTIVATIONS.get(index));
            }
            return done("回传成功");
        });
        ROUTES.put("/api/ad/init", r -> adReply(obj()));
        ROUTES.put("/api/ad/report", r -> {
            synchronized (AD_REPORTS) {
                AD_REPORTS.add(new HashMap<>(r.p));
            }
            return adReply(obj());
        });
        ROUTES.put("/api/ad/request", AppApi::adRequest);
        // 广告 SDK 的包名校验：替身不列包名，FFAdSdk.packageMatched 保持 false，广告照常请求
        ROUTES.put("/config/app.json", r -> StubServer.raw("{\"packageName\":[]}".getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8"));
        // 统计事件：正文是事件的 JSON 数组；回复收下的事件的 id 数组（客户端收到数组即删除已提交的事件）
        ROUTES.put("/api/event/collect", r -> {
            JsonArray taken = new JsonArray();
            synchronized (EVENTS) {
                for (int i = 0; r.p.containsKey(String.valueOf(i)); i++) {
                    EVENTS.add(r.s(String.valueOf(i)));
                    taken.add(JsonParser.parseString(r.s(String.valueOf(i))).getAsJsonObject().get("id"));
                }
            }
            return StubServer.raw(taken.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        });
        ROUTES.put("/api/wallet/accountList", AppApi::walletList);
        ROUTES.put("/api/wallet/createAccount", AppApi::createWallet);
        ROUTES.put("/api/wallet/bindAccount", AppApi::bindWallet);
        ROUTES.put("/api/wallet/accountDetail", r -> {
            String[] w = ownWallet(r);
            return w == null ? fail(104, "账户不存在") : obj("account", walletJson(r.s("address"), w), "records", List.of());
        });
        ROUTES.put("/api/wallet/renameAccount", r -> {
            String[] w = ownWallet(r);
            if (w == null) {
                return fail(104, "账户不存在");
            }
            w[1] = r.s("accountName").trim().isEmpty() ? w[1] : r.s("accountName").trim();
            return done("修改成功");
        });
        ROUTES.put("/data/category", r -> {
            List<Object> list = new ArrayList<>();
            for (String[] c : STORY_CATEGORIES) {
                list.add(obj("id", c[0], "name", c[1]));
            }
            return story(obj("category", list));
        });
        ROUTES.put("/data/books/*", AppApi::loadStory);
        ROUTES.put("/api/books/*", AppApi::saveStory);
        ROUTES.put("/api/upload", r -> {
            if (r.files.isEmpty()) {
                return fail(101, "没有上传文件");
            }
            String id = UserApi.token(8);
            synchronized (UPLOADS) {
                UPLOADS.put(id, r.files.values().iterator().next());
            }
            return story(obj("imgurl", StubServer.host() + "/upload/" + id));
        });
        ROUTES.put("/upload/*", r -> {
            byte[] file = UPLOADS.get(r.path.substring(r.path.lastIndexOf('/') + 1));
            return file == null ? StubServer.refuse(404, "文件不存在") : StubServer.raw(file, "image/jpeg");
        });
        ROUTES.put("/h5/*", AppApi::page);
    }

    /** 开关是否打开：设置 stub.switch.开关名（true/false）可改其默认 */
    static boolean switchOpen(String name) {
        for (String[] s : SWITCHES) {
            if (s[0].equals(name)) {
                return Boolean.parseBoolean(System.getProperty("stub.switch." + name, s[1]));
            }
        }
        return false;
    }

    /** release 是否比应用的版本新：X-Client 头里的 version 为 "5.版本名.渠道"（如 5.1.0.0.10），版本名按段比较 */
    private static boolean newer(String release, String client) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:^|;)version=\\d+\\.([\\d.]+)\\.[^.;]*;").matcher(client);
        String[] a = release.split("\\.");
        String[] b = m.find() ? m.group(1).split("\\.") : new String[0];
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? StubServer.parse(a[i]) : 0;
            int y = i < b.length ? StubServer.parse(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    /** 广告配置：广告开关打开且应用号已登记时，给出所问的每个登记过的广告位（样式与各联盟的号）；否则没有广告位 */
    private static StubServer.Reply adRequest(StubServer.Req r) {
        List<Object> ads = new ArrayList<>();
        if (switchOpen("dordevelSwitch") && FF_APP_ID.equals(r.s("appid")) && !r.s("imps").isEmpty()) {
            for (JsonElement imp : JsonParser.parseString(r.s("imps")).getAsJsonArray()) {
                String adId = imp.getAsJsonObject().get("adid").getAsString();
                String[] slot = AD_SLOTS.get(adId);
                if (slot == null) {
                    continue;
                }
                List<Object> alliances = new ArrayList<>();
                for (int i = 1; i + 2 < slot.length; i += 3) {
                    alliances.add(obj("index", alliances.size(), "atype", 1, "murls", List.of(), "acurls", List.of(), "requrl", "",
                            "icon", obj("text", "广告"), "sdk", obj("sn", slot[i], "sappid", slot[i + 1], "sadid", slot[i + 2], "vto", 3000)));
                }
                // 设了 stub.ad.code 时，广告位作为代码广告（type 2）给出，其内容即该设置
                String code = System.getProperty("stub.ad.code");
                ads.add(code != null ? obj("adid", adId, "styletype", slot[0], "style", "", "type", 2, "code", code, "murls", List.of(),
                        "acurls", List.of(), "icon", obj("text", "广告"))
                        : obj("adid", adId, "styletype", slot[0], "style", "", "type", 1, "alliances", alliances));
            }
        }
        return adReply(obj("appid", r.s("appid"), "ads", ads));
    }

    /** 新版本的安装包（占位）：只含一个说明版本的条目的 zip */
    private static byte[] apk(String version) throws java.io.IOException {
        // Android's package installer would not accept this zip as an app, since it holds no
        // manifest or code; it only carries the version text.
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("assets/version.txt"));
            zip.write(version.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    /** 广告服务的回复格式：{"err": {"code": 200, "msg": ""}, ...} */
    private static StubServer.Reply adReply(JsonObject body) {
        body.add("err", obj("code", 200, "msg", ""));
        return StubServer.raw(body.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    /** 创作接口以 200 为成功码 */
    private static StubServer.Reply story(Object data) {
        StubServer.Reply reply = StubServer.ok(data);
        reply.code = 200;
        return reply;
    }

    // ---------------------------------------------------------------- 钱包

    private static JsonObject walletJson(String address, String[] w) {
        // The balance is fixed at "0", and the wallet entry has only kdf and mac, unlike a Web3
        // Secret Storage version 3 keystore, which also carries the cipher, ciphertext and KDF
        // parameters.
        return obj("id", address.substring(2, 10), "accountName", w[1], "address", address, "balance", "0",
                "accountTotalAmount", "0", "version", "3", "publicKey", StubServer.sign("pub" + address),
                "wallet", obj("address", address, "version", 3, "crypto", obj("kdf", "sha256", "mac", w[2])).toString());
    }

    private static String[] ownWallet(StubServer.Req r) {
        String[] w = WALLETS.get(r.s("address"));
        return w != null && r.user != null && w[0].equals(r.user.id) ? w : null;
    }

    private static Object walletList(StubServer.Req r) {
        if (r.user == null) {
            return UserApi.needLogin();
        }
        List<Object> list = new ArrayList<>();
        synchronized (WALLETS) {
            for (Map.Entry<String, String[]> e : WALLETS.entrySet()) {
                if (e.getValue()[0].equals(r.user.id)) {
                    list.add(walletJson(e.getKey(), e.getValue()));
                }
            }
        }
        return obj("address", r.s("address"), "accountTotalAmount", "0", "accountList", list);
    }

    private static Object createWallet(StubServer.Req r) {
        if (r.user == null) {
            return UserApi.needLogin();
        }
        if (r.s("password").length() < 8) {
            return fail(101, "密码至少8位");
        }
        String address = "0x" + UserApi.token(20);
        String[] w = {r.user.id, "账户" + (WALLETS.size() + 1), StubServer.sign(address + r.s("password"))};
        synchronized (WALLETS) {
            WALLETS.put(address, w);
        }
        return walletJson(address, w);
    }

    private static Object bindWallet(StubServer.Req r) {
        if (r.user == null) {
            return UserApi.needLogin();
        }
        String address = r.s("address").trim();
        if (!address.matches("0x[0-9a-fA-F]{40}")) {
            return fail(101, "地址格式不正确");
        }
        synchronized (WALLETS) {
            if (WALLETS.containsKey(address)) {
                return fail(211, "该账户已绑定");
            }
            String[] w = {r.user.id, "账户" + (WALLETS.size() + 1), ""};
            WALLETS.put(address, w);
            return walletJson(address, w);
        }
    }

    // ---------------------------------------------------------------- 创作

    /** /data/books/书号/chapters/章号：一个故事章节（newbook 表示新建，返回空故事） */
    private static Object loadStory(StubServer.Req r) {
        String[] parts = r.path.split("/");
        String bid = parts.length > 3 ? parts[3] : "";
        String[] s = STORIES.get(bid);
        if (s == null) {
            return bid.equals("newbook") ? story(obj("bid", "", "cid", "", "actors", List.of(), "story", List.of()))
                    : fail(104, "故事不存在");
        }
        return story(obj("bid", bid, "cid", bid + "01", "bookname", s[1], "keyword", s[2], "cover", s[3], "category", s[4],
                "actors", StubServer.json(com.google.gson.JsonParser.parseString(s[6])),
                "story", StubServer.json(com.google.gson.JsonParser.parseString(s[5]))));
    }

    /** /api/books/书号：保存故事草稿（newbook 新建）；/api/books/书号/chapters/章号：保存书名、简介、封面与分类 */
    private static Object saveStory(StubServer.Req r) {
        String[] parts = r.path.split("/");
        String bid = parts.length > 3 ? parts[3] : "";
        String owner = r.user == null ? "" : r.user.id;
        synchronized (STORIES) {
            String[] s = STORIES.get(bid);
            if (s != null && !s[0].equals(owner)) {
                return fail(152, "不能修改别人的故事");
            }
            if (parts.length > 5) {
                if (s == null) {
                    return fail(104, "故事不存在");
                }
                s[1] = r.s("bookname");
                s[2] = r.s("keyword");
                s[3] = r.s("cover");
                s[4] = r.s("category");
                return story(obj("bid", bid));
            }
            try {
                com.google.gson.JsonParser.parseString(r.s("story")).getAsJsonArray();
                com.google.gson.JsonParser.parseString(r.s("actors")).getAsJsonArray();
            } catch (RuntimeException e) {
                return fail(101, "故事内容格式错误");
            }
            if (s == null) {
                bid = "s" + (STORIES.size() + 1);
                s = new String[]{owner, "", "", "", "", "[]", "[]"};
                STORIES.put(bid, s);
            }
            s[5] = r.s("story");
            s[6] = r.s("actors");
            return story(obj("bid", bid, "cid", bid + "01"));
        }
    }

    // ---------------------------------------------------------------- H5 页面

    private static final Map<String, String> TITLES = Map.ofEntries(Map.entry("search", "搜索"), Map.entry("free", "免费专区"),
            Map.entry("comic", "漫画"), Map.entry("book", "书籍"), Map.entry("channel", "精选"), Map.entry("sign", "签到"),
            Map.entry("vip", "会员"), Map.entry("recharge", "充值"), Map.entry("history", "阅读记录"), Map.entry("record", "消费记录"),
            Map.entry("newbie", "新人福利"), Map.entry("pay", "订单"), Map.entry("event", "活动"), Map.entry("author", "作者"),
            Map.entry("author/register", "作者注册"), Map.entry("partner", "合伙人"), Map.entry("partner/register", "合伙人注册"),
            Map.entry("vote", "投票说明"), Map.entry("wallet", "钱包"), Map.entry("exchange", "兑换"), Map.entry("network", "网络检测"),
            Map.entry("agreement", "会员协议"), Map.entry("service", "服务条款"), Map.entry("cancel", "取消续费"));

    /** 书单类页面列出相应的书并链到书籍详情；订单页显示订单状态；其余页面只有标题与说明 */
    private static Object page(StubServer.Req r) {
        String name = r.path.substring("/h5/".length());
        String title = TITLES.getOrDefault(name, "页面");
        StringBuilder body = new StringBuilder();
        List<Book> books = new ArrayList<>();
        for (Book b : StubData.BOOKS) {
            boolean match = name.equals("search") ? b.name.contains(r.s("q")) || b.author.contains(r.s("q"))
                    : name.equals("free") ? b.chapterPrice == 0 || b.free > 0
                    : name.equals("comic") ? b.kind == 1
                    : name.equals("book") ? b.id.equals(r.s("id"))
                    : name.equals("channel");
            if (match) {
                books.add(b);
            }
        }
        for (Book b : books) {
            body.append("<li><a href=\"").append(b.scheme()).append("\">").append(b.name).append("</a> ")
                    .append(b.author).append("：").append(b.intro).append("</li>");
        }
        if (name.equals("pay")) {
            String[] order = UserApi.ORDERS.get(r.s("out_trade_no"));
            body.append(order == null ? "订单不存在" : "订单 " + r.s("out_trade_no") + "：" + (order[3].equals("paid") ? "已支付" : "未支付"));
        } else if (name.equals("sign") && r.user != null) {
            body.append("本周已签到").append(r.user.signDays.size()).append("天");
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><ul>" + body + "</ul></body></html>";
        return StubServer.raw(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }
}
