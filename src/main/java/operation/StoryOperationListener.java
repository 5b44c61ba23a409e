package operation;

public interface StoryOperationListener {
}
