/*
 * Lets the user pick one batch from a three-column grid, see its price and the account balance,
 * and then buy it or go to recharge. The views exist only after onCreate has run initViews, so
 * bindData, selectItem and updateUserInfo must be called once the dialog has been created or
 * shown. bindData fills the texts and the grid from an AudioBatchListInfo. Tapping a cell calls
 * selectItem, which records selectedPosition and refreshes the price, and the buy button then
 * hands the selected batch to the BuyCallback. updateUserInfo writes fresh scrolls and balance
 * into the same AudioBatchListInfo and redraws the balance and recharge labels.
 */
package com.tortemex.audiobooklib.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.router.RouterServices;

import com.melrevia.common.view.dialog.BaseDialog;
import com.tortemex.android.routerlib.fyusercenter.FYUCenterService;
import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.adapter.BatchBuyAdapter;
import com.tortemex.audiobooklib.audio.model.AudioBatchInfo;
import com.tortemex.audiobooklib.audio.model.AudioBatchListInfo;
import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.audiobooklib.utils.BatchBuyHelper;
import com.tortemex.audiobooklib.utils.StringHelper;
import com.tortemex.fread.commonlib.baseview.OnItemClickListener;
import com.tortemex.fread.commonlib.external.StatisticsHelper;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.talnoria.tapRead.view.widget.GridSpacingItemDecoration;
import com.tortemex.fread.framework.utils.ChargeDialogUtils;

import statistics.EventStatistics;
import display.DensityUtils;
import app.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * 批量购买dialog
 */
public class BatchBuyDialog extends BaseDialog implements View.OnClickListener {
    private LinearLayout chargeLayout;
    private BuyCallback callback;
    private String chapterId;
    private String bookId;
    /**
     * View 类
     */
    private Button buyButton;
    private TextView titleText, priceText, price2Text, balanceText, selectHintText;
    private LinearLayout chargeButton,autoLayout;
    private TextView rechargeTopText,rechargeText;
    private CheckBox autoBuyCheckBox;



    private boolean dismissed = true;
    private boolean userClosed = false;
    /**
     * item选中的位置
     */
    private int selectedPosition;
    /**
     * 购买类型，
     */
    private int buyType;
    /**
     * 是否自动购买
     */
    private int autoBuy;

    /**
     * 是否是首冲
     */
    private boolean isFirstRecharge;
    protected AppCompatActivity activity;

    private DialogInterface.OnDismissListener dismissListener;
    private BatchBuyAdapter batchAdapter;
    private BookDirectoryBean chapterBean;
    /**
     * model
     */
    private BookIBean bookBean;
    private AudioBatchListInfo batchListInfo;

