/*
 * Keeps a process-wide registry of live subclass instances, so that finishAll on any one of them
 * closes them all. Each instance adds a soft reference keyed by its toString in onCreate and
 * removes it in onDestroy; finishAll finishes every entry still reachable and then empties the
 * map.
 */
package com.tortemex.fread.commonlib.view.loginRegister;

import android.app.Activity;
import android.os.Bundle;

import com.melrevia.common.view.base.BaseFragmentActivity;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 用于通知结束所有该父类的所有继承类
 */

public abstract class BaseFinishActivity extends BaseFragmentActivity {
    /**
     * Static, so all subclasses share it; if a referent has been collected, get() returns null and
     * finishAll skips that entry.
     */
    private static final HashMap<String, SoftReference<Activity>> activityRefs = new HashMap<>();//父类子类的软引用都放在这里

    protected void finishAll() {
        Set<Map.Entry<String, SoftReference<Activity>>> entrySet = activityRefs.entrySet();
        for (Map.Entry<String, SoftReference<Activity>> entry : entrySet) {
            SoftReference<Activity> activityRef = entry.getValue();
            Activity activity = activityRef.get();
            if (activity != null) {
                activity.finish();
            }
        }

        // Entries are dropped after the loop rather than inside it, which would change the map
        // while it is being iterated.
        activityRefs.clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SoftReference<Activity> fatherActivityRef = new SoftReference<Activity>(this);
        activityRefs.put(this.toString(), fatherActivityRef);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        activityRefs.remove(this.toString());//注销相应的类
    }
}
