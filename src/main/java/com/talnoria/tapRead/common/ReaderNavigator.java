/*
 * Static helpers that build explicit Intents for the reader screens, put book and chapter ids
 * under string keys, and start the target from the caller.
 */
package com.talnoria.tapRead.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talnoria.tapRead.model.FYChaptersBean;
import com.talnoria.tapRead.view.MetaActivity;
import com.talnoria.tapRead.view.StoryActivity;

/**
 * Encapsulation screen jump
 */
public class ReaderNavigator {

    /**
     * The keys "old", "bid" and "cid" must match what MetaActivity reads.
     */
    public static void openMetaWithBook(Activity activity,FYChaptersBean old, String bid, String chapterId){
        Intent intent = new Intent(activity, MetaActivity.class);

        // FYChaptersBean must be a type Intent.putExtra accepts for this call to compile.
        intent.putExtra("old",old);
        intent.putExtra("bid", bid);
        intent.putExtra("cid", chapterId);
        activity.startActivity(intent);
    }

    public static void openMetaActivity(Activity activity,String bid,String chapterId){
        Intent intent = new Intent(activity, MetaActivity.class);
        intent.putExtra("bid", bid);
        intent.putExtra("cid", chapterId);
        activity.startActivity(intent);
    }

    /**
     * Takes any Context and also passes an action string under "action" for StoryActivity.
     */
    public static void openStoryActivity(Context context,String action,String bid,String cid){
        Intent intent = new Intent(context, StoryActivity.class);
        intent.putExtra("action", action);
        intent.putExtra("bid", bid);
        intent.putExtra("cid", cid);
        context.startActivity(intent);
    }

}
