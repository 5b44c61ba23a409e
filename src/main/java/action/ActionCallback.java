package action;

public interface ActionCallback {
}
