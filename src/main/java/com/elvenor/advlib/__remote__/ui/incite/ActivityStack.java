/*
 * Tracks the host's most recently resumed activity through lifecycle callbacks that the lazily
 * created singleton registers once on the application. The reference is weak and is cleared when
 * that activity is destroyed, so getCurrentActivity returns null before any resume or after the
 * front activity is gone.
 */
package com.elvenor.advlib.__remote__.ui.incite;

import android.app.Activity;
import android.app.Application;

import com.elvenor.advlib.__remote__.core.proto.utils.ContextUtils;
import com.elvenor.advlib.__remote__.ui.front.LifecycleCallbacks;

import java.lang.ref.WeakReference;

/** Knows the host's activity in front; it starts watching on first use. */
public class ActivityStack extends LifecycleCallbacks {
    private static ActivityStack sInstance;
    private WeakReference<Activity> mCurrent = new WeakReference<>(null);

    public static synchronized ActivityStack getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityStack();
            ((Application) ContextUtils.getAppContext().getApplicationContext()).registerActivityLifecycleCallbacks(sInstance);
        }
        return sInstance;
    }

    public Activity getCurrentActivity() {
        return mCurrent.get();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mCurrent = new WeakReference<>(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Destroying an activity that is not the current one leaves the reference as it is.
        if (mCurrent.get() == activity) {
            mCurrent = new WeakReference<>(null);
        }
    }
}
