// Stands in for the app's server: comics: chapters with page images, directory, purchases, history, comments and rewards.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubData.Book;
import stubserver.StubData.Chapter;

import static stubserver.StubServer.ROUTES;
import static stubserver.StubServer.done;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;

/**
 * 漫画：章节信息里的 chapterUrl 是本话各页图片地址的 JSON 数组文本（未购买的付费话不给地址，回 149），
 * 页图是按页变换颜色的纯色 PNG，付费话的页图须带签名。购买、记录、评论、打赏与小说同一套规则。
 */
final class ComicApi {

    private static final int[] PAGE_COLORS = {0xf2d7a0, 0xc9e4de, 0xd8c7e8};

    static void register() {
        ROUTES.put("/api/comic/read/chapterInfo", ComicApi::chapterInfo);
        ROUTES.put("/comic/*", ComicApi::pageImage);
        ROUTES.put("/api/comic/bookstore/directory", ComicApi::directory);
        ROUTES.put("/api/comic/read/buyChapter", r -> {
            Book b = ReadApi.book(r, "comicId", 1);
            Chapter c = b == null ? null : b.chapterById(r.s("chapterId"));
            if (c == null) {
                return fail(104, "章节不存在");
            }
            StubServer.Reply reply = ReadApi.buy(r.user, b, List.of(c));
            if (reply.code == 100) {
                ReadApi.setNoTip(r.user, b, r.s("isNoTip"));
            }
            return reply;
        });
        ROUTES.put("/api/comic/read/addHistory", r -> ReadApi.addHistory(r, r.s("comicId"), r.i("chapterNum", 1), r.i("elementOffset", 0)));
        ROUTES.put("/api/comic/read/getHistory", r -> ReadApi.getHistory(r, r.s("comicId")));
        ROUTES.put("/api/comic/bookstore/addBookShelf", r -> {
            if (r.user == null) {
                return UserApi.needLogin();
            }
            if (ReadApi.book(r, "comicId", 1) == null) {
                return fail(104, "漫画不存在");
            }
            r.user.shelf.add(r.s("comicId"));
            return done("已加入书架");
        });
        ROUTES.put("/api/comic/bookstore/comment", r -> StoreApi.postComment(r, r.s("comicId")));
        ROUTES.put("/api/comic/bookstore/reply", StoreApi::postReply);
        ROUTES.put("/api/comic/bookstore/rewardInfo", r -> StoreApi.rewardInfo(r, r.s("comicId")));
        ROUTES.put("/api/comic/bookstore/reward", r -> StoreApi.reward(r, r.s("comicId")));
    }

    static String pageUrl(Book b, Chapter c, int page) {
        return StubServer.host() + "/comic/" + b.id + "/" + c.num + "/" + page + ".png?key=" + StubServer.sign(b.id + "/" + c.num);
    }

    private static Object chapterInfo(StubServer.Req r) {
        Book b = ReadApi.book(r, "comicId", 1);
        if (b == null) {
            return fail(104, "漫画不存在");
        }
        int num = r.i("chapterNum", 1);
        if (num < 1) {
            return fail(121, "已经是第一话了");
        }
        Chapter c = b.chapter(num);
        if (c == null) {
            return fail(121, "已经是最后一话了");
        }
        if (!ReadApi.readable(r.user, b, c) && r.user != null && r.user.noTip.contains(b.id)) {
            ReadApi.buy(r.user, b, List.of(c));
        }
        JsonObject data = ReadApi.chapterJson(r.user, b, c);
        if (!ReadApi.readable(r.user, b, c)) {
            StubServer.Reply reply = StubServer.ok(data);
            reply.code = 149;
            reply.msg = "本话为付费内容";
            return reply;
        }
        List<Object> pages = new ArrayList<>();
        for (int p = 1; p <= c.pages; p++) {
            pages.add(pageUrl(b, c, p));
        }
        data.addProperty("chapterUrl", StubServer.json(pages).toString());
        return data;
    }

    /** /comic/漫画号/话/页.png */
    private static Object pageImage(StubServer.Req r) {
        String[] parts = r.path.split("/");
        Book b = parts.length == 5 ? StubData.book(parts[2]) : null;
        Chapter c = b == null ? null : b.chapter(StubServer.parse(parts[3]));
        int page = parts.length == 5 ? StubServer.parse(parts[4].replace(".png", "")) : 0;
        if (c == null || page < 1 || page > c.pages) {
            return StubServer.refuse(404, "图片不存在");
        }
        if (c.vip && !StubServer.sign(b.id + "/" + c.num).equals(r.s("key"))) {
            return StubServer.refuse(403, "未购买本话");
        }
        r.path = "/img/360x480/" + String.format("%06x", PAGE_COLORS[(c.num + page) % PAGE_COLORS.length]) + ".png";
        return StubServer.imageFile(r);
    }

    private static Object directory(StubServer.Req r) {
        Book b = ReadApi.book(r, "comicId", 1);
        if (b == null) {
            return fail(104, "漫画不存在");
        }
        int from = r.i("chapterNum", 1);
        int count = Math.max(1, r.i("getNum", 500));
        boolean next = !r.s("isNext").equals("0");
        List<Object> list = new ArrayList<>();
        for (Chapter c : b.chapters) {
            if (next ? c.num >= from && c.num < from + count : c.num < from && c.num >= from - count) {
                list.add(obj("chapterNum", c.num, "chapterID", c.id, "chapterName", c.name, "isVipChapter", c.vip,
                        "isPay", c.vip && ReadApi.readable(r.user, b, c)));
            }
        }
        return obj("comicInfo", obj("comicId", b.id, "comicName", b.name, "totalNum", b.chapters.size()),
                "bookInfo", obj("bookId", b.id, "bookName", b.name, "totalNum", b.chapters.size()), "chapterList", list);
    }
}
