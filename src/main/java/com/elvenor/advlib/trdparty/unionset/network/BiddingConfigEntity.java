/*
 * Holds bidding configuration decoded from a JSON object, where each field's JBeanAttr annotation
 * names the snake_case key it is read from. Nested keys map onto their own entity types: the slot
 * map, request flow, preload list, background dialog, lock-screen and awaken configs. Callers can
 * use the public fields directly or the getter and setter pairs, which read and write the same
 * fields with no conversion except isCoinOn. Field initialisers give the value a field holds until
 * the data or a setter replaces it.
 */
package com.elvenor.advlib.trdparty.unionset.network;

import com.elvenor.advlib.__remote__.utils.JSONBeanFrm;

import java.util.List;
import java.util.Map;

public class BiddingConfigEntity {
    @JSONBeanFrm.JBeanAttr(fieldname = "is_coin_on")
    public int isCoinOn;

    /**
     * Starts at -1 rather than Java's default 0, so a freshly built entity reports -1 from
     * getKeepAliveStrategy until the data or the setter supplies a value.
     */
    @JSONBeanFrm.JBeanAttr(fieldname = "keep_alive_strategy")
    public int keepAliveStrategy = -1;

    /**
     * Null until populated; getDspSwitch returns this same list object, so a caller that edits the
     * list changes the entity.
     */
    @JSONBeanFrm.JBeanAttr(fieldname = "dsp_switch")
    public List<String> dspSwitch;

    @JSONBeanFrm.JBeanAttr(fieldname = "cache_switch")
    public int cacheSwitch;

    /**
     * mediaID, baiduAppid and gdtAppid start as empty strings, so reading them before any value is
     * stored yields "" instead of null.
     */
    @JSONBeanFrm.JBeanAttr(fieldname = "media_id")
    public String mediaID = "";

    /**
     * Holds 60000 until the data or setCacheInterval replaces it.
     */
    @JSONBeanFrm.JBeanAttr(fieldname = "cache_interval")
    public int cacheInterval = 60000;

    @JSONBeanFrm.JBeanAttr(fieldname = "cache_allow_in_background")
    public int cacheAllowInBackground;

    @JSONBeanFrm.JBeanAttr(fieldname = "landpage_toast_switch")
    public int landpageToastSwitch;

    /**
     * Keys are strings and values decode into SlotIDConfigEntity; the field stays null until the
     * data or setSlotidMap fills it.
     */
    @JSONBeanFrm.JBeanAttr(fieldname = "slotid_map")
    public Map<String, SlotIDConfigEntity> slotidMap;

    @JSONBeanFrm.JBeanAttr(fieldname = "package_name")
    public String packageName;

    @JSONBeanFrm.JBeanAttr(fieldname = "remove_download_ad")
    public int removeDownloadAd;

    @JSONBeanFrm.JBeanAttr(fieldname = "request_flow")
    public RequestFlowEntity requestFlow;

    @JSONBeanFrm.JBeanAttr(fieldname = "preload_list")
    public List<PreloadSlotIDConfigEntity> preloadList;

    @JSONBeanFrm.JBeanAttr(fieldname = "baidu_appid")
    public String baiduAppid = "";

    @JSONBeanFrm.JBeanAttr(fieldname = "gdt_appid")
    public String gdtAppid = "";

    @JSONBeanFrm.JBeanAttr(fieldname = "background_dialog_config")
    public BackgroundDialogConfigEntity backgroundDialogConfig;

    @JSONBeanFrm.JBeanAttr(fieldname = "lock_screen_config")
    public LockScreenConfigEntity lockScreenConfigEntity;

    /**
     * The Java name differs from its key: "lock_screen_awaken_config" lands here, and the getter
     * and setter use the awakenConfigEntity name.
     */
    @JSONBeanFrm.JBeanAttr(fieldname = "lock_screen_awaken_config")
    public LockScreenAwakenConfigEntity awakenConfigEntity;

    /**
     * The int switches (cache, background caching, landing-page toast, download-ad removal) are
     * returned raw, so callers must interpret their numbers themselves.
     */
    public int getCacheSwitch() {
        return this.cacheSwitch;
    }

