// Stands in for the app's server: accounts, login, SMS codes, profile, sign-in, vouchers, gifts and pay orders.
package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static stubserver.StubServer.ROUTES;
import static stubserver.StubServer.done;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

/**
 * 用户与账户：密码登录、短信验证码登录、会话、个人资料、签到、书券、礼包、红包，以及充值与会员的下单。
 * 支付由支付替身完成，替身总是回答未支付，所以订单不会入账，书币不会增加。
 */
final class UserApi {

    static final long DAY = 86400000L;
    static final int SIGN_SCROLLS = 5;
    static final int SIGN_BALANCE = 10;
    static final int WEEK_GIFT_SCROLLS = 30;
    static final int BIND_GIFT_SCROLLS = 50;
    static final int NEWBIE_VIP_DAYS = 3;
    private static final SecureRandom RANDOM = new SecureRandom();

    /** 一笔书券：来源、面额、剩余与到期时间 */
    static final class Grant {
        String reason;
        int total;
        int left;
        long expires;
    }

    static final class User {
        String id;
        String username;
        String password;
        String phone = "";
        String openid = "";
        String nickname;
        String sex = "0";
        String birthday = "";
        String area = "";
        byte[] avatar;
        boolean guest;
        int balance;
        long vipUntil;
        final List<Grant> grants = new CopyOnWriteArrayList<>();
        /** 已买的章节 "书号:章节号" 与整本买下的书 */
        final Set<String> paid = ConcurrentHashMap.newKeySet();
        final Set<String> boughtBooks = ConcurrentHashMap.newKeySet();
        /** 阅读记录：书号 -> {章节号, 偏移, 时间, 类型}，按最近阅读排在后面 */
        final Map<String, long[]> history = Collections.synchronizedMap(new LinkedHashMap<>());
        final Set<String> noTip = ConcurrentHashMap.newKeySet();
        final Set<String> shelf = ConcurrentHashMap.newKeySet();
        final Set<Long> signDays = ConcurrentHashMap.newKeySet();
        final Set<String> claimed = ConcurrentHashMap.newKeySet();
        final List<String> preferences = new CopyOnWriteArrayList<>();
        /** 投票记录：{书名, 票数, 时间, 类型 0 月票 1 推荐票} */
        final List<String[]> votes = new CopyOnWriteArrayList<>();
        /** 签到抽奖得来的推荐票：不随天清零，每天的 3 张用完后才用它 */
        int wonVotes;
        final Map<Long, Long> readSeconds = new ConcurrentHashMap<>();
        long totalReadSeconds;

        boolean isVip() {
            return vipUntil > now();
        }

        int scrolls() {
            int n = 0;
            for (Grant g : grants) {
                if (g.expires > now()) {
                    n += g.left;
                }
            }
            return n;
        }

        synchronized void grant(String reason, int count) {
            Grant g = new Grant();
            g.reason = reason;
            g.total = count;
            g.left = count;
            g.expires = now() + 30 * DAY;
            grants.add(g);
        }

        /** 先用书券后用书币；不够时什么也不扣，返回 false */
        synchronized boolean spend(int price) {
            if (price > balance + scrolls()) {
                return false;
            }
            for (Grant g : grants) {
                if (price == 0) {
                    break;
                }
                if (g.expires > now()) {
                    int use = Math.min(g.left, price);
                    g.left -= use;
                    price -= use;
                }
            }
            balance -= price;
            return true;
        }

        int remain(int type) {
            int used = 0;
            long month = today() - (dayIndex() - 1) * DAY;
            for (String[] v : votes) {
                if (Integer.parseInt(v[3]) == type && Long.parseLong(v[2]) >= (type == 0 ? month : today())) {
                    used += Integer.parseInt(v[1]);
                }
            }
            return Math.max(0, (type == 0 ? (isVip() ? 3 : 1) : 3) - used) + (type == 1 ? wonVotes : 0);
        }

        long readToday() {
            Long s = readSeconds.get(today());
            return s == null ? 0 : s;
        }
    }

    static final List<User> USERS = new CopyOnWriteArrayList<>();
    private static final AtomicInteger IDS = new AtomicInteger(10000);
    private static final Map<String, User> SESSIONS = new ConcurrentHashMap<>();
    static final Map<String, String> CAPTCHAS = new ConcurrentHashMap<>();
    static final Map<String, String> SMS = new ConcurrentHashMap<>();
    /** 充值与会员订单：单号 -> {用户, 商品, 金额, 状态} */
    static final Map<String, String[]> ORDERS = new ConcurrentHashMap<>();
    static final List<String[]> FEEDBACK = new CopyOnWriteArrayList<>();
    /** 上报的分享：{用户, 标题, 内容, 链接} */
    static final List<String[]> SHARES = new CopyOnWriteArrayList<>();

