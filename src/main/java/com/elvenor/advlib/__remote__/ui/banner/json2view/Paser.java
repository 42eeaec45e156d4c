package com.elvenor.advlib.__remote__.ui.banner.json2view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.ui.banner.json2view.bean.JsonStyleBean;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.DownloadBar2;
import com.elvenor.advlib.__remote__.utils.JSONBeanFrm;
import com.elvenor.advlib.__remote__.utils.LogMan;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the view tree of a json2view style for an ad. Each node is an object with "type"
 * (LinearLayout, TextView, Button, DownloadBar2) and optionally "id", "text", "visibility"
 * ("gone"), "orientation" ("vertical"), "click" (the key of a listener), "bind" (a key of the ad's
 * native_material whose value becomes the text) and "children".
 */
public class Paser {
    private final Context mContext;
    private final Map<String, View.OnClickListener> mListeners;
    private final Map<String, View> mViews = new HashMap<>();
    private final JSONObject mMaterial;

    /**
     * A null ad, a missing native_material or a failed conversion leaves mMaterial null, and
     * "bind" is then ignored everywhere.
     */
    public Paser(Context context, AdsObject adsObject, Map<String, View.OnClickListener> listeners) {
        mContext = context;
        mListeners = listeners;
        JSONObject material = null;
        try {
            material = adsObject == null || adsObject.native_material == null ? null : JSONBeanFrm.toJSON(adsObject.native_material);
        } catch (JSONException e) {
            LogMan.e("Paser", "ad not bindable: " + e);
        }
        mMaterial = material;
    }

    /** The view tree of the style, recording each view that has an id; null for a style that is no valid JSON. */
    public View json2vieWithRecode(JsonStyleBean style) {
        try {
            return build(new JSONObject(style.getStyleJson()));
        } catch (JSONException e) {
            LogMan.e("Paser", "bad style: " + e);
            return null;
        }
    }

    /** The view built for that id, or null. */
    public View getViewById(String id) {
        return mViews.get(id);
    }

    /**
     * Builds depth-first, children in array order. Any unknown type or malformed child makes the
     * whole build fail.
     */
    private View build(JSONObject node) throws JSONException {
        String type = node.getString("type");
        View view;
        switch (type) {
            case "LinearLayout":
                LinearLayout layout = new LinearLayout(mContext);
                layout.setOrientation("vertical".equals(node.optString("orientation")) ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
                view = layout;
                break;
            case "TextView":
                view = new TextView(mContext);
                break;
            case "Button":
                view = new Button(mContext);
                break;
            case "DownloadBar2":
                view = new DownloadBar2(mContext);
                break;
            default:
                throw new JSONException("unknown view type " + type);
        }
        if (node.has("text")) {
            ((TextView) view).setText(node.getString("text"));
        }
        // Applied after "text", so a bound value wins. A bind key the material lacks gives "".
        if (node.has("bind") && mMaterial != null) {
            ((TextView) view).setText(mMaterial.optString(node.getString("bind")));
        }
        // Always set, so a node without "visibility" is VISIBLE.
        view.setVisibility("gone".equals(node.optString("visibility")) ? View.GONE : View.VISIBLE);
        if (node.has("id")) {
            // A duplicate id keeps the view built last.
            mViews.put(node.getString("id"), view);
        }
        if (node.has("click") && mListeners != null) {
            // A click key with no listener in the map sets a null listener.
            view.setOnClickListener(mListeners.get(node.getString("click")));
        }
        // Absent "children" means no children. An empty array adds nothing.
        JSONArray children = node.optJSONArray("children");
        for (int i = 0; children != null && i < children.length(); i++) {
            ((ViewGroup) view).addView(build(children.getJSONObject(i)));
        }
        return view;
    }
}