    public void setCacheSwitch(int cacheSwitch) {
        this.cacheSwitch = cacheSwitch;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Only exactly 1 counts as on: 0, 2 or -1 all give false, while setCoinOn stores whatever int
     * it receives.
     */
    public boolean isCoinOn() {
        return this.isCoinOn == 1;
    }

    public void setCoinOn(int coinOn) {
        this.isCoinOn = coinOn;
    }

    public List<String> getDspSwitch() {
        return this.dspSwitch;
    }

    public void setDspSwitch(List<String> dspSwitch) {
        this.dspSwitch = dspSwitch;
    }

    /**
     * Returns the stored map itself, not a copy, so changes made through it show up in the entity.
     */
    public Map<String, SlotIDConfigEntity> getSlotidMap() {
        return this.slotidMap;
    }

    public void setSlotidMap(Map<String, SlotIDConfigEntity> slotidMap) {
        this.slotidMap = slotidMap;
    }

    public int getCacheInterval() {
        return this.cacheInterval;
    }

    public void setCacheInterval(int cacheInterval) {
        this.cacheInterval = cacheInterval;
    }

    public int getCacheAllowInBackground() {
        return this.cacheAllowInBackground;
    }

    public void setCacheAllowInBackground(int cacheAllowInBackground) {
        this.cacheAllowInBackground = cacheAllowInBackground;
    }

    public RequestFlowEntity getRequestFlow() {
        return this.requestFlow;
    }

    public void setRequestFlow(RequestFlowEntity requestFlow) {
        this.requestFlow = requestFlow;
    }

    public String getMediaID() {
        return this.mediaID;
    }

    public void setMediaID(String mediaID) {
        this.mediaID = mediaID;
    }

    public int getLandpageToastSwitch() {
        return this.landpageToastSwitch;
    }

    public void setLandpageToastSwitch(int landpageToastSwitch) {
        this.landpageToastSwitch = landpageToastSwitch;
    }

    public int getRemoveDownloadAd() {
        return this.removeDownloadAd;
    }

    public void setRemoveDownloadAd(int removeDownloadAd) {
        this.removeDownloadAd = removeDownloadAd;
    }

    /**
     * Returns the stored list as is, which may be null when no preload entries were set.
     */
    public List<PreloadSlotIDConfigEntity> getPreloadList() {
        return this.preloadList;
    }

    public void setPreloadList(List<PreloadSlotIDConfigEntity> preloadList) {
        this.preloadList = preloadList;
    }

    public String getBaiduAppid() {
        return this.baiduAppid;
    }

    public void setBaiduAppid(String baiduAppid) {
        this.baiduAppid = baiduAppid;
    }

    public String getGdtAppid() {
        return this.gdtAppid;
    }

    public void setGdtAppid(String gdtAppid) {
        this.gdtAppid = gdtAppid;
    }

    public BackgroundDialogConfigEntity getBackgroundDialogConfig() {
        return this.backgroundDialogConfig;
    }

    public void setBackgroundDialogConfig(BackgroundDialogConfigEntity backgroundDialogConfig) {
        this.backgroundDialogConfig = backgroundDialogConfig;
    }

    public LockScreenConfigEntity getLockScreenConfigEntity() {
        return this.lockScreenConfigEntity;
    }

    public void setLockScreenConfigEntity(LockScreenConfigEntity lockScreenConfigEntity) {
        this.lockScreenConfigEntity = lockScreenConfigEntity;
    }

    public int getKeepAliveStrategy() {
        return this.keepAliveStrategy;
    }

    public void setKeepAliveStrategy(int keepAliveStrategy) {
        this.keepAliveStrategy = keepAliveStrategy;
    }

    public LockScreenAwakenConfigEntity getAwakenConfigEntity() {
        return this.awakenConfigEntity;
    }

    public void setAwakenConfigEntity(LockScreenAwakenConfigEntity awakenConfigEntity) {
        this.awakenConfigEntity = awakenConfigEntity;
    }
}
