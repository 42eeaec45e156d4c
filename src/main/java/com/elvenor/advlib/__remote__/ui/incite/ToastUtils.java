/*
 * Wraps Toast.makeText in long, short and bottom-centred variants; each call builds and shows a
 * new toast at once.
 */
package com.elvenor.advlib.__remote__.ui.incite;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/** The SDK's toasts. */
public class ToastUtils {

    /** Shows the text followed by the coin reward, e.g. "感谢您的下载，送您10金币". */
    public static void showInciteToast(Context context, String text, int coin) {
        // Text and number are joined directly, with no separator.
        showLong(context, text + coin + "金币");
    }

    public static void showLong(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void showShort(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showBottomLong(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        // Bottom gravity with zero offsets puts the toast on the bottom edge, centred
        // horizontally.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.show();
    }
}
