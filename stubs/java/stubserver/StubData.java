// Stands in for the app's server: the small data set it serves (books, chapters, a comic, audiobooks, categories).
package stubserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 替身服务器的数据：四本小说（前几章免费、其余付费，一本整本特价、一本包月免费）、一部漫画、两部有声书，
 * 以及它们的分类。书城、排行、书库、推荐等都由这些书算出。
 */
final class StubData {

    /** 0 小说、1 漫画、2 听书 */
    static final class Book {
        String id;
        int kind;
        String name;
        String author;
        int cls;
        String channel;
        String bookType;
        boolean serial;
        int color;
        String intro;
        int chapterPrice;
        int bookPrice;
        int free;
        final List<Chapter> chapters = new ArrayList<>();

        Chapter chapter(int num) {
            return num >= 1 && num <= chapters.size() ? chapters.get(num - 1) : null;
        }

        Chapter chapterById(String chapterId) {
            for (Chapter c : chapters) {
                if (c.id.equals(chapterId)) {
                    return c;
                }
            }
            return null;
        }

        int words() {
            int n = 0;
            for (Chapter c : chapters) {
                n += c.text == null ? 0 : c.text.length();
            }
            return n;
        }

        String cover() {
            return StubServer.image(150, 200, color);
        }

        String scheme() {
            if (kind == 1) {
                return "fread://readcomic?comicId=" + id;
            }
            return "fread://fyreader?type=" + (kind == 2 ? "audioBookDetail" : "bookDetail") + "&id=" + id;
        }
    }

    static final class Chapter {
        int num;
        String id;
        String name;
        boolean vip;
        String text;
        int pages;
        int seconds;
        long time;
    }

    /** 两个已注册用户：用户名、密码、手机号、昵称、书币、书券、会员剩余天数 */
    static final String[][] USERS = {
            {"reader01", "reader123", "13800000001", "小书虫", "100", "20", "0"},
            {"reader02", "reader456", "13800000002", "夜航人", "5", "0", "30"}};
    static final String[][] CATEGORIES = {{"1", "玄幻"}, {"2", "都市"}, {"3", "言情"}, {"4", "悬疑"}};
    /** 所有章节的发布时间由此起算，每章相隔一天 */
    static final long EPOCH = 1704067200000L;
    static final List<Book> BOOKS = new ArrayList<>();

    static {
        novel("1001", "青石巷", "林晚", 2, "1", "0", true, 0x6d8a96, 10, 0, 3,
                "老城区的青石巷里，藏着一家只在夜里开门的旧书店。",
                new String[]{"雨夜", "旧书店", "借书的人", "一封信", "巷口的灯", "钟表匠", "回声", "天亮以前"},
                new String[]{
                        "雨从傍晚一直下到深夜，青石板被洗得发亮，巷子尽头那盏昏黄的灯一直亮着。",
                        "书店老板是个不爱说话的老人，他总是把刚收来的旧书一本本擦干净，再按年份排在架上。",
                        "那天来借书的年轻人没有带伞，他在门口站了很久，才推门进来问有没有一本写满批注的诗集。",
                        "老人从柜台下取出一个木盒，盒里放着一封没有寄出的信，信封上的字迹已经有些模糊。"});
        novel("1002", "星河夜航", "周远", 1, "1", "4", false, 0x2b3a67, 12, 0, 2,
                "一艘老旧的货运飞船，载着七名船员驶向银河边缘的无名星港。",
                new String[]{"启航", "失速", "信号", "星港", "归途", "尾声"},
                new String[]{
                        "舰桥上的警报灯闪了三下又熄灭，领航员抬头看了一眼星图，继续在日志里写下今天的航程。",
                        "补给只够再走四十天，轮机长说如果绕开那片星云，至少还要多花一周。",
                        "深夜值班的时候，通讯器里传来一段断断续续的呼叫，频率旧得像是上个世纪的东西。",
                        "他们最终决定循着信号前进，没有人知道在星港的另一头等着他们的是什么。"});
        novel("1003", "山居小记", "苏禾", 3, "3", "0", false, 0x7a9e7e, 10, 30, 1,
                "辞职回到山里的姑娘，把一座老屋慢慢收拾成了自己的家。",
                new String[]{"回山", "修屋", "种菜", "邻居", "入冬"},
                new String[]{
                        "山里的早晨来得慢，雾要等太阳升过东边的竹林才肯散去。",
                        "她把老屋的窗纸全换了新的，又在院子里搭了一个晾衣服的竹架。",
                        "隔壁的阿婆送来一篮自家种的青菜，顺口教她怎样在秋天之前把萝卜种下去。",
                        "第一场雪落下的那天，她在炉边煮了一壶茶，给远方的朋友写了一封长长的信。"});
        novel("1004", "雾城旧事", "陈默", 4, "3", "0", true, 0x8e7d6b, 0, 0, 4,
                "雾城的码头上发生过一桩旧案，二十年后有人重新翻开了卷宗。",
                new String[]{"卷宗", "码头", "证人", "真相"},
                new String[]{
                        "档案室的灯管嗡嗡作响，她把那份发黄的卷宗摊在桌上，一页一页地对照着笔录。",
                        "码头早就拆了，只剩几根木桩还立在水里，退潮时能看见上面密密麻麻的贝壳。",
                        "当年唯一的证人如今住在城郊的养老院里，说起那一夜的事，他的手一直在抖。",
                        "雾散的时候，她终于明白，那封匿名信其实是写给她自己的。"});

        Book comic = book("2001", 1, "猫咪侦探社", "阿柚", 4, "3", "0", true, 0xe0a458, 8, 0, 2,
                "一只橘猫和它的搭档，专门替街坊们找回丢失的东西。");
        String[] comicChapters = {"丢失的毛线球", "屋顶上的脚印", "鱼店的秘密", "雨后的告示"};
        for (int i = 0; i < comicChapters.length; i++) {
            Chapter c = chapter(comic, i + 1, comicChapters[i]);
            c.pages = 3;
        }

        Book audio = book("3001", 2, "夜读时光", "晓声", 2, "1", "0", true, 0x5b6c8f, 5, 0, 2,
                "每晚一段温柔的朗读，陪你慢慢入睡。");
        String[] audioChapters = {"开篇的话", "窗外的月亮", "旧时的车站", "夏夜的蝉", "晚安"};
        for (int i = 0; i < audioChapters.length; i++) {
            chapter(audio, i + 1, audioChapters[i]).seconds = 3 + i % 3;
        }
        Book vipAudio = book("3002", 2, "山海听风", "晓声", 1, "1", "4", false, 0x3f7f6f, 5, 0, 0,
                "听山海之间的风声，讲那些古老的传说。");
        String[] vipChapters = {"昆仑", "东海", "青丘"};
        for (int i = 0; i < vipChapters.length; i++) {
            chapter(vipAudio, i + 1, vipChapters[i]).seconds = 4;
        }
    }

