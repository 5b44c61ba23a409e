// Stands in for the app's server: the bookstore, shelf campaigns, comments, votes, rewards and sharing.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubData.Book;
import stubserver.UserApi.User;

import static stubserver.StubServer.ROUTES;
import static stubserver.StubServer.done;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.page;

/**
 * 书城：频道、频道页模块、书籍详情、排行、书库、分类、热点、评论与回复、投票、打赏、分享。
 * 页面内容都由数据集里的书算出；评论、票数、打赏记录按书保存在内存里。
 */
final class StoreApi {

    /** 一条评论或回复 */
    static final class Comment {
        String id;
        String bookId;
        User user;
        String content;
        long time;
        final List<Comment> replies = new ArrayList<>();
    }

    static final Map<String, List<Comment>> COMMENTS = new HashMap<>();
    /** 书号 -> {推荐票, 月票} */
    static final Map<String, int[]> VOTES = new HashMap<>();
    /** 书号 -> 打赏记录 {用户, 书币} */
    static final Map<String, List<Object[]>> REWARDS = new HashMap<>();
    static final Map<String, AtomicInteger> CLICKS = new HashMap<>();
    private static final AtomicInteger IDS = new AtomicInteger(1);
    static final int[] REWARD_TIERS = {100, 500, 1000, 5000};
    /** 书城频道：编号、名称、类型（1 书城页，2 网页） */
    static final String[][] TABS = {{"9", "精选", "1"}, {"1", "男生", "1"}, {"3", "女生", "1"}, {"6", "福利", "2"}};
    /** 排行榜：编号、名称 */
    static final String[][] RANKS = {{"hot", "人气榜"}, {"vote", "月票榜"}, {"new", "新书榜"}};

