/*
 * Declares no members of its own; only extends MessageView's contract.
 */
package app.contract;

import com.tortemex.mvp.MessageView;

public interface AudioPlayerView extends MessageView {
}
