/*
 * Shows the end-of-book screen for the book passed in the launch intent. On start it hides the
 * content and error layouts and requests the book-end data. A success fills badges, up to eight
 * recommended covers and an optional chat-book card; a failure shows a reload button. One shared
 * click listener routes every tap: navigation, deep links to comments and book details, sharing
 * through SharePresenter, rewards through BookStorage with a first-recharge check, and refreshing
 * recommendations. Presenter results come back through the onAction callbacks keyed by string
 * tags, which re-enable the share button and open the reward or share dialogs.
 */
package com.tortemex.fread.bookview.view;

import androidx.annotation.IdRes;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.view.base.DialogCancelCallback;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.common.BookStorage;
import com.tortemex.fread.bookview.model.BVMessageEvent;
import com.tortemex.fread.bookview.model.BookEndInfo;
import com.tortemex.fread.bookview.request.BookEndChangeMoreRequest;
import com.tortemex.fread.bookview.request.BookEndRequest;
import com.tortemex.fread.commonlib.external.ActivityStack;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.external.ShareHelper;
import com.tortemex.fread.commonlib.external.StatisticsHelper;
import com.tortemex.fread.commonlib.model.IsFirstRechargeBean;
import com.tortemex.fread.commonlib.model.RewardInfo;
import com.tortemex.fread.commonlib.model.ShareEntity;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.commonlib.mvp.presenter.FirstRechargePresenter;
import com.tortemex.fread.commonlib.mvp.presenter.SharePresenter;
import com.tortemex.fread.commonlib.view.other.ShareDialog;
import com.tortemex.fread.framework.utils.ImageLoader;
import com.tortemex.fread.framework.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

import callback.RequestCallback;
import deeplink.DeepLinkRouter;
import action.ActionCallback;
import listener.ActionListener;
import mvp.Presenter;

public class BookEndActivity extends FYBaseFragmentActivity implements ActionListener, ActionCallback {

    public static final String EXTRA_BOOK_INFO = "bookInfo";

    /**
     * Filled from the intent in initViews and used for every request and deep link on this screen.
     */
    private BookInfo bookInfo;
    /**
     * Null until the first BookEndRequest succeeds; the comment, cover and chat-book taps read it,
     * and those views become reachable only after content is shown.
     */
    private BookEndInfo bookEndInfo;
    /**
     * Set only by the reward callback, just before the first-recharge query whose result handlers
     * read it.
     */
    private RewardInfo rewardInfo;
    /**
     * True while a recommendation refresh is in flight, so repeated taps on refresh start no
     * second request.
     */
    private boolean isLoading;

    /*view*/
    private  View refreshIconView;
    private View shareButton;

    /**
     * Both presenters are handed to the base class through createPresenters and report back via
     * the ActionCallback methods below.
     */
    private FirstRechargePresenter firstRechargePresenter = new FirstRechargePresenter(this);
    private SharePresenter sharePresenter = new SharePresenter(this);

    @Override
    protected Presenter[] createPresenters() {
        return new Presenter[]{firstRechargePresenter,sharePresenter};
    }

