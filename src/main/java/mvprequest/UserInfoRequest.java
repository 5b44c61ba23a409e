package mvprequest;

public class UserInfoRequest {
}
