package ad;

import com.tortemex.fread.bookview.model.AdSwichInfo;

/**
 * 阅读器的广告状态
 */
public class AdConfig {
    /**
     * 广告开关（/api/ad/switch），未取到时为 null
     */
    public static AdSwichInfo adSwitchInfo;
    /**
     * 翻到下一章时记下刚读完的章节号，下一章首页先留给章首广告；广告关闭后置为 -1
     */
    public static int currentChapterNum = -1;
}
