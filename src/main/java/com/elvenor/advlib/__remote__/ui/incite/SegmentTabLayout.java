/*
 * setTabData builds one cell per title, each a centred title over a hidden red dot, adds every
 * fragment to the container in one transaction and then selects the stored current tab.
 * setCurrentTab restyles all titles, shows only the fragment at the same index and invalidates, so
 * dispatchDraw moves the indicator under the current cell. The colour, size and bold setters only
 * store values that the next setCurrentTab applies, so call them before setTabData. The indicator
 * sizes and colour are read at draw time.
 */
package com.elvenor.advlib.__remote__.ui.incite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.proto.utils.PixelUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A segmented tab bar: one tab per title with a rounded indicator under the current one and a dot
 * per tab. It also shows the fragment of the current tab (tab index = fragment index) in the
 * container given to {@link #setTabData}, hiding the others.
 */
public class SegmentTabLayout extends LinearLayout {

    public interface OnTabSelectListener {
        void onTabSelect(int position);

        void onTabReselect(int position);
    }

    private final List<TextView> mTitles = new ArrayList<>();
    private final List<View> mDots = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * Kept across setTabData calls, so rebuilding the tabs keeps the selection; nothing here
     * bounds it by the tab count.
     */
    private int mCurrentTab;
    private int mTextSelectColor = Color.BLACK;
    private int mTextUnselectColor = Color.GRAY;
    /**
     * The indicator sizes are held in pixels and stay zero until set, which draws an empty
     * indicator rectangle.
     */
    private float mIndicatorWidth;
    private float mIndicatorHeight;
    private float mIndicatorCornerRadius;
    /**
     * Passed to TextView.setTextSize, whose default unit is sp.
     */
    private float mTextsize = 14;
    /** 0: never bold, 1: bold when selected, 2: always bold. */
    private int mTextBold;
    private boolean mHideTopLine;
    /**
     * Both stay null until setTabData; setCurrentTab skips the fragment step while the manager is
     * null.
     */
    private List<Fragment> mFragments;
    private FragmentManager mFragmentManager;
    private OnTabSelectListener mListener;

    public SegmentTabLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void setTextSelectColor(int color) {
        mTextSelectColor = color;
    }

    public void setTextUnselectColor(int color) {
        mTextUnselectColor = color;
    }

    public void setIndicatorColor(int color) {
        mPaint.setColor(color);
    }

    /** In dp, like the height and corner radius. */
    public void setIndicatorWidth(float dp) {
        mIndicatorWidth = PixelUtils.dp2px(getContext(), dp);
    }

    public void setIndicatorHeight(float dp) {
        mIndicatorHeight = PixelUtils.dp2px(getContext(), dp);
    }

    public void setIndicatorCornerRadius(float dp) {
        mIndicatorCornerRadius = PixelUtils.dp2px(getContext(), dp);
    }

    /** In sp. */
    public void setTextsize(float sp) {
        mTextsize = sp;
    }

    public void setTextBold(int mode) {
        mTextBold = mode;
    }

    public void hideTopLine(boolean hide) {
        mHideTopLine = hide;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    /**
     * Tabs and fragments are paired by index. Old cells and dots are removed first, but fragments
     * added by an earlier call are not removed here.
     */
    public void setTabData(List<TabEntity> tabs, int containerViewId, List<Fragment> fragments, FragmentManager fm) {
        removeAllViews();
        mTitles.clear();
        mDots.clear();
        for (int i = 0; i < tabs.size(); i++) {
            addTab(i, tabs.get(i).title);
        }
        mFragments = fragments;
        mFragmentManager = fm;
        // The fragments are added in one transaction, then setCurrentTab hides all but the current
        // one in a second. commitAllowingStateLoss lets both run after the state is saved.
        FragmentTransaction transaction = fm.beginTransaction();
        for (Fragment fragment : fragments) {
            transaction.add(containerViewId, fragment);
        }
        transaction.commitAllowingStateLoss();
        setCurrentTab(mCurrentTab);
    }

    private void addTab(final int position, String title) {
        FrameLayout cell = new FrameLayout(getContext());
        TextView text = new TextView(getContext());
        text.setText(title);
        text.setGravity(Gravity.CENTER);
        cell.addView(text, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // With centre gravity, the margins shift the 6 dp dot from the cell centre 24 dp right and
        // 18 dp up, toward the title's upper right.
        int size = PixelUtils.dp2px(getContext(), 6);
        View dot = new View(getContext());
        GradientDrawable round = new GradientDrawable();
        round.setShape(GradientDrawable.OVAL);
        round.setColor(Color.RED);
        dot.setBackground(round);
        dot.setVisibility(GONE);
        FrameLayout.LayoutParams dotP = new FrameLayout.LayoutParams(size, size, Gravity.CENTER);
        dotP.leftMargin = size * 4;
        dotP.bottomMargin = size * 3;
        cell.addView(dot, dotP);

        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a reselect only the listener hears of it. On a new tab setCurrentTab runs
                // first, so the listener already sees the new getCurrentTab.
                if (position == mCurrentTab) {
                    if (mListener != null) {
                        mListener.onTabReselect(position);
                    }
                } else {
                    setCurrentTab(position);
                    if (mListener != null) {
                        mListener.onTabSelect(position);
                    }
                }
            }
        });
        mTitles.add(text);
        mDots.add(dot);
        // Zero width with weight 1 gives every cell an equal share of the bar's width.
        addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * A position that matches no title leaves every title unselected and every fragment hidden.
     * dispatchDraw then draws no indicator if the position is past the last cell.
     */
    public void setCurrentTab(int position) {
        mCurrentTab = position;
        for (int i = 0; i < mTitles.size(); i++) {
            TextView text = mTitles.get(i);
            boolean selected = i == position;
            // The size is set again on each call, so a setTextsize change shows on the next
            // selection.
            text.setTextSize(mTextsize);
            text.setTextColor(selected ? mTextSelectColor : mTextUnselectColor);
            // Mode 1 bolds only the selected title, mode 2 bolds all of them, and any other value
            // bolds none.
            text.setTypeface(mTextBold == 2 || (mTextBold == 1 && selected) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
        if (mFragmentManager != null) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            for (int i = 0; i < mFragments.size(); i++) {
                if (i == position) {
                    transaction.show(mFragments.get(i));
                } else {
                    transaction.hide(mFragments.get(i));
                }
            }
            transaction.commitAllowingStateLoss();
        }
        // Needed because dispatchDraw draws the indicator; without it the indicator stays under
        // the old tab until the next redraw.
        invalidate();
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    /**
     * The position must be a tab index made by setTabData, or the list lookup throws.
     */
    public void showDot(int position) {
        mDots.get(position).setVisibility(VISIBLE);
    }

    public void hideMsg(int position) {
        mDots.get(position).setVisibility(GONE);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the top line and indicator lie over the cells.
        super.dispatchDraw(canvas);
        if (!mHideTopLine) {
            // A 1 px line across the top, drawn with the indicator's paint and so in its colour.
            canvas.drawRect(0, 0, getWidth(), 1, mPaint);
        }
        if (mCurrentTab < getChildCount()) {
            View tab = getChildAt(mCurrentTab);
            // For example, a cell spanning 120 to 240 px has its centre at 180. A 20 px indicator
            // then spans 170 to 190, in a strip mIndicatorHeight tall at the bar's bottom edge.
            float center = (tab.getLeft() + tab.getRight()) / 2f;
            mRect.set(center - mIndicatorWidth / 2, getHeight() - mIndicatorHeight, center + mIndicatorWidth / 2, getHeight());
            canvas.drawRoundRect(mRect, mIndicatorCornerRadius, mIndicatorCornerRadius, mPaint);
        }
    }
}
