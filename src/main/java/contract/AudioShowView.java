/*
 * Callbacks for an audio screen: the chapter directory with the playing chapter, the numbered
 * entries with whether the album is paid, a chosen number, a directory load failure and hiding the
 * loading state.
 */
package contract;

import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.NumberBean;
import com.tortemex.mvp.MessageView;

import java.util.List;

public interface AudioShowView extends MessageView {
    void showDirectory(List<BookDirectoryBean> chapters, BookDirectoryBean playingChapter);

    void showNumberList(List<NumberBean> numbers, boolean isAlbumPaid);

    void onNumberChecked(NumberBean number);

    void onDirectoryLoadFailed();

    void hideLoading();
}
