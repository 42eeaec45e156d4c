package com.elvenor.advlib.__remote__.ui.incite;

/** A tab title for {@link SegmentTabLayout#setTabData}. */
public class TabEntity {
    /**
     * Read once, when setTabData builds the tab.
     */
    public final String title;

    public TabEntity(String title) {
        this.title = title;
    }
}
