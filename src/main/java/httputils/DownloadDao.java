/*
 * Stores Download records in a local FyFinalDb database, keyed by serverUrl for update and delete.
 * update looks for rows with the record's serverUrl and saves a new row when there are none,
 * otherwise updates those rows. The single instance is created lazily; update and delete are
 * synchronized on it, so one update's check and write cannot interleave with another update or a
 * delete. queryAll is not synchronized.
 */
package httputils;

import com.tortemex.analytics.db.FyFinalDb;
import com.tortemex.http.model.Download;

import java.util.ArrayList;

import app.AppContextHolder;

/**
 * 下载记录表，以服务器地址区分记录
 */
public class DownloadDao {
    private static DownloadDao instance;
    /**
     * The database is opened when the instance is created, so AppContextHolder.context has to be
     * set before the first getInstance.
     */
    private final FyFinalDb db = FyFinalDb.create(AppContextHolder.context, "fy_http_download.db", false, 1, null);

    public static synchronized DownloadDao getInstance() {
        if (instance == null) {
            instance = new DownloadDao();
        }
        return instance;
    }

    public <T> ArrayList<T> queryAll(Class<T> clazz) {
        // The result is copied into a new ArrayList, so the caller gets its own list to change.
        return new ArrayList<>(db.findAllByWhere(clazz, null));
    }

    /**
     * 更新记录，尚无记录时新增
     */
    public synchronized void update(Download download) {
        // For example, the first update for a serverUrl inserts a row; each later update with that
        // serverUrl rewrites the existing row.
        if (db.findAllByWhere(Download.class, "serverUrl = ?", download.getServerUrl()).isEmpty()) {
            db.save(download);
        } else {
            db.update(download, "serverUrl = ?", download.getServerUrl());
        }
    }

    public synchronized void delete(Download download) {
        db.deleteByWhere(Download.class, "serverUrl = ?", download.getServerUrl());
    }
}
