package mvprequest;

public class FirstRechargeRequest {
}
