package mvpview;

public interface FirstRechargeView {
}
