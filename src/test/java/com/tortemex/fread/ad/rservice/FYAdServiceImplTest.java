/*
 * Tests of the ad service from RouterServices when no ad is served. The chapter-break pop-up shows
 * the book and chapter with an empty ad slot and reports its close direction. The in-page banner
 * reports show and leaves its slot hidden. Both tests drive the service against a bare
 * AppCompatActivity and flush the main looper before checking.
 */
package com.tortemex.fread.ad.rservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.fread.R;
import com.tortemex.fread.ad.BookAdDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import adlistener.AdLoadListener;
import app.router.RouterServices;
import com.tortemex.android.routerlib.fyservice.FYAdService;

@RunWith(RobolectricTestRunner.class)
public class FYAdServiceImplTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own host
     * activity and asks the router for the ad service again.
     */
    private final AppCompatActivity reader = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final FYAdService ads = RouterServices.getAdService();

    @Test
    public void theChapterBreakPopUpGetsNoAdAndClosingItLetsTheReadingGoOn() {
        List<Integer> dismissed = new ArrayList<>();
        // dismissed collects each integer the pop-up passes to the callback when it goes away.
        ads.showBannerAd(reader, reader.getWindow().getDecorView(), "长夜", "第5章 归途", dismissed::add);
        ShadowLooper.idleMainLooper();

        BookAdDialog popUp = (BookAdDialog) ShadowDialog.getLatestDialog();
        assertTrue(popUp.isShowing());
        // The dialog wraps the book name in 《》, while the chapter text is shown as given.
        assertEquals("《长夜》", ((TextView) popUp.findViewById(R.id.book_name)).getText().toString());
        assertEquals("第5章 归途", ((TextView) popUp.findViewById(R.id.book_chapter)).getText().toString());
        // No child views in book_ad means no ad view was inserted.
        assertEquals(0, ((ViewGroup) popUp.findViewById(R.id.book_ad)).getChildCount());

        popUp.findViewById(R.id.book_close).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(popUp.isShowing());
        // Closing with book_close reports DIRECTION_RIGHT exactly once.
        assertEquals(List.of(BookAdDialog.DIRECTION_RIGHT), dismissed);
    }

    @Test
    public void theInPageBannerGetsNoAdAndItsSlotStaysHiddenWhileThePageReopens() {
        LinearLayout slot = new LinearLayout(reader);
        slot.setVisibility(View.GONE);
        List<String> calls = new ArrayList<>();
        // Style, height, id and position come from the service's own getters; -1 is passed as
        // given.
        ads.loadSplashAd(reader, slot, -1, ads.getAdStyle(), ads.getAdHeight(), ads.getAdId(), ads.getAdPosition(),
                new AdLoadListener() {
                    @Override
                    public void show() {
                        calls.add("show");
                    }

                    @Override
                    public void close() {
                        calls.add("close");
                    }
                });
        ShadowLooper.idleMainLooper();

        // Only show is called, close never is, and the slot keeps its GONE visibility.
        assertEquals(List.of("show"), calls);
        assertEquals(View.GONE, slot.getVisibility());
    }
}
