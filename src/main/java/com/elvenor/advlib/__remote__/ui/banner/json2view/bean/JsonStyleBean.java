package com.elvenor.advlib.__remote__.ui.banner.json2view.bean;

/** A json2view style: the JSON of its view tree (format in Paser). */
public class JsonStyleBean {
    private final String mStyleJson;

    /**
     * Kept as given. Paser parses it again on every build.
     */
    public JsonStyleBean(String styleJson) {
        mStyleJson = styleJson;
    }

    public String getStyleJson() {
        return mStyleJson;
    }
}
