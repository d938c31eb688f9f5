package com.dorvador.ofdreader.http.Bean;

/**
 * The update server's answer to a version check (read with Gson): in data, whether a newer
 * version exists, its version name, size in bytes, MD5, release notes, whether the update is
 * forced, and where the APK is downloaded from.
 */
public class VersionUpdateInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private boolean isUpdate;
        private String version;
        private String fileMD5;
        private int fileSize;
        private String updateDesc;
        private boolean isForceUpdate;
        private String ossPath;

        public boolean isIsUpdate() {
            return isUpdate;
        }

        public String getVersion() {
            return version;
        }

        public String getFileMD5() {
            return fileMD5;
        }

        public int getFileSize() {
            return fileSize;
        }

        public String getUpdateDesc() {
            return updateDesc;
        }

        public boolean isIsForceUpdate() {
            return isForceUpdate;
        }

        public String getOssPath() {
            return ossPath;
        }
    }
}
