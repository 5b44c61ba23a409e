package com.tortemex.android;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * The start command (README): the stand-in server starts, then Robolectric creates the Application the manifest names, then starts
 * the launcher activity, or the activity class or intent URI given by -Dstart=..., as Android
 * would; the main looper runs for -Dwait milliseconds per screen; -Dtap=id1,id2 taps those views
 * (by resource name) when they show, as a user would. For each activity and dialog that comes up it
 * writes a PNG of its window to target/screens/ and prints its class and visible text.
 * Not a test of its own: surefire's default includes leave it out; run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    private final File screens = new File("target/screens");
    private int shots;

    /** The stand-in server first; it points the app at itself (app.api.host). */
    @BeforeClass
    public static void startServer() throws Exception {
        System.out.println("server: " + StubServer.start());
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String start = System.getProperty("start", "");
        long wait = Long.getLong("wait", 3000L);
        List<String> taps = new ArrayList<>();
        for (String t : System.getProperty("tap", "").split(",")) {
            if (!t.trim().isEmpty()) taps.add(t.trim());
        }
        screens.mkdirs();
        System.out.println("Application: " + app.getClass().getName());

        Intent intent;
        if (start.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else if (start.contains(":")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(start));
            intent.setComponent(intent.resolveActivity(app.getPackageManager()));
        } else {
            intent = new Intent().setClassName(app, start);
        }
        Dialog shownDialog = null;
        for (int screen = 0; intent != null && screen < 8; screen++) {
            ComponentName component = intent.getComponent();
            Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            intent = null;
            for (long t = 0; t < wait && intent == null; t += 100) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
                    shownDialog = dialog;
                    report("dialog " + dialog.getClass().getName(), dialog.getWindow().getDecorView());
                    tap(dialog.getWindow().getDecorView(), taps);
                }
                intent = Shadows.shadowOf(activity).getNextStartedActivity();
                if (intent == null) tap(activity.getWindow().getDecorView(), taps);
            }
            report("activity " + activity.getClass().getName(), activity.getWindow().getDecorView());
        }
    }

    private void tap(View root, List<String> taps) {
        for (String name : new ArrayList<>(taps)) {
            int id = root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
            View view = id == 0 ? null : root.findViewById(id);
            if (view != null && view.isShown()) {
                System.out.println("tap " + name);
                taps.remove(name);
                view.performClick();
            }
        }
    }

    private void report(String what, View root) throws Exception {
        ShadowLooper.idleMainLooper();
        System.out.println("== " + what);
        StringBuilder text = new StringBuilder();
        texts(root, text);
        System.out.print(text);
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(screens, String.format("%02d-%s.png", ++shots, what.replaceAll(".*[. ]", "")));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   screen: " + png);
        }
    }

    private void texts(View view, StringBuilder out) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("   | ").append(((TextView) view).getText().toString().replace('\n', ' ')).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), out);
        }
    }
}
