package com.tortemex.fread.bookshelf.view.adapter;

/**
 * Called by BookshelfAdapter after each checkbox toggle; an empty list reports not all selected.
 */
public interface SelectionListener {
    /**
     * Triggered when all books in the bookshelf are selected
     */
    void onAllSelected();

    /**
     * Triggered when not all books in the bookshelf are selected
     */
    void onNotAllSelected();
}
