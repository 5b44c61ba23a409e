package wallet;

public class PageRouter {
}
