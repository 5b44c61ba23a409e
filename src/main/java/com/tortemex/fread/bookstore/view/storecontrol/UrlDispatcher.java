package com.tortemex.fread.bookstore.view.storecontrol;

import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.ToastUtils;
import com.tortemex.android.routerlib.bean.PayInfoData;
import com.tortemex.android.routerlib.fyusercenter.FYUCenterService;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.view.MainBrowserActivity;
import com.tortemex.fread.bookview.common.BookShelfManager;
import com.tortemex.fread.bookview.common.BookStorage;
import com.tortemex.fread.comic.common.ComicNavigator;
import com.tortemex.fread.comic.request.AddBookShelfRequest;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.external.ShareHelper;
import com.tortemex.fread.commonlib.external.StatisticsHelper;
import com.tortemex.fread.commonlib.model.IsFirstRechargeBean;
import com.tortemex.fread.commonlib.model.NewShareInfo;
import com.tortemex.fread.commonlib.model.PauseMusicEvent;
import com.tortemex.fread.commonlib.model.RewardInfo;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.commonlib.model.read.ComicInfo;
import com.tortemex.fread.commonlib.view.other.FYBindPhoneActivity;
import com.tortemex.fread.commonlib.view.other.ShareDialog;
import com.tortemex.fread.framework.utils.FastJsonUtils;
import com.tortemex.fread.framework.utils.LogUtils;
import com.talnoria.tapRead.common.ReaderNavigator;

import org.greenrobot.eventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.AppContextHolder;
import app.link.IntentNavigator;
import app.pay.order.GetAliPayInfoRequest;
import payment.PayCallback;
import app.request.IsFirstRechargeRequest;
import callback.RequestCallback;
import app.router.RouterServices;
import statistics.EventStatistics;
import wallet.WalletNavigator;

/**
 * 跳转路由类
 */
public class UrlDispatcher {
    /**
     * Shared between calls: written on every handleIfengUrl call, even with null, and read only
     * when a payment succeeds; it stays null until the first handleIfengUrl call.
     */
    private static UrlCallback callback;

    /**
     * Receives link-handling results: onUrlResult gets a payment message, the close key from the
     * readbook branch, or null from the finish and flushPage branches.
     */
    public interface UrlCallback {
        void onUrlResult(String key);

        void close();
    }

    /**
     * Requests payment info for the given pair, then hands it to the user-center service to pay. A
     * failure at either stage shows a toast, and success forwards a non-empty message to the
     * static callback. The result arrives asynchronously, so callback is read at payment time, not
     * when this method is called.
     */
    private static void startAliPay(final AppCompatActivity activity, String item, String productId) {
        new GetAliPayInfoRequest(activity, item, productId, new RequestCallback () {

            @Override
            public void onFail(String message) {
                CommonUtils.showToast(message,false);
            }

            @Override
            public void onSuccess(Object data) {
                // The request's success data is cast to the pay-info type; a null result is
                // treated as an order failure and stops before paying.
                PayInfoData.PayInfoNew payInfoData = (PayInfoData.PayInfoNew) data;
                if (payInfoData == null) {
                    ToastUtils.showToast(AppContextHolder.context.getResources().getString(R.string.fy_order_fail));
                    return;
                }
                RouterServices.getUCenterService().pay(activity, payInfoData, new PayCallback() {
                    @Override
                    public void onPayFailure(String title, String msg, String content) {
                        // Shows content followed by msg in parentheses, e.g. content "Failed" and
                        // msg "x" give "Failed(x)".
                        CommonUtils.showToast(content + "(" + msg + ")",false);
                    }

                    @Override
                    public void onPaySuccess(String title, String msg) {
                        // Both checks matter: no listener may have been set yet, and an empty
                        // message is not reported.
                        if (callback != null) {
                            if (!TextUtils.isEmpty(msg)) {
                                callback.onUrlResult(msg);
                            }
                        }
                    }
                });
            }
        });

    }