    public BatchBuyDialog(AppCompatActivity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * ChargeDialogUtils.markPendingShow runs whether or not the user-center service was found.
     */
    private void openRecharge() {
        FYUCenterService service = RouterServices.getUCenterService();
        if (service != null) {
            service.openRechargeWithFinish(activity, true);
        }
        ChargeDialogUtils.markPendingShow();
    }

    private void initViews() {
        selectHintText = findViewById(R.id.tv_chapter_name);
        titleText = findViewById(R.id.fy_buy_chapter_layout_tv_title);
        priceText = findViewById(R.id.fy_buy_chapter_layout_tv_price);
        price2Text = findViewById(R.id.fy_buy_chapter_layout_tv_price2);
        balanceText = findViewById(R.id.fy_buy_chapter_layout_tv_balance);
        chargeButton = findViewById(R.id.fy_buy_batch_layout_btn_charge);
        rechargeTopText = findViewById(R.id.tv_recharge_top);
        buyButton = findViewById(R.id.fy_buy_batch_layout_btn_buy);
        // Both the charge button and the charge layout open recharge. Only the layout sends
        // statistics first.
        chargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openRecharge();
            }
        });
        buyButton.setOnClickListener(this);
        findViewById(R.id.fy_buy_chapter_close_view).setOnClickListener(this);

        autoBuyCheckBox = findViewById(R.id.fy_buy_chapter_layout_cb);
        autoLayout = findViewById(R.id.ll_automatic);
        chargeLayout = findViewById(R.id.ll_charge);
        rechargeText = findViewById(R.id.tv_recharge);
        chargeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On a first recharge two events go out with the book id, chapter id and a fixed
                // type. A missing book or a blank chapter id is reported as an empty string. The
                // event name depends on buyType: album mode gives the book-detail name and any
                // other mode gives the play-detail name.
                if(isFirstRecharge){
                    Map<String,String> extra = new HashMap<>();
                    extra.put("bookid",bookBean != null && bookBean.getBookId() != null?bookBean.getBookId(): "");
                    extra.put("url","");
                    extra.put("chapter",chapterBean != null && !StringHelper.isBlank(chapterBean.getChapterId())?chapterBean.getChapterId():"");
                    extra.put("type","audioBookDetail");
                    StatisticsHelper.onEvent(activity,buyType == BatchBuyHelper.BUY_MODE_ALBUM?"IF_AUDIO_BOOK_DETAIL_BUY_WELFARE":"IF_AUDIO_PLAY_DETAIL_BUY_WELFARE");
                    EventStatistics.reportEvent(this, buyType != BatchBuyHelper.BUY_MODE_ALBUM?"IF_AUDIO_PLAY_DETAIL_BUY_WELFARE":"IF_AUDIO_BOOK_DETAIL_BUY_WELFARE",extra);
                }else {
                    // Users who have recharged before send a single generic recharge-click event
                    // instead.
                    StatisticsHelper.onEvent(activity,"IF_CONTENT_BUY_BATCH_RECHANGE_CLICK");
                }

                openRecharge();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // The grid has three columns with 15 dp spacing. The adapter starts with no data until
        // bindData calls replaceData.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        batchAdapter = new BatchBuyAdapter(null,activity);

        recyclerView.setAdapter(batchAdapter);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, DensityUtils.dpToPx(activity, 15), false));
        batchAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object model, int position) {
                selectItem(position);
            }
        });
    }


    public void updateUserInfo(UserInfo userInfo) {
        // Nothing changes unless the user info has both a scrolls string and a balance string.
        // Integer.valueOf below throws NumberFormatException if either one is not a whole number.
        if (userInfo == null || StringHelper.isBlank(userInfo.getScrolls()) || StringHelper.isBlank(userInfo.getBalance())) {
            return;
        }

        // The first-recharge flag and the new amounts are stored only when bindData has already
        // supplied list info with an account. Otherwise the method returns and the labels are left
        // alone.
        if (batchListInfo != null && batchListInfo.getAccountInfo() != null) {
            isFirstRecharge = userInfo.getIsFirstRecharge() == 1;
            batchListInfo.getAccountInfo().setScrolls(Integer.valueOf(userInfo.getScrolls()));
            batchListInfo.getAccountInfo().setBalance(Integer.valueOf(userInfo.getBalance()));
        }else {
            return;
        }

        // This reads the cell at selectedPosition, which stays 0 until selectItem runs, so the
        // grid must hold an item at that index.
        AudioBatchInfo batchInfo = batchAdapter.getData().get(selectedPosition);

        int price = batchInfo.getPrice();

        // Uses the same label rules as bindData. The charge button shows only in album mode, the
        // auto-buy row shows only in batch mode, and both recharge labels switch to the
        // first-charge gift text when isFirstRecharge is true.
        balanceText.setText(Html.fromHtml(batchListInfo.getBalanceStr()));
        chargeButton.setVisibility(buyType == BatchBuyHelper.BUY_MODE_ALBUM?View.VISIBLE:View.GONE);
        rechargeTopText.setText(activity.getString(isFirstRecharge? com.tortemex.android.common.R.string.fy_first_charge_gift : com.tortemex.android.common.R.string.fy_immediate_recharge));

        autoLayout.setVisibility(buyType == BatchBuyHelper.BUY_MODE_BATCH?View.VISIBLE:View.GONE);
        rechargeText.setText(activity.getString(isFirstRecharge?com.tortemex.android.common.R.string.fy_first_charge_gift:com.tortemex.android.common.R.string.fy_immediate_recharge));

        // Example: a price of 30 shows as 30 followed by the coin-or-scroll label. A batch with 5
        // scrolls shows the gift label, then 5, then the scroll label.
        priceText.setText(price+ AppContextHolder.context.getString(R.string.fy_book_coin_or_scroll));
        price2Text.setText(AppContextHolder.context.getString(R.string.fy_gift)+batchInfo.getScrolls()+AppContextHolder.context.getString(R.string.fy_book_scroll));
    }

    public void setBuyCallback(BuyCallback callback) {
        this.callback = callback;
    }

    public void showDialog() {
        show();
    }

    /**
     * bookBean must not be null because its book id is read at once, and batchListInfo must not be
     * null either. chapterBean may be null, in which case the title shows the no-data string.
     */
    public void bindData(int buyType, AudioBatchListInfo batchListInfo, BookIBean bookBean, BookDirectoryBean chapterBean, boolean isFirstRecharge) {
        this.buyType = buyType;
        this.autoBuy = autoBuy;

        this.bookBean = bookBean;
        this.chapterId = chapterId;
        this.bookId = StringHelper.isBlank(bookBean.getBookId())?"":bookBean.getBookId();

        this.chapterBean = chapterBean;
        this.batchListInfo = batchListInfo;
        this.isFirstRecharge = isFirstRecharge;

        batchListInfo.getAccountInfo();

        titleText.setText(chapterBean == null || chapterBean.getChapterName() == null?activity.getString(R.string.string_no_data):chapterBean.getChapterName());

        // The hint text is chosen by mode: batch mode uses one string and every other mode uses
        // the other.
        selectHintText.setText(buyType == BatchBuyHelper.BUY_MODE_BATCH?activity.getString(R.string.string_select_progream):activity.getString(R.string.string_initial_progream));
        balanceText.setText(Html.fromHtml(batchListInfo.getBalanceStr()));
        chargeButton.setVisibility(buyType == BatchBuyHelper.BUY_MODE_ALBUM?View.VISIBLE:View.GONE);

        rechargeTopText.setText(activity.getString(isFirstRecharge?com.tortemex.android.common.R.string.fy_first_charge_gift:com.tortemex.android.common.R.string.fy_immediate_recharge));

        autoLayout.setVisibility(buyType == BatchBuyHelper.BUY_MODE_BATCH?View.VISIBLE:View.GONE);
        rechargeText.setText(activity.getString(isFirstRecharge?com.tortemex.android.common.R.string.fy_first_charge_gift:com.tortemex.android.common.R.string.fy_immediate_recharge));

        // Replacing the grid data neither marks a cell as checked nor updates the price. Both
        // happen only in selectItem.
        batchAdapter.replaceData(batchListInfo.getBatchInfoList());

    }


    /**
     * Called from the grid's click listener with the tapped index, which must be a valid index
     * into the adapter data.
     */
    public void selectItem(int position) {
        selectedPosition = position;
        AudioBatchInfo audioBatchInfo =  batchAdapter.getData().get(position);

        if(audioBatchInfo != null){
            HashMap<String,String> map = new HashMap<>();
            map.put("position",position+"");
            // Cells of type 0 log the buy-count event and all other cells log the select event.
            // Both put the position in the map.
            map.put(audioBatchInfo.getType() == 0?"IF_AUDIOBOOK_SELECT_BUY_NUM_CLICK":"IF_AUDIOBOOK_SELECT_CLICK","位置："+position);
            StatisticsHelper.onEventWithMap(activity, audioBatchInfo.getType() == 0?"IF_AUDIOBOOK_SELECT_BUY_NUM_CLICK":"IF_AUDIOBOOK_SELECT_CLICK",map);
        }

        // Only the chosen cell stays checked. For three cells and position 1 the flags become
        // false, true, false. A full notifyDataSetChanged then redraws every cell.
        for (int i =0; i < batchAdapter.getData().size(); i++) {
            batchAdapter.getData().get(i).isChecked = position ==  i;
        }
        batchAdapter.notifyDataSetChanged();

        AudioBatchInfo batchInfo = batchAdapter.getData().get(position);
        int price = batchInfo.getPrice();
        batchListInfo.getAccountInfo().getBalance();
        batchListInfo.getAccountInfo().getScrolls();
        // The price labels use the same format as in updateUserInfo, so they show the price of the
        // cell selected last.
        priceText.setText(price+AppContextHolder.context.getString(R.string.fy_book_coin_or_scroll));
        price2Text.setText(AppContextHolder.context.getString(R.string.fy_gift)+batchInfo.getScrolls()+AppContextHolder.context.getString(R.string.fy_book_scroll));
        buyButton.setText(AppContextHolder.context.getString(R.string.fy_click_pay));

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // The callback is chosen by the selected cell's own type, not by the dialog's buyType. The
        // album type sends its batch id to onBatchBuy, the batch type sends the auto-buy choice as
        // 1 or 0 to onChapterBuy, and any other type does nothing. With no callback set, only the
        // statistics event is sent.
        if (v.getId() == R.id.fy_buy_batch_layout_btn_buy) {
            if (batchAdapter.getData().get(selectedPosition) != null) {
                String batchId = batchAdapter.getData().get(selectedPosition).getBatchId();
                int type = batchAdapter.getData().get(selectedPosition).getType();
                if (type == BatchBuyHelper.BUY_MODE_ALBUM) {
                    StatisticsHelper.onEvent(activity,"IF_AUDIOBOOK_BATCHT_BUY__CLICK");
                    if (callback != null) {
                        callback.onBatchBuy(batchId);
                    }
                } else if (type == BatchBuyHelper.BUY_MODE_BATCH) {
                    StatisticsHelper.onEvent(activity,"IF_AUDIOBOOK_CHAPTER_BUY__CLICK");
                    if (callback != null) {
                        autoBuy = autoBuyCheckBox.isChecked() ? 1 : 0;
                        callback.onChapterBuy(autoBuy);
                    }
                }
            }
        } else if (v.getId() == R.id.fy_buy_chapter_close_view) {
            // The close view logs its own event, and closeDialog then logs a second event before
            // dismissing.
            StatisticsHelper.onEvent(activity,"IF_BOOKSTORE_CLOSE_BATCH_CLICK");
            closeDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews looks up its children. Tapping outside the
        // dialog also cancels it.
        setContentView(R.layout.dialog_buy);
        super.initDialog(savedInstanceState);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // The listener is kept in a field and also passed on to the dialog.
        this.dismissListener = listener;
        super.setOnDismissListener(listener);
    }


    public void closeDialog() {
        StatisticsHelper.onEvent(activity,"IF_AUDIOBOOK_CLOSE_CLICK");

        dismiss();
        // Closing through this method marks the dialog as closed by the user. The plain dismiss
        // override leaves both flags unchanged.
        dismissed = true;
        userClosed = true;
    }

    public String buildPriceHtml(int coin, int scroll) {
        String scrollStr = AppContextHolder.context.getString(com.tortemex.fread.bookview.R.string.fy_book_scroll);
        String coinStr = AppContextHolder.context.getString(com.tortemex.fread.bookview.R.string.fy_book_coin);
        // Example: coin 100 and scroll 20 give a red 100, a tab, the coin word, three tabs, a red
        // 20, a tab and the scroll word. Both numbers are wrapped in the same red font tag.
        return "<font color='#F34548'>" + coin + "</font>\t" + coinStr + "\t\t\t<font color='#F34548'>" + scroll + "</font>\t" + scrollStr;
    }

    public void hideBlankView() {
        View view = findViewById(R.id.fy_buy_chapter_layout_btn_blank);
        // INVISIBLE hides the blank view but keeps its space in the layout. The id must exist in
        // dialog_buy, or findViewById returns null.
        view.setVisibility(View.INVISIBLE);
    }

    /**
     * 对外暴露接口，供外界调用
     */
    public interface BuyCallback {
        /**
         * Receives the auto-buy choice: 1 when the checkbox is ticked and 0 otherwise.
         */
        void onChapterBuy(int autoBuy);

        /**
         * Receives the batch id of the selected cell.
         */
        void onBatchBuy(String batchId);
    }

    /**
     * dialog 是否显示
     *
     * @return true 如果显示 ， false 如果关闭
     */
    public boolean isDialogShowing() {
        return isShowing();
    }
}
