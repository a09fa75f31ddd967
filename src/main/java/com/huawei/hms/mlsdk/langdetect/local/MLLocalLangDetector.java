/*
 * Detects the language of a text on the device through the shared LangDetectManager. It returns
 * either the single best language code or a list of languages with probabilities, each as a
 * background Task or as a blocking call. getInstance caches one detector per application key and
 * setting, and on every call it initialises the manager and passes it that setting's trusted
 * threshold. Both detection paths check length and threshold, normalise the text, then query the
 * manager. The atomic counter they share lets stop() refuse to release the manager while a
 * detection is running.
 */
package com.huawei.hms.mlsdk.langdetect.local;

import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.ml.language.common.langdetect.LangDetectFrameParcel;
import com.huawei.hms.ml.language.common.langdetect.LangDetectOptionsParcel;
import com.huawei.hms.ml.language.common.langdetect.LangDetectParcel;
import com.huawei.hms.ml.language.common.utils.ExceptionUtils;
import com.huawei.hms.mlsdk.common.AppSettingHolder;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.langdetect.MLDetectedLang;
import com.huawei.hms.mlsdk.langdetect.rest.LangDetectManager;
import com.huawei.hms.mlsdk.langdetect.rest.TextNormalizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import tasks.Task;
import tasks.TaskUtils;

/**
 * 本地语种检测
 */
public class MLLocalLangDetector {

    @KeepOriginal
    public static final float FIRST_BEST_DETECTION_LANGUAGE_TRUSTED_THRESHOLD = 0.5f;

    @KeepOriginal
    public static final float PROBABILITY_DETECTION_LANGUAGE_TRUSTED_THRESHOLD = 0.01f;

    /**
     * detectFirstBest returns this string when the manager gives back no result, so callers get it
     * instead of null.
     */
    @KeepOriginal
    public static final String UNDETECTION_LANGUAGE_TRUSTED_THRESHOLD = "unknown";

    /**
     * Keyed by the application's unique key together with the setting, so each application and
     * setting pair gets its own detector. Access goes through the synchronized getInstance.
     */
    private static final Map<AppSettingHolder<MLLocalLangDetectorSetting>, MLLocalLangDetector> instances
            = new HashMap<>();

    private MLLocalLangDetectorSetting setting;

    private MLApplication application;

    /**
     * Counts the detections under way: each one adds itself before work starts and takes itself off
     * in a finally block. It makes stop() return without releasing the shared manager while any
     * detection runs.
     */
    private final AtomicInteger detecting = new AtomicInteger();

    private MLLocalLangDetector(MLApplication application, MLLocalLangDetectorSetting setting) {
        this.setting = setting;
        this.application = application;
        SmartLog.d("MLLocalLangDetector", "MLLocalLangDetector init ok, appName=" + this.application.getAppName());
    }

    /**
     * 异步获取检测结果
     *
     * @param sourceContent 待检测文本
     * @return Task<String> 目标语种
     */
    @KeepOriginal
    public Task<String> firstBestDetect(String sourceContent) {
        // This is counted here, before handing off, so that a stop() issued right after this call
        // already sees a task in progress.
        detecting.incrementAndGet();
        // The finally lowers the counter whether detection returns or throws, so a failed task
        // does not leave stop() refusing to release. detectFirstBest counts itself again inside,
        // so the counter stands two higher while it runs.
        return TaskUtils.callInBackground(new Callable<String>() {
            @Override
            public String call() throws Exception {
                try {
                    return detectFirstBest(sourceContent);
                } finally {
                    detecting.decrementAndGet();
                }
            }
        });
    }

    /**
     * 异步获取检测结果
     *
     * @param sourceContent 待检测文本
     * @return Task<List<MLDetectedLang>> 语种及其概率
     */
    @KeepOriginal
    public Task<List<MLDetectedLang>> probabilityDetect(String sourceContent) {
        // Counted the same way as in firstBestDetect, before the task is handed to the background.
        detecting.incrementAndGet();
        return TaskUtils.callInBackground(new Callable<List<MLDetectedLang>>() {
            @Override
            public List<MLDetectedLang> call() throws Exception {
                try {
                    return detectProbability(sourceContent);
                } finally {
                    detecting.decrementAndGet();
                }
            }
        });
    }

    /**
     * 同步获取检测结果
     *
     * @param sourceContent 待检测文本
     * @return String 目标语种
     */
    @KeepOriginal
    public String syncFirstBestDetect(String sourceContent) throws MLException {
        // Runs on the caller's thread. Any exception, including the code-5 MLException from
        // validation, goes to ExceptionUtils.getMlException, and what that returns is thrown.
        try {
            return detectFirstBest(sourceContent);
        } catch (Exception e) {
            throw ExceptionUtils.getMlException(e);
        }
    }

    /**
     * 同步获取检测结果
     *
     * @param sourceContent 待检测文本
     * @return List<MLDetectedLang> 语种及其概率
     */
    @KeepOriginal
    public List<MLDetectedLang> syncProbabilityDetect(String sourceContent) throws MLException {
        // Blocking counterpart of probabilityDetect, with the same exception handling as
        // syncFirstBestDetect.
        try {
            return detectProbability(sourceContent);
        } catch (Exception e) {
            throw ExceptionUtils.getMlException(e);
        }
    }

