// Stand-in for ML Kit's @KeepOriginal (HMS ML SDK, not served): marks members kept from obfuscation.
package com.huawei.hms.ml.common.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface KeepOriginal {
}
