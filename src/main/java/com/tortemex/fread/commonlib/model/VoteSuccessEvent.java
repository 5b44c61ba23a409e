/*
 * Immutable event; its flag says whether a comment was posted along with the vote.
 */
package com.tortemex.fread.commonlib.model;

/**
 * 投票或打赏成功;postComment 表示同时发了评论
 */
public class VoteSuccessEvent {

    private final boolean postComment;

    public VoteSuccessEvent(boolean postComment) {
        this.postComment = postComment;
    }

    public boolean isPostComment() {
        return postComment;
    }
}
