package viewcontract;

public interface VoteTicketView {
}
