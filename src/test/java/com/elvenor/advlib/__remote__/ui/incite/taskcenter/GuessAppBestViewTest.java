/*
 * Tests GuessAppBestView, a card built from an AdsObject for one app package that pays coins for
 * trying the app. setUp builds an ad with searchid s1 and a 10-coin reward whose claim URL has the
 * path /motivateapp/guessright. Views are found by their text or type through a depth-first search
 * of the card. The tests cover the texts and show report, the download click, a null card when no
 * style loads, and a claim button that an install event reveals only while the card is attached.
 * They also cover what a successful and a failed claim leave on screen.
 */
package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvenor.advlib.TestSupport;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.core.proto.response.NativeMaterial;
import com.elvenor.advlib.__remote__.core.proto.utils.ContextUtils;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.DownloadBar2;
import com.elvenor.advlib.__remote__.ui.incite.EventBus;
import com.elvenor.advlib.__remote__.ui.incite.EventMsg;
import com.elvenor.advlib.__remote__.ui.incite.HttpLite;
import com.elvenor.advlib.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class GuessAppBestViewTest {
    private static final String PKG = "com.example.game";
    private StandInServer server;
    private Application app;
    private AdsObject ad;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Set before each card is built. noCachedStyleGivesNullView replaces it with a context
        // whose class loader finds nothing.
        ContextUtils.setApplicationContext(app);
        server = new StandInServer();
        server.start();
        ad = new AdsObject();
        ad.putStash("searchid", "s1");
        ad.native_material = new NativeMaterial();
        ad.native_material.app_package = PKG;
        ad.native_material.new_coin = new NativeMaterial.NewCoin();
        ad.native_material.new_coin.app_guess_right_coin = new NativeMaterial.Coin();
        ad.native_material.new_coin.app_guess_right_coin.coin = 10;
        ad.native_material.new_coin.app_guess_right_coin.url = "https://api.ad-network.example/motivateapp/guessright?sid=s1";
    }

    @After
    public void tearDown() {
        server.stop();
        ContextUtils.setApplicationContext(null);
    }

    @Test
    public void cardShowsTheAdLikeCountAndReportsShow() {
        ad.native_material.app_name = "星球农场";
        ad.native_material.title = "种菜就送金币的农场游戏";
        View card = new GuessAppBestView(app, ad).getView();
        assertEquals("星球农场", find(card, "星球").getText().toString());
        assertEquals("种菜就送金币的农场游戏", find(card, "种菜").getText().toString());
        // The like count is not fixed. It must lie between 200,000 and 299,999, written with a
        // comma and followed by 人喜欢.
        assertTrue(find(card, "人喜欢").getText().toString().matches("2\\d\\d,\\d{3}人喜欢"));
        // The claim button starts hidden.
        assertEquals(View.GONE, find(card, "领取奖励").getVisibility());
        TestSupport.waitFor(() -> reported("show"));
    }

    @Test
    public void downloadButtonReportsClickAndStartsDownload() {
        ad.native_material.interaction_type = 2;
        ad.native_material.app_name = "Guess";
        ad.native_material.c_url = "http://cdn.example/apk/guess.apk";
        // The click must both send a click report and fetch c_url, whose path /apk/guess.apk then
        // shows up at the server.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        bar(new GuessAppBestView(activity, ad).getView()).getDownloadTrigger().performClick();
        TestSupport.waitFor(() -> reported("click") && !server.requests("/apk/guess.apk").isEmpty());
    }

    @Test
    public void noCachedStyleGivesNullView() {
        // A class loader with a null parent and no classes of its own loads nothing, so the card's
        // style cannot be found and getView returns null.
        ContextUtils.setApplicationContext(new ContextWrapper(app) {
            @Override
            public ClassLoader getClassLoader() {
                return new ClassLoader(null) {
                };
            }
        });
        assertNull(new GuessAppBestView(app, ad).getView());
    }

    @Test
    public void installEventShowsClaimButtonOnlyWhileAttached() {
        View card = new GuessAppBestView(app, ad).getView();
        View getCoin = find(card, "领取奖励");
        View container = (View) bar(card).getParent();
        // Event 23 names the card's package. Posted before the card is attached, it leaves the
        // claim button hidden.
        EventBus.get().postEvent(new EventMsg(23, PKG));
        assertEquals(View.GONE, getCoin.getVisibility());

        attach(card);
        // Once the card is attached, an event for another package is ignored. Only the card's own
        // package shows the claim button, and it also hides the download bar's container.
        EventBus.get().postEvent(new EventMsg(23, "com.example.other"));
        assertEquals(View.GONE, getCoin.getVisibility());
        EventBus.get().postEvent(new EventMsg(23, PKG));
        assertEquals(View.VISIBLE, getCoin.getVisibility());
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void claimPaysSwitchesToDoneAndOpenAppStartsTheApp() {
        View card = new GuessAppBestView(app, ad).getView();
        // The claim calls the reward URL. On success, a toast shows the 10 coins, the claim and
        // install labels hide and the open-app button appears.
        find(card, "领取奖励").performClick();
        TestSupport.waitFor(() -> "体验奖励 +10金币".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, find(card, "领取奖励").getVisibility());
        assertEquals(View.GONE, find(card, "安装体验得金币").getVisibility());
        View openApp = find(card, "打开应用");
        assertEquals(View.VISIBLE, openApp.getVisibility());

        // A new card for the same ad shows open-app at once, so the claimed state outlives the
        // card that made the claim.
        View next = new GuessAppBestView(app, ad).getView();
        assertEquals(View.VISIBLE, find(next, "打开应用").getVisibility());

        // The package manager gets a launcher activity for the package so that open-app can
        // resolve the app's launch intent.
        ComponentName main = new ComponentName(PKG, PKG + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        openApp.performClick();
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void failedClaimKeepsClaimButton() throws Exception {
        // Requests the claim URL once before the card exists, which makes the card's claim the
        // second request to that path. The wait below counts to 2 for this reason, and this claim
        // is expected to fail.
        HttpLite.open(ad.native_material.new_coin.app_guess_right_coin.url).getResponseCode();
        View card = new GuessAppBestView(app, ad).getView();
        attach(card);
        EventBus.get().postEvent(new EventMsg(23, PKG));
        find(card, "领取奖励").performClick();
        TestSupport.waitFor(() -> server.requests("/motivateapp/guessright").size() == 2);
        // Gives the answer time to be handled, then idles the main looper so that any UI change it
        // posted runs before the checks.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, find(card, "领取奖励").getVisibility());
        assertEquals(View.GONE, find(card, "打开应用").getVisibility());
    }

    private boolean reported(String type) {
        for (StandInServer.Request r : server.requests("/report")) {
            if (type.equals(r.query.get("type")) && "s1".equals(r.query.get("searchid"))) {
                return true;
            }
        }
        return false;
    }

    private static void attach(View card) {
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(card);
    }

    /** The text view of the card whose text contains the given part. */
    private static TextView find(View card, String part) {
        // Returns the first TextView in depth-first order whose text contains part, or null when
        // none does.
        return (TextView) find(card, v -> v instanceof TextView && ((TextView) v).getText().toString().contains(part));
    }

    private static DownloadBar2 bar(View card) {
        return (DownloadBar2) find(card, v -> v instanceof DownloadBar2);
    }

    /**
     * The view itself is tested before its children, so a match higher in the tree wins. For a
     * view that is not a group, the loop condition ends at once.
     */
    private static View find(View view, Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
