/*
 * Starts InciteADActivity with the ad content, slot and options. The listener object is not put in
 * the intent: it waits in a static map under a random key, and only the key goes along as an
 * extra. The other side fetches it with listener(key) and drops it with release(key). A null
 * listener gets no entry, so lookups for its key return null.
 */
package com.elvenor.advlib.__remote__.ui.front;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elvenor.advlib.core.ICliBundle;
import com.elvenor.advlib.ui.front.InciteADActivity;
import com.elvenor.advlib.ui.front.InciteVideoListener;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Opens InciteADActivity for an ad and keeps its listener until the activity is gone. */
public class _imp_inciteadactivity {
    private static final Map<String, InciteVideoListener> LISTENERS = new ConcurrentHashMap<>();

    /** extras: "adslotid", optional "descriptions" (JSON of the close dialog texts). */
    public static void showInciteVideo(Context context, ICliBundle bundle, Bundle extras, InciteVideoListener listener) {
        String key = UUID.randomUUID().toString();
        if (listener != null) {
            LISTENERS.put(key, listener);
        }
        Intent intent = new Intent(context, InciteADActivity.class)
                .putExtra(InciteADActivity.EXTRA_AD, bundle.content)
                .putExtra(InciteADActivity.EXTRA_SLOT, bundle.adslotid)
                .putExtra(InciteADActivity.EXTRA_OPTIONS, extras)
                .putExtra(InciteADActivity.EXTRA_LISTENER, key);
        // Starting an activity from a context that is not an activity, such as the application,
        // needs the new-task flag, or Android throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static InciteVideoListener listener(String key) {
        return key == null ? null : LISTENERS.get(key);
    }

    public static void release(String key) {
        if (key != null) {
            LISTENERS.remove(key);
        }
    }
}
