/*
 * Compound view for one trading record row. The constructor inflates its layout into the view
 * itself and looks up five text views, and setData fills them from a TradingRecord.
 */
package com.tortemex.fread.blockchain.view.accountdetails;

import androidx.annotation.Nullable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnoria.blockChain.R;

import app.AppContextHolder;
import model.TradingRecord;

public class FYAccountDetailsItemView extends LinearLayout {

    private TextView toNameView;
    private TextView timeView;
    private TextView lossView;
    private TextView chainView;
    private TextView stateView;

    public FYAccountDetailsItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the layout's views to this LinearLayout, so
        // bindViews can find them right after.
        LayoutInflater.from(context).inflate(R.layout.view_account_details_item_layout, this);
        bindViews();
    }

    private void bindViews() {
        toNameView = findViewById(R.id.account_details_toname);
        timeView = findViewById(R.id.account_details_time);
        lossView = findViewById(R.id.account_details_loss);
        chainView = findViewById(R.id.account_details_chain);
        stateView = findViewById(R.id.account_details_state);
    }

    public void setChain(String chain) {
        chainView.setText(chain);
    }

    /**
     * A null record returns early, leaving the texts from any earlier call in place.
     */
    public void setData(TradingRecord detail) {
        if (detail == null) {
            return;
        }

        setToname(detail.getToName());
        setTime(detail.getTime());
        setState(detail.getState());
        setChain(detail.getChain());
        setLoss(detail.getLoss());
    }

    public void setLoss(String loss) {
        // Prefixes the loss value with a localized label; a null loss appends the text "null".
        lossView.setText(AppContextHolder.appContext.getString(R.string.fy_reward_and_consume) + loss);
    }

    public void setState(String state) {
        stateView.setText(state);
    }

    public void setTime(String time) {
        timeView.setText(time);
    }

    public void setToname(String toname) {
        toNameView.setText(toname);
    }
}
