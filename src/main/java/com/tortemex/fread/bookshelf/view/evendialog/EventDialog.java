/*
 * Keeps one process-wide controller that fetches an event, loads its picture and shows it in a
 * separate event view on the attached activity. onShow starts the request. On success with a
 * picture, it builds the view and fills it with the scaled bitmap, the chosen link and the end
 * time, and hide then shows that view if it is built and not already showing. The inherited
 * reusable flag lets only one fetch run until a failure, an empty result or the view's dismissal
 * sets it back. The listener's onUpdate is called after every outcome of a fetch.
 */
package com.tortemex.fread.bookshelf.view.evendialog;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.bookshelf.model.EventInfo;
import com.tortemex.fread.bookshelf.request.EventListRequest;
import com.tortemex.fread.commonlib.external.StatisticsHelper;
import com.tortemex.fread.framework.dialog.BaseDialog;
import com.tortemex.fread.framework.dialog.DialogManager;
import com.tortemex.fread.framework.utils.ImageLoader;
import com.tortemex.fread.framework.utils.TextSpanUtils;

import callback.RequestCallback;

public class EventDialog extends BaseDialog {

    private Listener listener;
    /**
     * Created lazily and kept for the process, so the listener and reusable state carry
     * over between activities.
     */
    private static EventDialog instance = null;
    public static EventDialog getInstance() {
        if (instance == null) {
            instance = new EventDialog();
        }
        return instance;
    }

    @Override
    public void attachActivity(AppCompatActivity activity) {
        // The event view is built on one activity, so attaching a different activity drops it, and
        // the next successful fetch builds a new one there.
        if (activity != getActivity()) {
            eventView = null;
        }
        super.attachActivity(activity);
    }

    /**
     * Window that shows the event; null until a picture has loaded, and cleared again on dismissal
     * or when the activity changes.
     */
    private com.tortemex.fread.bookshelf.view.EventDialog eventView;

    @Override
    protected void onDismiss2() {
        // Only creates the event view on the current activity when none exists yet; nothing is
        // shown or dismissed here.
        if (getActivity() == null) {
            return;
        }
        if (eventView == null) {
            eventView = new com.tortemex.fread.bookshelf.view.EventDialog(getActivity());
        }
    }


    @Override
    public void markVisible() {
        // Runs when a picture load starts, and closes an event view still on screen, provided the
        // activity is neither finishing nor destroyed.
        if (getActivity() == null) {
            return;
        }
        if (!getActivity().isFinishing() && !getActivity().isDestroyed()) {
            if (eventView != null && eventView.isShowing()) {
                eventView.dismiss();
            }
        }
    }

    @Override
    public void onShow() {
        if (getActivity() == null) {
            return;
        }
        // reusable gates the request so only one runs at a time. It is set back to true when the
        // request fails, when nothing is shown, or when the shown view is dismissed.
        if (this.reusable) {
            this.reusable = false;
        } else {
            return;
        }
        new EventListRequest(getActivity(), new RequestCallback() {
            @Override
            public void onFailure(String message) {
                reusable = true;
                if(listener!=null){
                    listener.onUpdate();
                }
            }

            @Override
            public void onSuccess(Object result) {
                if (result == null) {
                    reusable = true;
                    if(listener!=null){
                        listener.onUpdate();
                    }
                    return;
                }
                EventInfo eventInfo = (EventInfo) result;
                // the native url wins over the web link when both are set
                String url = "";
                // Otherwise the link URL is used, and with both blank the URL stays empty; for
                // example a blank native URL and a link URL "a" give "a".
                if(!TextSpanUtils.isBlankString(eventInfo.getLinkUrl())){
                    url = TextSpanUtils.isBlankString(eventInfo.getNativeUrl())?
                            eventInfo.getLinkUrl():eventInfo.getNativeUrl();
                }else{
                    if(TextSpanUtils.isBlankString(eventInfo.getLinkUrl())&&!TextSpanUtils.isBlankString(eventInfo.getNativeUrl())){
                        url = eventInfo.getNativeUrl();
                    }
                }

                if (!TextSpanUtils.isBlankString(eventInfo.getPicUrl())) {
                    // The picture is requested at 280 by 300 dp in pixels and scaled to that size
                    // again once it arrives.
                    int width = CommonUtils.dip2px(280.0F);
                    int height = CommonUtils.dip2px(300.0F);
                    // Copied into an effectively final local so the anonymous callback can capture
                    // it, since url is reassigned above.
                    String finalUrl = url;
                    ImageLoader.loadBitmapSized(getActivity(), eventInfo.getPicUrl(), width, height, new ImageLoader.BitmapLoadListener() {
                        @Override
                        public void onFailed() {
                            reusable = true;
                            if(listener!=null){
                                listener.onUpdate();
                            }
                        }

                        @Override
                        public void onReady(Bitmap bitmap) {
                            // A null result from scaling counts as a failed load: the gate reopens
                            // and nothing is shown.
                            bitmap = CommonUtils.scaleBitmap(bitmap, width, height);
                            if (bitmap != null) {
                                // onDismiss2 runs first so eventView exists before showEvent fills
                                // it.
                                onDismiss2();
                                showEvent(bitmap, finalUrl, eventInfo.getEndTime());
                                dismissPending = false;
                                // When the inherited visible flag is set, the dialog manager is
                                // asked to hide its entry keyed "EvenDialogEven".
                                if (visible && !TextSpanUtils.isBlankString(eventInfo.getPicUrl())) {
                                    DialogManager.getInstance().hide("EvenDialogEven");
                                }
                            } else {
                                reusable = true;
                            }
                            if(listener!=null){
                                listener.onUpdate();
                            }
                        }

                        @Override
                        public void onStart() {
                            markVisible();
                        }
                    });
                } else {
                    reusable = true;
                    if(listener!=null){
                        listener.onUpdate();
                    }
                }
            }
        });
    }

    @Override
    public void hide() {
        // Shows the event view rather than hiding it. It needs a view that is built and not yet
        // showing, on an activity that is present and not destroyed, and it logs a statistics
        // event each time it shows.
        if (eventView != null &&
                !eventView.isShowing() &&
                getActivity() != null &&
                !getActivity().isDestroyed()) {
            StatisticsHelper.onEvent(getActivity(), "IF_DIALOG_SHELF_DIALOG");
            // On dismissal the gate opens for the next fetch and the view is dropped, so a later
            // success builds a new window instead of reusing a closed one.
            eventView.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    reusable = true;
                    Log.e("eventDialog", "onDismiss");
                    eventView = null;
                }
            });
            eventView.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    Log.e("eventDialog", "onShow");
                }
            });

            eventView.show();
        }
    }

    public void showEvent(Bitmap bitmap, String url, long endTime) {
        // Requires eventView to exist; the picture callback in onShow ensures this by calling
        // onDismiss2 first.
        eventView.setEventInfo(bitmap, url, endTime);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
    public interface Listener{
        void onUpdate();
    }
}
