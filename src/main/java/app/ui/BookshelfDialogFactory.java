package app.ui;

import android.os.Bundle;

import com.tortemex.fread.bookshelf.view.FYShelfFragment;

public class BookshelfDialogFactory {

    /**
     * Builds the shelf fragment with an empty argument bundle and the given callback attached.
     */
    public static FYShelfFragment create(ShelfCallback shelfCallback) {
        FYShelfFragment shelfFragment = new FYShelfFragment();
        Bundle bundle = new Bundle();
        shelfFragment.setArguments(bundle);
        shelfFragment.setShelfCallback(shelfCallback);
        return shelfFragment;
    }

}
