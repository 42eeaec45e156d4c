package com.elvenor.advlib.core;

/** Public callback types of the SDK client. */
public class ICliUtils {

    /**
     * Implemented by the app; a non-null ICliBundle.lastError marks a failure.
     */
    public interface AdContentListener {
        /** Called on the main thread with the answer to an ad request. */
        void onContentDelivered(ICliBundle bundle);
    }
}