    static void register() {
        User reader = UserApi.USERS.get(1);
        comment(reader, "1001", "巷子里的旧书店写得真有味道，期待后面的故事。");
        comment(reader, "2001", "橘猫侦探太可爱了！");
        ROUTES.put("/api/bookStore/titleItems", r -> {
            List<Object> tabs = new ArrayList<>();
            for (String[] t : TABS) {
                tabs.add(obj("titleID", t[0], "titleName", t[1], "clsID", t[0], "type", t[2],
                        "url", t[2].equals("2") ? UserApi.h5("free") : ""));
            }
            return tabs;
        });
        ROUTES.put("/api/bookstore/list", StoreApi::storePage);
        ROUTES.put("/api/bookstore/homeList", StoreApi::storePage);
        ROUTES.put("/api/bookstore/intentList", r -> {
            List<Object> cells = new ArrayList<>();
            for (Book b : StubData.books(0)) {
                if (!b.serial) {
                    cells.add(cell(b));
                }
            }
            List<Object> page = page(cells, r.i("pageNum", 1), r.i("pageSize", 10));
            return page.isEmpty() ? List.of() : List.of(obj("modelType", 6, "title", "完本精选", "list", page));
        });
        ROUTES.put("/api/bookstore/moreList", r -> {
            List<Book> books = new ArrayList<>(StubData.books(0));
            books.sort(Comparator.comparingLong(b -> -b.chapters.get(0).time));
            return obj("potentialNewBooks", page(cells(books), r.i("page", 1), r.i("size", 10)));
        });
        ROUTES.put("/api/bookstore/channelList", r -> obj("channelList", List.of(
                obj("title", "精选", "url", UserApi.h5("channel?titleID=9")), obj("title", "免费", "url", UserApi.h5("free"))),
                "searchUrl", UserApi.h5("search"), "freePageUrl", UserApi.h5("free"), "comicUrl", UserApi.h5("comic")));
        ROUTES.put("/api/books", StoreApi::bookDetail);
        ROUTES.put("/api/newRank/list", StoreApi::rank);
        ROUTES.put("/api/newBookRoom/list", StoreApi::bookRoom);
        ROUTES.put("/api/newClassify/list", r -> {
            List<Book> books = new ArrayList<>();
            for (Book b : StubData.books(0)) {
                if (("," + r.s("classfyIDs") + ",").contains("," + b.cls + ",")) {
                    books.add(b);
                }
            }
            return page(cells(books), r.i("pageNum", 1), r.i("pageSize", 10));
        });
        ROUTES.put("/api/newClassify/titleList", r -> {
            List<Object> list = new ArrayList<>();
            for (String[] c : StubData.CATEGORIES) {
                list.add(obj("clsID", c[0], "titleName", c[1]));
            }
            return list;
        });
        ROUTES.put("/api/bookstore/hotSpot", StoreApi::hotSpot);
        ROUTES.put("/api/BICountInfoList", r -> {
            synchronized (CLICKS) {
                CLICKS.computeIfAbsent(r.s("flow_id"), k -> new AtomicInteger()).incrementAndGet();
            }
            return done("");
        });
        ROUTES.put("/api/bookstore/commentList", StoreApi::commentList);
        ROUTES.put("/api/bookstore/comment", r -> postComment(r, r.s("bookId")));
        ROUTES.put("/api/bookshelf/recommend", r -> {
            List<Object> books = new ArrayList<>();
            for (Book b : unread(r.user, "")) {
                books.add(obj("id", b.id, "bookname", b.name, "author", b.author, "intro", b.intro, "coverUrl", b.cover()));
            }
            return obj("bookInfoList", books, "recommendInfo", obj("content", "今日推荐：" + StubData.BOOKS.get(0).name,
                    "url", UserApi.h5("book?id=" + StubData.BOOKS.get(0).id)));
        });
        ROUTES.put("/api/vip/recommend", r -> {
            List<Book> books = unread(r.user, r.s("bookIds"));
            if (books.isEmpty()) {
                books = unread(r.user, "");
            }
            List<Object> list = new ArrayList<>();
            for (Book b : books.subList(0, Math.min(3, books.size()))) {
                list.add(obj("bookId", b.id, "title", b.name, "author", b.author, "coverImage", b.cover(), "scheme", b.scheme()));
            }
            return obj("recommendList", list);
        });
        ROUTES.put("/api/bookstore/reply", StoreApi::postReply);
        ROUTES.put("/api/bookstore/voteInfo", StoreApi::voteInfo);
        ROUTES.put("/api/bookstore/vote", StoreApi::vote);
        ROUTES.put("/api/bookstore/rewardInfo", r -> rewardInfo(r, r.s("bookId")));
        ROUTES.put("/api/bookstore/reward", r -> reward(r, r.s("bookId")));
        ROUTES.put("/api/user/getShareInfo", r -> {
            Book b = StubData.book(r.s("id"));
            if (b == null) {
                return fail(104, "内容不存在");
            }
            JsonObject info = obj("title", "《" + b.name + "》", "content", b.intro, "iconUrl", b.cover(),
                    "linkUrl", UserApi.h5("book?id=" + b.id));
            return obj("adInfo", info);
        });
        ROUTES.put("/api/bookshelf/getEventList", r -> obj("eventList", List.of(obj("eventId", "reading-week",
                "picUrl", StubServer.image(560, 600, 0xf0a040), "linkUrl", UserApi.h5("event?id=reading-week"),
                "nativeUrl", "", "endTime", UserApi.today() + 7 * UserApi.DAY))));
    }

    // ---------------------------------------------------------------- 书的各种呈现

    /** 书城格子（BookStoreCellBean） */
    static JsonObject cell(Book b) {
        int[] v = votes(b.id);
        return obj("bookId", b.id, "bookName", b.name, "title", b.name, "author", b.author, "desc", b.intro,
                "imageUrl", b.cover(), "scheme", b.scheme(), "classify", StubData.category(b.cls),
                "bookStateStr", b.serial ? "连载" : "完结", "heatNum", String.valueOf(readers(b) * 100 + v[0] + v[1]),
                "bookType", b.bookType, "status", String.valueOf(b.serial), "chapterTotal", String.valueOf(b.chapters.size()),
                "voteInfo", obj("weeksVote", v[0], "monthlyVote", v[1]));
    }

    static List<Object> cells(List<Book> books) {
        List<Object> list = new ArrayList<>();
        for (Book b : books) {
            list.add(cell(b));
        }
        return list;
    }

    static int[] votes(String bookId) {
        synchronized (VOTES) {
            return VOTES.computeIfAbsent(bookId, k -> new int[2]);
        }
    }

