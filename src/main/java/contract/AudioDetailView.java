/*
 * Adds nothing to MessageView; results arrive through its action-named default methods.
 */
package contract;

import com.tortemex.mvp.MessageView;

public interface AudioDetailView extends MessageView {
}
