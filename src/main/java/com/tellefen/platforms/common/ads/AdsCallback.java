/*
 * Defines the callback through which an ad request reports its outcome, carried in a small mutable
 * holder of a type code and a description.
 */
package com.tellefen.platforms.common.ads;

/**
 * Receives the result of one ad request.
 */
public interface AdsCallback {

    void showAdsResult(AdsCallbackObj callbackObj);

    /**
     * type: "1" not shown or failed, "2" closed without reward, "3" done; desc: a description.
     */
    class AdsCallbackObj {
        /**
         * Both fields start empty rather than null, so the getters return null only if setType is
         * given null.
         */
        private String type = "";
        private String desc = "";

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDesc() {
            return desc;
        }
    }
}