    static int readers(Book b) {
        int n = 0;
        for (User u : UserApi.USERS) {
            n += u.history.containsKey(b.id) ? 1 : 0;
        }
        return n;
    }

    /** 推荐：用户没读过、不在他书架上、也不在 shown（逗号分隔的书号）里的小说 */
    static List<Book> unread(User u, String shown) {
        List<Book> list = new ArrayList<>();
        for (Book b : StubData.books(0)) {
            if ((u == null || !u.history.containsKey(b.id) && !u.shelf.contains(b.id)) && !("," + shown + ",").contains("," + b.id + ",")) {
                list.add(b);
            }
        }
        return list;
    }

    static List<Book> channel(String titleId, int kind) {
        List<Book> list = new ArrayList<>();
        for (Book b : StubData.books(kind)) {
            if (titleId.equals("9") || titleId.isEmpty() || b.channel.equals(titleId)) {
                list.add(b);
            }
        }
        return list;
    }

    /** 频道页：第一页是编辑推荐、热门、漫画、听书等模块；第 2 页起是"猜你喜欢" */
    private static Object storePage(StubServer.Req r) {
        String titleId = r.s("titleID");
        List<Book> novels = channel(titleId, 0);
        int page = r.i("pageNum", 0);
        List<Object> modules = new ArrayList<>();
        if (page <= 1) {
            modules.add(obj("modelType", 5, "title", "主编力荐", "isHasMore", "0", "scheme", ""));
            modules.add(obj("modelType", 9, "title", "主编力荐", "list", cells(novels.subList(0, Math.min(2, novels.size())))));
            modules.add(obj("modelType", 5, "title", "热门连载", "isHasMore", "0", "scheme", ""));
            modules.add(obj("modelType", 6, "title", "热门连载", "list", cells(novels)));
            List<Book> comics = channel(titleId, 1);
            if (!comics.isEmpty()) {
                modules.add(obj("modelType", 5, "title", "漫画", "isHasMore", "0", "scheme", ""));
                modules.add(obj("modelType", 7, "title", "漫画", "list", cells(comics)));
            }
            List<Book> audio = channel(titleId, 2);
            if (!audio.isEmpty()) {
                modules.add(obj("modelType", 5, "title", "主播推荐", "isHasMore", "1", "scheme", "fread://fyreader?type=audioList&moreId=1"));
                modules.add(obj("modelType", 13, "title", "主播推荐", "list", cells(audio)));
            }
        } else if (page == 2) {
            modules.add(obj("modelType", 5, "title", "猜你喜欢", "isHasMore", "0", "scheme", ""));
            modules.add(obj("modelType", 6, "title", "猜你喜欢", "list", cells(StubData.books(0))));
        }
        return modules;
    }

