/*
 * Tests AttemptPlayWelfareLayout, a page with a header of coins and pending tasks above two tabbed
 * task lists held in fragments. The page is built on a FragmentActivity with data from a
 * StandInServer. setUp sets the ContextUtils application context, and tearDown clears it and the
 * EventBus observers, so no state carries between tests. Helpers open the layout with an optional
 * user id in its args, find the header, read a started page's text and count a tab's tasks. await
 * idles the main looper in 300 ms steps while it polls, because the header updates through delayed
 * posts.
 */
package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvenor.advlib.TestSupport;
import com.elvenor.advlib.__remote__.__bootstrap__.Stabber;
import com.elvenor.advlib.__remote__.core.proto.utils.ContextUtils;
import com.elvenor.advlib.__remote__.ui.incite.AppStoreFragment;
import com.elvenor.advlib.__remote__.ui.incite.EventBus;
import com.elvenor.advlib.__remote__.ui.incite.NestedListView;
import com.elvenor.advlib.standin.StandInServer;
import com.elvenor.advlib.ui.front.InciteADActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AttemptPlayWelfareLayoutTest {
    private StandInServer server;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        server.start();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ContextUtils.setApplicationContext(activity.getApplication());
    }

    @After
    public void tearDown() {
        EventBus.get().deleteObservers();
        ContextUtils.setApplicationContext(null);
        server.stop();
    }

    private AttemptPlayWelfareLayout open(String userId) {
        Bundle args = new Bundle();
        // Only a non-null id is put into the args, so open(null) tests the fallback to the stored
        // account id.
        if (userId != null) {
            args.putString("qk_user_id", userId);
        }
        AttemptPlayWelfareLayout layout = new AttemptPlayWelfareLayout(activity, args);
        activity.setContentView(layout);
        return layout;
    }

    /** Waits, letting the header's 300 ms delayed updates run. */
    private static void await(BooleanSupplier condition) {
        TestSupport.waitFor(() -> {
            // Each poll moves the main looper's clock on by 300 ms so that posted delayed updates
            // run. Without this, the condition would watch a header that never changes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return condition.getAsBoolean();
        });
    }

    private static AttemptPlayWelfareHeaderView header(AttemptPlayWelfareLayout layout) {
        // The header is found by the fixed id 1000.
        return (AttemptPlayWelfareHeaderView) layout.findViewById(1000);
    }

    private static String pageText(InciteADActivity page) {
        return ((TextView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    private static int tasks(AttemptPlayWelfareLayout layout, int tab) {
        // Index 0 is taken to be the trial list and index 1 the click list, as the tests below
        // rely on.
        return ((AppStoreFragment) layout.fragments.get(tab)).mTasks.size();
    }

    @Test
    public void pageShowsCoinsPendingBadgeAndBothLists() {
        AttemptPlayWelfareLayout layout = open("u1");
        AttemptPlayWelfareHeaderView header = header(layout);
        // Waits until the tab bar shows, the coin count reads 1280 and the pending badge is
        // visible.
        await(() -> layout.tabLayout.getVisibility() == View.VISIBLE && "1280".contentEquals(header.mCoinsText.getText())
                && header.mMsg.getVisibility() == View.VISIBLE);
        // The badge shows the number of pending tasks, which is 2 with the server's data. Each
        // list holds 12 tasks.
        assertEquals("2", header.mMsg.getText().toString());
        assertEquals(12, tasks(layout, 0));
        assertEquals(12, tasks(layout, 1));
        // When there are trials, tab 0 is selected and only its fragment is shown.
        assertEquals(0, layout.tabLayout.getCurrentTab());
        assertFalse(layout.fragments.get(0).isHidden());
        assertTrue(layout.fragments.get(1).isHidden());
        assertEquals("u1", server.requests("/app/appstore/trial").get(0).query.get("memberid"));
    }

    @Test
    public void emptyTrialListSelectsClickTabWithBarHidden() {
        // An empty trial list makes the layout select tab 1 and hide the tab bar, so only the
        // click list is left.
        server.fixedAnswers.put("/app/appstore/trial", "{\"code\":0,\"tasks\":[]}");
        AttemptPlayWelfareLayout layout = open("u1");
        await(() -> layout.tabLayout.getCurrentTab() == 1 && tasks(layout, 1) == 12);
        assertEquals(View.GONE, layout.tabLayout.getVisibility());
        assertFalse(layout.fragments.get(1).isHidden());
    }

    @Test
    public void headerClicksOpenCoinsPendingTasksAndGuide() {
        AttemptPlayWelfareLayout layout = open("u1");
        Fragment host = new Fragment();
        // commitNow adds the host fragment at once, before it is handed to the layout.
        activity.getSupportFragmentManager().beginTransaction().add(host, "host").commitNow();
        layout.setHostFragment(host);
        AttemptPlayWelfareHeaderView header = header(layout);
        await(() -> header.mMsg.getVisibility() == View.VISIBLE);

        header.mCoinsText.performClick();
        // Each header click starts InciteADActivity with an activity_type extra: 103 for coins and
        // 102 for pending tasks. The started page is built and its first content view's text is
        // checked.
        Intent coins = shadowOf(activity).getNextStartedActivity();
        assertEquals(InciteADActivity.class.getName(), coins.getComponent().getClassName());
        assertEquals(103, coins.getIntExtra("activity_type", 0));
        InciteADActivity page = Robolectric.buildActivity(InciteADActivity.class, coins).setup().get();
        await(() -> pageText(page).contains("1280"));

        header.mNotCompleted.performClick();
        Intent pending = shadowOf(activity).getNextStartedActivity();
        assertEquals(102, pending.getIntExtra("activity_type", 0));
        InciteADActivity pendingPage = Robolectric.buildActivity(InciteADActivity.class, pending).setup().get();
        assertTrue(pageText(pendingPage).contains("trial task 2"));

        // The new-user tip opens the guide with ACTION_VIEW instead, and passes the user id as the
        // memberid query parameter.
        header.mNewUserTip.performClick();
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, guide.getAction());
        assertTrue(guide.getDataString().contains("AppstoreGuide/index.html"));
        assertEquals("u1", guide.getData().getQueryParameter("memberid"));
    }

    @Test
    public void selectingClickTabHidesItsDotAndReports() {
        AttemptPlayWelfareLayout layout = open("u1");
        await(() -> layout.tabLayout.getVisibility() == View.VISIBLE);
        View clickTab = layout.tabLayout.getChildAt(1);
        // Child 1 of the tab view is its dot, which is visible until the tab is selected.
        View dot = ((ViewGroup) clickTab).getChildAt(1);
        assertEquals(View.VISIBLE, dot.getVisibility());

        clickTab.performClick();
        assertEquals(1, layout.tabLayout.getCurrentTab());
        assertEquals(View.GONE, dot.getVisibility());
        // Selecting the tab sends a report with event CLICK_PAGE_SHOW. The report is sent
        // asynchronously, hence the await.
        await(() -> server.requests("/report").stream().anyMatch(r -> "CLICK_PAGE_SHOW".equals(r.query.get("event"))));
        assertFalse(layout.fragments.get(1).isHidden());
    }

    @Test
    public void dragScrollsHeaderAwayBeforeListAndFlingHidesOrShowsIt() {
        AttemptPlayWelfareLayout layout = open("u1");
        await(() -> tasks(layout, 0) == 12 && layout.fragments.get(0).getView().getHeight() > 0);
        NestedListView list = (NestedListView) layout.fragments.get(0).getView();

        int[] listAt = new int[2];
        int[] layoutAt = new int[2];
        list.getLocationInWindow(listAt);
        layout.getLocationInWindow(layoutAt);
        // y is 100 px below the top of the list in the layout's coordinates, so the touch starts
        // on the list.
        int y = listAt[1] - layoutAt[1] + 100;
        long t = SystemClock.uptimeMillis();
        // A down event is followed by 30 moves, each 8 px further up and 100 ms later, for a drag
        // of 240 px in all.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        for (int i = 1; i <= 30; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 50, y - i * 8, 0));
            // After 80 px of drag the layout has scrolled but the list has not, because the header
            // scrolls away first.
            if (i == 10) {
                assertTrue(layout.getScrollY() > 0);
                assertFalse(list.canScrollVertically(-1));
            }
        }
        // The layout stops at 110, and the remaining 130 px of drag went to the list, which can
        // now scroll back up.
        assertEquals(110, layout.getScrollY());
        assertTrue(list.canScrollVertically(-1));

        // A slow fling with velocity 10 brings the header back to 0. A fast fling with velocity
        // 3000 scrolls it fully away to 110.
        layout.onNestedFling(list, 0, 10, false);
        assertEquals(0, layout.getScrollY());
        layout.onNestedFling(list, 0, 3000, false);
        assertEquals(110, layout.getScrollY());
    }

    @Test
    public void userIdComesFromArgsElseFromAccount() {
        // A member_id in the host prefs is the fallback when the args carry no qk_user_id.
        activity.getSharedPreferences(Stabber.HOST_PREFS, 0).edit().putString("member_id", "acc7").commit();
        open("u1");
        // The id is kept in a static field of AppStoreFragment, so each layout that is opened
        // overwrites it.
        assertEquals("u1", AppStoreFragment.sUserId);

        open(null);
        assertEquals("acc7", AppStoreFragment.sUserId);
        // The fallback id also reaches the server as the memberid of the click list request.
        await(() -> server.requests("/app/appstore/click").stream().anyMatch(r -> "acc7".equals(r.query.get("memberid"))));

        // Without args the activity's intent, here with no extras, is read.
        AttemptPlayWelfareLayout plain = new AttemptPlayWelfareLayout(activity);
        activity.setContentView(plain);
        // Even with no user id in the args, both fragments are created.
        assertEquals(2, plain.fragments.size());
    }
}
