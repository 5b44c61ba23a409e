package app.mvp;

import com.tortemex.mvp.MessageView;

/**
 * Marker view type for MVP screens. It declares nothing beyond MessageView.
 */
public interface MvpView extends MessageView {

}
