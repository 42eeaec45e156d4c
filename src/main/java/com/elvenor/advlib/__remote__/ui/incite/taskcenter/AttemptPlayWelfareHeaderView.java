/*
 * Lays its children out in one row in the order coins, not-completed, badge, tip. The three text
 * cells share the width through weight 1, while the badge only wraps its text at a fixed 16 dp
 * height. The badge starts hidden and shows a count only after showMsg. Callers wire clicks on the
 * three cells through the setters.
 */
package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.proto.utils.PixelUtils;

/**
 * The welfare page header card: the user's coins, the "not completed" entry with a badge counting
 * pending tasks, and the new-user tip.
 */
public class AttemptPlayWelfareHeaderView extends LinearLayout {
    final TextView mCoinsText;
    final TextView mNotCompleted;
    final TextView mMsg;
    final TextView mNewUserTip;

    public AttemptPlayWelfareHeaderView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(PixelUtils.dp2px(context, 6));
        setBackground(bg);

        // cell adds each view as it creates it, so the order of these calls fixes the order in the
        // row, and the badge lands between not-completed and the tip.
        mCoinsText = cell("0", 22);
        mNotCompleted = cell("未完成", 15);
        mMsg = new TextView(context);
        mMsg.setTextColor(Color.WHITE);
        mMsg.setTextSize(10);
        mMsg.setGravity(Gravity.CENTER);
        GradientDrawable badge = new GradientDrawable();
        badge.setColor(Color.RED);
        badge.setCornerRadius(PixelUtils.dp2px(context, 8));
        mMsg.setBackground(badge);
        mMsg.setVisibility(GONE);
        // A 16 dp height with 8 dp corners, half the height, gives the badge fully round ends:
        // near a circle for one digit, a pill for longer counts.
        int size = PixelUtils.dp2px(context, 16);
        addView(mMsg, new LayoutParams(LayoutParams.WRAP_CONTENT, size));
        mNewUserTip = cell("新手攻略", 15);
    }

    private TextView cell(String text, int sp) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(sp);
        view.setTextColor(Color.parseColor("#313332"));
        view.setGravity(Gravity.CENTER);
        addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return view;
    }

    public void setCoinsTextClickListener(OnClickListener listener) {
        mCoinsText.setOnClickListener(listener);
    }

    public void setNotCompletedClickListener(OnClickListener listener) {
        mNotCompleted.setOnClickListener(listener);
    }

    public void setNewUserTipClickListener(OnClickListener listener) {
        mNewUserTip.setOnClickListener(listener);
    }

    public void setMyCoinsText(CharSequence coins) {
        mCoinsText.setText(coins);
    }

    /**
     * Any int is shown as it is, including 0 or a negative number; only hideMsg hides the badge
     * again.
     */
    public void showMsg(int count) {
        mMsg.setText(String.valueOf(count));
        mMsg.setVisibility(VISIBLE);
    }

    public void hideMsg() {
        mMsg.setVisibility(GONE);
    }
}
