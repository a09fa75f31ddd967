// Stand-in for ML Kit's MLRemoteLangDetectorSetting (HMS ML SDK, not served): the cloud detector's threshold.
package com.huawei.hms.mlsdk.langdetect.cloud;

public class MLRemoteLangDetectorSetting {
    private final float trustedThreshold;

    private MLRemoteLangDetectorSetting(float trustedThreshold) {
        this.trustedThreshold = trustedThreshold;
    }

    public float getTrustedThreshold() {
        return trustedThreshold;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MLRemoteLangDetectorSetting
                && Float.compare(trustedThreshold, ((MLRemoteLangDetectorSetting) o).trustedThreshold) == 0;
    }

    @Override
    public int hashCode() {
        return Float.hashCode(trustedThreshold);
    }

    public static class Factory {
        private float trustedThreshold;

        public Factory setTrustedThreshold(float trustedThreshold) {
            this.trustedThreshold = trustedThreshold;
            return this;
        }

        public MLRemoteLangDetectorSetting create() {
            return new MLRemoteLangDetectorSetting(trustedThreshold);
        }
    }
}
