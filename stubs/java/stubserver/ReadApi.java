// Stands in for the app's server: the reader: chapters, chapter files, directory, purchases and reading history.
package stubserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import stubserver.StubData.Book;
import stubserver.StubData.Chapter;
import stubserver.UserApi.User;

import static stubserver.StubServer.ROUTES;
import static stubserver.StubServer.done;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;

/**
 * 小说阅读：章节信息（可读时给出章节文件地址，付费章未购买时回 149 与价格）、.ifz 章节文件、目录（地址用替身私钥加密）、
 * 单章 / 批量 / 整本购买（扣书券与书币，不够则拒绝）、阅读记录、书末页。
 */
final class ReadApi {

    static final int NOT_ENOUGH = 141;

    static void register() {
        ROUTES.put("/api/read/chapterInfo", ReadApi::chapterInfo);
        ROUTES.put("/file/book/*", ReadApi::chapterFile);
        ROUTES.put("/api/bookshelf/directory", ReadApi::directory);
        ROUTES.put("/api/read/buyChapter", ReadApi::buyChapter);
        ROUTES.put("/api/read/getBuyBatchChapter", ReadApi::batchList);
        ROUTES.put("/api/read/buyBatchChapter", ReadApi::buyBatch);
        ROUTES.put("/api/read/buyBook", ReadApi::buyBook);
        ROUTES.put("/api/read/addHistory", r -> addHistory(r, r.s("bookId"), r.i("chapterNum", 1), r.i("elementOffset", 0)));
        ROUTES.put("/api/read/getHistory", r -> getHistory(r, r.s("bookId")));
        ROUTES.put("/api/bookshelf/deleteHistory", r -> {
            if (r.user == null) {
                return UserApi.needLogin();
            }
            return r.user.history.remove(r.s("bookId")) == null ? fail(136, "没有这本书的阅读记录") : done("已删除");
        });
        ROUTES.put("/api/bookshelf/historyTimeline", ReadApi::historyTimeline);
        ROUTES.put("/api/bookshelf/bookUpdateInfo", ReadApi::updateInfo);
        ROUTES.put("/api/read/endInfo", r -> endInfo(r, 0));
        ROUTES.put("/api/read/endChangeMoreInfo", r -> endInfo(r, 1 + (int) (UserApi.now() / 1000 % 3)));
        ROUTES.put("/api/ad/switch", r -> {
            int on = r.user != null && r.user.isVip() ? 0 : 1;
            return obj("insertSwitch", on, "insertFromNum", 4, "bannerSwitch", on, "bannerFromNum", 2);
        });
    }

    // ---------------------------------------------------------------- 购买规则（漫画、听书共用）

    /** 免费章、已买的章、整本已买、包月书对会员，都可读 */
    static boolean readable(User u, Book b, Chapter c) {
        return !c.vip || u != null && (u.boughtBooks.contains(b.id) || u.paid.contains(b.id + ":" + c.num)
                || b.bookType.equals("4") && u.isVip());
    }

    static int price(User u, Book b) {
        return u != null && u.isVip() ? b.chapterPrice * 8 / 10 : b.chapterPrice;
    }

    static int bookPrice(User u, Book b) {
        return u != null && u.isVip() ? b.bookPrice * 8 / 10 : b.bookPrice;
    }

    static JsonObject account(User u, Book b) {
        return obj("balance", u == null ? 0 : u.balance, "scrolls", u == null ? 0 : u.scrolls(),
                "isNoTip", u != null && u.noTip.contains(b.id) ? 1 : 0, "rechargeUrl", UserApi.h5("recharge"));
    }

    /** 买下 chapters 中尚不可读的章；余额不足时一章也不买 */
    static StubServer.Reply buy(User u, Book b, List<Chapter> chapters) {
        if (u == null) {
            return UserApi.needLogin();
        }
        List<Chapter> toBuy = new ArrayList<>();
        for (Chapter c : chapters) {
            if (!readable(u, b, c)) {
                toBuy.add(c);
            }
        }
        if (toBuy.isEmpty()) {
            return done("已购买");
        }
        synchronized (u) {
            if (!u.spend(price(u, b) * toBuy.size())) {
                return fail(NOT_ENOUGH, "余额不足，请先充值");
            }
            for (Chapter c : toBuy) {
                u.paid.add(b.id + ":" + c.num);
            }
        }
        return done("购买成功");
    }

