/*
 * Actions the reading screen offers its menu and listen dialogs: navigation, comments and rewards,
 * bookmarks, text style and theme, jumps by offset or chapter, and speech playback.
 */
package reader;

/**
 * What the reader's menu and listen dialogs ask of the reading screen.
 */
public interface ReaderCallback {
    void onBack();

    void share();

    void comment();

    void reward();

    void vote();

    void downloadTicket();

    void preChapter();

    void nextChapter();

    void openCatalog();

    void changeFlipMode();

    void toggleBookmark();

    boolean hasBookmark();

    boolean changeTextStyle(float fontSize, float lineSpace, int lineSpaceIndex);

    void changeTheme(boolean isBg, int textColor, int bgColor, int bgDrawable, int index);

    /**
     * jumpTo takes both an offset and a progress value, while jumpToChapter takes a chapter number
     * with an offset inside that chapter.
     */
    void jumpTo(int offset, float progress);

    void jumpToChapter(int chapterNum, int chapterOffset);

    void onMenuHidden(boolean needReset);

    void setVoice(String voice);

    void setSpeed(String speed);

    boolean isPlaying();

    void stop();
}