    public static synchronized MLLocalLangDetector getInstance(
            MLApplication application, MLLocalLangDetectorSetting setting) {
        // Two calls with the same application key and a setting that AppSettingHolder treats as
        // equal return the same detector.
        AppSettingHolder<MLLocalLangDetectorSetting> key = AppSettingHolder.create(application.getUniqueKey(), setting);
        MLLocalLangDetector detector = instances.get(key);
        if (detector == null) {
            detector = new MLLocalLangDetector(application, setting);
            instances.put(key, detector);
        }

        // This runs on every call, whether the detector is cached or new. The manager therefore
        // carries the options of the latest setting passed here, and a manager released by stop()
        // is initialised again.
        LangDetectManager.getInstance().init(application.getAppContext());
        LangDetectOptionsParcel options = new LangDetectOptionsParcel(setting.getTrustedThreshold(), application.toBundle());
        LangDetectManager.getInstance().setOptions(options);

        return detector;
    }

    /**
     * 停止
     */
    @KeepOriginal
    public void stop() {
        if (detecting.get() > 0) {
            // 有检测任务在执行时不允许退出
            return;
        }

        // The release goes to the manager that every detector obtains from
        // LangDetectManager.getInstance(), while the counter checked above counts only this
        // instance's detections.
        LangDetectManager.getInstance().release(application.getAppContext());
    }

    /**
     * Accepts 1 to 5000 UTF-16 chars of raw text and a threshold within [0, 1]; anything else
     * fails with code 5. A null text throws NullPointerException, and the finally block still
     * takes this detection off the count.
     */
    private List<MLDetectedLang> detectProbability(String sourceContent) throws MLException {
        detecting.incrementAndGet();
        try {
            if (sourceContent.isEmpty()) {
                throw new MLException("probabilityDetect text is empty", 5);
            }

            // The limit is on length(), so 5000 chars pass and 5001 fail; a surrogate pair counts
            // as two.
            if (sourceContent.length() > 5000) {
                throw new MLException("probabilityDetect source text is to long", 5);
            }

            final float threshold = setting.getTrustedThreshold();

            // The threshold is read from the setting on each call. For example, 1.0 passes, while
            // 1.01 or -0.1 throws.
            if (threshold < 0.0f || threshold > 1.0f) {
                throw new MLException("probabilityDetect threshold is illegal", 5);
            }

            // The checks above apply to the raw text, so text that passes them can still normalise
            // to empty.
            final String content = TextNormalizer.normalize(sourceContent);
            if (content.isEmpty()) {
                // 处理后为空的文本默认为英文
                List<MLDetectedLang> defaultLanguages = new ArrayList<>();
                // When nothing is left after normalising, the result is a single English entry
                // with probability 1.0, and the manager is not called.
                defaultLanguages.add(new MLDetectedLang(1.0f, "en"));
                return defaultLanguages;
            }

            // The 50 here, where detectFirstBest passes 1, is the only difference between the
            // requests the two paths send.
            LangDetectFrameParcel source = new LangDetectFrameParcel(content, 50);
            LangDetectOptionsParcel options = new LangDetectOptionsParcel(threshold, application.toBundle());

            List<LangDetectParcel> results = LangDetectManager.getInstance().detect(
                    application.getAppContext(), application.toBundle(), source, options);
            // A null or empty answer becomes an immutable empty list, unlike the single-English
            // list above.
            if (results == null || results.isEmpty()) {
                return Collections.emptyList();
            }

            List<MLDetectedLang> languages = new ArrayList<>();
            // Keeps the manager's order and copies each probability and code unchanged; no
            // threshold filtering happens here.
            for (LangDetectParcel res : results) {
                languages.add(new MLDetectedLang(res.prob, res.languageCode));
            }

            return languages;
        } finally {
            detecting.decrementAndGet();
        }
    }

    private String detectFirstBest(String sourceContent) throws MLException {
        // Counted again even when reached through firstBestDetect; the finally below undoes it.
        detecting.incrementAndGet();

        try {
            if (sourceContent.isEmpty()) {
                throw new MLException("firstBestDetect text is empty", 5);
            }

            if (sourceContent.length() > 5000) {
                throw new MLException("firstBestDetect source text is to long", 5);
            }

            final float threshold = setting.getTrustedThreshold();

            if (threshold < 0.0f || threshold > 1.0f) {
                throw new MLException("firstBestDetect threshold is illegal", 5);
            }

            final String content = TextNormalizer.normalize(sourceContent);
            if (content.isEmpty()) {
                // 处理后为空的文本默认为英文
                return "en";
            }

            LangDetectFrameParcel source = new LangDetectFrameParcel(content, 1);
            LangDetectOptionsParcel options = new LangDetectOptionsParcel(threshold, application.toBundle());
            List<LangDetectParcel> results = LangDetectManager.getInstance().detect(
                    application.getAppContext(), application.toBundle(), source, options);

            if (results == null || results.isEmpty()) {
                return UNDETECTION_LANGUAGE_TRUSTED_THRESHOLD;
            }

            // Only the first entry is read, so the manager's ordering decides which language is
            // returned.
            return results.get(0).languageCode;
        } finally {
            detecting.decrementAndGet();
        }
    }
}
