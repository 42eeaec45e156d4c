package com.elvenor.advlib.__remote__.ui.banner.json2view.cache;

import com.elvenor.advlib.__remote__.core.proto.utils.ContextUtils;
import com.elvenor.advlib.__remote__.ui.banner.json2view.bean.JsonStyleBean;
import com.elvenor.advlib.__remote__.utils.LogMan;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** The styles kept on the device: those shipped with the SDK, as resources json2view/NAME.json. */
public class JsonCache {

    /** The local style of that name, or null when there is none; the version and listener are unused here. */
    public static JsonStyleBean hasLocalJsonWithRecode(String name, int version, Object listener) {
        try (InputStream in = ContextUtils.getAppContext().getClassLoader().getResourceAsStream("json2view/" + name + ".json")) {
            // A missing resource gives null. The text is decoded as UTF-8.
            return in == null ? null : new JsonStyleBean(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A read error is logged and treated like a missing style.
            LogMan.e("JsonCache", "style " + name + " unreadable: " + e);
            return null;
        }
    }
}