    @Override
    protected View createLayoutView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fy_book_end_layout;
    }

    /**
     * Binds every clickable id to the shared listener before loading, so taps made while the
     * request runs already go through clickListener.
     */
    @Override
    protected void initViews() {

        bookInfo = (BookInfo) getIntent().getParcelableExtra(EXTRA_BOOK_INFO);
        setClickListenerById(R.id.nva_back);
        setClickListenerById(R.id.nva_bookshelf);
        setClickListenerById(R.id.nva_bookstore);
        setClickListenerById(R.id.book_end_share_btn);
        setClickListenerById(R.id.book_end_comment_btn);
        setClickListenerById(R.id.book_end_reward_btn);
        setClickListenerById(R.id.chat_book);
        setClickListenerById(R.id.book_end_refresh_book);

        refreshIconView = findViewById(R.id.book_end_refresh_icon);
        shareButton = findViewById(R.id.book_end_share_btn);
        loadBookEnd();
    }

    /**
     * A cancelled share re-enables the button that the share tap disabled.
     */
    @Override
    public void onActionCancel(String tag) {
        switch (tag) {
            case "ACTION_SHARE":
                shareButton.setEnabled(true);
                dismissDialog();
                break;

        }
    }


    @Override
    public void setActionLoading(String tag, boolean useNative) {
        switch (tag) {
            case "ACTION_GET_VOTE":
                showMessageDialog("1", true, new DialogCancelCallback() {
                    @Override
                    public void cancel() {
                        dismissDialog();
                    }
                });
                break;

            case "ACTION_SHARE":
                showMessageDialog("1", true, new DialogCancelCallback() {
                    @Override
                    public void cancel() {
                        dismissDialog();
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to ShareHelper so a share started from this screen can finish its
        // result handling here.
        ShareHelper.handleActivityResult(this,requestCode,resultCode,data);
    }

    @Override
    public void onActionSuccess(String tag, Object object) {
        switch (tag) {
            // Reached after the reward callback starts the first-recharge query; the reward dialog
            // opens with the first-recharge flag from the result, or with false when there is no
            // result.
            case "ACTION_POST_IS_FIRST_RECHARGE":
                IsFirstRechargeBean firstRechargeBean = (IsFirstRechargeBean)object;
                // The chapter id is blanked because this dialog is opened from the book end, not
                // from a chapter.
                rewardInfo.setCurrentChapterId(""); //清楚Id
                if(firstRechargeBean != null && bookInfo != null){
                    BookStorage.createRewardDialog(this,rewardInfo,bookInfo.getBookId() != null? bookInfo.getBookId():"",firstRechargeBean.getIsFirstRecharge(),1,false);
                }else{
                    BookStorage.createRewardDialog(this,rewardInfo,bookInfo.getBookId() != null? bookInfo.getBookId():"",false,1,false);
                }
                break;
            case "ACTION_SHARE":
                shareButton.setEnabled(true);
                dismissDialog();
                ShareEntity shareEntity = (ShareEntity) object;
                // The share dialog opens only when the response carries ad info; otherwise the tap
                // ends silently with the button re-enabled.
                if (shareEntity != null && shareEntity.getAdInfo() != null){
                    new ShareDialog(this, shareEntity.getAdInfo());
                }
                break;
        }
    }



    @Override
    public void onActionError(String tag, int status, String msg) {
        switch (tag) {
            // On a failed first-recharge query the reward dialog still opens, treated as
            // not-first-recharge.
            case "ACTION_POST_IS_FIRST_RECHARGE":
                rewardInfo.setCurrentChapterId(""); //清楚Id
                if(bookInfo != null){
                    BookStorage.createRewardDialog(this,rewardInfo,bookInfo.getBookId() != null? bookInfo.getBookId():"",false,1,false);
                }
                break;
            case "ACTION_SHARE":
                // The button goes back on and a no-network toast replaces the share dialog.
                shareButton.setEnabled(true);
                dismissDialog();
                LogUtils.logNetError();
                CommonUtils.showToast(getResources().getString(R.string.fy_no_net_work), false);
                break;

        }
    }

    /**
     * Separate ifs, not else-if, but each view has one id, so only one branch runs per tap.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.nva_back) {
                finish();
            }
            if (id == R.id.nva_bookshelf) {
                ActivityStack.resetToHome();
            }
            if (id == R.id.nva_bookstore) {
                ActivityStack.exitApp();
            }
            if (id == R.id.book_end_comment_btn) {
                // The comment deep link is routed only if the loaded modules include a "comment"
                // entry; without one the tap does nothing.
                for (int i = 0; i < bookEndInfo.modules.size(); i++) {
                    if (bookEndInfo.modules.get(i).type.equals("comment")) {
                        String url = "fread://fyreader?type=bookComment&id=" + (bookInfo == null ? "" : bookInfo.getBookId());
                        DeepLinkRouter.getInstance().route(BookEndActivity.this, Uri.parse(url));
                        break;
                    }
                }
            }
            if (id == R.id.book_end_share_btn) {
                // Disabled until the share presenter reports success, cancel or error, each of
                // which re-enables it.
                shareButton.setEnabled(false);
                sharePresenter.shareBook(0, bookInfo == null ? ""
                        : bookInfo.getBookId() == null ? "" : bookInfo.getBookId());
            }

            if(id == R.id.book_end_reward_btn){
                // The reward flow saves the chosen reward and then asks whether this is the first
                // recharge; onActionSuccess or onActionError opens the final dialog.
                BookStorage.showRewardDialog(BookEndActivity.this, bookInfo.getBookId(), new BookStorage.RewardCallback() {
                    @Override
                    public void onReward(RewardInfo reward) {
                        rewardInfo = reward;
                        if(firstRechargePresenter != null){
                            firstRechargePresenter.loadFirstRechargeStatus(BookEndActivity.this);
                        }
                    }
                });

            }

            if (id == R.id.recommend_book_cover) {
                // The index comes from the tag set in bindRecommendBook; the size check keeps a
                // stale index from outrunning a list that a refresh has shortened.
                int index = (Integer) v.getTag(R.id.tag_book_end_recommend_book_cover);
                if (bookEndInfo.recommendBooks.size() > index) {
                    BookEndInfo.RecommendBook recommendBook = bookEndInfo.recommendBooks.get(index);
                    openBookDetail(recommendBook.bookId);
                }
            }
            if (id == R.id.chat_book) {
                // Only the first chat book is used, matching the single card filled in
                // showBookEndContent.
                if (bookEndInfo.chatBooks.size() > 0) {
                    BookEndInfo.ChatBook chatBook = bookEndInfo.chatBooks.get(0);
                    openBookDetail(chatBook.bookId);
                }
            }
            if (id == R.id.webview_reload_btn) {
                loadBookEnd();
            }
            if (id == R.id.book_end_refresh_book) {
                StatisticsHelper.onEvent(BookEndActivity.this, "IF_CONTENT_CHANGE_CLICK");
                refreshRecommendBooks();
            }
        }
    };

    private void showRecommendBooks() {
        // Fills at most eight slots, found by name as recommend_book_1 to recommend_book_8; with
        // five books, slots 1 to 5 are rebound and slots 6 to 8 keep their earlier content.
        for (int i = 0; i < 8 && i < bookEndInfo.recommendBooks.size(); i++) {
            bindRecommendBook(findViewById(getResourceId(this, "id", "recommend_book_" + (i + 1))), bookEndInfo.recommendBooks.get(i), i);
        }
    }

    private void openBookDetail(String bookId) {
        // An event goes out on EventBus before routing so that subscribers can react when a book
        // detail is opened from here.
        EventBus.getDefault().post(new BVMessageEvent(1));
        // Builds a bookDetail deep link for the given id, opening at chapter 1.
        String url = "fread://fyreader?type=bookDetail&id=" + bookId + "&chapter=" + 1;
        DeepLinkRouter.getInstance().route(BookEndActivity.this, Uri.parse(url));
    }

    public static int getResourceId(Context context, String type, String resName) {
        // Looks a resource up by name at runtime; getIdentifier returns 0 when nothing matches.
        return context.getResources().getIdentifier(resName, type, context.getPackageName());
    }

    private void bindRecommendBook(View rootView, BookEndInfo.RecommendBook recommendBook, int index) {
        ImageView bookCoverImg = (ImageView) rootView.findViewById(R.id.recommend_book_cover);
        TextView bookNameText = (TextView) rootView.findViewById(R.id.recommend_book_title);

        ImageLoader.displaySimple(bookCoverImg, recommendBook.bookCoverUrl);
        // The tag records the slot index so the shared listener knows which recommended book was
        // tapped.
        bookCoverImg.setTag(R.id.tag_book_end_recommend_book_cover, index);
        bookCoverImg.setOnClickListener(clickListener);
        bookNameText.setText(recommendBook.bookName);
    }


    private void refreshRecommendBooks() {
        // Drops the tap while a refresh is running; isLoading is cleared and the spinner stopped
        // on both success and failure.
        if (isLoading) return;
        isLoading = true;
        Animation rotateAni = AnimationUtils.loadAnimation(this, R.anim.fy_rotate_anim);
        refreshIconView.startAnimation(rotateAni);
        new BookEndChangeMoreRequest(bookInfo.getBookId(), this, new RequestCallback() {
            @Override
            public void onFailure(String errorMsg) {
                CommonUtils.showToast(errorMsg, false);
                isLoading = false;
                refreshIconView.clearAnimation();
            }

            @Override
            public void onSuccess(Object object) {
                BookEndInfo info = (BookEndInfo) object;
                // The list is refilled in place, so the indices already stored in cover tags now
                // point into the new books.
                bookEndInfo.recommendBooks.clear();
                bookEndInfo.recommendBooks.addAll(info.recommendBooks);
                showRecommendBooks();
                isLoading = false;
                refreshIconView.clearAnimation();
            }
        });
    }


    private void showBookEndContent() {
        findViewById(R.id.book_end_content_layout).setVisibility(View.VISIBLE);

        // Badge images are set only for module types that have a non-empty badge URL; unknown
        // types are ignored.
        for (int i = 0; i < bookEndInfo.modules.size(); i++) {
            BookEndInfo.Module module = bookEndInfo.modules.get(i);
            switch (module.type) {
                case "share":
                    if (!TextUtils.isEmpty(module.badgeUrl))
                        ImageLoader.displaySimple((ImageView) findViewById(R.id.book_end_share_badge), module.badgeUrl);
                    break;
                case "comment":
                    if (!TextUtils.isEmpty(module.badgeUrl))
                        ImageLoader.displaySimple((ImageView) findViewById(R.id.book_end_comment_badge), module.badgeUrl);
                    break;
                case "reward":
                    if(!TextUtils.isEmpty(module.badgeUrl))
                        ImageLoader.displaySimple((ImageView) findViewById(R.id.book_end_reward_badge),module.badgeUrl);
                    break;
            }
        }
        showRecommendBooks();
        // The chat-book card is made visible only when the response has at least one chat book.
        if (bookEndInfo.chatBooks.size() > 0) {
            findViewById(R.id.chat_book).setVisibility(View.VISIBLE);
            BookEndInfo.ChatBook chatBook = bookEndInfo.chatBooks.get(0);
            ImageLoader.displaySimple((ImageView) findViewById(R.id.chat_book_cover), chatBook.bookCoverUrl);
            ((TextView) findViewById(R.id.chat_book_name)).setText(chatBook.bookName);
            ((TextView) findViewById(R.id.chat_book_author)).setText(chatBook.author);
            ((TextView) findViewById(R.id.chat_book_recommend)).setText(chatBook.recommend);
        }


    }

    private void loadBookEnd() {
        // Both layouts are hidden while the request runs, so neither stale content nor an old
        // error shows; one of them reappears with the result.
        findViewById(R.id.book_end_content_layout).setVisibility(View.GONE);
        findViewById(R.id.book_end_error_layout).setVisibility(View.GONE);
        new BookEndRequest(bookInfo.getBookId(), this, new RequestCallback() {
            @Override
            public void onFailure(String errorMsg) {
                showErrorLayout();
            }

            @Override
            public void onSuccess(Object object) {
                bookEndInfo = (BookEndInfo) object;
                showBookEndContent();
            }
        });
    }

    private void setClickListenerById(@IdRes int idRes) {
        findViewById(idRes).setOnClickListener(clickListener);
    }

    private void showErrorLayout() {
        findViewById(R.id.book_end_error_layout).setVisibility(View.VISIBLE);
        // The reload listener is attached only when the error layout appears; tapping it runs
        // loadBookEnd again, which hides this layout.
        findViewById(R.id.webview_reload_btn).setOnClickListener(clickListener);
    }
}
