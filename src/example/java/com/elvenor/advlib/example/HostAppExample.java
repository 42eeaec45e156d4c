package com.elvenor.advlib.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.__bootstrap__.Stabber;
import com.elvenor.advlib.__remote__.core.ICliFactory;
import com.elvenor.advlib.__remote__.core.AdRequest;
import com.elvenor.advlib.__remote__.core.coreutils.CoreConstant;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.ui.incite.specialcashtask.SpecialCashTaskLayout;
import com.elvenor.advlib.__remote__.ui.incite.taskcenter.AttemptPlayWelfareLayout;
import com.elvenor.advlib.__remote__.ui.incite.taskcenter.GuessAppBestView;
import com.elvenor.advlib.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A host app's part, run under Robolectric: starts the stand-in server, places the SDK's screens in
 * a FragmentActivity (the welfare task page through a host Fragment) and prints what they show. Run with `mvn -B -Pexample test`.
 */
@RunWith(RobolectricTestRunner.class)
public class HostAppExample {

    @Test
    public void run() throws Exception {
        StandInServer server = new StandInServer();
        System.out.println("stand-in server: " + server.start());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commit() writes synchronously, so the member id is already stored when the SDK later
        // reads "member_id" through Stabber, as AdsObject.fromICliBundle does.
        activity.getSharedPreferences(Stabber.HOST_PREFS, 0).edit().putString("member_id", "example-user").commit();
        CoreConstant.QUKANTKID = "example-tk";

        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(screen);
        FrameLayout welfareHost = new FrameLayout(activity);
        welfareHost.setId(1);
        // -1 is MATCH_PARENT width; the height is fixed at 1200 px.
        screen.addView(welfareHost, new LinearLayout.LayoutParams(-1, 1200));
        // The Fragment is added into the container whose id was set to 1. commitNow runs the
        // transaction at once, so the container's first child is already the Fragment's view on
        // the next line.
        activity.getSupportFragmentManager().beginTransaction().add(1, new WelfareFragment()).commitNow();
        View welfare = welfareHost.getChildAt(0);
        SpecialCashTaskLayout cashTask = new SpecialCashTaskLayout(activity, "9000478", "趣头条");
        screen.addView(cashTask);

        AdsObject[] ad = new AdsObject[1];
        AdRequest request = ICliFactory.obtainInstance(activity).getADRequest();
        // A one-slot array lets the lambda hand the parsed ad out. It stays null while no answer
        // has come or the answer cannot be parsed.
        request.bindAdContentListener(bundle -> ad[0] = AdsObject.fromICliBundle(bundle));
        request.InvokeADV("9000478", 1, 0, 0, null);
        // The listener only fires once the main looper runs, so the card cannot be built before
        // this wait.
        runMainLooperUntil(() -> ad[0] != null);
        View card = new GuessAppBestView(activity, ad[0]).getView();
        screen.addView(card);
        runMainLooperUntil(() -> !server.requests("/app/appstore/click").isEmpty() && !texts(cashTask).get(0).isEmpty());

        System.out.println("welfare task page: " + texts(welfare));
        System.out.println("special cash task: " + texts(cashTask));
        System.out.println("guess-app card:    " + texts(card));
        System.out.println("reports received:  " + server.requests("/report").size());
        server.stop();
    }

    /** The host Fragment the welfare task page goes into. */
    public static class WelfareFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The SDK layout itself is the Fragment's view; it is given an empty Bundle and this
            // Fragment.
            return new AttemptPlayWelfareLayout(getActivity(), new Bundle(), this);
        }
    }

    /**
     * Polls up to 500 times, each time advancing the looper clock 50 ms and sleeping 10 ms so that
     * other threads can post their work. If the condition never holds it returns quietly after
     * about 25 s of looper time. The final 500 ms idle lets tasks queued by the last step run.
     */
    private static void runMainLooperUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The texts a person sees in a view tree. */
    private static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        // A View that is INVISIBLE or GONE hides its whole subtree, so nothing under it is
        // collected.
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        // Buttons are TextViews too, so their labels are collected; an empty text adds "".
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Children are walked in order, depth first, so texts come out in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
