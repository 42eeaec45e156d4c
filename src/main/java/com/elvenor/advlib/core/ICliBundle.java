package com.elvenor.advlib.core;

/** An ad answer handed between the public API and the SDK: the ad server's JSON, or lastError. */
public class ICliBundle {
    /** Null on success. */
    public String lastError;
    /** The slot the ad was asked for. */
    public String adslotid;
    /** The ad server's answer: {"ads":[...], "search_id":..., "ext":{...}}. */
    public String content;
}
