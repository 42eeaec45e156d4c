// Plain stand-in of a third-party ad network SDK: feed request parameters.
package com.lechuan.midunovel.sky;

public class SkyDexFeedRequestParameters {

    public static class Builder {
        public Builder downloadAppConfirmPolicy(int policy) {
            return this;
        }

        public SkyDexFeedRequestParameters build() {
            return new SkyDexFeedRequestParameters();
        }
    }
}
