// Stands in for the app's server: audiobooks: albums, chapters, audio files, purchases and listening history.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubData.Book;
import stubserver.StubData.Chapter;
import stubserver.UserApi.User;

import static stubserver.StubServer.ROUTES;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;

/**
 * 有声书：专辑详情、目录（每集都给出音频地址，买下后应用直接播放手中的地址）、几秒长的 WAV 音频（轻声的正弦音）、
 * 单集 / 批量 / 整张专辑购买、收听记录，以及会员专辑与"更多"列表。
 */
final class AudioApi {

    static void register() {
        ROUTES.put("/api/audiobook/albumDetail", AudioApi::albumDetail);
        ROUTES.put("/api/audiobook/directory", AudioApi::directory);
        ROUTES.put("/audio/*", AudioApi::audioFile);
        ROUTES.put("/api/audiobook/getBuyBatchChapter", AudioApi::batchList);
        ROUTES.put("/api/audiobook/buyChapter", r -> {
            Book b = ReadApi.book(r, "bookId", 2);
            Chapter c = b == null ? null : b.chapterById(r.s("chapterId"));
            if (c == null) {
                return fail(104, "节目不存在");
            }
            StubServer.Reply reply = ReadApi.buy(r.user, b, List.of(c));
            if (reply.code == 100) {
                ReadApi.setNoTip(r.user, b, r.s("isNoTip"));
            }
            return reply;
        });
        ROUTES.put("/api/audiobook/buyBatchChapter", r -> {
            Book b = ReadApi.book(r, "bookId", 2);
            Chapter c = b == null ? null : b.chapterById(r.s("chapterId"));
            if (c == null) {
                return fail(104, "节目不存在");
            }
            boolean album = r.s("batchId").equals("album");
            List<Chapter> list = ReadApi.batch(r.user, b, album ? 1 : c.num, album ? "all" : r.s("batchId"));
            return list.isEmpty() ? fail(143, "没有需要购买的节目") : ReadApi.buy(r.user, b, list);
        });
        ROUTES.put("/api/audiobook/addHistory", r -> {
            Book b = ReadApi.book(r, "bookId", 2);
            Chapter c = b == null ? null : b.chapterById(r.s("chapterId"));
            return c == null ? fail(104, "节目不存在") : ReadApi.addHistory(r, b.id, c.num, 0);
        });
        ROUTES.put("/api/audiobook/vipBookList", r -> {
            List<Book> vip = new ArrayList<>();
            for (Book b : StubData.books(2)) {
                if (b.bookType.equals("4")) {
                    vip.add(b);
                }
            }
            return obj("list", StubServer.page(StoreApi.cells(vip), r.i("pageNum", 1), r.i("pageSize", 15)));
        });
        ROUTES.put("/api/audiobook/moreBookList", r -> StoreApi.cells(StubData.books(2)));
    }

    static String audioUrl(Book b, Chapter c) {
        return StubServer.host() + "/audio/" + b.id + "/" + c.num + ".wav?key=" + StubServer.sign(b.id + "/" + c.num);
    }

    private static Object albumDetail(StubServer.Req r) {
        Book b = ReadApi.book(r, "bookId", 2);
        if (b == null) {
            return fail(104, "专辑不存在");
        }
        long[] h = r.user == null ? null : r.user.history.get(b.id);
        Chapter current = b.chapter(h == null ? 1 : (int) h[0]);
        return obj("bookInfo", obj("bookId", b.id, "title", b.name, "author", b.author, "auchor", b.author,
                "auchorUrl", StubServer.image(96, 96, 0x9aa5b1), "coverImage", b.cover(), "desc", b.intro,
                "isSerial", b.serial ? "1" : "0", "priceDesc", b.bookType.equals("4") ? "会员免费听" : b.chapterPrice + "书币/集",
                "totalPartNum", b.chapters.size(), "pagesize", 50, "chapterId", current == null ? "" : current.id,
                "isFirstRecharge", r.user == null || !UserApi.hasPaidOrder(r.user) ? 1 : 0),
                "extended", obj("partPageSize", 50));
    }

