/*
 * Callbacks for the paid-chapter panel's single and batch purchase buttons.
 */
package com.tortemex.fread.commonlib.view.buyView;

public interface BuyChapterListener {
    void onBuy(int chapterNum, String chapterId, boolean needSign);
    void onBatchBuy(String ids);
}
