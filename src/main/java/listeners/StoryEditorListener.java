/*
 * Callbacks that hand the story editor's results back as beans or uploaded file paths. The insert,
 * replace and text-update callbacks also pass a story index, so the receiver can act on the right
 * entry in its list.
 */
package listeners;

import com.talnoria.tapRead.model.FYActorBean;
import com.talnoria.tapRead.model.FYChaptersBean;
import com.talnoria.tapRead.model.FYInditeBean;

import java.util.List;

/**
 * 故事编辑器的结果回调，由故事界面实现
 */
public interface StoryEditorListener {
    void onActorAdded(FYActorBean actor);

    void onAvatarUploaded(String filePath);

    void onContentUploaded(String filePath);

    void onInsertPictureUploaded(String filePath, int storyIndex);

    void onReplacePictureUploaded(String filePath, int storyIndex);

    void onStoryAdded(FYInditeBean inditeBean);

    void onStoryInserted(FYInditeBean inditeBean, int index);

    void onStoryTextUpdated(FYInditeBean inditeBean, int index);

    /**
     * Delivers the chapter bean and its story entries together in one call.
     */
    void onChaptersLoaded(FYChaptersBean chapters, List<FYInditeBean> inditeBeans);
}
