/*
 * Collects analytics events in a local SQLite table and uploads them in batches. init opens the
 * table and the network helper once, and hooks activity callbacks so each paused activity calls
 * pushEvent. event stores a row only after init and after privacy consent. pushEvent reads every
 * stored row in id order, remembers the highest id and hands the batch to FyNetHelper, and
 * onPushSuccess then deletes rows up to that id.
 */
package com.tortemex.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;

import com.tortemex.analytics.bean.EventDto;
import com.tortemex.analytics.db.FyFinalDb;

import java.util.List;
import java.util.Map;

/**
 * 统计事件队列：事件先存入本地表，pushEvent 时一次提交，提交成功后删除已提交的事件
 */
public class FyAnalyticsManager implements IAnalytics, OnNetResponseListener {
    private static final FyAnalyticsManager instance = new FyAnalyticsManager();
    private FyFinalDb db;
    private FyNetHelper netHelper;
    private int sendingMaxId;

    public static FyAnalyticsManager getInstance() {
        return instance;
    }

    /**
     * 打开事件表与提交通道（只在第一次调用时），完成后回调 callback；此后每当页面暂停（离开页面或退到后台）提交已存的事件
     */
    public void init(Context context, Runnable callback) {
        // The db check makes setup run once, so lifecycle callbacks are registered only once and
        // pauses do not double-push. The callback still runs on every call.
        if (db == null) {
            db = FyFinalDb.create(context, "fy_analytics.db", false, 1, null);
            netHelper = FyNetHelper.create(context, this);
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new PageCallbacks());
        }
        if (callback != null) {
            callback.run();
        }
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    /**
     * 记录一条事件；未初始化或用户未同意隐私协议时不记录
     */
    @Override
    public void event(String type, String id, String sessionId, String pageId, String itag, Map params, Map customParams) {
        if (db != null && FyEventManager.isAgree()) {
            db.save(new EventDto(type, id, sessionId, pageId, itag, params, customParams));
        }
    }

    @Override
    public synchronized void pushEvent() {
        // Returns at once before init or while FyNetHelper reports loading. synchronized keeps two
        // pauses from reading the table and setting sendingMaxId at the same time.
        if (db == null || FyNetHelper.getIsLoading()) {
            return;
        }
        // ORDER BY works inside the where text because findAllByWhere appends it after WHERE.
        // Ascending ids put the largest last.
        List<EventDto> events = db.findAllByWhere(EventDto.class, "id > 0 ORDER BY id");
        if (!events.isEmpty()) {
            sendingMaxId = events.get(events.size() - 1).getId();
            netHelper.sendEvent("event", events);
        }
    }

    @Override
    public void onPushSuccess() {
        // Deleting up to sendingMaxId, rather than every row, keeps events saved after the read.
        // Example: rows 1 to 5 are sent and row 6 is saved meanwhile; success removes 1 to 5, and
        // row 6 waits for the next pause.
        db.deleteByWhere(EventDto.class, "id <= ?", String.valueOf(sendingMaxId));
    }

    /**
     * 提交失败时事件留在表中，下次一并提交
     */
    @Override
    public void onPushFailed() {
    }

    /**
     * 页面暂停时提交事件
     */
    private class PageCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityPaused(Activity activity) {
            pushEvent();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