    static Book book(StubServer.Req r, String key, int kind) {
        Book b = StubData.book(r.s(key));
        return b != null && b.kind == kind ? b : null;
    }

    /** 章节信息里与书、价格、账户有关的部分 */
    static JsonObject chapterJson(User u, Book b, Chapter c) {
        return obj("bookId", b.id, "bookName", b.name, "bookAuthor", b.author, "bookCoverPicUrl", b.cover(),
                "bookType", b.bookType, "type", b.kind, "fileType", 0, "chapterId", c.id, "chapterName", c.name,
                "chapterNum", c.num, "chapterOffset", 0, "chapterTotalSize", b.chapters.size(),
                "chapterPrice", b.chapterPrice, "monthlyChapterPrice", b.chapterPrice * 8 / 10, "bookPrice", b.bookPrice,
                "monthlyBookPrice", b.bookPrice * 8 / 10, "monthlyDes", "会员购买章节八折，包月书免费读",
                "isFirstRecharge", u == null || !UserApi.hasPaidOrder(u), "isMonthly", u != null && u.isVip(),
                "isPay", !readable(u, b, c), "isFree", !c.vip, "isBuyBook", b.bookPrice > 0, "isBookSpecialOffer", b.bookPrice > 0,
                "isSerial", b.serial, "accountInfo", account(u, b));
    }

    // ---------------------------------------------------------------- 章节

    static String fileUrl(Book b, Chapter c) {
        return StubServer.host() + "/file/book/" + b.id + "/" + c.num + ".ifz?key=" + StubServer.sign(b.id + "/" + c.num);
    }

    /** 可读：100 与章节文件地址；付费未买：149 与价格（开了自动订阅且余额够时直接买下）；越界：121 */
    private static Object chapterInfo(StubServer.Req r) {
        Book b = book(r, "bookId", 0);
        if (b == null) {
            return fail(104, "该书已下架");
        }
        int num = r.i("chapterNum", 1);
        Chapter c = b.chapter(Math.max(num, 1));
        if (c == null) {
            return fail(121, "已经是最后一章了");
        }
        User u = r.user;
        if (!readable(u, b, c) && u != null && u.noTip.contains(b.id)) {
            buy(u, b, List.of(c));
        }
        JsonObject data = chapterJson(u, b, c);
        if (!readable(u, b, c)) {
            StubServer.Reply reply = StubServer.ok(data);
            reply.code = 149;
            reply.msg = "本章为付费章节";
            return reply;
        }
        data.addProperty("chapterUrl", fileUrl(b, c));
        data.addProperty("chapterFutrueUrl", fileUrl(b, c));
        return data;
    }

    /** /file/book/书号/章节号.ifz：付费章须带上章节信息或目录给出的签名 */
    private static Object chapterFile(StubServer.Req r) throws IOException {
        String[] parts = r.path.split("/");
        Book b = StubData.book(parts[3]);
        Chapter c = b == null ? null : b.chapter(StubServer.parse(parts[4].replace(".ifz", "")));
        if (c == null || c.text == null) {
            return StubServer.refuse(404, "章节不存在");
        }
        if (c.vip && !StubServer.sign(b.id + "/" + c.num).equals(r.s("key"))) {
            return StubServer.refuse(403, "未购买本章");
        }
        return StubServer.raw(ifz(b.name, c.text), "application/octet-stream");
    }

