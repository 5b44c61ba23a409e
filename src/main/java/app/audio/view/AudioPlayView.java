/*
 * View callbacks for an audio player screen covering chapter selection with position details,
 * player reset, and a book load that succeeds or fails.
 */
package app.audio.view;

import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.mvp.MessageView;

public interface AudioPlayView  extends MessageView {
    void onChapterSelected(int from, boolean isOffset, BookIBean bookIBean, BookDirectoryBean clickItem, int selectFrom);

    void onPlayerReset();

    void onBookLoaded(BookIBean bean);

    void onLoadFailed();
}