    /** 书籍详情：书城与阅读器共用 */
    private static Object bookDetail(StubServer.Req r) {
        Book b = StubData.book(r.s("bookid"));
        if (b == null) {
            return fail(104, "该书已下架");
        }
        User u = r.user;
        StubData.Chapter last = b.chapters.get(b.chapters.size() - 1);
        List<Object> recommend = new ArrayList<>();
        for (Book x : StubData.books(b.kind)) {
            if (x != b) {
                recommend.add(cell(x));
            }
        }
        List<Comment> comments = comments(b.id);
        List<Object> top = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0 && top.size() < 3; i--) {
            top.add(commentJson(comments.get(i)));
        }
        int[] v = votes(b.id);
        int rewarded = 0;
        for (Object[] reward : rewards(b.id)) {
            rewarded += (Integer) reward[1];
        }
        JsonObject info = obj("bookId", b.id, "bookName", b.name, "title", b.name, "author", b.author,
                "imageUrl", b.cover(), "coverImage", b.cover(), "bookType", b.bookType, "type", b.kind,
                "status", String.valueOf(b.serial), "isSerial", b.serial ? "1" : "0", "desc", b.intro,
                "fontTotal", String.valueOf(b.words()), "chapterTotal", String.valueOf(b.chapters.size()),
                "totalPartNum", b.chapters.size(), "perWordPrice", b.chapterPrice == 0 ? "免费" : b.chapterPrice + "书币/章",
                "scrollsCount", String.valueOf(rewarded), "totalCommentCount", String.valueOf(comments.size()),
                "freeDate", "0", "currentTime", String.valueOf(UserApi.now()), "copyright", "本书由作者授权发布",
                "category", obj("name", StubData.category(b.cls)),
                "lastestChapter", obj("title", last.name, "updateDate", String.valueOf(last.time)),
                "simpleAuthorInfo", obj("penName", b.author, "representativeWork", b.name,
                        "imageUrl", StubServer.image(96, 96, 0x9aa5b1), "url", UserApi.h5("author?name=" + b.author), "isOriginal", false),
                "voteInfo", obj("weeksVote", v[0], "monthlyVote", v[1]), "commetList", top, "recommList", recommend,
                "isBuyBook", b.bookPrice > 0, "isBookSpecialOffer", b.bookPrice > 0, "bookPrice", b.bookPrice,
                "monthlyBookPrice", b.bookPrice * 8 / 10);
        return obj("bookInfo", info, "userInfo", obj("isMonthly", u != null && u.isVip(),
                "monthlyDes", u != null && u.isVip() ? "会员有效期至" + UserApi.date(u.vipUntil, "yyyy-MM-dd") : "开通会员，包月书免费读"));
    }

    /** 排行：topClsID 1 男生、0 女生；clsID 为榜单 */
    private static Object rank(StubServer.Req r) {
        List<Book> books = new ArrayList<>();
        for (Book b : StubData.books(0)) {
            String top = r.s("topClsID");
            if (top.isEmpty() || b.channel.equals(top.equals("0") ? "3" : "1")) {
                books.add(b);
            }
        }
        String cls = r.s("clsID");
        if (cls.equals("vote")) {
            books.sort(Comparator.comparingInt(b -> -votes(b.id)[1]));
        } else if (cls.equals("new")) {
            books.sort(Comparator.comparingLong(b -> -b.chapters.get(0).time));
        } else {
            books.sort(Comparator.comparingInt(b -> -(readers(b) * 100 + votes(b.id)[0] + votes(b.id)[1])));
        }
        List<Object> titles = new ArrayList<>();
        for (String[] t : RANKS) {
            titles.add(obj("titleID", t[0], "titleName", t[1], "clsID", t[0], "type", "1"));
        }
        return obj("titleItems", titles, "contentList", page(cells(books), r.i("pageNum", 1), r.i("pageSize", 10)));
    }

    /** 书库：频道为标签（1 男生、3 女生、999 会员书库，即包月书），格子是频道里有书的分类，点开进分类书单 */
    private static Object bookRoom(StubServer.Req r) {
        List<Object> titles = new ArrayList<>();
        for (String[] t : new String[][]{{"1", "男生"}, {"3", "女生"}, {"999", "会员书库"}}) {
            titles.add(obj("titleID", t[0], "titleName", t[1], "clsID", t[0], "type", "1"));
        }
        String channel = r.s("clsID").isEmpty() ? "1" : r.s("clsID");
        List<Object> rooms = new ArrayList<>();
        for (String[] c : StubData.CATEGORIES) {
            int n = 0;
            for (Book b : StubData.books(0)) {
                if (String.valueOf(b.cls).equals(c[0]) && (channel.equals("999") ? b.bookType.equals("4") : b.channel.equals(channel))) {
                    n++;
                }
            }
            if (n > 0) {
                rooms.add(obj("title", c[1], "desc", String.valueOf(n), "imageUrl", StubServer.image(150, 150, 0x7a8ba0),
                        "scheme", "fread://fyreader?type=classify&classfyIDs=" + c[0] + "&titlename=" + c[1] + "&isShow=1"));
            }
        }
        return obj("titleItems", titles, "contentList", page(rooms, r.i("pageNum", 1), r.i("pageSize", 16)));
    }

    /** 热点：每本书一条，page 从 0 起；翻过最后一页回 183 */
    private static Object hotSpot(StubServer.Req r) {
        List<Object> items = new ArrayList<>();
        for (Book b : StubData.BOOKS) {
            items.add(obj("id", "flow" + b.id, "layoutType", items.size() % 2 == 0 ? 1 : 2, "itemType", b.kind == 0 ? 1 : 2,
                    "content", "《" + b.name + "》" + b.intro, "author", b.author, "imgs", List.of(b.cover()),
                    "commentNum", comments(b.id).size(), "bookID", b.id, "url", UserApi.h5("book?id=" + b.id)));
        }
        List<Object> page = page(items, r.i("page", 0) + 1, 10);
        return page.isEmpty() ? fail(183, "暂时没有更多热点了") : obj("hotSpotInfo", page);
    }

    // ---------------------------------------------------------------- 评论、投票、打赏（漫画共用）

    static List<Comment> comments(String bookId) {
        synchronized (COMMENTS) {
            return COMMENTS.computeIfAbsent(bookId, k -> new ArrayList<>());
        }
    }

    static Comment comment(User u, String bookId, String content) {
        Comment c = new Comment();
        c.id = String.valueOf(IDS.getAndIncrement());
        c.bookId = bookId;
        c.user = u;
        c.content = content;
        c.time = UserApi.now();
        synchronized (COMMENTS) {
            comments(bookId).add(c);
        }
        return c;
    }

    static Comment findComment(String id) {
        synchronized (COMMENTS) {
            for (List<Comment> list : COMMENTS.values()) {
                for (Comment c : list) {
                    if (c.id.equals(id)) {
                        return c;
                    }
                }
            }
        }
        return null;
    }

    static JsonObject commentJson(Comment c) {
        return obj("cmID", c.id, "userName", c.user.nickname, "userIcon", UserApi.userInfo(c.user).get("avatarUrl"),
                "userLevel", "1", "sex", StubServer.parse(c.user.sex), "isMonthly", c.user.isVip(),
                "cmContent", c.content, "cmDate", String.valueOf(c.time), "feedCount", String.valueOf(c.replies.size()),
                "isTop", "0", "isTip", "0");
    }

    /** cmID 为空时是书的评论（新的在前），否则是这条评论的回复，第一页首条是评论本身 */
    private static Object commentList(StubServer.Req r) {
        List<Object> list = new ArrayList<>();
        if (r.s("cmID").isEmpty()) {
            List<Comment> all = comments(r.s("bookId"));
            synchronized (COMMENTS) {
                for (int i = all.size() - 1; i >= 0; i--) {
                    list.add(commentJson(all.get(i)));
                }
            }
        } else {
            Comment c = findComment(r.s("cmID"));
            if (c == null) {
                return fail(104, "评论不存在");
            }
            list.add(commentJson(c));
            synchronized (COMMENTS) {
                for (Comment reply : c.replies) {
                    list.add(commentJson(reply));
                }
            }
        }
        return page(list, r.i("pageNum", 1), r.i("pageSize", 10));
    }

    static String checkText(String content) {
        String text = content.trim();
        if (text.isEmpty()) {
            return "内容不能为空";
        }
        return text.length() > 500 ? "内容不能超过500字" : null;
    }

    static Object postComment(StubServer.Req r, String bookId) {
        if (r.user == null) {
            return UserApi.needLogin();
        }
        if (StubData.book(bookId) == null) {
            return fail(104, "内容不存在");
        }
        String error = checkText(r.s("content"));
        if (error != null) {
            return fail(101, error);
        }
        StubServer.Reply reply = StubServer.ok(commentJson(comment(r.user, bookId, r.s("content").trim())));
        reply.msg = "评论成功";
        return reply;
    }

    static Object postReply(StubServer.Req r) {
        if (r.user == null) {
            return UserApi.needLogin();
        }
        Comment parent = findComment(r.s("commentId"));
        if (parent == null) {
            return fail(104, "评论不存在");
        }
        String error = checkText(r.s("content"));
        if (error != null) {
            return fail(101, error);
        }
        Comment reply = new Comment();
        reply.id = String.valueOf(IDS.getAndIncrement());
        reply.bookId = parent.bookId;
        reply.user = r.user;
        reply.content = r.s("content").trim();
        reply.time = UserApi.now();
        synchronized (COMMENTS) {
            parent.replies.add(reply);
        }
        StubServer.Reply out = StubServer.ok(commentJson(reply));
        out.msg = "回复成功";
        return out;
    }

    /** 投票选项：每个选项是一次投出的票数 */
    private static Object voteInfo(StubServer.Req r) {
        if (r.user == null) {
            return UserApi.needLogin();
        }
        return obj("userInfo", obj("remainRecommendNum", r.user.remain(1), "remainMonthNum", r.user.remain(0),
                "voteInstructionUrl", UserApi.h5("vote")), "recommendList", voteOptions(r.user.remain(1), 4),
                "monthList", voteOptions(r.user.remain(0), 2));
    }

    /** 选项 1、2…（不超过余票），最后一项投出全部余票；投票页推荐票显示四项、月票两项 */
    private static List<Object> voteOptions(int remain, int shown) {
        List<Object> list = new ArrayList<>();
        int last = Math.min(remain, shown);
        for (int n = 1; n <= last; n++) {
            int count = n == last ? remain : n;
            list.add(obj("voteId", String.valueOf(count), "voteNum", count, "checked", n == 1));
        }
        return list;
    }

    /** type 1 推荐票、0 月票；票不够时拒绝 */
    private static Object vote(StubServer.Req r) {
        User u = r.user;
        if (u == null) {
            return UserApi.needLogin();
        }
        Book b = StubData.book(r.s("bookId"));
        int count = StubServer.parse(r.s("voteId"));
        int type = r.s("type").equals("1") ? 1 : 0;
        if (b == null || count < 1) {
            return fail(101, "投票参数错误");
        }
        synchronized (u) {
            if (u.remain(type) < count) {
                return fail(101, type == 1 ? "推荐票不足" : "月票不足");
            }
            if (type == 1) {
                // 当天的票不够时，余下的用抽奖得来的票
                u.wonVotes -= Math.max(0, count - (u.remain(1) - u.wonVotes));
            }
            u.votes.add(new String[]{b.name, String.valueOf(count), String.valueOf(UserApi.now()), String.valueOf(type)});
        }
        synchronized (VOTES) {
            votes(b.id)[type == 1 ? 0 : 1] += count;
        }
        return done("投票成功");
    }

    static List<Object[]> rewards(String bookId) {
        synchronized (REWARDS) {
            return REWARDS.computeIfAbsent(bookId, k -> new ArrayList<>());
        }
    }

    static Object rewardInfo(StubServer.Req r, String bookId) {
        if (r.user == null) {
            return UserApi.needLogin();
        }
        if (StubData.book(bookId) == null) {
            return fail(104, "内容不存在");
        }
        List<Object> fans = new ArrayList<>();
        List<Object[]> list = new ArrayList<>(rewards(bookId));
        list.sort(Comparator.comparingInt(x -> -(Integer) x[1]));
        for (Object[] x : list) {
            User fan = (User) x[0];
            fans.add(obj("username", fan.username, "avatarUrl", UserApi.userInfo(fan).get("avatarUrl"), "rewardMoney", String.valueOf(x[1]),
                    "nickname", fan.nickname, "sex", StubServer.parse(fan.sex), "isMonthly", fan.isVip() ? 1 : 0));
        }
        List<Object> tiers = new ArrayList<>();
        for (int i = 0; i < REWARD_TIERS.length; i++) {
            tiers.add(obj("rewardId", String.valueOf(i + 1), "rewardMoney", REWARD_TIERS[i] + "书币"));
        }
        return obj("userInfo", obj("account", String.valueOf(r.user.balance), "rechargeUrl", UserApi.h5("recharge")),
                "userInfoList", fans, "rewardInfoList", tiers);
    }

    /** 打赏只扣书币，不够则拒绝 */
    static Object reward(StubServer.Req r, String bookId) {
        User u = r.user;
        if (u == null) {
            return UserApi.needLogin();
        }
        int tier = StubServer.parse(r.s("rewardId")) - 1;
        if (StubData.book(bookId) == null || tier < 0 || tier >= REWARD_TIERS.length) {
            return fail(101, "打赏参数错误");
        }
        int price = REWARD_TIERS[tier];
        synchronized (u) {
            if (u.balance < price) {
                return fail(ReadApi.NOT_ENOUGH, "书币不足，请先充值");
            }
            u.balance -= price;
        }
        synchronized (REWARDS) {
            rewards(bookId).add(new Object[]{u, price});
        }
        return done("打赏成功");
    }
}
