/*
 * Wraps a caller's own view in a toast with the given duration; the caller still has to call show
 * on the result.
 */
package com.elvenor.advlib.__remote__.ui.elements.toaster;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/** A toast showing a view. */
public class ViewToast {
    public static Toast makeText(Context context, View view, int duration) {
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(duration);
        return toast;
    }
}
