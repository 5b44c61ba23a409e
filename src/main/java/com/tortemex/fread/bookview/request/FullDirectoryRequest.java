/*
 * Fetches a book's whole chapter directory and merges it into one BookDirectoryList. Work runs on
 * a TaskExecutor thread in rounds, and each round fires four BookDirectoryPageRequest pages of 600
 * chapters. Each round waits on a CountDownLatch, then sorts the merged chapters and picks the
 * next missing page start. It then recurses, reports onError when the round added no page, or
 * hands the full list to onSuccess. result and receivedPages are shared with the page callbacks
 * and guarded by lock, and requestCount caps the number of page requests.
 */
package com.tortemex.fread.bookview.request;

import androidx.appcompat.app.AppCompatActivity;

import callback.RequestCallback;
import com.tortemex.fread.bookview.view.download.thread.TaskExecutor;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.commonlib.model.read.BookDirectoryList;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class FullDirectoryRequest extends ApiRequest {

    public static final String NEXT_FLAG = "1";
    public static final int MAX_CHAPTER_COUNT = 10000;

    /**
     * The merged directory is shared by every page callback. Its list stays null until the first
     * page succeeds.
     */
    private BookDirectoryList result = null;
    private Object lock = new Object();
    /**
     * Start chapters of the pages merged into result, guarded by lock.
     */
    private final Set<Integer> receivedPages = new HashSet<>();

    private DirectoryPageTask task;
    /**
     * The latch serves the current round only. fetchAllChapters replaces it each round, and
     * requestPage captures it so that a late callback counts down its own round.
     */
    private CountDownLatch latch;
    /**
     * Counts page requests across all rounds. After 21 sends, further calls to requestPage count
     * the latch down without sending.
     */
    private int requestCount;

    public FullDirectoryRequest(AppCompatActivity activity, String bookId, int chapterNum, String isNext, RequestCallback callBack) {
        super(activity, callBack);
        String url = AppConstants.getApiHost() + "/api/bookshelf/directory";

        result = new BookDirectoryList();

        task = new DirectoryPageTask(bookId, 1, url);

        // The whole fetch runs off the calling thread because fetchAllChapters blocks on the
        // latch.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                fetchAllChapters(task.startNum);
            }
        });
    }

    private void fetchAllChapters(int startNum) {
        int maxChapterNum = 0;
        int pagesBefore;
        // pagesBefore lets the round tell whether any new page arrived.
        synchronized (lock) {
            pagesBefore = receivedPages.size();
        }
        // 每轮请求4页，每页600章
        latch = new CountDownLatch(4);
        for (int i = 0; i < 4; i++) {
            requestPage(new DirectoryPageTask(task.bookId, startNum + i * 600, task.url));
        }

        try {
            // The wait ends after 30 seconds even if some pages have not answered. Their late
            // results can still merge into result.
            latch.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // A null list means no page has succeeded yet, so the fetch stops with onError.
        if (result.getList() == null) {
            if (listener != null) {
                listener.onError(responseMessage);
            }
            return;
        }

        int nextStart = -1;
        boolean progressed;
        synchronized (lock) {
            progressed = receivedPages.size() > pagesBefore;
            for (BookDirectoryInfo info : result.getList()) {
                int chapterNum = info.getChapterNum();
                if (chapterNum > maxChapterNum) {
                    maxChapterNum = chapterNum;
                }
            }

            Collections.sort(result.getList(), new Comparator<BookDirectoryInfo>() {
                @Override
                public int compare(BookDirectoryInfo o1, BookDirectoryInfo o2) {
                    if (o1.getChapterNum() > o2.getChapterNum()) {
                        return 1;
                    } else if (o1.getChapterNum() < o2.getChapterNum()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });

            // Example with startNum 1 and a total of 1500: starts 1, 601 and 1201 are within the
            // total and 1801 is not. The first of them that is not in receivedPages becomes
            // nextStart.
            for (int i = 0; i < 4 && nextStart < 0; i++) {
                int pageStart = startNum + i * 600;
                if (pageStart <= result.getTotal() && !receivedPages.contains(pageStart)) {
                    nextStart = pageStart;
                }
            }
            // 未取完则从已取到的最大章节之后继续
            if (nextStart < 0 && result.getTotal() - 1 > maxChapterNum) {
                nextStart = maxChapterNum + 1;
            }
        }

        // A missing page combined with no new page this round ends the loop with onError rather
        // than starting the same round again.
        if (nextStart >= 0 && !progressed) {
            if (listener != null) {
                listener.onError(responseMessage);
            }
        } else if (nextStart >= 0) {
            fetchAllChapters(nextStart);
        } else {
            if (listener != null) {
                listener.onSuccess(result);
            }
        }
    }

    private void requestPage(DirectoryPageTask task) {
        // requestPage counts the latch down without sending for a null task or once the request
        // cap is reached, so the round's await still completes.
        if (task != null && requestCount <= 20) {
            setLifecycleEvent(ActivityEvent.DESTROY);
            requestCount++;
            final CountDownLatch pageLatch = latch;
            final int pageStart = task.startNum;
            new BookDirectoryPageRequest(null, task.bookId, task.startNum, NEXT_FLAG, new RequestCallback() {
                @Override
                public void onError(String message) {
                    pageLatch.countDown();
                }

                @Override
                public void onSuccess(Object data) {
                    // Merging happens under lock. bookId, name and total are overwritten by every
                    // new page that arrives.
                    synchronized (lock) {
                        // A page start that is already merged only counts the latch down, so a
                        // repeated page never adds its chapters twice.
                        if (!receivedPages.add(pageStart)) {
                            pageLatch.countDown();
                            return;
                        }
                        BookDirectoryList list = (BookDirectoryList) data;
                        result.setBookId(list.getBookId());
                        result.setBookName(list.getBookName());
                        result.setTotal(list.getTotal());

                        List<BookDirectoryInfo> infos = result.getList();
                        if (infos == null) {
                            infos = new ArrayList<>();
                            result.setList(infos);
                        }
                        infos.addAll(list.getList());
                        pageLatch.countDown();
                    }
                }
            });
        } else {
            latch.countDown();
        }
    }

    @Override
    public boolean shouldIgnoreError(String errorMessage) {
        if (listener != null) {
            listener.onError(errorMessage);
        }
        return true;
    }

    @Override
    public void onSuccess(Object data) {
        if (listener != null) {
            listener.onSuccess(result);
        }
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public boolean interceptResponse(int responseCode, String responseMessage, Object object) {
        return true;
    }

    @Override
    public Object parseObject(JSONObject jsonObject) throws JSONException {
        return null;
    }

    private static class DirectoryPageTask {
        String bookId;
        int startNum;
        String url;

        public DirectoryPageTask(String bookId, int startNum, String url) {
            this.bookId = bookId;
            this.startNum = startNum;
            this.url = url;
        }
    }
}
