// Stand-in for ML Kit's MLLocalLangDetectorSetting (HMS ML SDK, not served): the on-device detector's threshold.
package com.huawei.hms.mlsdk.langdetect.local;

public class MLLocalLangDetectorSetting {
    private final float trustedThreshold;

    private MLLocalLangDetectorSetting(float trustedThreshold) {
        this.trustedThreshold = trustedThreshold;
    }

    public float getTrustedThreshold() {
        return trustedThreshold;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MLLocalLangDetectorSetting
                && Float.compare(trustedThreshold, ((MLLocalLangDetectorSetting) o).trustedThreshold) == 0;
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

        public MLLocalLangDetectorSetting create() {
            return new MLLocalLangDetectorSetting(trustedThreshold);
        }
    }
}
