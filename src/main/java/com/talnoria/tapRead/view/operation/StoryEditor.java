/*
 * Holds the state of one story-editing screen as a static singleton: the chapter being edited, its
 * filtered actors, its ordered story entries, and transient picture and actor selection state.
 * Most edits change the in-memory lists and notify a single StoryEditorListener so the screen can
 * refresh. loadChapters fills the lists from the server. Picture uploads run through
 * PictureUploader and return as listener calls, and submit saves stories and actors as a draft.
 * setActivity must come before network calls, and release clears everything for that same
 * activity.
 */
package com.talnoria.tapRead.view.operation;

import android.app.Activity;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.JsonUtils;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.common.ReaderNavigator;
import com.talnoria.tapRead.model.FYActorBean;
import com.talnoria.tapRead.model.FYChaptersBean;
import com.talnoria.tapRead.model.FYInditeBean;
import com.talnoria.tapRead.model.FYStoryBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import callback.RequestCallback;
import app.AppContextHolder;
import listeners.PictureUploadListener;
import listeners.StoryEditorListener;
import app.remote.BookDraftSaveRequest;
import app.remote.ChapterListRequest;

public class StoryEditor {
    /**
     * Created together with the singleton in getInstance and nulled by release, so it lives
     * exactly as long as the instance.
     */
    private static ActorListenerMap actorListeners;
    private static StoryEditor instance;
    public AppCompatActivity activity;
    private List<FYActorBean> actors = new ArrayList<>();
    private List<FYStoryBean> stories = new ArrayList<>();
    private StoryEditorListener listener;
    private FYActorBean actor;
    private boolean actorSelected = false;
    private boolean pictureMode = false;
    /**
     * Shared by picture state and actor state: whichever setter ran last decides the index
     * uploadPicture uses, and either reset sets it back to -1.
     */
    private int storyIndex = -1;

    public void setPictureState(boolean isPicture, int index) {
        pictureMode = isPicture;
        storyIndex = index;
    }

    public void setActorState(FYActorBean actor, boolean selected, int index) {
        this.actor = actor;
        actorSelected = selected;
        storyIndex = index;
    }

    /**
     * Lazily builds the editor and its ActorListenerMap under a lock on the class, checking again
     * inside the lock so racing threads create one instance. After release, both are rebuilt on
     * the next call.
     */
    public static StoryEditor getInstance() {
        if (instance == null) {
            synchronized (StoryEditor.class) {
                if (instance == null) {
                    instance = new StoryEditor();
                    actorListeners = new ActorListenerMap();
                }
            }
        }
        return instance;
    }

    public List<FYActorBean> getActors() {
        return actors;
    }

    public ActorListenerMap getActorListeners() {
        return actorListeners;
    }

    public void setListener(StoryEditorListener listener) {
        this.listener = listener;
    }

    /**
     * Filters the actors and takes the story list, then wraps each story in an FYInditeBean. The
     * bean is flagged as an icon when the story's type is "image" and is paired with the actor
     * found by aid, which is null if that actor was filtered out. It then clears story and actors
     * on the passed bean and keeps it as chapters.
     */
    private List<FYInditeBean> buildInditeBeans(FYChaptersBean chaptersBean) {
        List<FYInditeBean> inditeBeans = new ArrayList<>();
        setActors(chaptersBean.getActors());
        setStories(chaptersBean.getStory());
        for (FYStoryBean storyBean : stories) {
            FYInditeBean inditeBean = new FYInditeBean();
            if (storyBean.getType().equals("image")) {
                inditeBean.setIcon(true);
            } else {
                inditeBean.setIcon(false);
            }
            inditeBean.setStoryBean(storyBean);
            inditeBean.setActorBean(findActor(storyBean.getActor()));
            inditeBeans.add(inditeBean);
        }
        Log.e("inditeBeans", JsonUtils.toJson(inditeBeans));
        chaptersBean.setStory(null);
        chaptersBean.setActors(null);
        chapters = chaptersBean;
        return inditeBeans;
    }