    /**
     * 处理 fread:// 协议链接
     */
    public static void handleFreadUrl(final AppCompatActivity activity, String url) {
        LogUtils.log("url:" + url);
        // If decoding fails, url keeps its raw form and dispatch continues on it.
        try {
            url = URLDecoder.decode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Parameters come from the decoded url; each lookup below casts its value to String, and a
        // missing key yields null.
        Map<String, Object> map = CommonUtils.parseUrlParams(url);
        // Prefixes are tested in order with startsWith and the first match wins; a url matching
        // none does nothing.
        if (url.startsWith("fread://readcomic")) {
            String comicId = (String) map.get("comicId");
            Object chapterNum = map.get("chapterNum");
            if (chapterNum == null) {
                ComicNavigator.startComicReader(activity, comicId);
            } else {
                // If chapterNum is present but not numeric, parseInt throws; this method has no
                // catch, so the exception reaches the caller.
                ComicNavigator.startComicReaderAtChapter(activity, comicId, Integer.parseInt((String) chapterNum));
            }
        } else if (url.startsWith("fread://addcomicToBookshelf")) {
            final String comicId = (String) map.get("comicId");
            String comicName = (String) map.get("comicName");
            String isSeries = (String) map.get("isSerial");
            String chapterTotalSize = (String) map.get("chapterTotalNum");
            String bookCoverPicUrl = (String) map.get("coverUrl");
            BookInfo comicInfo = new ComicInfo();
            comicInfo.setBookId(comicId);
            comicInfo.setBookName(comicName);
            // Boolean.valueOf gives true only for "true", ignoring case, so a missing isSerial
            // becomes false.
            comicInfo.setSerial(Boolean.valueOf(isSeries));
            // A missing or non-numeric chapterTotalNum throws here, before anything is added to
            // the shelf.
            comicInfo.setChapterTotalSize(Integer.valueOf(chapterTotalSize));
            comicInfo.setBookCoverPicUrl(bookCoverPicUrl);
            comicInfo.setType(1);
            comicInfo.setTime(CommonUtils.getCurrentTime());

            BookShelfManager.getInstance().addShelfHistory(comicInfo, new BookShelfManager.ResultCallback() {
                @Override
                public void onResult(Object result) {
                    // A null result means the comic was newly added, so the server is told as
                    // well; any other result means it was already on the shelf.
                    if (result == null) {
                        new AddBookShelfRequest(activity, comicId);
                        CommonUtils.showToastRes(R.string.fy_add_bookshelf_success, false);
                    } else {
                        CommonUtils.showToastRes(R.string.fy_add_bookshelf_repeat, false);
                    }
                }
            });
            // These statistics fire as soon as the add is requested, whether or not the comic
            // turns out to be a duplicate.
            StatisticsHelper.onEvent(activity, "IF_BOOKCOVER_ADDSHELF_CLICK");
            Map eventMap = new HashMap<>();
            eventMap.put("bookid", comicId);
            eventMap.put("url", "");
            eventMap.put("chapter", "");
            eventMap.put("type", "comicBookDetail");
            EventStatistics.trackEvent(UrlDispatcher.class.getName(), "IF_COMICBOOK_ADDSHELF_CLICK", eventMap);
        } else if (url.startsWith("fread://comicDirectory")) {
            String comicId = (String) map.get("comicId");
            ComicNavigator.showDirectoryView(activity, comicId);
        } else if (url.startsWith("fread://comicReward")) {
            String comicId = (String) map.get("comicId");
            ComicNavigator.loadRewardInfo(activity, comicId);
        } else if (url.startsWith("fread://comicComment")) {
            String comicId = (String) map.get("comicId");
            ComicNavigator.showCommentDialog(activity, comicId);
        } else if (url.startsWith("fread://comicReply")) {
            String commentId = (String) map.get("commentId");
            ComicNavigator.showReplyDialog(activity, commentId);
        } else if (url.startsWith("fread://comicShare")) {
            String comicId = (String) map.get("comicId");
            ComicNavigator.loadShareInfo(activity, comicId);
        } else if (url.startsWith("fread://share")) {
            String title = (String) map.get("title");
            String content = (String) map.get("content");
            String iconUrl = (String) map.get("iconUrl");
            String linkUrl = (String) map.get("linkUrl");
            NewShareInfo shareInfo = new NewShareInfo();
            shareInfo.setTitle(title);
            shareInfo.setContent(content);
            shareInfo.setIconUrl(iconUrl);
            shareInfo.setLinkUrl(linkUrl);
            // Missing query parameters are set on the share info as null.
            new ShareDialog(activity, shareInfo);
        } else if (url.startsWith("fread://danWallet")) {
           // The wallet opens only when openUserCenterForResult returns true.
           if(AppConstants.openUserCenterForResult(activity)){
                WalletNavigator.openWallet(activity);
            }
        } else if (url.startsWith("fread://tapread")) {
            String action = (String) map.get("action");
            String bookId = (String) map.get("bid");
            String bookFrom = (String) map.get("cid");
            // A missing action, bid or cid is passed on as null.
            ReaderNavigator.openStoryActivity(activity, action, bookId, bookFrom);
        } else if (url.startsWith("fread://openBindPage")) {
            Intent intent = new Intent(activity, FYBindPhoneActivity.class);
            activity.startActivity(intent);
        } else if (url.startsWith("fread://hotspot")) {
            IntentNavigator.openHotSpot(activity);
        }
    }

    /**
     * 处理 ifeng: 协议链接，参数以 "|" 分隔；已处理时返回 true
     */
    public static boolean handleIfengUrl(final AppCompatActivity activity,
                                         String url, UrlCallback callback) {
        LogUtils.log("url:" + url);
        String chapterIndexText = "";
        String param1 = "";
        // These hold the indexes of up to five '|' separators, each -1 when absent; a later one is
        // searched only if the earlier one was found. Example: "ifeng:readchapter|b1|3" gives
        // firstStart 17, firstEnd 20 and secondEnd -1.
        int firstStart = -1;
        int firstEnd = -1;
        int secondEnd = -1;
        int thirdEnd = -1;
        int fouthEnd = -1;
        try {
            // Saved before parsing, so even an unmatched url replaces the listener that a later
            // payment success will use.
            UrlDispatcher.callback = callback;
            firstStart = url.indexOf("|");
            if (firstStart != -1) {
                firstEnd = url.indexOf("|", firstStart + 1);
                if (firstEnd != -1) {
                    secondEnd = url.indexOf("|", firstEnd + 1);
                    if (secondEnd != -1) {
                        thirdEnd = url.indexOf("|", secondEnd + 1);
                        if (thirdEnd != -1) {
                            fouthEnd = url.indexOf("|", thirdEnd + 1);
                        }
                    }
                }
            }
            // Music playback is paused first via an event. Only the first separator is needed:
            // everything after it is passed whole to openBook, and then the close key is sent
            // through callback.
            if (url.startsWith("ifeng:readbook")) {
                EventBus.getDefault().post(new PauseMusicEvent());
                if (firstStart != -1) {
                    BookStorage.openBook(activity, url.substring(firstStart + 1));
                    callback.onUrlResult(new String("close_popBrower"));
                } else {
                    // Without a separator, a parsing-failure toast shows, but the statistics event
                    // below still fires and true is returned.
                    CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_parsing_failure), true);
                }

                StatisticsHelper.onEvent(activity, "IF_BOOKCOVER_OPENREAD_CLICK");
                return true;
            }else if (url.startsWith("ifeng:addToBookshelf")) {
                LogUtils.logWithTag("Fy","add shelf");
                // Only two separators are checked, but the substrings below use all five; with
                // fewer, substring throws and the outer catch makes the method return false.
                // Example: "ifeng:addToBookshelf|b1|Name|true|12|cover" yields id b1, name Name,
                // serial true, 12 chapters and cover "cover".
                if (firstStart != -1 && firstEnd != -1) {
                    LogUtils.logWithTag("Fy","add shelf start - 1");
                    final String bookId = url.substring(firstStart + 1, firstEnd);
                    final String bookName = url.substring(firstEnd + 1, secondEnd);
                    final String isSerial = url.substring(secondEnd + 1, thirdEnd);
                    final String chapterTotalSize = url.substring(thirdEnd + 1, fouthEnd);
                    String bookCoverPicUrl = url.substring(fouthEnd + 1);

                    BookInfo bookInfo = new BookInfo();
                    bookInfo.setBookId(bookId);
                    bookInfo.setBookName(bookName);
                    bookInfo.setSerial(Boolean.parseBoolean(isSerial));
                    // A non-numeric chapter count also throws into the outer catch, so nothing is
                    // added.
                    bookInfo.setChapterTotalSize(Integer.parseInt(chapterTotalSize));
                    bookInfo.setBookCoverPicUrl(bookCoverPicUrl);
                    bookInfo.setTime(CommonUtils.getCurrentTime());

                    BookShelfManager.getInstance().addShelfHistory(bookInfo, new BookShelfManager.ResultCallback() {
                        @Override
                        public void onResult(Object result) {
                            if (result == null) {
                                CommonUtils.showToastRes(R.string.fy_add_bookshelf_success, false);
                            } else {
                                CommonUtils.showToastRes(R.string.fy_add_bookshelf_repeat, false);
                            }
                        }
                    });
                    StatisticsHelper.onEvent(activity, "IF_BOOKCOVER_ADDSHELF_CLICK");
                    Map map = new HashMap<>();
                    map.put("bookid", bookId);
                    map.put("url", "");
                    map.put("chapter", "");
                    map.put("type", "");
                    EventStatistics.trackEvent(UrlDispatcher.class.getName(), "IF_BOOKCOVER_ADDSHELF_CLICK", map);

                } else {
                    CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_parsing_failure), true);
                }
                return true;
            }else if (url.startsWith("ifeng:addListToBookshelf")) {
                if (firstStart != -1) {
                    // Everything after the first separator is parsed as a JSON array of book
                    // records. Without a separator nothing is added, but the link still counts as
                    // handled.
                    List shelfList = FastJsonUtils.parseArray(url.substring(firstStart + 1), BookInfo.class);
                    BookShelfManager.getInstance().addToShelfWithToast(shelfList, true);
                }
                return true;
            }else if (url.startsWith("ifeng:bookdirectory")) {
                if (firstStart != -1) {
                    // With exactly one separator firstEnd is -1, so substring throws and the
                    // method returns false. With no separator, param1 stays empty and the catalog
                    // is opened with an empty id.
                    param1 = url.substring(firstStart + 1, firstEnd);
                    try {
                        URLDecoder.decode(url.substring(firstEnd + 1, url.length()), "utf-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                StatisticsHelper.onEvent(activity, "IF_BOOKCOVER_CATALOG_CLICK");
                BookStorage.openCatalog(activity.getSupportFragmentManager(), param1, 0);
                return true;
            }else if (url.startsWith("ifeng:readchapter")) {
                if (firstStart != -1 && firstEnd != -1) {
                    param1 = url.substring(firstStart + 1, firstEnd);
                    // The chapter index runs to the next separator, or to the end when there is
                    // none; for the earlier example it is "3". A non-numeric index throws into the
                    // outer catch.
                    chapterIndexText = secondEnd != -1 ? url.substring(firstEnd + 1, secondEnd) : url.substring(firstEnd + 1);
                    final int chapterIndex = Integer.valueOf(chapterIndexText);
                    if (!TextUtils.isEmpty(url) && secondEnd + 1 >= 0 && secondEnd + 1 < url.length()) {
                        url.substring(secondEnd + 1);
                    }
                    BookStorage.openBookAtChapter(activity, param1, chapterIndex);
                } else {
                    CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_parsing_failure), true);
                }
                return true;
            }else if (url.startsWith("ifeng:reward")) {
                if (firstStart != -1) {
                    param1 = url.substring(firstStart + 1, url.length());
                }
                StatisticsHelper.onEvent(activity, "IF_BOOKCOVER_REWARD_CLICK");
                // Copied into a final local because the anonymous callback below can only capture
                // effectively final variables, and param1 is reassigned above.
                final String chapterId = param1;
                BookStorage.showRewardDialog(activity, param1,
                        new BookStorage.RewardCallback() {
                            @Override
                            public void onReward(RewardInfo rewardInfo) {
                                // Choosing a reward leads to the first-recharge check, which then
                                // builds the reward dialog.
                                rechargeForReward(activity, rewardInfo, chapterId);
                            }
                        });
                return true;
            }else if (url.startsWith("ifeng:comment")) {
                if (firstStart != -1) {
                    param1 = url.substring(firstStart + 1, url.length());
                }
                StatisticsHelper.onEvent(activity, "IF_BOOKCOVER_COMMENT_CLICK");
                BookStorage.showCommentDialog(activity, param1);
                return true;
            }else if (url.startsWith("ifeng:reply")) {
                if (firstStart != -1) {
                    param1 = url.substring(firstStart + 1, url.length());
                }
                StatisticsHelper.onEvent(activity, "IF_BOOKCOVER_COMMENT_CLICK");
                BookStorage.showReplyDialog(activity, param1);
                return true;
            }else if (url.startsWith("ifeng:share")) {
                if (firstStart != -1) {
                    param1 = url.substring(firstStart + 1, url.length());
                }
                BookStorage.showShareDialog(activity, param1);
                return true;
            }else if (url.startsWith("fread://charge")) {
                StatisticsHelper.onEvent(activity, "IF_EQUITY_ENTER_WEB_CLICK");
                EventStatistics.trackEvent(activity, "IF_EQUITY_ENTER_WEB_CLICK", new HashMap<>());
                FYUCenterService service = RouterServices.getUCenterService();
                if (service != null) {
                    service.openLoginFromMainBrowse(activity);
                }
                return true;
            }else if (url.startsWith("ifeng:login")) {
                if (firstStart != -1) {
                    param1 = url.substring(firstStart + 1);
                }
                FYUCenterService service = RouterServices.getUCenterService();
                if (service != null) {
                    if ("toVipBookRoom".equals(param1)) {
                        service.openVipEquity(activity);
                    } else {
                        service.openVipEquity(activity);
                    }
                }
                return true;
            }else if (url.startsWith("ifeng:newbieLogin")) {
                FYUCenterService service = RouterServices.getUCenterService();
                if (service != null) {
                    service.openVipEquity(activity);
                }
                return true;
            }else if (url.startsWith("ifeng:finish") || url.startsWith("ifeng:openMonthly")) {
                // Only a MainBrowserActivity is finished, but callback is notified with null
                // either way; a null callback throws into the outer catch, giving false.
                if (activity instanceof MainBrowserActivity) {
                    activity.finish();
                }
                callback.onUrlResult(null);
                return true;
            }else if (url.startsWith("ifeng:flushPage")) {
                // Only notifies callback with null; no other action is taken.
                callback.onUrlResult(null);
                return true;
            }else if (url.startsWith("ifeng:invokebrowser")) {
                // Without a separator firstStart is -1, so substring starts at 0 and the whole url
                // is opened.
                CommonUtils.openBrowser(activity, url.substring(firstStart + 1));
                return true;
            }else if (url.startsWith("ifeng:huaweiPay")) {
                String orderInfo = url.substring(firstStart + 1);
                return true;
            }else if (url.startsWith("ifeng:wechatPay")) {
                String orderInfo = url.substring(firstStart + 1);
                ShareHelper helper = new ShareHelper();
                return true;
            }else if (url.startsWith("ifeng:aliPay")) {
                // The first field becomes startAliPay's item argument and the rest becomes its
                // productId argument; e.g. "ifeng:aliPay|p1|q2" gives "p1" and "q2". With fewer
                // than two separators, substring throws into the outer catch.
                String productId = url.substring(firstStart + 1, firstEnd);
                String payId = url.substring(firstEnd + 1);
                startAliPay(activity, productId, payId);
                return true;
            }else if (url.startsWith("ifeng:sessionFailRefresh")) {
                FYUCenterService service = RouterServices.getUCenterService();
                if (service != null) {
                    service.openVipEquity(activity);
                }
                return true;
            } else if (url.startsWith("ifeng:invokebrowser")) {
                CommonUtils.openBrowser(activity, url.substring(firstStart + 1));
                return true;
            }
        } catch (Exception e) {
            // Any parse or handler exception is swallowed here, so the caller sees false, the same
            // as for an unknown prefix.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Asks the server whether this is a first recharge, then builds the reward dialog and passes
     * the answer through; on failure the dialog is built with false instead. Both paths clear the
     * reward's current chapter id and replace a null chapterId with an empty string. Nothing is
     * shown when rewardInfo is null, or when a successful request returns null data.
     */
    private static void rechargeForReward(final AppCompatActivity activity, final RewardInfo rewardInfo, final String chapterId) {
        new IsFirstRechargeRequest(activity, new RequestCallback() {
            @Override
            public void onFail(String message) {
                if (rewardInfo != null) {
                    rewardInfo.setCurrentChapterId("");
                    BookStorage.createRewardDialog(activity, rewardInfo, chapterId == null ? "" : chapterId,
                            false, 2, true);
                }
            }

            @Override
            public void onSuccess(Object data) {
                if (data != null) {
                    if (rewardInfo != null) {
                        rewardInfo.setCurrentChapterId("");
                        // Success data is cast to the first-recharge bean, and its flag becomes
                        // the fourth argument of createRewardDialog.
                        IsFirstRechargeBean reward = (IsFirstRechargeBean) data;
                        BookStorage.createRewardDialog(activity, rewardInfo, chapterId == null ? "" : chapterId,
                                reward.getIsFirstRecharge(), 2, true);
                    }
                }
            }
        });
    }
}
