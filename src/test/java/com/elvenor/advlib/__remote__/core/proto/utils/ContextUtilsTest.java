/*
 * Checks ContextUtils: how it finds the application context, how it starts apps by package or by
 * intent and which flags it adds, when an activity counts as existing, and what it answers for
 * thread name, process and background state. All checks run against Robolectric's application and
 * shadow package manager.
 */
package com.elvenor.advlib.__remote__.core.proto.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ContextUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void appContextIsFoundByReflectionOrSet() {
        // With nothing set, getAppContext still returns the running application, while a context
        // that was set is returned as it is. The final reset to null leaves later tests with the
        // context that is found without one.
        ContextUtils.setApplicationContext(null);
        assertSame(app, ContextUtils.getAppContext());
        Context other = app.createDeviceProtectedStorageContext();
        ContextUtils.setApplicationContext(other);
        assertSame(other, ContextUtils.getAppContext());
        ContextUtils.setApplicationContext(null);
    }

    @Test
    public void startsAppByPackageOrIntent() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.target");
        ComponentName component = new ComponentName("com.target", "com.target.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, launcherFilter());
        // Launching from the application context starts the package's launcher activity with
        // exactly FLAG_ACTIVITY_NEW_TASK and no other flags.
        ContextUtils.startActivity(app, "com.target");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.target", started.getComponent().getPackageName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());

        // A package with no launcher activity starts nothing.
        ContextUtils.startActivity(app, "com.absent");
        assertNull(shadowOf(app).getNextStartedActivity());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // When started from an Activity, the given intent gets no flags added.
        ContextUtils.startActivity(activity, new Intent("x.VIEW"));
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getFlags());
    }

    private static IntentFilter launcherFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        return filter;
    }

    @Test
    public void activityExistsUntilFinishedOrDestroyed() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(ContextUtils.checkActivityExist(controller.get()));
        // After destroy the activity no longer counts as existing, and null gives false as well.
        controller.pause().stop().destroy();
        assertFalse(ContextUtils.checkActivityExist(controller.get()));
        assertFalse(ContextUtils.checkActivityExist(null));
    }

    @Test
    public void threadNameProcessAndBackground() {
        // The thread name is a fixed prefix followed by the given suffix.
        assertEquals("cpc/sdk-3.131.0-net", ContextUtils.getThreadName("net"));
        assertTrue(ContextUtils.isMainProcess(app));
        assertFalse(ContextUtils.isInBackground());
    }
}