    /**
     * Writes content into the entry's story bean and sets that bean at index, so index must be
     * within 0..size-1. Null or empty content only shows a toast. isIcon is not read.
     */
    public void updateText(String content, FYInditeBean inditeBean, boolean isIcon, int index) {
        if (content != null && !content.equals("")) {
            FYStoryBean curr_storyBean = inditeBean.getStoryBean();
            curr_storyBean.setText(content);
            stories.set(index, curr_storyBean);
            if (listener != null) {
                listener.onStoryTextUpdated(inditeBean, index);
            }
        } else {
            CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_conten_can_t_null), false);
        }
    }

    public void setChapters(FYChaptersBean chapters) {
        this.chapters = chapters;
    }

    /**
     * Set by setChapters or buildInditeBeans; submit reads its book id and passes it on when
     * opening the book after a save.
     */
    private FYChaptersBean chapters;

    public FYChaptersBean getChapters() {
        return chapters;
    }

    // Orders actors as: role "1" first, then role "0", then all role "2" actors; other roles are dropped.
    public List<FYActorBean> filterActors(List<FYActorBean> original) {
        List<FYActorBean> filtered = new ArrayList<>();
        FYActorBean roleZero = null;
        FYActorBean roleOne = null;
        // Example: roles [2a, 1, 0, 2b] give filtered [2a, 2b]; inserting role 0 and then role 1
        // at the front yields [1, 0, 2a, 2b]. Only the last actor with role 1 or 0 is kept, and
        // every actor needs a non-null role.
        for (FYActorBean actor : original) {
            if (actor.getRole().equals("2")) {
                filtered.add(actor);
            } else if (actor.getRole().equals("1")) {
                roleOne = actor;
            } else if (actor.getRole().equals("0")) {
                roleZero = actor;
            }
        }
        if (roleZero != null) {
            filtered.add(0, roleZero);
        }
        if (roleOne != null) {
            filtered.add(0, roleOne);
        }
        return filtered;
    }

    public void setActors(List<FYActorBean> actors) {
        this.actors = filterActors(actors);
    }

    public void setStories(List<FYStoryBean> stories) {
        this.stories = stories;
    }

    public void release(Activity activity) {
        // Only the activity stored here can release the editor; any other activity is a no-op.
        // Afterwards this object's lists are null, so callers need a fresh editor from
        // getInstance.
        if (this.activity == activity) {
            this.activity = null;
            actorListeners = null;
            instance = null;
            this.actors = null;
            this.stories = null;
            listener = null;
            chapters = null;
        }
    }

    public void uploadAvatar(String filePath) {
        // Each upload gets its own PictureUploader. Only the avatar result reaches the listener,
        // and a failure only shows a toast.
        PictureUploader pictureUploader = new PictureUploader(activity);
        pictureUploader.setListener(new PictureUploadListener() {
            @Override
            public void onAvatarUploaded(String filePath) {
                if (listener != null) {
                    listener.onAvatarUploaded(filePath);
                }
            }

            @Override
            public void onContentUploaded(String filePath) {

            }

            @Override
            public void onCoverUploaded(String filePath) {

            }

            @Override
            public void onUploadFailed() {
                CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_uploading_a_picture_failure), false);
            }
        });
        pictureUploader.uploadAvatar(filePath);
    }

    /**
     * A selected actor takes priority and inserts a new picture at storyIndex. Picture mode replaces
     * the picture at storyIndex. Otherwise the upload is a plain content upload.
     */
    public void uploadPicture(String filePath) {
        if (actorSelected) {
            // actorSelected is true on this branch, so the upload always becomes an insert.
            uploadStoryPicture(filePath, storyIndex, actorSelected);
        } else {
            if (pictureMode) {
                uploadStoryPicture(filePath, storyIndex, false);
            } else {
                PictureUploader pictureUploader = new PictureUploader(activity);
                pictureUploader.setListener(new PictureUploadListener() {
                    @Override
                    public void onContentUploaded(String filePath) {
                        if (listener != null) {
                            listener.onContentUploaded(filePath);
                        }
                    }

                    @Override
                    public void onAvatarUploaded(String filePath) {
                    }

                    @Override
                    public void onCoverUploaded(String filePath) {

                    }

                    @Override
                    public void onUploadFailed() {
                        CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_uploading_a_picture_failure), false);
                    }
                });
                pictureUploader.uploadContent(filePath);
            }
        }

    }

    /**
     * storyIndex and isInsert are captured now, so a reset of the editor state before the upload
     * returns does not change where the result goes.
     */
    public void uploadStoryPicture(String filePath, final int storyIndex, final boolean isInsert) {
        // A successful content upload is reported as an insert or a replace at the captured index.
        // A failure only shows a toast.
        PictureUploader pictureUploader = new PictureUploader(activity);
        pictureUploader.setListener(new PictureUploadListener() {
            @Override
            public void onContentUploaded(String filePath) {
                if (listener != null) {
                    if (isInsert) {
                        listener.onInsertPictureUploaded(filePath, storyIndex);
                    } else {
                        listener.onReplacePictureUploaded(filePath, storyIndex);
                    }
                }
            }

            @Override
            public void onAvatarUploaded(String filePath) {
            }

            @Override
            public void onCoverUploaded(String filePath) {

            }

            @Override
            public void onUploadFailed() {
                CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_uploading_a_picture_failure), false);
            }
        });
        pictureUploader.uploadContent(filePath);
    }


    /**
     * The listener is told first, and the actor is appended only when a listener is set. The actor
     * is not passed through filterActors.
     */
    public void addActor(FYActorBean actor) {
        if (listener != null) {
            listener.onActorAdded(actor);
            actors.add(actor);
        }
    }

    /**
     * The new id is the current time in milliseconds, so two entries created in the same
     * millisecond share an id. actor must be non-null because its aid is read. Null or empty
     * content only shows a toast.
     */
    public void addStory(String content, FYActorBean actor, boolean isIcon) {
        if (content != null && !content.equals("")) {
            FYStoryBean storyBean = new FYStoryBean();
            storyBean.setActor(actor.getAid());
            storyBean.setText(content);
            if (isIcon) storyBean.setType("image");
            else storyBean.setType("txt");
            storyBean.setId("" + (new Date().getTime()));
            stories.add(storyBean);
            FYInditeBean inditeBean = new FYInditeBean();
            inditeBean.setStoryBean(storyBean);
            inditeBean.setActorBean(actor);
            inditeBean.setIcon(isIcon);
            if (listener != null) {
                listener.onStoryAdded(inditeBean);
            }
        } else {
            CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_conten_can_t_null), false);
        }
    }

    /**
     * Same as addStory, except that it inserts at index, which must be within 0..size, and reports
     * onStoryInserted with that index.
     */
    public void insertStoryAt(String content, FYActorBean actor, boolean isIcon, int index) {
        if (content != null && !content.equals("")) {
            FYStoryBean storyBean = new FYStoryBean();
            storyBean.setActor(actor.getAid());
            storyBean.setText(content);
            if (isIcon) storyBean.setType("image");
            else storyBean.setType("txt");
            storyBean.setId("" + (new Date().getTime()));
            stories.add(index, storyBean);
            FYInditeBean inditeBean = new FYInditeBean();
            inditeBean.setStoryBean(storyBean);
            inditeBean.setActorBean(actor);
            inditeBean.setIcon(isIcon);
            if (listener != null) {
                listener.onStoryInserted(inditeBean, index);
            }
        } else {
            CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_conten_can_t_null), false);
        }
    }

    /**
     * Uses the actor stored by setActorState, which must have been non-null.
     */
    public void addStoryForCurrentActor(String content, boolean isIcon, int index) {
        insertStoryAt(content, actor, isIcon, index);
    }

    /**
     * Starts null, is filled from chapters or from the save response, and is sent with the next
     * save.
     */
    private String bookId = null;

    public void submit(final boolean isClose) {
        // An empty list closes the screen or warns, and nothing is saved. A null list skips this
        // check and the request is still sent.
        if (stories != null && stories.size() <= 0) {
            if (isClose) {
                finish();
            } else {
                CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_conten_can_t_null), false);
            }
            return;
        }
        if (activity == null) return;
        if (chapters != null) {
            bookId = chapters.getBid();
            chapters.getCid();
        }
        // On success a closing save just finishes the activity. Otherwise the returned bid and cid
        // are used to open the book with the current chapters; optString gives "" when a key is
        // missing.
        new BookDraftSaveRequest(activity, new RequestCallback() {
            @Override
            public void onSuccess(Object resp) {
                if (isClose) {
                    finish();
                } else {
                    JSONObject draftObj = (JSONObject) resp;
                    bookId = draftObj.optString("bid");
                    String chapterId = draftObj.optString("cid");
                    ReaderNavigator.openMetaWithBook(activity, chapters, bookId, chapterId);
                }
            }

            @Override
            public void onFailure(String error) {
                CommonUtils.showToast(error, false);
            }
        }, JsonUtils.toJson(stories), JsonUtils.toJson(actors), "", bookId);
    }

    public void finish() {
        if (activity != null) {
            activity.finish();
        }
    }

    public void removeStory(FYStoryBean storyBean) {
        // Matches by the bean's equals and removes the first match; no listener is told.
        if (stories.contains(storyBean)) {
            stories.remove(storyBean);
        }
    }

    /**
     * Linear search over the filtered actors that returns the first matching aid, or null. Each
     * stored actor needs a non-null aid.
     */
    public FYActorBean findActor(String aid) {
        for (FYActorBean bean : actors) {
            if (bean.getAid().equals(aid)) {
                return bean;
            }
        }
        return null;
    }

    public void resetPictureState() {
        pictureMode = false;
        storyIndex = -1;
    }

    /**
     * Resetting here also clears storyIndex for picture mode, since the two states share it.
     */
    public void resetActorState() {
        actorSelected = false;
        storyIndex = -1;
        actor = null;
    }

    public void loadChapters(String bid, String cid) {
        // Uses the stored activity, so setActivity must come first. buildInditeBeans runs only
        // when a listener is set, and it runs before the call. The listener therefore receives the
        // same bean with story and actors already cleared, together with the built entries.
        new ChapterListRequest(activity, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                if (listener != null) {
                    listener.onChaptersLoaded((FYChaptersBean) result, buildInditeBeans((FYChaptersBean) result));
                }
            }

            @Override
            public void onFailure(String error) {
                CommonUtils.showToast(error, false);
            }
        }, bid, cid);
    }

    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }
}
