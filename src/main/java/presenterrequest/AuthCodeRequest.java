package presenterrequest;

public class AuthCodeRequest {
}
