/*
 * Adds no methods of its own; it only gives MessageView a listener type.
 */
package listener;

import com.tortemex.mvp.MessageView;

public interface ActionListener extends MessageView {
}
