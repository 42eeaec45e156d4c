/*
 * Lays out a header card, a page indicator and a rounded white tab page that holds two list
 * fragments, tried apps at position 0 and clicked ads at position 1, and scrolls itself as a
 * nested-scrolling parent so that the header slides away before an inner NestedListView scrolls.
 * init builds the children in order, loads coins and pending-task counts, and reads an A/B flag.
 * Because initTab reads args and hostFragment, they only take effect if set before init, which
 * only the Bundle and Fragment constructors do. Events delivered through update, as an EventBus
 * Observer, toggle the tab bar, the red dots and the coin text. The tab bar stays hidden until
 * both lists report data.
 */
package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elvenor.advlib.__remote__.core.proto.qukan.KeyAccount;
import com.elvenor.advlib.__remote__.core.proto.qukan.KeyAccountLibUser;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.core.proto.utils.ContextUtils;
import com.elvenor.advlib.__remote__.core.proto.utils.PixelUtils;
import com.elvenor.advlib.__remote__.framework.config.ABConfigManager;
import com.elvenor.advlib.__remote__.ui.ADBrowserHelper;
import com.elvenor.advlib.__remote__.ui.incite.AppStoreFragment;
import com.elvenor.advlib.__remote__.ui.incite.AppStorePresenterImpl;
import com.elvenor.advlib.__remote__.ui.incite.EventBus;
import com.elvenor.advlib.__remote__.ui.incite.EventMsg;
import com.elvenor.advlib.__remote__.ui.incite.IndictorLayout;
import com.elvenor.advlib.__remote__.ui.incite.NestedListView;
import com.elvenor.advlib.__remote__.ui.incite.ReportManager;
import com.elvenor.advlib.__remote__.ui.incite.SegmentTabLayout;
import com.elvenor.advlib.__remote__.ui.incite.TabEntity;
import com.elvenor.advlib.__remote__.ui.incite.Task;
import com.elvenor.advlib.__remote__.ui.incite.TaskModel;
import com.elvenor.advlib.__remote__.utils.LogMan;
import com.elvenor.advlib.__remote__.utils.Preconditions;
import com.elvenor.advlib.ui.front.InciteADActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class AttemptPlayWelfareLayout extends RelativeLayout implements NestedScrollingParent, Observer,
        SegmentTabLayout.OnTabSelectListener {

    /**
     * Index of each fragment in fragments and of its title in titles; initTab adds the fragments
     * in this order, so the two must stay in step.
     */
    private static final int INCITELISTFRAGMENT_POS = 0;//试玩封装
    private static final int CLICKLISTFRAGMENT_POS = 1;//点击封装

    private IndictorLayout mIndictor;
    /**
     * Largest vertical offset this layout scrolls to, set in init to header height plus top
     * margin, e.g. 100dp + 10dp = 110dp; scrollTo clamps to it.
     */
    protected int scrollHeight;
    private NestedScrollingParentHelper mParentHelper;
    private AttemptPlayWelfareHeaderView mHeaderView;
    private String mAppStoreLocation;
    /**
     * Raw screen Y of the last ACTION_DOWN, used by dispatchTouchEvent to measure drag distance.
     */
    private float yDown;
    private AppStoreFragment inciteListFragment;

    private boolean appstoreHasData;//试玩的数据

    private boolean appstoreClickHasData;//点击的数据
    private boolean isChangeDefaultTabPos;//true =走配置不走数据

    private AppStorePresenterImpl mPresenter;

    /**
     * Extras that take precedence over the host activity's intent extras in initTab, and the
     * source of the user id in initUserId; when null, initUserId leaves sUserId untouched.
     */
    public Bundle args;

    private Fragment hostFragment;

    public void setHostFragment(Fragment hostFragment) {
        this.hostFragment = hostFragment;
    }

    public AttemptPlayWelfareLayout(Context context) {
        super(context);
        init(context);
    }

    public AttemptPlayWelfareLayout(Context context, Bundle bundle) {
        super(context);
        this.args = bundle;
        init(context);
    }

    public AttemptPlayWelfareLayout(Context context, Bundle extras, Fragment fragment) {
        super(context);
        this.args = extras;
        this.hostFragment = fragment;
        init(context);
    }

    public AttemptPlayWelfareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AttemptPlayWelfareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The order matters: the header must get its id before the indicator and the tab page add
     * rules against it, and mAppStoreLocation and the fragments are created inside initTab before
     * any event can reach update.
     */
    private void init(Context context) {
        mPresenter = new AppStorePresenterImpl(new TaskModel(), null);

        setBackgroundColor(Color.parseColor("#F4F4F4"));

        // Registered here and again on each attach, unregistered in onDetachedFromWindow, so a
        // layout built but never attached stays registered.
        EventBus.get().register(this);
        // View id of the header, used by the ALIGN_BOTTOM rule of the indicator and the BELOW rule
        // of the tab page.
        int headId = 1000;

        int margin = PixelUtils.dp2px(context, 10);
        int headHeight = PixelUtils.dp2px(context, 100);
        scrollHeight = headHeight + margin;

        //添加头部
        mHeaderView = getHeaderView(context);
        mHeaderView.setId(headId);
        LayoutParams headP = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headHeight);
        headP.setMargins(margin, margin, margin, 0);
        addView(mHeaderView, headP);

        //添加切换器
        mIndictor = new IndictorLayout(context);
        LayoutParams layoutParams2 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Aligning the indicator's bottom to the header's bottom overlays it inside the header,
        // lifted 10dp.
        layoutParams2.addRule(RelativeLayout.ALIGN_BOTTOM, headId);
        layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams2.bottomMargin = PixelUtils.dp2px(context, 10);
        addView(mIndictor, layoutParams2);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.BELOW, headId);
        layoutParams.setMargins(margin, margin, margin, margin);

        // The tab page is placed BELOW the header; event 17 in update later drops that rule and
        // uses a translation instead.
        tabPage = initTab(context);
        addView(tabPage, layoutParams);


        mParentHelper = new NestedScrollingParentHelper(this);

        initUserId();

        loadData(context);

        // The flag is read after the tabs exist; update consults it on events 104 and 105 to pick
        // the click tab once.
        isChangeDefaultTabPos = ABConfigManager.getInstance().getEnableWithName("ad_appstore_change_tab_pos");

    }

    /**
     * A non-empty "qk_user_id" in args wins; an empty one falls back to the member id of the
     * locally created account. Either way the value goes into the static AppStoreFragment.sUserId,
     * which the new-user tip link also sends.
     */
    private void initUserId() {
        if (args != null) {
            String qkUserId = args.getString("qk_user_id", "");
            //如果外部没有传，则用库朋的id
            if (!TextUtils.isEmpty(qkUserId)) {
                AppStoreFragment.sUserId = qkUserId;
            } else {
                KeyAccountLibUser user = KeyAccount.createKeyAccountLibUser(ContextUtils.getAppContext());
                AppStoreFragment.sUserId = user.member_id;
            }
        }
    }

    /**
     * Overridable factory for the header; the click handlers read hostFragment only when clicked,
     * so it must be set by then.
     */
    protected AttemptPlayWelfareHeaderView getHeaderView(Context context) {
        AttemptPlayWelfareHeaderView headerView = new AttemptPlayWelfareHeaderView(context);
        headerView.setCoinsTextClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), InciteADActivity.class);
                // Both buttons open InciteADActivity and differ only in the activity_type extra.
                intent.putExtra("activity_type", 103);
                hostFragment.getActivity().startActivity(intent);
            }
        });

        headerView.setNewUserTipClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank AdsObject carries the member id to the browser helper for the guide
                // page.
                AdsObject fakeAdsObject = new AdsObject();
                fakeAdsObject.putStash("memberid", AppStoreFragment.sUserId);
                new ADBrowserHelper.Builder().jumpSurfing(context, fakeAdsObject, "",
                        "http://cdn.adsdk.example/assets/AppstoreGuide/index.html").jump();
            }
        });
        headerView.setNotCompletedClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), InciteADActivity.class);
                intent.putExtra("activity_type", 102);
                hostFragment.getActivity().startActivity(intent);
            }
        });
        return headerView;
    }

    /**
     * Posting to the header view runs the update on the UI thread after 300 ms, whatever thread
     * calls this, such as the coin-count callback.
     */
    public void setMyCoinsText(final CharSequence coins) {
        mHeaderView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHeaderView.setMyCoinsText(coins);
            }
        }, 300);
    }

    /**
     * Reads the pending task list 300 ms later on the UI thread and shows its size as the message
     * count, or hides the badge when the list is blank.
     */
    public void showMsgCountDot() {
        mHeaderView.postDelayed(new Runnable() {
            @Override
            public void run() {
                List<Task> pendingTask = TaskModel.getPendingTask();
                if (Preconditions.isNotBlank(pendingTask)) {
                    mHeaderView.showMsg(pendingTask.size());
                } else {
                    mHeaderView.hideMsg();
                }
            }
        }, 300);
    }

    /**
     * Starts the async coin count, posts event 107 on the bus and refreshes the pending-task dot;
     * the context argument is not used.
     */
    public void loadData(Context context) {
        TaskModel.asyncLoadCoinNum(new TaskModel.CoinNumCallback() {
            @Override
            public void onResult(int coins) {
                setMyCoinsText(String.valueOf(coins));
            }
        });

        EventBus.get().postEvent(new EventMsg(107));

        showMsgCountDot();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.get().unRegister(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.get().register(this);
    }

    /**
     * Dispatches on eventMsg.what; arg is cast without a check, so any non-EventMsg notification
     * throws ClassCastException. Codes not listed are logged and ignored.
     */
    @Override
    public void update(Observable o, Object arg) {
        EventMsg eventMsg = (EventMsg) arg;
        LogMan.i("AppStore", "AttemptPlayWelfareLayout#" + eventMsg.what);
        // Passing 0 as the anchor clears the BELOW rule; the tab page is then pushed down by
        // scrollHeight through translation rather than layout.
        if (eventMsg.what == 17) {//解绑
            if (tabPage != null) {
                RelativeLayout.LayoutParams layoutParams = (LayoutParams) tabPage.getLayoutParams();
                layoutParams.addRule(RelativeLayout.BELOW, 0);
                tabPage.setTranslationY(scrollHeight);
            }
        } else if (eventMsg.what == 19) {
            if (tabLayout != null) {
                tabLayout.showDot(CLICKLISTFRAGMENT_POS);
            }
        } else if (eventMsg.what == 101) {
            showMsgCountDot();
            setMyCoinsText(String.valueOf(mPresenter.loadGotCoin()));
            // Refreshes the tried-apps list without pending tasks, but only when position 0 really
            // holds an InciteListFragment and the layout is not in the task center location.
            if (Preconditions.isNotBlank(fragments) && fragments.get(INCITELISTFRAGMENT_POS) instanceof InciteListFragment
                    && !"task_center_location".equals(mAppStoreLocation)) {
                ((InciteListFragment) fragments.get(INCITELISTFRAGMENT_POS)).loadDataNoPending(getContext());
            }
        } else if (eventMsg.what == 102) {//隐藏 0 试玩无数据
            // No tried-app data: the tab bar is hidden and the click tab selected; event 103 is
            // the mirror case and selects the tried tab.
            tabLayout.setVisibility(GONE);
            appstoreHasData = false;
            tabLayout.setCurrentTab(CLICKLISTFRAGMENT_POS);//默认跳到点击
        } else if (eventMsg.what == 103) {//隐藏 0 点击无数据
            tabLayout.setVisibility(GONE);
            appstoreClickHasData = false;
            tabLayout.setCurrentTab(INCITELISTFRAGMENT_POS);
        } else if (eventMsg.what == 104) {//试玩有数据  显示
            showMsgCountDot();
            appstoreHasData = true;
            // Whichever of events 104 and 105 arrives second finds the other flag set and shows
            // the tab bar. With the A/B flag on, it first switches to the click tab, then clears
            // the flag so later events keep the user's choice.
            if (appstoreClickHasData) {//试玩先来 点击后来
                if (isChangeDefaultTabPos && tabLayout.getCurrentTab() != CLICKLISTFRAGMENT_POS) {
                    tabLayout.setCurrentTab(CLICKLISTFRAGMENT_POS);
                    isChangeDefaultTabPos = false;//不能恢复
                }
                tabLayout.setVisibility(VISIBLE);
            }
        } else if (eventMsg.what == 105) {//点击有数据  显示
            appstoreClickHasData = true;
            if (appstoreHasData) {
                if (isChangeDefaultTabPos && tabLayout.getCurrentTab() != CLICKLISTFRAGMENT_POS) {
                    tabLayout.setCurrentTab(CLICKLISTFRAGMENT_POS);
                    isChangeDefaultTabPos = false;
                }
                tabLayout.setVisibility(VISIBLE);
            }
        } else if (eventMsg.what == 106) {//试玩有焦点
            // Returns to the tried tab only if that fragment already holds tasks.
            if (inciteListFragment != null && Preconditions.isNotBlank(inciteListFragment.mTasks)) {
                tabLayout.setCurrentTab(INCITELISTFRAGMENT_POS);
            }
        } else if (eventMsg.what == 25 || eventMsg.what == 26) {
            // This runs after 300 ms, and setMyCoinsText adds another 300 ms, so the coin text
            // changes about 600 ms after events 25 and 26.
            mHeaderView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mPresenter != null) {
                        setMyCoinsText(String.valueOf(mPresenter.loadGotCoin()));
                    }
                }
            }, 300);
        } else if (eventMsg.what == 129) {
            showMsgCountDot();
        }
    }

    public SegmentTabLayout tabLayout;
    public LinearLayout tabPage;
    public ArrayList<Fragment> fragments = new ArrayList<>();
    private String[] titles = {"试玩", "点击"};

    /**
     * Builds a vertical white card holding the tab bar, 40dp high, over a FrameLayout that hosts
     * the fragments. Both fragments receive the same argument bundle: args when set, otherwise the
     * activity's intent extras, otherwise an empty Bundle.
     */
    private LinearLayout initTab(Context context) {
        ArrayList<TabEntity> tabEntities = new ArrayList<>();

        for (String title : titles) {
            tabEntities.add(new TabEntity(title));
        }

        // Id of the FrameLayout container handed to setTabData, into which the selected fragment
        // is placed.
        int rid = 8000;

        Bundle bundles = getBundle(context);
        if (args != null) {
            bundles = args;
        }
        // Compared with "task_center_location" in update when deciding whether event 101 reloads
        // the tried list.
        mAppStoreLocation = bundles.getString("task_center_location_key");
        // The context must be a FragmentActivity or this cast throws; the host fragment's child
        // manager replaces it only when hostFragment was set before init.
        FragmentManager childFragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        if (hostFragment != null) {
            childFragmentManager = hostFragment.getChildFragmentManager();
        }

        //添加两个fragment
        inciteListFragment = new InciteListFragment();
        inciteListFragment.setArguments(bundles);
        fragments.add(inciteListFragment);

        ClickListFragment clickListFragment = new ClickListFragment();
        clickListFragment.setArguments(bundles);
        fragments.add(clickListFragment);

        LinearLayout rootView = new LinearLayout(context);
        rootView.setBackgroundDrawable(getBg());
        rootView.setOrientation(LinearLayout.VERTICAL);

        FrameLayout fl = new FrameLayout(context);
        fl.setId(rid);

        tabLayout = new SegmentTabLayout(context);
        tabLayout.setTextSelectColor(Color.parseColor("#313332"));
        tabLayout.setTextUnselectColor(Color.parseColor("#969998"));
        tabLayout.setIndicatorColor(Color.parseColor("#FFBB00"));

        tabLayout.setIndicatorWidth(16);
        tabLayout.setTextsize(15);
        tabLayout.setTextBold(2);
        tabLayout.hideTopLine(true);
        tabLayout.setIndicatorHeight(4);
        tabLayout.setIndicatorCornerRadius(2);
        tabLayout.setTabData(tabEntities, rid, fragments, childFragmentManager);
        tabLayout.setOnTabSelectListener(this);

        // Hidden until update receives both 104 and 105, or kept hidden by 102 or 103.
        tabLayout.setVisibility(View.GONE);

        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PixelUtils.dp2px(context, 40));
        rootView.addView(tabLayout, p);

        LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        rootView.addView(fl, p2);

        return rootView;
    }

    @NonNull
    private ShapeDrawable getBg() {
        float size = PixelUtils.dp2px(getContext(), 6);
        float[] px = {size, size, size, size, size, size, size, size};
        RoundRectShape rectShape = new RoundRectShape(px, null, null);
        ShapeDrawable drawable = new ShapeDrawable(rectShape);
        drawable.getPaint().setColor(Color.WHITE);
        drawable.getPaint().setStyle(Paint.Style.FILL);
        return drawable;
    }

    //从activity获取bundle参数
    private Bundle getBundle(Context context) {
        Activity activity = (Activity) context;
        Intent intent = activity.getIntent();

        if (intent != null && intent.getExtras() != null) {
            return intent.getExtras();
        }
        return new Bundle();
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return target instanceof NestedListView;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int nestedScrollAxes) {
        mParentHelper.onNestedScrollAccepted(child, target, nestedScrollAxes);
    }

    @Override
    public void onStopNestedScroll(View target) {
        mParentHelper.onStopNestedScroll(target);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // Computed before any scrolling; checks whether the list can still scroll toward its top,
        // so a downward drag goes to the list until it reaches its top.
        boolean canScrollUp = ViewCompat.canScrollVertically(target, -1);
        if (dy > 0) {
            // Scrolling up: the parent takes dy until the header has scrolled scrollHeight;
            // scrollTo clamps any overshoot, and consumed reports only what the parent scrolled.
            if (getScrollY() < scrollHeight) {
                //向上滑动，并且父类的滑动距离小于头部的高度，则先让父类滑动
                int scrollY = getScrollY();
                scrollBy(0, dy);
                // consumed[1] receives only the distance actually moved. For example, with
                // scrollHeight 110, scrollY 100 and dy 30, the clamp stops at 110, so 10 is
                // consumed and the child scrolls the other 20.
                consumed[1] = getScrollY() - scrollY;
            }
        } else if (dy < 0) {
            if (getScrollY() > 0 && !canScrollUp) {//往下滑动的时候，父类已滑动且列表已在顶部才响应下滑
                int scrollY = getScrollY();
                scrollBy(0, dy);
                consumed[1] = getScrollY() - scrollY;
            }
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Never takes a pre-fling, so the child always sees the fling first and onNestedFling
        // decides afterward.
        return false;
    }

    @Override
    public int getNestedScrollAxes() {
        return mParentHelper.getNestedScrollAxes();
    }

    /**
     * View.scrollBy goes through scrollTo, so every scroll of this layout, nested or fling, stays
     * within 0..scrollHeight.
     */
    @Override
    public void scrollTo(int x, int y) {
        if (y < 0) {
            y = 0;
        }
        if (y > scrollHeight) {
            y = scrollHeight;
        }

        super.scrollTo(x, y);
    }

    @Override
    public void onTabSelect(int position) {
        //隐藏点击的dot，上报
        if (position == CLICKLISTFRAGMENT_POS) {
            tabLayout.hideMsg(CLICKLISTFRAGMENT_POS);
            ReportManager.reportEvent("CLICK_PAGE_SHOW");
        }
    }

    @Override
    public void onTabReselect(int position) {

    }

    /**
     * True when the layout and the tried list are both at the top and the last clear drag was
     * downward; read by outside code through isScrollTop.
     */
    private boolean mIsScrollTop = true;//默认在顶部

    public boolean isScrollTop() {
        return mIsScrollTop;
    }

    /**
     * Only records the gesture; the event always continues to super, so children and nested
     * scrolling behave as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                yDown = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger has moved down since ACTION_DOWN.
                int scrollY = (int) (ev.getRawY() - yDown);

                // Moves of 20 px or less, such as taps, leave the flag unchanged; larger moves
                // recompute it, and any upward drag sets it false.
                if (Math.abs(scrollY) > 20) {
                    mIsScrollTop = getScrollY() == 0
                            && inciteListFragment != null && inciteListFragment.isScrollTop()
                            && scrollY > 20;//点击事件的时候，也可能ismove一直没有超过20
                }

                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * When the child did not consume the fling, the layout snaps. A velocity above scrollHeight /
     * 2, using integer division (e.g. 330 px gives 165), collapses the header fully. Anything
     * lower, including every upward fling, expands it and marks the top. Returns true in both
     * cases.
     */
    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        if (!consumed) {
            if (velocityY > scrollHeight / 2) {
                scrollBy(0, scrollHeight);
            } else {
                scrollBy(0, -scrollHeight);
                mIsScrollTop = true;//回到顶部
            }
            return true;
        }

        return false;
    }
}
