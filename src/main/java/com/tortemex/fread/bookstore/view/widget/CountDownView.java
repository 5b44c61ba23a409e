/*
 * Countdown panel that shows remaining time as two-digit day, hour, minute and second fields.
 * start seeds remainingSeconds, draws it at once, and subscribes to a one-second RxJava interval
 * whose ticks are delivered on the main thread. Each tick decrements the counter and redraws, and
 * stop disposes the subscription.
 */
package com.tortemex.fread.bookstore.view.widget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tortemex.fread.bookstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Consumer;

public class CountDownView extends FrameLayout {

    private View rootView;
    private TextView dayText;
    private TextView hourText;
    private TextView minuteText;
    private TextView secondText;
    /**
     * Ticks stop decrementing once this reaches zero.
     */
    private long remainingSeconds;   // 剩余的秒数
    private Disposable disposable;   // 订阅实体

    public CountDownView(@NonNull Context context) {
        super(context);
        initView();
    }

    public CountDownView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CountDownView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    /**
     * 初始化布局
     */
    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fy_count_down_layout, this);
        findViews();
    }

    private void findViews() {
        dayText = (TextView) rootView.findViewById(R.id.tv_day);
        hourText = (TextView) rootView.findViewById(R.id.tv_hour);
        minuteText = (TextView) rootView.findViewById(R.id.tv_minute);
        secondText = (TextView) rootView.findViewById(R.id.tv_second);
    }

    /**
     * 更新倒计时文字
     */
    private void updateText() {
        // Splits the seconds into fields. For example, 90061 gives 1 day, 1 hour, 1 minute and 1
        // second, shown as 01 01 01 01. Days above 99 print all their digits.
        long seconds = remainingSeconds;
        long day = seconds / (24 * 3600);
        long hour = seconds % (24 * 3600) / 3600;
        long minute = seconds % (24 * 3600) % 3600 / 60;
        long second = seconds % (24 * 3600) % 3600 % 60;
        // 赋值
        dayText.setText(day >= 10 ? day + "" : "0" + day);
        hourText.setText(hour >= 10 ? hour + "" : "0" + hour);
        minuteText.setText(minute >= 10 ? minute + "" : "0" + minute);
        secondText.setText(second >= 10 ? second + "" : "0" + second);
    }


    /**
     * 开始倒计时功能
     *
     * @param second
     */
    public void start(long second) {
        remainingSeconds = second;
        // 停止之前的计时
        if (disposable != null) {
            stop();
        }
        updateText();
        // 开始执行计时
        disposable = Observable.interval(1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // The first tick after the counter reaches zero ends the interval, so
                        // zeros stay on screen. Starting at zero stops on the first tick without
                        // redrawing.
                        if (remainingSeconds <= 0) {
                            stop();
                            return;
                        }
                        // 更新剩余时间并更新文字
                        remainingSeconds -= 1;
                        updateText();
                    }
                });
    }


    /**
     * 停止计时
     */
    public void stop() {
        // Skips a subscription that is already disposed. The field keeps its reference, so start
        // still sees it and stops it again.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

}
