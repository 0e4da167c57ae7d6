/*
 * Wraps a nested Version record that carries a version name and code, a force-upgrade flag, a
 * download URL, a description and a list of fix notes. msg has a getter but no setter, so only
 * code in this package can assign it.
 */
package com.cyretix.enbox.bean;

import java.util.List;

public class VersionInfo extends RespBase {
    Version data;
    String msg;

    public Version getData() {
        return data;
    }

    public void setData(Version data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Version offers getters only, except for the fix-note list.
     */
    public static class Version {
        String version;
        /**
         * forceUpgrade and versionCode are primitive ints and read as 0 when never assigned.
         */
        int forceUpgrade, versionCode;
        String url;
        String description;
        List<String> fixContentList;

        public String getDescription() {
            return description;
        }

        public int getForceUpgrade() {
            return forceUpgrade;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public String getUrl() {
            return url;
        }

        public String getVersion() {
            return version;
        }

        /**
         * Reads and writes fixContentList under the name "descriptions", which is separate from
         * the single description string.
         */
        public List<String> getDescriptions() {
            return fixContentList;
        }

        public void setDescriptions(List<String> descriptions) {
            this.fixContentList = descriptions;
        }
    }
}