    /** chapterNum 起取 getNum 集；isOrder 为 1 时倒序。isVipChapter、isPay 为 1/0；createTime 带时分秒 */
    private static Object directory(StubServer.Req r) {
        Book b = ReadApi.book(r, "bookId", 2);
        if (b == null) {
            return fail(104, "专辑不存在");
        }
        List<Chapter> chapters = new ArrayList<>(b.chapters);
        if (r.s("isOrder").equals("1")) {
            java.util.Collections.reverse(chapters);
        }
        int skip = Math.max(0, r.i("chapterNum", 0) - 1);
        int count = Math.max(1, r.i("getNum", chapters.size()));
        List<Object> list = new ArrayList<>();
        for (int i = skip; i < chapters.size() && list.size() < count; i++) {
            Chapter c = chapters.get(i);
            boolean open = ReadApi.readable(r.user, b, c);
            list.add(obj("chapterNum", c.num, "chapterId", c.id, "chapterName", c.name, "isVipChapter", c.vip ? 1 : 0,
                    "isPay", c.vip && open ? 1 : 0, "createTime", UserApi.date(c.time, "yyyy-MM-dd HH:mm:ss"),
                    "url", audioUrl(b, c), "duration", c.seconds));
        }
        return obj("chapterList", list);
    }

    /** /audio/专辑号/集.wav：8 kHz 8 位单声道，付费集须带签名 */
    private static Object audioFile(StubServer.Req r) {
        String[] parts = r.path.split("/");
        Book b = parts.length == 4 ? StubData.book(parts[2]) : null;
        Chapter c = b == null ? null : b.chapter(StubServer.parse(parts[3].replace(".wav", "")));
        if (c == null || c.seconds == 0) {
            return StubServer.refuse(404, "节目不存在");
        }
        if (c.vip && !StubServer.sign(b.id + "/" + c.num).equals(r.s("key"))) {
            return StubServer.refuse(403, "未购买本集");
        }
        int rate = 8000;
        int samples = rate * c.seconds;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("RIFF".getBytes());
        le(out, 36 + samples, 4);
        out.writeBytes("WAVEfmt ".getBytes());
        le(out, 16, 4);
        le(out, 1, 2);
        le(out, 1, 2);
        le(out, rate, 4);
        le(out, rate, 4);
        le(out, 1, 2);
        le(out, 8, 2);
        out.writeBytes("data".getBytes());
        le(out, samples, 4);
        double tone = 220 * (1 + c.num % 3);
        for (int i = 0; i < samples; i++) {
            out.write(128 + (int) (20 * Math.sin(2 * Math.PI * tone * i / rate)));
        }
        return StubServer.raw(out.toByteArray(), "audio/wav");
    }

    private static void le(ByteArrayOutputStream out, int v, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(v >> (8 * i));
        }
    }

    /** type 0 从所选一集起：本集、后 10 集、全部剩余；type 1 整张专辑 */
    private static Object batchList(StubServer.Req r) {
        Book b = ReadApi.book(r, "bookId", 2);
        Chapter c = b == null ? null : b.chapterById(r.s("chapterId"));
        if (c == null) {
            return fail(104, "节目不存在");
        }
        User u = r.user;
        if (u == null) {
            return UserApi.needLogin();
        }
        boolean album = r.s("type").equals("1");
        List<Object> list = new ArrayList<>();
        int all = ReadApi.batch(u, b, album ? 1 : c.num, "all").size();
        int last = 0;
        for (String id : album ? new String[]{"album"} : new String[]{"1", "10", "all"}) {
            int n = ReadApi.batch(u, b, album ? 1 : c.num, album ? "all" : id).size();
            if (n == 0 || n == last) {
                break;
            }
            boolean rest = !album && n == all && !id.equals("1");
            list.add(obj("type", album ? 1 : 0, "batchId", rest ? "all" : id, "title", album ? "整张专辑" : id.equals("1") ? "本集"
                    : rest ? "全部剩余" : "后" + id + "集", "subTitle", n + "集", "price", ReadApi.price(u, b) * n, "scrolls", 0));
            last = n;
            if (n == all) {
                break;
            }
        }
        return obj("batchList", list, "accountInfo", ReadApi.account(u, b));
    }
}
