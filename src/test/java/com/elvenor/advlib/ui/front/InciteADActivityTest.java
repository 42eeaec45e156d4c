/*
 * Opens InciteADActivity the way the SDK does and checks what the activity tells its listener.
 * open hands an ad bundle to showInciteVideo with a proxy listener that logs each callback, then
 * builds the activity from the intent that call started. The tests drive the player's error
 * callback, an empty video url and the back button's confirm dialog.
 */
package com.elvenor.advlib.ui.front;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.elvenor.advlib.TestSupport;
import com.elvenor.advlib.__remote__.ui.front._imp_inciteadactivity;
import com.elvenor.advlib.core.ICliBundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InciteADActivityTest {
    /**
     * Each callback is logged as its method name, adslotid and code from its Bundle argument, and
     * a missing code logs 0. The list spans every open call in one test.
     */
    private final List<String> events = new ArrayList<>();

    private ActivityController<InciteADActivity> open(String url, String descriptions) {
        Application app = RuntimeEnvironment.getApplication();
        ICliBundle ad = new ICliBundle();
        ad.adslotid = "9000478";
        // The video url sits at ads[0].native_material.url; an empty url is the missing-video
        // case.
        ad.content = "{\"ads\":[{\"native_material\":{\"url\":\"" + url + "\"}}]}";
        Bundle extras = new Bundle();
        extras.putString("descriptions", descriptions);
        _imp_inciteadactivity.showInciteVideo(app, ad, extras, (InciteVideoListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{InciteVideoListener.class}, (p, m, a) -> {
                    events.add(m.getName() + " " + ((Bundle) a[0]).getString("adslotid") + " " + ((Bundle) a[0]).getInt("code"));
                    return null;
                }));
        // showInciteVideo starts an activity on the application, so the test takes that intent and
        // runs create, start and resume itself.
        return Robolectric.buildActivity(InciteADActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    /** The activity's player. */
    public static VideoView player(InciteADActivity activity) {
        // Relies on the activity's layout: the content view's first child holds the VideoView as
        // its own first child.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (VideoView) root.getChildAt(0);
    }

    @Test
    public void playerErrorsAndMissingVideoFailWithACode() {
        ActivityController<InciteADActivity> c = open("https://v.example/a.mp4", null);
        // An error with what set to 100 must reach the listener as onVideoFail with code 100.
        shadowOf(player(c.get())).getOnErrorListener().onError(null, 100, 0);
        c.pause().stop().destroy();
        // With an empty url, the listener gets onVideoFail -1 and, per the expected list, no
        // onADShow.
        open("", null);
        assertEquals("[onADShow 9000478 0, onVideoFail 9000478 100, onADClose 9000478 0, onVideoFail 9000478 -1]", events.toString());
    }

    @Test
    public void closingBeforeTheEndAsksWithTheAdTexts() {
        ActivityController<InciteADActivity> c = open("https://v.example/a.mp4",
                "{\"close_dialog_title\":\"任务提示\",\"close_dialog_exit_des\":\"放弃\",\"close_dialog_continue_btn_des\":\"继续\"}");
        c.get().onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("任务提示", shadowOf(dialog).getTitle().toString());
        // The positive button dismisses the dialog and leaves the activity running; the negative
        // one finishes it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> !dialog.isShowing());
        assertFalse(c.get().isFinishing());
        c.get().onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.waitFor(() -> c.get().isFinishing());
    }
}
