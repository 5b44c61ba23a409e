/*
 * Robolectric tests of the story editor screen against a stub server. They cover writing, saving
 * with metadata and reloading a story; editing and deleting a line through its popup menu;
 * refusing empty input; and two view-recycling cases where a reused row or avatar must keep its
 * own actor. Every opened StoryActivity is tracked in OPENED and destroyed after each test.
 * Helpers measure and lay out RecyclerViews by hand at fixed sizes, since rows exist only after a
 * layout pass, then find rows by exact text.
 */
package com.talnoria.tapRead.view;

import static com.tortemex.fread.bookview.view.BookViewActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talnoria.tapRead.R;
import com.talnoria.tapRead.common.ReaderNavigator;
import com.talnoria.tapRead.model.FYActorBean;
import com.talnoria.tapRead.view.story.FYActorBar;
import com.talnoria.tapRead.view.operation.StoryEditor;
import com.talnoria.tapRead.view.story.FYStoryRecycleView;
import com.tortemex.fread.commonlib.view.loginRegister.LoginActivity;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.robolectric.android.controller.ActivityController;
import java.nio.file.Files;
import java.util.function.Supplier;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StoryActivityTest {

    /**
     * Gives each test a fresh directory, removed afterwards, for the cover image file.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    static Intent started(Activity activity) {
        // A one-element array is the mutable cell the lambda may write into. The predicate both
        // polls and stores, so the first started intent is consumed and returned.
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void login() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The agreement flag is set on the field directly, not through its checkbox.
        login.agreementChecked = true;
        login.login(1, "reader01", "reader123", "", "", "", "", "");
        // Blocks until login has stored a session key, so callers can rely on it being set.
        idleUntil(() -> !PreferenceUtils.getString("sessionKey").isEmpty());
    }

    private static StoryActivity openStory(String action, String bid, String cid) {
        // A bare Activity hosts the navigator call, so the intent it starts can be read from the
        // host's shadow queue.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ReaderNavigator.openStoryActivity(host, action, bid, cid);
        ActivityController<StoryActivity> controller =
                Robolectric.buildActivity(StoryActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        // Recorded so that leaveStories can tear the screen down even if the test fails.
        OPENED.add(controller);
        return controller.get();
    }

    private static final List<ActivityController<StoryActivity>> OPENED = new ArrayList<>();

    /** 离开写作页时编辑器随之释放，下一个测试从新的编辑器开始 */
    @After
    public void leaveStories() {
        for (ActivityController<StoryActivity> controller : OPENED) {
            controller.pause().stop().destroy();
        }
        OPENED.clear();
    }

    private static int count(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // Counts adapter items, not laid-out children, so it works before any layout pass.
        return list.getAdapter().getItemCount();
    }

    @Test
    public void newStoryWithAnActorIsSavedWithTitleCoverCategoryAndLoadsBack() throws Exception {
        login();
        StoryActivity story = openStory(StoryActivity.ACTION_NEW_STORY, null, null);
        // A new story starts with three actors. Adding one makes four, which the reloaded story
        // must still show.
        assertEquals(3, count(story, R.id.actor_recycleview));

        story.findViewById(R.id.add_actor).performClick();
        enterActorName("橘猫");
        assertEquals(4, count(story, R.id.actor_recycleview));

        ((EditText) story.findViewById(R.id.content_text)).setText("雨停了，橘猫出门巡街。");
        story.findViewById(R.id.add_release).performClick();
        assertEquals(1, count(story, R.id.story_list));

        // Creating the story starts the metadata screen, whose intent carries the book and chapter
        // ids used below to reload the story.
        story.findViewById(R.id.story_create).performClick();
        Intent metaIntent = started(story);
        assertEquals(MetaActivity.class.getName(), metaIntent.getComponent().getClassName());
        String bid = metaIntent.getStringExtra(MetaActivity.EXTRA_BOOK_ID);
        String cid = metaIntent.getStringExtra(MetaActivity.EXTRA_CHAPTER_ID);

        MetaActivity meta = Robolectric.buildActivity(MetaActivity.class, metaIntent).setup().get();
        // Category tabs arrive from the stub server, so the count is checked only once the list is
        // non-empty.
        idleUntil(() -> count(meta, R.id.release_tablist) > 0);
        assertEquals(4, count(meta, R.id.release_tablist));
        ((EditText) meta.findViewById(R.id.release_title)).setText("橘猫巡街记");
        ((EditText) meta.findViewById(R.id.release_describe)).setText("一只猫的日常");
        File cover = tmp.newFile("cover.png");
        Files.write(cover.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // The image is handed to the screen directly instead of through a picker; the add-image
        // button hiding shows that it was taken.
        meta.onImagePrepared(cover.getPath(), false);
        idleUntil(() -> meta.findViewById(R.id.release_addimg).getVisibility() != android.view.View.VISIBLE);
        meta.findViewById(R.id.story_create).performClick();
        assertEquals(OtherActivity.class.getName(), started(meta).getComponent().getClassName());

        // Reopened by id in load mode; the title, one line and four actors must all come back from
        // the server.
        StoryActivity again = openStory(StoryActivity.ACTION_LOAD_STORY, bid, cid);
        idleUntil(() -> count(again, R.id.story_list) > 0);
        assertEquals("橘猫巡街记", ((TextView) again.findViewById(R.id.story_title)).getText().toString());
        assertEquals(1, count(again, R.id.story_list));
        assertEquals(4, count(again, R.id.actor_recycleview));
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose text equals the
     * given text exactly, or null when none does.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    private static View row(StoryActivity story, String text) {
        FYStoryRecycleView list = story.findViewById(R.id.story_list);
        // A RecyclerView creates no rows until it is measured and laid out, so fixed 480 by 800
        // bounds make it bind enough rows for find to search.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return find(list, text);
    }

    private static void choose(StoryActivity story, String text, int option) {
        row(story, text).performClick();
        // The popup is read from the application's shadow, which records the latest popup window
        // shown anywhere.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(option).performClick();
    }

    @Test
    public void aLineIsEditedThenRemovedThroughItsMenu() {
        StoryActivity story = openStory(StoryActivity.ACTION_NEW_STORY, null, null);
        ((EditText) story.findViewById(R.id.content_text)).setText("天黑了。");
        story.findViewById(R.id.add_release).performClick();

        // In these tests, edit_tv_3 opens the edit dialog and edit_tv_4 opens the delete
        // confirmation.
        choose(story, "天黑了。", R.id.edit_tv_3);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edit_story_edit)).setText("天快亮了。");
        edit.findViewById(R.id.edit_story_create).performClick();
        assertNotNull(row(story, "天快亮了。"));

        choose(story, "天快亮了。", R.id.edit_tv_4);
        // The right button of the shared confirm dialog confirms the deletion, which leaves no
        // lines.
        ShadowDialog.getLatestDialog().findViewById(com.melrevia.common.R.id.dialog_tv_layout_btn_right).performClick();
        assertEquals(0, count(story, R.id.story_list));
    }

    @Test
    public void emptyLinesBlankActorNamesAndEmptyStoriesAreRefused() {
        StoryActivity story = openStory(StoryActivity.ACTION_NEW_STORY, null, null);
        String empty = story.getString(R.string.fy_conten_can_t_null);
        // With empty content, the add button only shows a toast and no line is created.
        story.findViewById(R.id.add_release).performClick();
        assertEquals(empty, ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(story, R.id.story_list));

        story.findViewById(R.id.add_actor).performClick();
        // A name of two spaces counts as blank, so the actor count stays at the default three.
        enterActorName("  ");
        assertEquals(story.getString(R.string.fy_can_t_actor_is_null), ShadowToast.getTextOfLatestToast());
        assertEquals(3, count(story, R.id.actor_recycleview));

        // Without the reset, an older toast could satisfy the check; after it, the text must come
        // from the create button.
        ShadowToast.reset();
        story.findViewById(R.id.story_create).performClick();
        assertEquals(empty, ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(story).getNextStartedActivity());
    }

    /** 在最新弹出的角色框里填上名字并确认：新建角色与改名是同一个框 */
    private static void enterActorName(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.create_actor_actor)).setText(name);
        dialog.findViewById(R.id.create_actor_create).performClick();
    }

    /** 点角色栏里的角色：编辑态下选它说下一句，否则打开它的改名框；两次点击之间隔开防连点的间隔 */
    private static void tapActor(StoryActivity story, int position) {
        // The deadline is wall-clock time, so the wait lasts about 500 real milliseconds whatever
        // the looper does.
        long end = System.currentTimeMillis() + 500;
        idleUntil(() -> System.currentTimeMillis() > end);
        RecyclerView actors = story.findViewById(R.id.actor_recycleview);
        actors.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        actors.layout(0, 0, 480, 200);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the 480 by 200 layout above must show it.
        actors.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void aRowReusedForAnotherActorsLineKeepsThatActorsName() {
        StoryActivity story = openStory(StoryActivity.ACTION_NEW_STORY, null, null);
        story.findViewById(R.id.add_actor).performClick();
        enterActorName("橘猫");

        ((CheckBox) story.findViewById(R.id.actor_edit)).setChecked(true);
        // With edit mode on, position 2 picks the third default actor to speak. The added actor is
        // appended after the three defaults, at position 3.
        tapActor(story, 2);
        ((EditText) story.findViewById(R.id.content_text)).setText("雨停了。");
        story.findViewById(R.id.add_release).performClick();
        View line = row(story, "雨停了。");
        choose(story, "雨停了。", R.id.edit_tv_4);
        ShadowDialog.getLatestDialog().findViewById(com.melrevia.common.R.id.dialog_tv_layout_btn_right).performClick();
        // 列表重新布局、删除动画走完，这一行的视图回到复用池
        row(story, "");
        // The empty-text lookup just above is there only for its measure and layout; its result is
        // unused.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        tapActor(story, 3);
        ((EditText) story.findViewById(R.id.content_text)).setText("橘猫出门。");
        story.findViewById(R.id.add_release).performClick();
        // assertSame proves that the new line reuses the very view that showed the deleted line.
        assertSame(line, row(story, "橘猫出门。"));

        ((CheckBox) story.findViewById(R.id.actor_edit)).setChecked(false);
        tapActor(story, 2);
        // With edit mode off, the tap on position 2 renames that actor. The reused row must still
        // show 橘猫, not the new name.
        enterActorName("老狗");
        RecyclerView list = story.findViewById(R.id.story_list);
        assertEquals("橘猫", ((TextView) list.getChildAt(0).findViewById(R.id.story_minor_avatar_view)).getText().toString());
    }

    @Test
    public void anAvatarReusedForAnotherActorDoesNotTakeTheFirstActorsName() {
        StoryActivity story = openStory(StoryActivity.ACTION_NEW_STORY, null, null);
        // Five added actors plus the three defaults give eight, matching the expected names list.
        for (String name : new String[]{"甲", "乙", "丙", "丁", "戊"}) {
            story.findViewById(R.id.add_actor).performClick();
            enterActorName(name);
        }
        ((CheckBox) story.findViewById(R.id.actor_edit)).setChecked(true);
        // Position 0 is the first default actor: the line belongs to it, and the rename below must
        // hit it.
        tapActor(story, 0);
        ((EditText) story.findViewById(R.id.content_text)).setText("雨停了。");
        story.findViewById(R.id.add_release).performClick();
        ((CheckBox) story.findViewById(R.id.actor_edit)).setChecked(false);

        // 窄屏上角色栏放不下八个头像，滑到尽头时滑出去的头像被复用给后面的角色
        RecyclerView actors = story.findViewById(R.id.actor_recycleview);
        // A 160 by 100 bar fits only a few avatars. Scrolling 2000 pixels reaches the end and
        // recycles the first avatar views for later actors.
        actors.measure(View.MeasureSpec.makeMeasureSpec(160, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        actors.layout(0, 0, 160, 100);
        actors.scrollBy(2000, 0);

        row(story, "雨停了。");
        RecyclerView list = story.findViewById(R.id.story_list);
        list.getChildAt(0).findViewById(R.id.story_lead_avatar_iv).performClick();
        enterActorName("老狗");
        List<String> names = new ArrayList<>();
        for (FYActorBean actor : StoryEditor.getInstance().getActors()) {
            names.add(actor.getActor());
        }
        // Only the first actor is renamed; the other seven keep their names and their order.
        assertEquals(Arrays.asList("老狗", "旁白", "配角", "甲", "乙", "丙", "丁", "戊"), names);
    }
}