    private static Book book(String id, int kind, String name, String author, int cls, String channel, String bookType,
                             boolean serial, int color, int chapterPrice, int bookPrice, int free, String intro) {
        Book b = new Book();
        b.id = id;
        b.kind = kind;
        b.name = name;
        b.author = author;
        b.cls = cls;
        b.channel = channel;
        b.bookType = bookType;
        b.serial = serial;
        b.color = color;
        b.chapterPrice = chapterPrice;
        b.bookPrice = bookPrice;
        b.free = free;
        b.intro = intro;
        BOOKS.add(b);
        return b;
    }

    private static Chapter chapter(Book b, int num, String name) {
        Chapter c = new Chapter();
        c.num = num;
        c.id = b.id + String.format("%03d", num);
        c.name = "第" + num + (b.kind == 0 ? "章 " : b.kind == 1 ? "话 " : "集 ") + name;
        c.vip = num > b.free;
        c.time = EPOCH + num * 86400000L;
        b.chapters.add(c);
        return c;
    }

    /** 小说各章的正文由书的段落轮转拼成，每章以本章标题开头 */
    private static void novel(String id, String name, String author, int cls, String channel, String bookType, boolean serial,
                              int color, int chapterPrice, int bookPrice, int free, String intro, String[] titles, String[] paragraphs) {
        Book b = book(id, 0, name, author, cls, channel, bookType, serial, color, chapterPrice, bookPrice, free, intro);
        for (int i = 0; i < titles.length; i++) {
            Chapter c = chapter(b, i + 1, titles[i]);
            StringBuilder text = new StringBuilder();
            for (int k = 0; k < 3; k++) {
                text.append("\u3000\u3000").append(paragraphs[(i + k) % paragraphs.length]).append('\n');
            }
            text.append("\u3000\u3000（").append(c.name).append(" 完）\n");
            c.text = text.toString();
        }
    }

    static Book book(String id) {
        for (Book b : BOOKS) {
            if (b.id.equals(id)) {
                return b;
            }
        }
        return null;
    }

    static List<Book> books(int kind) {
        List<Book> list = new ArrayList<>();
        for (Book b : BOOKS) {
            if (b.kind == kind) {
                list.add(b);
            }
        }
        return list;
    }

    static String category(int cls) {
        for (String[] c : CATEGORIES) {
            if (c[0].equals(String.valueOf(cls))) {
                return c[1];
            }
        }
        return "";
    }
}
