package app.deeplink;

public interface DeepLinkHandler {
}