    /** .ifz：ASCII "ifeng"、4 字节、8 字节小端书名长度、书名、16 字节，之后是 UTF-16LE 正文的 gzip 流 */
    static byte[] ifz(String bookName, String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("ifeng".getBytes(StandardCharsets.US_ASCII));
        out.writeBytes(new byte[4]);
        byte[] name = bookName.getBytes(StandardCharsets.UTF_8);
        byte[] size = new byte[8];
        size[0] = (byte) name.length;
        size[1] = (byte) (name.length >> 8);
        out.writeBytes(size);
        out.writeBytes(name);
        out.writeBytes(new byte[16]);
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(text.getBytes(StandardCharsets.UTF_16LE));
        }
        return out.toByteArray();
    }

    /** isNext=1 取 chapterNum 起的 getNum 章，否则取它之前的 getNum 章；可读章节的地址用私钥加密 */
    private static Object directory(StubServer.Req r) throws Exception {
        Book b = book(r, "bookId", 0);
        if (b == null) {
            return fail(104, "该书已下架");
        }
        int from = r.i("chapterNum", 1);
        int count = Math.max(1, r.i("getNum", 600));
        boolean next = !r.s("isNext").equals("0");
        List<Object> list = new ArrayList<>();
        for (Chapter c : b.chapters) {
            boolean in = next ? c.num >= from && c.num < from + count : c.num < from && c.num >= from - count;
            if (in) {
                boolean open = readable(r.user, b, c);
                String url = open ? StubServer.rsaPrivateEncrypt(fileUrl(b, c)) : "";
                list.add(obj("chapterNum", c.num, "chapterId", c.id, "chapterName", c.name, "isVipChapte", c.vip,
                        "isPay", c.vip && open, "chapterUrl", url, "chapterFutrueUrl", url));
            }
        }
        return obj("bookInfo", obj("bookId", b.id, "bookName", b.name, "totalNum", b.chapters.size()), "chapterList", list);
    }

    private static Object buyChapter(StubServer.Req r) {
        Book b = book(r, "bookId", 0);
        Chapter c = b == null ? null : b.chapterById(r.s("chapterId"));
        if (c == null) {
            return fail(104, "章节不存在");
        }
        StubServer.Reply reply = buy(r.user, b, List.of(c));
        if (reply.code == 100) {
            setNoTip(r.user, b, r.s("isNoTip"));
        }
        return reply;
    }

    static void setNoTip(User u, Book b, String flag) {
        if (flag.equals("1")) {
            u.noTip.add(b.id);
        } else {
            u.noTip.remove(b.id);
        }
    }

    /** 批量购买的档位：从某章起的后 10 章、后 20 章、全部剩余；只计未购买的付费章 */
    static List<Chapter> batch(User u, Book b, int from, String batchId) {
        List<Chapter> list = new ArrayList<>();
        int limit = batchId.equals("all") ? Integer.MAX_VALUE : StubServer.parse(batchId);
        for (Chapter c : b.chapters) {
            if (c.num >= from && list.size() < limit && !readable(u, b, c)) {
                list.add(c);
            }
        }
        return list;
    }

    static List<Object> batches(User u, Book b, int from) {
        List<Object> list = new ArrayList<>();
        int all = batch(u, b, from, "all").size();
        for (String id : new String[]{"10", "20", "all"}) {
            int n = batch(u, b, from, id).size();
            if (n == 0) {
                break;
            }
            list.add(obj("batchId", n == all ? "all" : id, "title", n == all ? "全部剩余" : "后" + id + "章", "subTitle", n + "章",
                    "price", b.chapterPrice * n, "monthlyChapterPrice", b.chapterPrice * 8 / 10 * n, "scrolls", 0, "type", 1));
            if (n == all) {
                break;
            }
        }
        return list;
    }

    private static Object batchList(StubServer.Req r) {
        Book b = book(r, "bookId", 0);
        if (b == null) {
            return fail(104, "该书已下架");
        }
        if (r.user == null) {
            return UserApi.needLogin();
        }
        int from = Math.max(1, r.i("chapterNum", 1));
        List<Object> list = batches(r.user, b, from);
        if (list.isEmpty() && (b.bookPrice == 0 || r.user.boughtBooks.contains(b.id))) {
            return fail(143, "已订购或免费书籍可直接下载");
        }
        Chapter c = b.chapter(from);
        JsonObject data = chapterJson(r.user, b, c == null ? b.chapters.get(0) : c);
        data.add("batchList", StubServer.json(list));
        data.add("payInfo", chapterJson(r.user, b, c == null ? b.chapters.get(0) : c));
        return data;
    }

    private static Object buyBatch(StubServer.Req r) {
        Book b = book(r, "bookId", 0);
        if (b == null) {
            return fail(104, "该书已下架");
        }
        List<Chapter> list = batch(r.user, b, Math.max(1, r.i("chapterNum", 1)), r.s("batchId"));
        return list.isEmpty() ? fail(143, "没有需要购买的章节") : buy(r.user, b, list);
    }

    private static Object buyBook(StubServer.Req r) {
        Book b = book(r, "bookId", 0);
        if (b == null || b.bookPrice == 0) {
            return fail(104, "本书不支持整本购买");
        }
        User u = r.user;
        if (u == null) {
            return UserApi.needLogin();
        }
        synchronized (u) {
            if (u.boughtBooks.contains(b.id)) {
                return done("已购买");
            }
            if (!u.spend(bookPrice(u, b))) {
                return fail(NOT_ENOUGH, "余额不足，请先充值");
            }
            u.boughtBooks.add(b.id);
        }
        return done("购买成功");
    }

    // ---------------------------------------------------------------- 阅读记录（漫画、听书共用）

    static Object addHistory(StubServer.Req r, String bookId, int chapterNum, int offset) {
        Book b = StubData.book(bookId);
        if (r.user == null) {
            return UserApi.needLogin();
        }
        if (b == null) {
            return fail(104, "该书已下架");
        }
        synchronized (r.user.history) {
            r.user.history.remove(bookId);
            r.user.history.put(bookId, new long[]{chapterNum, offset, UserApi.now(), b.kind});
            long seconds = Math.max(0, Math.min(r.i("readTime", 0), 24 * 3600));
            r.user.readSeconds.merge(UserApi.today(), seconds, Long::sum);
            r.user.totalReadSeconds += seconds;
        }
        return done("");
    }

    static Object getHistory(StubServer.Req r, String bookId) {
        Book b = StubData.book(bookId);
        long[] h = r.user == null ? null : r.user.history.get(bookId);
        if (b == null || h == null) {
            return fail(101, "没有阅读记录");
        }
        Chapter c = b.chapter((int) h[0]);
        JsonObject data = chapterJson(r.user, b, c == null ? b.chapters.get(0) : c);
        data.addProperty("chapterOffset", h[1]);
        data.addProperty("tip", "上次读到" + (c == null ? "" : c.name) + "，是否跳转？");
        return data;
    }

    private static Object historyTimeline(StubServer.Req r) {
        if (r.user == null) {
            return UserApi.needLogin();
        }
        List<Object> list = new ArrayList<>();
        List<Map.Entry<String, long[]>> entries;
        synchronized (r.user.history) {
            entries = new ArrayList<>(r.user.history.entrySet());
        }
        for (int i = entries.size() - 1; i >= 0; i--) {
            Book b = StubData.book(entries.get(i).getKey());
            long[] h = entries.get(i).getValue();
            list.add(obj("bookname", b.name, "author", b.author, "bookId", b.id, "coverUrl", b.cover(),
                    "chapterTotalNum", b.chapters.size(), "createTime", h[2], "isSerial", b.serial, "readChapterNum", h[0], "type", b.kind));
        }
        return obj("bookList", list);
    }

    /** 书架上各书的章节总数，应用据此标出有更新的书 */
    private static Object updateInfo(StubServer.Req r) {
        List<Object> list = new ArrayList<>();
        for (String key : new String[]{"bookIds", "comicIds", "voicedIds"}) {
            for (String id : r.s(key).split("\\|")) {
                Book b = StubData.book(id.trim());
                if (b != null) {
                    list.add(obj("bookId", b.id, "chapterTotalNum", b.chapters.size(), "type", b.kind));
                }
            }
        }
        return obj("bookInfo", list);
    }

    /** 书末页：分享、评论、打赏入口，其余小说作推荐（换一批时轮换顺序） */
    private static Object endInfo(StubServer.Req r, int shift) {
        Book b = book(r, "bookId", 0);
        if (b == null) {
            return fail(104, "该书已下架");
        }
        List<Book> others = new ArrayList<>();
        for (Book x : StubData.books(0)) {
            if (x != b) {
                others.add(x);
            }
        }
        List<Object> recommend = new ArrayList<>();
        for (int i = 0; i < others.size() && i < 8; i++) {
            Book x = others.get((i + shift) % others.size());
            recommend.add(obj("bookId", x.id, "bookName", x.name, "bookCoverUrl", x.cover()));
        }
        Book chat = others.get(shift % others.size());
        return obj("modules", List.of(obj("type", "share", "badgeUrl", ""), obj("type", "comment", "badgeUrl", ""),
                obj("type", "reward", "badgeUrl", "")), "recommendBooks", recommend,
                "chatBooks", List.of(obj("bookId", chat.id, "bookName", chat.name, "bookCoverUrl", chat.cover(),
                        "author", chat.author, "recommend", chat.intro)));
    }
}
