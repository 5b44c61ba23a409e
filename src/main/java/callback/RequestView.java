/*
 * Marker type that adds nothing to MessageView.
 */
package callback;

import com.tortemex.mvp.MessageView;

public interface RequestView extends MessageView {
}
