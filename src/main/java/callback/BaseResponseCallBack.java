package callback;

import com.tortemex.fread.comic.request.ChapterInfoRequest;

/**
 * 漫画请求的回调：结果之外，章节信息请求在需要重新登录时还会回调 onChapterReady
 */
public interface BaseResponseCallBack extends RequestCallback, ChapterInfoRequest.ChapterReadyListener {
    @Override
    default void onChapterReady() {
    }
}
