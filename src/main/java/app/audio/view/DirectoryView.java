/*
 * View callbacks for a chapter directory that deliver the loaded list with its selected entry and
 * book, report failure and hide loading.
 */
package app.audio.view;

import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.mvp.MessageView;

import java.util.List;

public interface DirectoryView extends MessageView {
    void onDirectoryLoaded(List<BookDirectoryBean> list, BookDirectoryBean selected, BookIBean bookIBean);

    void onDirectoryLoadFailed();

    void hideLoading();
}
