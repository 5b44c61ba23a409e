/*
 * Extends VoteTicketView with an empty-state callback that gets the data behind it.
 */
package contract;

import viewcontract.VoteTicketView;

public interface VoteView extends VoteTicketView {
    void showEmpty(Object data);
}