    static long now() {
        return System.currentTimeMillis();
    }

    static long today() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now());
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** 当月第几天 */
    static int dayIndex() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now());
        return c.get(Calendar.DAY_OF_MONTH);
    }

    static String date(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    static String token(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder hex = new StringBuilder();
        for (byte x : b) {
            hex.append(String.format("%02x", x & 0xff));
        }
        return hex.toString();
    }

    static String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append(RANDOM.nextInt(10));
        }
        return s.toString();
    }

    static User bySession(String session) {
        return session == null || session.isEmpty() ? null : SESSIONS.get(session);
    }

    static synchronized User newUser(String username, String password, String nickname) {
        User u = new User();
        u.id = String.valueOf(IDS.incrementAndGet());
        u.username = username == null || username.isEmpty() ? "ifu" + u.id : username;
        u.password = password;
        u.nickname = nickname == null || nickname.isEmpty() ? "书友" + u.id : nickname;
        USERS.add(u);
        return u;
    }

    static User find(String nameOrPhone) {
        for (User u : USERS) {
            if (u.username.equals(nameOrPhone) || (!u.phone.isEmpty() && u.phone.equals(nameOrPhone))) {
                return u;
            }
        }
        return null;
    }

    /** 应用发送的密码是 base64(密码 + "ifeng") */
    static String decodePassword(String encoded) {
        try {
            String plain = new String(Base64.getMimeDecoder().decode(encoded), StandardCharsets.UTF_8);
            return plain.endsWith("ifeng") ? plain.substring(0, plain.length() - 5) : plain;
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    static String openSession(User u) {
        String s = token(16);
        SESSIONS.put(s, u);
        return s;
    }

    static StubServer.Reply needLogin() {
        return fail(152, "请先登录");
    }

    static String h5(String page) {
        return StubServer.host() + "/h5/" + page;
    }

    static void register() {
        for (String[] d : StubData.USERS) {
            User u = newUser(d[0], d[1], d[3]);
            u.phone = d[2];
            u.balance = Integer.parseInt(d[4]);
            if (Integer.parseInt(d[5]) > 0) {
                u.grant("注册赠送", Integer.parseInt(d[5]));
            }
            u.vipUntil = Integer.parseInt(d[6]) > 0 ? now() + Integer.parseInt(d[6]) * DAY : 0;
        }
        ROUTES.put("/api/user/active", UserApi::activate);
        ROUTES.put("/api/user/loginFy", UserApi::login);
        ROUTES.put("/api/user/thirdLogin", UserApi::thirdLogin);
        ROUTES.put("/api/user/space", r -> r.user == null ? needLogin() : obj("userInfo", userInfo(r.user)));
        ROUTES.put("/api/user/modifyPwd", UserApi::modifyPassword);
        ROUTES.put("/api/user/logout", UserApi::deleteAccount);
        ROUTES.put("/api/user/postUesrInfo", UserApi::postUserInfo);
        ROUTES.put("/avatar/*", UserApi::avatar);
        ROUTES.put("/api/fread/user/getCAPTCHA", UserApi::captcha);
        ROUTES.put("/captcha/*", r -> {
            String code = CAPTCHAS.get(r.path.substring(r.path.lastIndexOf('/') + 1).replace(".png", ""));
            return code == null ? StubServer.refuse(404, "验证码已失效") : StubServer.raw(StubServer.png(120, 48, 0x4a6fa5, code), "image/png");
        });
        ROUTES.put("/api/fread/user/msgAuthCodeWithCheck", UserApi::smsWithCaptcha);
        ROUTES.put("/api/fread/user/msgAuthCode", r -> sendSms(r.s("phoneNum")));
        ROUTES.put("/api/fread/user/bindPhoneNum", UserApi::bindPhone);
        ROUTES.put("/api/user/getBindPhoneGiftBagInfo", r -> obj("giftInfo", obj("scrolls", BIND_GIFT_SCROLLS)));
        ROUTES.put("/api/user/isNewPay", r -> obj("isFirstRecharge", r.user == null || !hasPaidOrder(r.user) ? 1 : 0));
        ROUTES.put("/api/user/getNewbie", r -> obj("url", h5("newbie"), "vipNum", NEWBIE_VIP_DAYS));
        ROUTES.put("/api/user/weekSignInInfo", UserApi::weekSignInfo);
        ROUTES.put("/api/user/signIn", UserApi::signIn);
        ROUTES.put("/api/user/signGift", UserApi::signGift);
        ROUTES.put("/api/user/signDraw", UserApi::signDraw);
        ROUTES.put("/api/user/preference", UserApi::preference);
        ROUTES.put("/api/user/setPreference", UserApi::setPreference);
        ROUTES.put("/api/user/userTicketsInfo", UserApi::tickets);
        ROUTES.put("/api/user/getTicketUseRule", r -> StubServer.json(List.of(
                obj("title", "书券是什么", "content", "书券可以和书币一样用来购买章节，购买时先扣书券再扣书币。"),
                obj("title", "有效期", "content", "每笔书券自获得起30天内有效，过期作废。"))));
        ROUTES.put("/api/user/question", r -> obj("questions", List.of(
                obj("question", "书币怎么获得？", "answer", "在充值页面充值即可获得书币。"),
                obj("question", "购买的章节会过期吗？", "answer", "已购买的章节永久有效，登录同一账号即可阅读。"))));
        ROUTES.put("/api/feedback", r -> {
            FEEDBACK.add(new String[]{r.user == null ? "" : r.user.id, r.s("contact"), r.s("content")});
            return done("感谢您的反馈");
        });
        ROUTES.put("/api/user/shareResult", r -> {
            SHARES.add(new String[]{r.user == null ? "" : r.user.id, r.s("title"), r.s("content"), r.s("shareUrl")});
            return done("分享成功");
        });
        ROUTES.put("/api/getGiftBagInfo", r -> {
            JsonObject gift = obj("title", "新人礼包", "content", "领取后书券发放到您的账户", "scrolls", "100",
                    "iconUrl", StubServer.image(96, 96, 0xe8554e));
            JsonObject data = gift.deepCopy();
            data.add("giftInfo", gift);
            return data;
        });
        ROUTES.put("/api/receiverGiftBag", r -> claim(r.user, "giftBag", 100, "新人礼包"));
        // 新人礼：每个用户第一次问到时发放 100 书券，之后的回复里不再有新书券
        ROUTES.put("/api/getComerGiftInfo", r -> {
            int scrolls = r.user != null && r.user.claimed.add("comerGift") ? 100 : 0;
            if (scrolls > 0) {
                r.user.grant("新人礼", scrolls);
            }
            return obj("newComerGiftInfo", obj("picUrl", StubServer.image(560, 600, 0xe8554e)),
                    "newComerReceiveGiftInfo", obj("scrolls", scrolls));
        });
        ROUTES.put("/api/operation/getReadRedPacketEvent", r -> r.user == null ? needLogin() : obj("readTime", r.user.readToday()));
        ROUTES.put("/api/operation/getRedPacketInfo", UserApi::redPacketInfo);
        ROUTES.put("/api/operation/getRedPacket", UserApi::openRedPacket);
        ROUTES.put("/api/recharge/getRechargeInfo", UserApi::rechargeInfo);
        ROUTES.put("/api/recharge/getOwnedWxPayInfo", r -> wxOrder(r, "recharge", r.s("id")));
        ROUTES.put("/android/vip_subcribe_wx", r -> wxOrder(r, "vip", r.s("zoneId")));
        ROUTES.put("/api/user/getALiPayInfo", UserApi::aliOrder);
        ROUTES.put("/api/user/cancelALiPayInfo", r -> {
            String[] order = ORDERS.get(r.s("out_trade_no"));
            if (order == null) {
                return fail(101, "订单不存在");
            }
            order[3] = "cancelled";
            return done("订单已取消");
        });
        ROUTES.put("/api/vip/equity", UserApi::vipEquity);
        ROUTES.put("/api/vip/exchangeInfo", UserApi::exchangeInfo);
        ROUTES.put("/api/vip/exchange", UserApi::exchangeVip);
        ROUTES.put("/api/vip/generateOrder", r -> {
            if (r.user == null) {
                return needLogin();
            }
            int price = vipPrice(r.s("productId"));
            return price < 0 ? fail(101, "商品不存在")
                    : obj("payUrl", h5("pay?out_trade_no=" + order(r.user, "vip:" + r.s("productId"), price)));
        });
        ROUTES.put("/api/user/voteList", UserApi::voteList);
    }

    // ---------------------------------------------------------------- 账户

    /** level 从 0 起：应用存下时加一，"我的"页显示 Lv1；评论里的 userLevel 原样显示，从 1 起 */
    static JsonObject userInfo(User u) {
        int signed = 0;
        for (Long day : u.signDays) {
            if (day >= today() - 6 * DAY) {
                signed++;
            }
        }
        return obj("username", u.username, "nickname", u.nickname, "avatarUrl", u.avatar == null
                        ? StubServer.image(96, 96, 0x9aa5b1) : StubServer.host() + "/avatar/" + u.id + ".png?v=" + u.avatar.length,
                "sex", u.sex, "birthday", u.birthday, "area", u.area, "level", "0",
                "isMonthly", u.isVip() ? "1" : "0", "expirationTime", u.vipUntil > 0 ? date(u.vipUntil, "yyyy-MM-dd") : "",
                "todayReadTime", String.valueOf(u.readToday() / 60), "readTime", String.valueOf(u.totalReadSeconds / 60),
                "balance", String.valueOf(u.balance), "scrolls", String.valueOf(u.scrolls()),
                "historyNum", String.valueOf(u.history.size()), "historyUrl", h5("history"), "recordUrl", h5("record"),
                "monthlyUrl", h5("vip"), "rechargeUrl", h5("recharge"), "checkNetworkUrl", h5("network"),
                "bookTicketTips", "本月剩余月票" + u.remain(0) + "张", "isSignIn", u.signDays.contains(today()) ? "1" : "0",
                "phoneNum", u.phone.isEmpty() ? "" : u.phone.substring(0, 3) + "****" + u.phone.substring(7),
                "partner", 0, "author", 0, "auditName", "", "blockChainUrl", h5("wallet"), "exchangeUrl", h5("exchange"),
                "signInUrl", h5("sign"), "signInNum", String.valueOf(signed), "remainMonthNum", String.valueOf(u.remain(0)),
                "isFirstRecharge", hasPaidOrder(u) ? 0 : 1, "nickReviewStatus", 0, "remainRecommendNum", String.valueOf(u.remain(1)));
    }

    static boolean hasPaidOrder(User u) {
        for (String[] order : ORDERS.values()) {
            if (order[0].equals(u.id) && order[3].equals("paid")) {
                return true;
            }
        }
        return false;
    }

    /** 游客激活：带上次的游客账号密码时沿用，否则开一个新的游客账号（不发会话，游客仍是未登录状态） */
    private static Object activate(StubServer.Req r) throws Exception {
        User u = find(r.s("username"));
        if (u == null || !u.guest || !u.password.equals(decodePassword(r.s("userpwd")))) {
            u = newUser("", token(4), "");
            u.guest = true;
            u.sex = r.s("sex");
        }
        List<Object> books = new ArrayList<>();
        for (StubData.Book b : StubData.BOOKS) {
            if (b.kind == 0 && (r.s("sex").equals("2") ? b.channel.equals("3") : b.channel.equals("1"))) {
                books.add(obj("bookId", b.id, "bookName", b.name, "bookCoverUrl", b.cover(), "isSerial", b.serial ? 1 : 0,
                        "chapterTotalSize", b.chapters.size(), "bookStatus", b.serial ? 0 : 1, "type", b.kind));
            }
        }
        return obj("sid", openSession(u), "username", u.username, "userpwd", u.password,
                "visitorSign", StubServer.rsaPrivateEncrypt("visitor:" + u.id), "bookList", books,
                "channelList", List.of(obj("title", "精选", "url", h5("channel?titleID=9")), obj("title", "免费", "url", h5("free"))),
                "searchUrl", h5("search"), "freePageUrl", h5("free"), "comicUrl", h5("comic"));
    }

    /** logintype 1 账号密码，2 手机号加短信验证码（新手机号即注册），3 微信 */
    private static Object login(StubServer.Req r) {
        int type = r.i("logintype", 0);
        User u;
        boolean created = false;
        if (type == 1) {
            u = find(r.s("username"));
            if (u == null || !u.password.equals(decodePassword(r.s("pwd")))) {
                return fail(114, "账号或密码错误");
            }
        } else if (type == 2) {
            String phone = r.s("username");
            String code = SMS.get(phone);
            if (code == null || !code.equals(r.s("authcode"))) {
                return fail(101, "短信验证码错误");
            }
            SMS.remove(phone);
            u = find(phone);
            if (u == null) {
                u = newUser("", token(4), "");
                u.phone = phone;
                created = true;
            }
        } else if (type == 3 && !r.s("openid").isEmpty()) {
            u = null;
            for (User x : USERS) {
                if (x.openid.equals(r.s("openid"))) {
                    u = x;
                }
            }
            if (u == null) {
                u = newUser("", token(4), r.s("nickname"));
                u.openid = r.s("openid");
                u.sex = r.s("sex");
                created = true;
            }
        } else {
            return fail(101, "不支持的登录方式");
        }
        if (created) {
            u.vipUntil = now() + NEWBIE_VIP_DAYS * DAY;
        }
        String session = openSession(u);
        StubServer.Reply reply = ok(obj("sid", session, "newbieUrl", created ? h5("newbie") : ""));
        reply.msg = "登录成功";
        reply.cookie = session;
        return reply;
    }

    /** 网页里登录过的会话：sid 须是该用户名的有效会话 */
    private static Object thirdLogin(StubServer.Req r) {
        User u = bySession(r.s("sid"));
        if (u == null || !u.username.equals(r.s("username"))) {
            return fail(114, "登录已失效");
        }
        StubServer.Reply reply = done("登录成功");
        reply.cookie = r.s("sid");
        return reply;
    }

    private static Object modifyPassword(StubServer.Req r) {
        if (r.user == null) {
            return needLogin();
        }
        String newPwd = decodePassword(r.s("newPwd"));
        if (!r.user.password.equals(decodePassword(r.s("oldPwd")))) {
            return fail(101, "原密码错误");
        }
        if (newPwd.length() < 8 || newPwd.length() > 16) {
            return fail(101, "密码须为8-16位");
        }
        r.user.password = newPwd;
        return done("密码修改成功");
    }

    /** 注销账号：sign 须是 MD5(会话 + 盐) 的大写 */
    private static Object deleteAccount(StubServer.Req r) throws Exception {
        if (r.user == null) {
            return needLogin();
        }
        if (!StubServer.md5Upper(r.session + "YOUR_SIGN_SALT").equals(r.s("sign"))) {
            return fail(101, "签名错误");
        }
        synchronized (UserApi.class) {
            USERS.remove(r.user);
        }
        SESSIONS.values().removeIf(u -> u == r.user);
        return done("注销成功");
    }

    /** 资料里的文字是 UTF-8 字节按 ISO-8859-1 读成的字符串，这里还原 */
    private static Object postUserInfo(StubServer.Req r) {
        if (r.user == null) {
            return needLogin();
        }
        User u = r.user;
        String nickname = new String(r.s("nickname").getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        if (!nickname.isEmpty()) {
            u.nickname = nickname;
        }
        u.sex = r.s("sex").isEmpty() ? u.sex : r.s("sex");
        u.birthday = r.s("birthday");
        u.area = new String(r.s("area").getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        for (byte[] file : r.files.values()) {
            u.avatar = file;
        }
        return done("保存成功");
    }

    private static Object avatar(StubServer.Req r) {
        String id = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".png", "");
        for (User u : USERS) {
            if (u.id.equals(id) && u.avatar != null) {
                return StubServer.raw(u.avatar, "image/png");
            }
        }
        return StubServer.refuse(404, "没有头像");
    }

    // ---------------------------------------------------------------- 验证码

    private static Object captcha(StubServer.Req r) {
        String phone = r.s("phoneNum");
        if (!phone.matches("1\\d{10}")) {
            return fail(101, "请输入正确的手机号");
        }
        String code = digits(4);
        CAPTCHAS.put(phone, code);
        System.out.println("[stub-server] captcha for " + phone + ": " + code);
        // 应用把 url 当作 "data:image/png;base64,<图>" 读，取逗号后的部分解码成图
        return obj("url", "data:image/png;base64," + Base64.getEncoder().encodeToString(StubServer.png(120, 48, 0x4a6fa5, code)));
    }

    private static Object smsWithCaptcha(StubServer.Req r) {
        String phone = r.s("phoneNum");
        String code = CAPTCHAS.get(phone);
        if (code == null || !code.equals(r.s("code"))) {
            return fail(101, "图片验证码错误");
        }
        CAPTCHAS.remove(phone);
        return sendSms(phone);
    }

    /** 没有真的短信可发：验证码记在服务端，打印在控制台，也可由 StubServer.smsCode 读出 */
    private static Object sendSms(String phone) {
        if (!phone.matches("1\\d{10}")) {
            return fail(101, "请输入正确的手机号");
        }
        String code = digits(6);
        SMS.put(phone, code);
        System.out.println("[stub-server] SMS to " + phone + ": " + code);
        StubServer.Reply reply = ok("验证码已发送");
        reply.msg = "验证码已发送";
        return reply;
    }


    private static Object bindPhone(StubServer.Req r) {
        if (r.user == null) {
            return needLogin();
        }
        String phone = r.s("phoneNum");
        String code = SMS.get(phone);
        if (code == null || !code.equals(r.s("msgAuthCode"))) {
            return fail(101, "短信验证码错误");
        }
        User owner = find(phone);
        if (owner != null && owner != r.user) {
            if (!r.s("rebind").equals("1")) {
                return fail(181, "该手机号已绑定其他账号");
            }
            owner.phone = "";
        }
        SMS.remove(phone);
        r.user.phone = phone;
        if (r.user.claimed.add("bindPhone")) {
            r.user.grant("绑定手机", BIND_GIFT_SCROLLS);
        }
        return done("绑定成功");
    }

    // ---------------------------------------------------------------- 签到

    private static long weekStart() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(today());
        int dow = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        return today() - dow * DAY;
    }

    private static int signedThisWeek(User u) {
        int n = 0;
        for (int i = 0; i < 7; i++) {
            n += u.signDays.contains(weekStart() + i * DAY) ? 1 : 0;
        }
        return n;
    }

    /** 本周七天：1 已签、2 今天已签、3 今天可签、4 签满七天可抽大礼、0 未签或未到 */
    private static Object weekSignInfo(StubServer.Req r) {
        if (r.user == null) {
            return needLogin();
        }
        boolean drawReady = signedThisWeek(r.user) == 7 && !r.user.claimed.contains("draw" + weekStart());
        String[] names = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
        List<Object> week = new ArrayList<>();
        int missed = 0;
        for (int i = 0; i < 7; i++) {
            long day = weekStart() + i * DAY;
            boolean signed = r.user.signDays.contains(day);
            int status = day == today() ? (signed ? (drawReady ? 4 : 2) : 3) : signed ? 1 : 0;
            if (day < today() && !signed) {
                missed++;
            }
            week.add(obj("weekId", date(day, "yyyyMMdd"), "title", names[i], "subtitle", "+" + SIGN_SCROLLS, "status", status));
        }
        boolean giftReady = signedThisWeek(r.user) == 7 && !r.user.claimed.contains("week" + weekStart());
        return obj("signInNum", signedThisWeek(r.user), "unSignNum", missed, "signGetScrolls", SIGN_SCROLLS,
                "signBalance", SIGN_BALANCE, "signExplain", "书币余额超过" + SIGN_BALANCE + "即可每日签到领" + SIGN_SCROLLS
                        + "书券，一周签满七天再领" + WEEK_GIFT_SCROLLS + "书券。", "signStatus", giftReady ? 1 : 0, "weekInfo", week);
    }

    private static Object signIn(StubServer.Req r) {
        if (r.user == null) {
            return needLogin();
        }
        if (!date(today(), "yyyyMMdd").equals(r.s("weekId"))) {
            return fail(101, "只能签到今天");
        }
        if (r.user.balance <= SIGN_BALANCE) {
            return fail(141, "书币余额不足");
        }
        if (!r.user.signDays.add(today())) {
            return fail(202, "今天已经签到过了");
        }
        r.user.grant("每日签到", SIGN_SCROLLS);
        return obj("scrolls", SIGN_SCROLLS);
    }

    private static Object signGift(StubServer.Req r) {
        if (r.user == null) {
            return needLogin();
        }
        if (signedThisWeek(r.user) < 7) {
            return fail(101, "本周签满七天才能领取");
        }
        if (!r.user.claimed.add("week" + weekStart())) {
            return fail(202, "本周礼包已领取");
        }
        r.user.grant("七日签到礼包", WEEK_GIFT_SCROLLS);
        return obj("content", String.valueOf(WEEK_GIFT_SCROLLS));
    }

    /** 签满一周的抽奖：六张推荐票牌，翻开的第 position 张（从 1 起）入账 */
    private static Object signDraw(StubServer.Req r) {
        if (r.user == null) {
            return needLogin();
        }
        if (signedThisWeek(r.user) < 7) {
            return fail(101, "本周签满七天才能抽奖");
        }
        if (!r.user.claimed.add("draw" + weekStart())) {
            return fail(202, "本周已经抽过了");
        }
        List<Integer> prizes = new ArrayList<>(List.of(10, 20, 50, 10, 20, 50));
        Collections.shuffle(prizes, RANDOM);
        synchronized (r.user) {
            r.user.wonVotes += prizes.get(Math.floorMod(r.i("position", 1) - 1, prizes.size()));
        }
        List<Object> list = new ArrayList<>();
        for (int prize : prizes) {
            list.add(obj("title", prize + "推荐票"));
        }
        return obj("drawList", list);
    }

    // ---------------------------------------------------------------- 偏好、书券、礼包、红包

    private static Object preference(StubServer.Req r) {
        if (r.user == null) {
            return needLogin();
        }
        // 偏好 id：0 男生、1 女生（应用的阅读偏好页按此读写）
        String id = r.user.preferences.isEmpty() ? "0" : r.user.preferences.get(0);
        return obj("preferenceInfo", obj("name", id.equals("1") ? "女生" : "男生", "preferenceId", id,
                "picUrl", StubServer.image(120, 120, 0x7a9e7e)), "preferenceIds", String.join(",", r.user.preferences));
    }

    private static Object setPreference(StubServer.Req r) {
        if (r.user == null) {
            return needLogin();
        }
        r.user.preferences.clear();
        for (String id : r.s("preferenceIds").split(",")) {
            if (id.trim().equals("0") || id.trim().equals("1")) {
                r.user.preferences.add(id.trim());
            }
        }
        return done("偏好已保存");
    }

    /** type 1 可用、2 已用完或过期；page 从 0 起 */
    private static Object tickets(StubServer.Req r) {
        if (r.user == null) {
            return needLogin();
        }
        boolean usable = !r.s("type").equals("2");
        List<Object> list = new ArrayList<>();
        for (int i = r.user.grants.size() - 1; i >= 0; i--) {
            Grant g = r.user.grants.get(i);
            boolean live = g.left > 0 && g.expires > now();
            if (live == usable) {
                list.add(obj("ticketCount", g.left, "ticketTotalCount", g.total, "ticketUseState", live ? 0 : 1,
                        "ticketAttainReason", g.reason, "ticketUseWay", "购买章节时抵扣书币",
                        "ticketValidDate", date(g.expires, "yyyy-MM-dd")));
            }
        }
        return obj("exchangeTips", "1书券可抵1书币", "ticketUseTips", "购买章节时先使用书券", "ticketsList",
                StubServer.page(list, r.i("page", 0) + 1, r.i("pageSize", 10)));
    }

    static Object claim(User u, String key, int scrolls, String reason) {
        if (u == null) {
            return needLogin();
        }
        if (!u.claimed.add(key)) {
            return fail(107, "您已经领取过了");
        }
        u.grant(reason, scrolls);
        return done(scrolls + "书券已发放到您的账户");
    }

    /** 当天读满20分钟可拆一个红包，每天最多三个 */
    private static Object redPacketInfo(StubServer.Req r) {
        if (r.user == null) {
            return needLogin();
        }
        int opened = 0;
        for (String key : r.user.claimed) {
            opened += key.startsWith("packet" + today()) ? 1 : 0;
        }
        if (r.user.readToday() < 1200 || opened >= 3) {
            return fail(101, "暂时没有红包");
        }
        return obj("redPacketInfo", obj("redPacketId", "packet" + today() + "-" + opened, "scrolls", "10"));
    }

    private static Object openRedPacket(StubServer.Req r) {
        String id = r.s("redPacketId");
        if (r.user != null && !id.startsWith("packet" + today() + "-")) {
            return fail(101, "红包已过期");
        }
        return claim(r.user, id, 10, "阅读红包");
    }

    // ---------------------------------------------------------------- 充值与会员（下单；支付替身不付款，订单不会入账）

    static final int[][] RECHARGE = {{6, 600, 0}, {30, 3000, 300}, {50, 5000, 800}, {100, 10000, 2000}};
    /** 会员套餐：编号、月数、价格（元）、可用书币兑换的价格 */
    static final int[][] VIP_PLANS = {{1, 1, 15, 1500}, {2, 3, 40, 4000}, {3, 12, 148, 14800}};

    private static Object rechargeInfo(StubServer.Req r) {
        if (r.user == null) {
            return needLogin();
        }
        List<Object> prices = new ArrayList<>();
        for (int[] p : RECHARGE) {
            prices.add(obj("price", String.valueOf(p[0]), "bookCurrency", String.valueOf(p[1]), "bookVoucher", String.valueOf(p[2]),
                    "rechargewelfare", p[2] > 0 ? "送" + p[2] + "书券" : ""));
        }
        return obj("balance", String.valueOf(r.user.balance), "activeDescv", "1元=100书币", "reminder",
                "充值成功后书币即时到账", "priceList", prices);
    }

    static int vipPrice(String planId) {
        for (int[] p : VIP_PLANS) {
            if (String.valueOf(p[0]).equals(planId)) {
                return p[2];
            }
        }
        return -1;
    }

    static int rechargePrice(String yuan) {
        for (int[] p : RECHARGE) {
            if (String.valueOf(p[0]).equals(yuan)) {
                return p[0];
            }
        }
        return -1;
    }

    static String order(User u, String product, int price) {
        String no = "SO" + now() + digits(4);
        ORDERS.put(no, new String[]{u.id, product, String.valueOf(price), "unpaid"});
        return no;
    }

    /** 微信支付的预支付单；替身无法真的收款，订单保持未支付 */
    private static Object wxOrder(StubServer.Req r, String kind, String id) {
        if (r.user == null) {
            return needLogin();
        }
        int price = kind.equals("vip") ? vipPrice(id) : rechargePrice(id);
        if (price < 0) {
            return fail(101, "商品不存在");
        }
        String no = order(r.user, kind + ":" + id, price);
        String nonce = token(8);
        String timestamp = String.valueOf(now() / 1000);
        return obj("partnerid", "stub", "prepayid", no, "noncestr", nonce, "timestamp", timestamp,
                "packageValue", "Sign=WXPay", "sign", StubServer.sign(no + nonce + timestamp).toUpperCase());
    }

    /** 支付宝订单：type 1 充值（id 为金额），其他为会员（id 为套餐） */
    private static Object aliOrder(StubServer.Req r) {
        if (r.user == null) {
            return needLogin();
        }
        boolean recharge = r.s("type").equals("1");
        int price = recharge ? rechargePrice(r.s("id")) : vipPrice(r.s("id"));
        if (price < 0) {
            return fail(101, "商品不存在");
        }
        String no = order(r.user, (recharge ? "recharge:" : "vip:") + r.s("id"), price);
        String info = "out_trade_no=" + no + "&total_amount=" + price + "&subject=" + (recharge ? "书币充值" : "会员");
        return obj("payInfo", obj("orderInfo", info + "&sign=" + StubServer.sign(info), "out_trade_no", no,
                "requestUrl", h5("pay")));
    }

    private static Object vipEquity(StubServer.Req r) {
        User u = r.user;
        List<Object> plans = new ArrayList<>();
        for (int[] p : VIP_PLANS) {
            plans.add(obj("payId", String.valueOf(p[0]), "title", p[1] + "个月", "subTitle", p[1] == 12 ? "最划算" : "",
                    "price", p[2], "priceOrigin", p[1] * 20, "monthNumber", p[1], "aliPay", 1, "wechatPay", 1, "isContinuously", 0));
        }
        List<Object> newBooks = new ArrayList<>();
        for (StubData.Book b : StubData.BOOKS) {
            if (b.bookType.equals("4")) {
                newBooks.add(obj("bookId", b.id, "title", b.name, "imageUrl", b.cover()));
            }
        }
        return obj("userInfo", u == null ? null : obj("nickName", u.nickname, "avatarUrl", userInfo(u).get("avatarUrl"),
                        "sex", StubServer.parse(u.sex), "isMonthly", u.isVip(), "isConsecutiveMonthly", false,
                        "exprirationTime", u.vipUntil > 0 ? date(u.vipUntil, "yyyy-MM-dd") : ""),
                "payList", plans, "privilegeList", List.of(obj("title", "包月书免费读", "imageUrl", StubServer.image(64, 64, 0xd4a017)),
                        obj("title", "章节八折", "imageUrl", StubServer.image(64, 64, 0xd4a017))),
                "newBooks", newBooks, "upperPriceDesc", "", "consecutiveMonthlyDes", "", "monthlyPrivilege", h5("vip"),
                "argumentUrl", h5("agreement"), "serviceClauseUrl", h5("service"), "cancelConsecutiveUrl", h5("cancel"));
    }

    private static Object exchangeInfo(StubServer.Req r) {
        if (r.user == null) {
            return needLogin();
        }
        List<Object> plans = new ArrayList<>();
        for (int[] p : VIP_PLANS) {
            plans.add(obj("id", p[0], "monthNumber", p[1], "price", String.valueOf(p[3]), "oldPrice", String.valueOf(p[1] * 2000),
                    "sendMonth", 0, "sendTitle", "", "title", p[1] + "个月会员"));
        }
        return obj("desc", "可用书币兑换会员", "payList", plans, "usercoin", r.user.balance);
    }

    /** 用书币兑换会员：只扣书币（不用书券），不够则拒绝 */
    private static Object exchangeVip(StubServer.Req r) {
        if (r.user == null) {
            return needLogin();
        }
        for (int[] p : VIP_PLANS) {
            if (String.valueOf(p[0]).equals(r.s("payId"))) {
                synchronized (r.user) {
                    if (r.user.balance < p[3]) {
                        return fail(141, "书币不足，请先充值");
                    }
                    r.user.balance -= p[3];
                    r.user.vipUntil = Math.max(r.user.vipUntil, now()) + p[1] * 30L * DAY;
                }
                return done("兑换成功");
            }
        }
        return fail(101, "套餐不存在");
    }

    private static Object voteList(StubServer.Req r) {
        if (r.user == null) {
            return needLogin();
        }
        // type 0 月票、1 推荐票，两页各列各的
        int type = r.i("type", 0);
        List<Object> list = new ArrayList<>();
        for (int i = r.user.votes.size() - 1; i >= 0; i--) {
            String[] v = r.user.votes.get(i);
            if (Integer.parseInt(v[3]) != type) {
                continue;
            }
            list.add(obj("bookName", v[0], "voteCount", StubServer.parse(v[1]), "voteTime", date(Long.parseLong(v[2]), "yyyy-MM-dd HH:mm")));
        }
        return obj("userInfo", obj("remainVoteNum", r.user.remain(type), "voteInstructionUrl", h5("vote")),
                "voteInfoList", StubServer.page(list, r.i("pageIndex", 0) + 1, r.i("pageSize", 10)));
    }
}
