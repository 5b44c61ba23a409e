package app.deeplink;

public interface LinkHandler {
}
