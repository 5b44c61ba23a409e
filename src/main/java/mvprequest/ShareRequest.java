package mvprequest;

public class ShareRequest {
}
