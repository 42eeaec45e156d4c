/*
 * Hooks the download dialog's "download later" label up to closing that same dialog.
 */
package com.elvenor.advlib.__remote__.ui.behavior.event;

import com.elvenor.advlib.__remote__.ui.elements.ProgressIndicatorDialog;

public class EventHelper {
    /** "稍后再下载" (download later) closes the dialog. */
    public static void registCloseDialogEvent(ProgressIndicatorDialog dialog) {
        dialog.mLater.setOnClickListener(v -> dialog.dismiss());
    }
}
