package com.elvenor.advlib.__remote__.core.proto.response;

import com.elvenor.advlib.__remote__.utils.JSONBeanFrm.JBeanAttr;

import java.util.ArrayList;
import java.util.List;

/** The ad's material ("native_material"): what is shown, where a click leads, the app offered. */
public class NativeMaterial {
    @JBeanAttr(fieldname = "type")
    public int type;
    @JBeanAttr(fieldname = "interaction_type")
    public int interaction_type;
    @JBeanAttr(fieldname = "click_action")
    public int click_action;
    @JBeanAttr(fieldname = "title")
    public String title;
    @JBeanAttr(fieldname = "url")
    public String url;
    /** The click target: for a download ad, its APK. */
    @JBeanAttr(fieldname = "c_url")
    public String c_url;
    @JBeanAttr(fieldname = "dp_url")
    public String dp_url;
    /**
     * No initial value, unlike download_begin_monitor, so it can be null.
     */
    @JBeanAttr(fieldname = "dp_clk")
    public List<String> dp_clk;
    @JBeanAttr(fieldname = "weixin_ext")
    public WXExt weixin_ext;
    @JBeanAttr(fieldname = "ad_src")
    public int ad_src;
    @JBeanAttr(fieldname = "put_type")
    public int put_type;
    @JBeanAttr(fieldname = "app_name")
    public String app_name;
    @JBeanAttr(fieldname = "app_package")
    public String app_package;
    @JBeanAttr(fieldname = "app_md5")
    public String app_md5;
    @JBeanAttr(fieldname = "app_logo")
    public String app_logo;
    /**
     * getShowCoin reads new_coin.download_coin, not this field.
     */
    @JBeanAttr(fieldname = "coin")
    public int coin;
    @JBeanAttr(fieldname = "activation_url")
    public String activation_url;
    @JBeanAttr(fieldname = "download_begin_monitor")
    public List<String> download_begin_monitor = new ArrayList<>();
    /**
     * Any level of new_coin may be missing; getShowCoin turns that into 0.
     */
    @JBeanAttr(fieldname = "new_coin")
    public NewCoin new_coin;
    @JBeanAttr(fieldname = "idea_id")
    public long idea_id;

    /** The coins the ad grants per action ("new_coin"). */
    public static class NewCoin {
        @JBeanAttr(fieldname = "app_guess_right_coin")
        public Coin app_guess_right_coin;
        @JBeanAttr(fieldname = "click_coin")
        public Coin click_coin;
        @JBeanAttr(fieldname = "download_coin")
        public Coin download_coin;
    }

    /** A coin grant: the amount and the URL that claims it. */
    public static class Coin {
        @JBeanAttr(fieldname = "coin")
        public int coin;
        @JBeanAttr(fieldname = "url")
        public String url;
    }
}
