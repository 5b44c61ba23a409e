package app.touch;

public class BaseItemTouchCallback {
}
