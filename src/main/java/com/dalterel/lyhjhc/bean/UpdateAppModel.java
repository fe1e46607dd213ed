/*
 * Update-check response whose data holds a URL, two version strings, two int flags and a
 * description.
 */
package com.dalterel.lyhjhc.bean;

public class UpdateAppModel extends BaseModel {

    public DataBean data;

    /**
     * Prints data through DataBean's own toString, or data=null when absent, followed by the
     * inherited code and msg.
     */
    @Override
    public String toString() {
        return "UpdateAppModel{" +
                "data=" + data +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }

    public static class DataBean {

        public String updateUrl;
        public String lastVersion;
        public String minVersion;
        /**
         * forceUpdate and isUpdate are ints, not booleans, and the versions are plain strings, so
         * callers compare them by their own rules.
         */
        public int forceUpdate;
        public int isUpdate;
        public String updateDesc;

        @Override
        public String toString() {
            return "DataBean{" +
                    "updateUrl='" + updateUrl + '\'' +
                    ", lastVersion='" + lastVersion + '\'' +
                    ", minVersion='" + minVersion + '\'' +
                    ", forceUpdate=" + forceUpdate +
                    ", isUpdate=" + isUpdate +
                    ", updateDesc='" + updateDesc + '\'' +
                    '}';
        }
    }
}
