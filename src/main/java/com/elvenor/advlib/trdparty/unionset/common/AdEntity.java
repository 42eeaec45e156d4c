package com.elvenor.advlib.trdparty.unionset.common;

import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

/** The outcome of one ad request: its valid ad models and, for a splash, its container and listener. */
public class AdEntity {

    /** Told of the splash being shown, skipped and clicked. */
    public interface SplashListener {
        void onObShow();

        void onObSkip();

        void onObClicked();
    }

    public final String adSrc;
    /** SystemClock.elapsedRealtime() after which the models are stale; 0: never. */
    public final long expireAt;
    /**
     * Models kept by addValid, in the order of the result.
     */
    public final List<Object> models = new ArrayList<>();
    private SplashListener splashListener;
    private FrameLayout splashContainer;

    public AdEntity(String adSrc, long expireAt) {
        this.adSrc = adSrc;
        this.expireAt = expireAt;
    }

    /** Adds the models of a result (a List item by item) that drop does not reject; false when none is left. */
    boolean addValid(Object result, Predicate<Object> drop) {
        // A non-List result is taken as one model. Nulls are skipped before drop is asked, so drop
        // never sees null.
        for (Object model : result instanceof List ? (List<?>) result : Collections.singletonList(result)) {
            if (model != null && !drop.test(model)) {
                models.add(model);
            }
        }
        // This counts models added earlier too, so on a reused entity true does not mean this
        // result added any.
        return !models.isEmpty();
    }

    public SplashListener getSplashListener() {
        return splashListener;
    }

    public void setSplashListener(SplashListener splashListener) {
        this.splashListener = splashListener;
    }

    public FrameLayout getSplashContainer() {
        return splashContainer;
    }

    public void setSplashContainer(FrameLayout splashContainer) {
        this.splashContainer = splashContainer;
    }
}
