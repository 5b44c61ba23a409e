// Stand-in for Baidu Mobads' RequestParameters; nothing is requested, so the parameters are not kept.
package com.baidu.mobad.feeds;

public class RequestParameters {
    public static class Builder {
        public Builder downloadAppConfirmPolicy(int policy) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
