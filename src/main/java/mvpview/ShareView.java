package mvpview;

public interface ShareView {
}
