package app.layout;

public interface AnimationEndListener {
}
