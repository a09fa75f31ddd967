// Stand-in for ML Kit's on-device language engine (HMS ML SDK, not served): hands on to optimaize language-detector.
package com.huawei.hms.mlsdk.langdetect.rest;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.ml.language.common.langdetect.LangDetectFrameParcel;
import com.huawei.hms.ml.language.common.langdetect.LangDetectOptionsParcel;
import com.huawei.hms.ml.language.common.langdetect.LangDetectParcel;
import com.optimaize.langdetect.DetectedLanguage;
import com.optimaize.langdetect.LanguageDetector;
import com.optimaize.langdetect.LanguageDetectorBuilder;
import com.optimaize.langdetect.ngram.NgramExtractors;
import com.optimaize.langdetect.profiles.LanguageProfileReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LangDetectManager {
    private static final String TAG = "LangDetectManager";
    private static final LangDetectManager INSTANCE = new LangDetectManager();

    /** Built from the library's built-in profiles on first use, then kept. */
    private static LanguageDetector detector;

    private boolean initialized;
    private LangDetectOptionsParcel options;

    private LangDetectManager() {
    }

    public static LangDetectManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        initialized = true;
    }

    public synchronized void setOptions(LangDetectOptionsParcel options) {
        this.options = options;
    }

    /** Until the next init, detect fails; the loaded profiles stay cached. */
    public synchronized void release(Context context) {
        initialized = false;
        options = null;
        SmartLog.d(TAG, "released");
    }

    /** Languages of the text, most probable first, those under the threshold left out, at most the frame's count. */
    public List<LangDetectParcel> detect(Context context, Bundle appInfo, LangDetectFrameParcel frame,
                                         LangDetectOptionsParcel detectOptions) {
        float threshold;
        synchronized (this) {
            if (!initialized) {
                throw new IllegalStateException("the language detection engine is not initialized");
            }
            LangDetectOptionsParcel used = detectOptions != null ? detectOptions : options;
            threshold = used == null ? 0f : used.trustedThreshold;
        }
        // zh-CN and zh-TW both report as zh
        Map<String, Float> byCode = new LinkedHashMap<>();
        for (DetectedLanguage language : detector().getProbabilities(frame.content)) {
            byCode.merge(language.getLocale().getLanguage(), (float) language.getProbability(), Float::sum);
        }
        List<LangDetectParcel> results = new ArrayList<>();
        for (Map.Entry<String, Float> entry : byCode.entrySet()) {
            if (entry.getValue() >= threshold) {
                results.add(new LangDetectParcel(entry.getKey(), entry.getValue()));
            }
        }
        results.sort((a, b) -> Float.compare(b.prob, a.prob));
        return results.size() > frame.maxResults ? new ArrayList<>(results.subList(0, frame.maxResults)) : results;
    }

    private static synchronized LanguageDetector detector() {
        if (detector == null) {
            try {
                detector = LanguageDetectorBuilder.create(NgramExtractors.standard()).probabilityThreshold(0)
                        .withProfiles(new LanguageProfileReader().readAllBuiltIn()).build();
            } catch (IOException e) {
                throw new IllegalStateException("cannot read the language profiles", e);
            }
        }
        return detector;
    }
}
