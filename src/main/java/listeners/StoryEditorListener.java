package listeners;

public interface StoryEditorListener {
}
