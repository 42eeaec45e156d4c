package com.elvenor.advlib.__remote__.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elvenor.advlib.__remote__.ui.incite.ToastUtils;

/** After an app is opened for a task, prompts the user a moment later to do the task for the reward. */
public class JumpPrompt {
    public static void tryShowJumpAppPrompt(Context context, String expFeature) {
        // The app context keeps the delayed toast from holding an activity; expFeature is not
        // read.
        Context app = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> ToastUtils.showLong(app, "欢迎做任务兑换奖励"), 1000);
    }
}
