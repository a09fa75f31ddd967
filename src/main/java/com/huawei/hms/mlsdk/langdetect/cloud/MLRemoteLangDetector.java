/*
 * Detects the language of text through a cloud REST service and keeps one cached detector per
 * application and setting key. The synchronous methods and the Task-based methods both build a
 * request of text items and pass it to sendRequest. sendRequest tries each service URL in turn,
 * and parseResponse turns the first HTTP 200 reply into MLDetectedLang entries. The caller then
 * applies a probability threshold: the first-best path returns one language code or "unknown", and
 * the probability path returns the filtered candidate list. Detection runs are bracketed by
 * TranslateEventTracker begin and end calls, and reportError closes the event on failures.
 */
package com.huawei.hms.mlsdk.langdetect.cloud;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.ml.grs.GrsUtils;
import com.huawei.hms.ml.language.common.base.RestErrorResponse;
import com.huawei.hms.ml.language.common.utils.ErrorMessage;
import com.huawei.hms.ml.language.common.utils.ExceptionUtils;
import com.huawei.hms.ml.language.common.utils.ResultsProcessingUtil;
import com.huawei.hms.mlsdk.common.AppSettingHolder;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.langdetect.MLDetectedLang;
import com.huawei.hms.mlsdk.langdetect.cloud.bo.Language;
import com.huawei.hms.mlsdk.langdetect.cloud.bo.RemoteDetectData;
import com.huawei.hms.mlsdk.langdetect.cloud.bo.RemoteDetectResult;
import com.huawei.hms.mlsdk.langdetect.cloud.bo.RemoteDetectResults;
import com.huawei.hms.mlsdk.langdetect.cloud.bo.RemoteLangDetectReqContent;
import com.huawei.hms.mlsdk.langdetect.cloud.bo.RemoteLangDetectRequest;
import com.huawei.hms.mlsdk.langdetect.rest.TranslateEventTracker;
import com.huawei.hms.mlsdk.langdetect.rest.LangDetectApi;
import com.huawei.hms.mlsdk.langdetect.rest.ApiClientFactory;
import com.huawei.hms.mlsdk.langdetect.rest.RequestHeaders;
import com.huawei.hms.mlsdk.langdetect.rest.RequestHeaders.RequestHeadersBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import retrofit2.Response;

import tasks.Task;
import tasks.TaskUtils;

import okhttp3.ResponseBody;

public class MLRemoteLangDetector {
    private final static String TAG = "MLRemoteLangDetect";

    /**
     * Supplies the trusted threshold that both detection paths and parseResponse read; stop sets
     * it to null.
     */
    private MLRemoteLangDetectorSetting setting;

    /**
     * The application whose unique key, combined with the setting, forms this detector's key in
     * the shared cache.
     */
    private MLApplication application;

    /**
     * Returned by the first-best path when the reply list is empty, its first entry is null, or
     * that entry's probability is below the threshold.
     */
    @KeepOriginal
    public static final String UNDETECTION_LANGUAGE_TRUSTED_THRESHOLD = "unknown";

    /**
     * Default cutoff for the first-best path, used unless the setting's threshold is above zero.
     */
    @KeepOriginal
    public static final float FIRST_BEST_DETECTION_LANGUAGE_TRUSTED_THRESHOLD = 0.5f;

    /**
     * Default cutoff for the probability path, used unless the setting's threshold is above zero.
     */
    @KeepOriginal
    public static final float PROBABILITY_DETECTION_LANGUAGE_TRUSTED_THRESHOLD = 0.01f;

    /**
     * Shared detector cache; getInstance is static synchronized and stop synchronizes on the
     * class, so every access holds the same class lock.
     */
    private static final Map<AppSettingHolder<MLRemoteLangDetectorSetting>, MLRemoteLangDetector> instances =
        new HashMap<AppSettingHolder<MLRemoteLangDetectorSetting>, MLRemoteLangDetector>();

    /**
     * Private, so detectors are obtained only through getInstance and its cache.
     */
    private MLRemoteLangDetector(MLApplication application, MLRemoteLangDetectorSetting setting) {
        this.setting = setting;
        this.application = application;
        if (application != null) {
            SmartLog.e(TAG, "MLRemoteLangDetector init ok, appName=" + this.application.getAppName());
        }
    }

    @KeepOriginal
    public void stop() {
        if (setting != null) {
            // Rebuilds the same key that getInstance used, which needs setting, so eviction must
            // happen before setting is cleared; once setting is null, a second call does nothing.
            AppSettingHolder<MLRemoteLangDetectorSetting> mAppSettingHolder = AppSettingHolder.create(application.getUniqueKey(),
                setting);
            // The cache is changed under the same lock that getInstance holds.
            synchronized (MLRemoteLangDetector.class) {
                instances.remove(mAppSettingHolder);
            }
            setting = null;
        }
    }

    /**
     * Detects text language (the single optimal language).
     *
     * @param original the text to be detected
     * @return The language code of the result language is returned.
     * @throws MLException if the language detection fails
     */
    @KeepOriginal
    public String syncFirstBestDetect(String original) throws MLException {
        // Any exception, including the IllegalArgumentException thrown for empty URL lists, bad
        // headers or network failure, is converted by ExceptionUtils.getMlException so callers
        // only see MLException.
        try {
            return detectFirstBest(original);
        } catch (Exception e) {
            throw ExceptionUtils.getMlException(e);
        }
    }

    /**
     * Detects text language and returns the candidate languages with their probabilities.
     *
     * @param original the text to be detected
     * @return language code and the corresponding confidence
     * @throws MLException if the language detection fails
     */
    @KeepOriginal
    public List<MLDetectedLang> syncProbabilityDetect(String original) throws MLException {
        // Uses the same exception conversion as syncFirstBestDetect, so probability callers also
        // see only MLException.
        try {
            return detectProbabilities(original);
        } catch (Exception e) {
            throw ExceptionUtils.getMlException(e);
        }
    }


    /**
     * Returns the detector cached for the application and setting, creating it if needed.
     *
     * @param mlApplication :the application information  <br>
     * @param setting       :the detect setting <br>
     * @return instance of the analyzer
     */
    public static synchronized MLRemoteLangDetector getInstance(MLApplication mlApplication,
                                                                MLRemoteLangDetectorSetting setting) {
        // A key built from the application's unique key and the setting; when the map already
        // holds a matching key, the cached detector is returned instead of a new one.
        AppSettingHolder<MLRemoteLangDetectorSetting> appSetting = AppSettingHolder.create(mlApplication.getUniqueKey(), setting);
        MLRemoteLangDetector instance = instances.get(appSetting);
        if (instance == null) {
            instance = new MLRemoteLangDetector(mlApplication, setting);
            instances.put(appSetting, instance);
        }
        return instance;
    }

    private String detectFirstBest(String text) throws MLException {
        TranslateEventTracker.getInstance().beginEvent("TranslateEvent");
        TranslateEventTracker.getInstance().reportEvent("TranslateEvent", 1, new Bundle());
        Bundle detectParams = new Bundle();
        // Records the input length before any network work; for example, "hello" gives charNum 5.
        detectParams.putInt("charNum", text.length());
        TranslateEventTracker.getInstance().reportEvent("TranslateEvent", 0, detectParams);

        // Sends the whole text as a single item, unlike detectProbabilities, which splits it.
        List<String> compressedTextList = Arrays.asList(text);
        RemoteLangDetectRequest remoteRequest = buildRequest(compressedTextList);
        List<MLDetectedLang> cloudResponse = sendRequest(remoteRequest);
        // Only a positive setting value replaces 0.5; for example, a setting of 0 keeps 0.5 and a
        // setting of 0.8 uses 0.8.
        float thresholdValue = FIRST_BEST_DETECTION_LANGUAGE_TRUSTED_THRESHOLD;
        if (this.setting.getTrustedThreshold() > 0.0f) {
            thresholdValue = this.setting.getTrustedThreshold();
        }
        if (cloudResponse == null || cloudResponse.isEmpty()) {
            SmartLog.e(TAG, "cloudResponse is empty");
            return UNDETECTION_LANGUAGE_TRUSTED_THRESHOLD;
        } else {
            // get the top-1 item in the result list that are bigger than threshold.
            MLDetectedLang bestResult = cloudResponse.get(0);
            if (bestResult != null) {
                String bestLangCode = bestResult.getLangCode();
                float possibility = bestResult.getProbability();
                if (possibility < thresholdValue) {
                    SmartLog.e(TAG, "cloudResponse is empty");
                    return UNDETECTION_LANGUAGE_TRUSTED_THRESHOLD;
                } else {
                    // On success the params bundle is reported again, now carrying the language
                    // and result true, before the remaining reports and the event end.
                    detectParams.putString("language", bestLangCode);
                    detectParams.putBoolean("result", true);
                    TranslateEventTracker.getInstance().reportEvent("TranslateEvent", 0, detectParams);
                    TranslateEventTracker.getInstance().reportEvent("TranslateEvent", 2, new Bundle());
                    TranslateEventTracker.getInstance().reportEvent("TranslateEvent", 3, new Bundle());
                    TranslateEventTracker.getInstance().reportEvent("TranslateEvent", 4, detectParams);
                    TranslateEventTracker.getInstance().endEvent("TranslateEvent");
                    return bestLangCode;
                }
            } else {
                SmartLog.e(TAG, "cloudResponse is empty");
                return UNDETECTION_LANGUAGE_TRUSTED_THRESHOLD;
            }
        }
    }

    private List<MLDetectedLang> sendRequest(RemoteLangDetectRequest reqBody) throws MLException {
        // URLs come from GrsUtils for the app context and get https prefixes from addHttpsHeaders;
        // a null or empty list stops detection before any header or network work.
        Context context = MLApplication.getInstance().getAppContext();
        List<String> urlList = GrsUtils.getUrls(context, false);
        urlList = GrsUtils.addHttpsHeaders(urlList);
        if (urlList == null || urlList.isEmpty()) {
            throw new IllegalArgumentException("urlList is empty, fail to lang detect");
        }

        RequestHeadersBuilder headerBuilder = new RequestHeaders.RequestHeadersBuilder();
        Map<String, String> headerMap = headerBuilder.build().getHeaders();

        boolean shouldAbort = false;
        // Headers are checked in order: appId, then the Authorization value, then X-Package-Name;
        // the first empty one is logged and causes one IllegalArgumentException below.
        String app_id = headerMap.get("appId");
        if (app_id == null || app_id.isEmpty()) {
            shouldAbort = true;
            SmartLog.e(TAG, "header app_id is empty");
        } else {
            // Strips the bearer prefix so only the key is tested; for example, "Bearer abc" leaves
            // "abc", while "Bearer " alone leaves an empty string and aborts.
            String api_key = headerMap.get("Authorization").replace("Bearer ", "");
            if (api_key.isEmpty()) {
                shouldAbort = true;
                SmartLog.e(TAG, "header file api_key is empty");
            } else {
                String package_name = headerMap.get("X-Package-Name");
                if (package_name == null || package_name.isEmpty()) {
                    shouldAbort = true;
                    SmartLog.e(TAG, "header file package_name is empty");
                }
            }
        }

        if (shouldAbort) {
            throw new IllegalArgumentException("header param error, fail to lang detect");
        }

        List<MLDetectedLang> result = null;
        boolean requestResult = false;

        // The body is serialized once and reused for every URL attempt.
        String bodyStr = new Gson().toJson(reqBody);

        Response<String> response = null;
        // URLs are tried in order: an IOException or a non-200 reply moves on to the next URL, and
        // the first 200 is parsed and ends the loop. Exceptions from parseResponse, such as for a
        // non-zero retCode, are not IOException, so they leave this method at once.
        for (String baseUrl : urlList) {
            try {
                SmartLog.i(TAG, "request start, url = " + baseUrl, false);

                // Each URL tried gets its own client, local to this request.
                LangDetectApi langDetectService = ApiClientFactory.getInstance().getClient(baseUrl).create(LangDetectApi.class);
                // response lives outside the loop, so after every URL fails, the last reply
                // received decides the error handling below.
                response = langDetectService.detect("v1/translation/language/detect", headerMap, bodyStr).execute();

                if (response != null && 200 == response.code()) {
                    requestResult = true;
                } else {
                    requestResult = false;
                }

                if (response != null) {
                    SmartLog.e(TAG, "response=" + response.toString());
                }

                if (requestResult) {
                    result = parseResponse(response);
                    break;
                }
            } catch (IOException e) {
                SmartLog.e(TAG, "Error===>" + e.getMessage());
            }
        }

        if (requestResult) {
            return result;
        }

        // Reports "-1" only when no attempt produced a reply, for example when every URL threw
        // IOException; otherwise it reports the last status code.
        reportError(response == null ? "-1" : String.valueOf(response.code()));
        // A 401 is split by the error body's retCode. "001001" gives MLException code 19; any
        // other code, or an empty, unreadable or non-JSON body, gives code 15.
        if (response != null && 401 == response.code()) {
            ResponseBody responseBody = response.errorBody();
            boolean isTimeInvalid = false;
            if (null != responseBody) {
                String bodyString;
                try {
                    bodyString = responseBody.string();
                    if (!TextUtils.isEmpty(bodyString)) {
                        isTimeInvalid = "001001".equals(new Gson().fromJson(bodyString,
                            RestErrorResponse.class).getRetCode());
                    }
                } catch (IOException | JsonSyntaxException e) {
                    // an unreadable body is reported as an identity error below
                }
            }
            if (isTimeInvalid) {
                throw new MLException("Token is invalid or expired.", 19);
            }
            throw new MLException("Identity authentication required.",
                    15);
        }

        // Any other failure, such as a 500 on every URL, surfaces as IllegalArgumentException,
        // which the synchronous wrappers convert to MLException.
        throw new IllegalArgumentException("network error, failed to lang detect.");
    }

    /**
     * The failure counterpart of the success reports: it records the error code with result false
     * and ends the event begun by the detecting method. Both sendRequest and parseResponse call it
     * before throwing.
     */
    private void reportError(String errCode) {
        Bundle requestParams = new Bundle();
        requestParams.putString("errMsg", errCode);
        requestParams.putBoolean("result", false);
        TranslateEventTracker.getInstance().reportEvent("TranslateEvent", 5, requestParams);
        TranslateEventTracker.getInstance().reportEvent("TranslateEvent", 2, new Bundle());
        TranslateEventTracker.getInstance().reportEvent("TranslateEvent", 4, requestParams);
        TranslateEventTracker.getInstance().endEvent("TranslateEvent");
    }

    private RemoteLangDetectRequest buildRequest(List<String> textList) {
        List<RemoteLangDetectReqContent> detectList = new ArrayList<RemoteLangDetectReqContent>();
        for (String text : textList) {
            // Each text becomes its own content item, with an empty string as the first
            // constructor argument.
            RemoteLangDetectReqContent content = new RemoteLangDetectReqContent("", text);
            detectList.add(content);
        }
        RemoteLangDetectRequest remoteRequest = new RemoteLangDetectRequest();
        remoteRequest.setContents(detectList);
        return remoteRequest;
    }

    private List<MLDetectedLang> parseResponse(Response<String> response) throws MLException {
        List<MLDetectedLang> result = new ArrayList<MLDetectedLang>();
        String json = response.body();
        // Gson yields null for an empty body, which is turned into an IllegalArgumentException
        // rather than an empty result.
        RemoteDetectResults remoteResults = new Gson().fromJson(json, RemoteDetectResults.class);
        if (remoteResults == null) {
            throw new IllegalArgumentException("Cloud service return the empty result.");
        }
        String retCode = remoteResults.getRetCode();
        // Any retCode other than "0" is reported and thrown. 4003, 4005 and 4007 map to
        // MLException code 9 with distinct messages, 2002 builds its message from the service's
        // retMsg, and any other code uses a generic empty-result message.
        if (!"0".equals(retCode)) {
            reportError(retCode);
            if ("4003".equals(retCode)) {
                throw new MLException(ErrorMessage.ERROR_MESSAGE_MAXIMUM, 9);
            } else if ("4005".equals(retCode)) {
                throw new MLException(ErrorMessage.ERROR_MESSAGE_QUOTA_UP, 9);
            } else if ("4007".equals(retCode)) {
                throw new MLException(ErrorMessage.ERROR_MESSAGE_QUOTA_UP_ON, 9);
            } else if ("2002".equals(retCode)) {
                String retMsg = remoteResults.getRetMsg();
                throw new IllegalArgumentException(ResultsProcessingUtil.getMessage(retMsg));
            } else {
                throw new IllegalArgumentException(ErrorMessage.ERROR_MESSAGE_CLOUD_EMPTY);
            }
        }
        // The raw setting value is used here, not the class defaults: a negative value disables
        // filtering, and 0 keeps every non-negative score.
        float trustedThreshold = setting.getTrustedThreshold();

        RemoteDetectData detectData = remoteResults.getData();
        if (null != detectData) {
            List<RemoteDetectResult> remoteResultList = detectData.getResults();
            if (remoteResultList != null && !remoteResultList.isEmpty()) {
                // Only the first result's languages are read, so when the request held several
                // text items, any further results are not used.
                RemoteDetectResult top1Result = remoteResultList.get(0);
                if (top1Result != null) {
                    List<Language> languages = top1Result.getLanguages();
                    if (languages != null && !languages.isEmpty()) {
                        for (Language rawObj : languages) {
                            if (rawObj != null) {
                                float scoreValue = rawObj.getProbability();
                                // For example, with a threshold of 0.2, entries en 0.7, fr 0.15
                                // and de 0.2 keep en and de, since 0.2 is not below 0.2.
                                if (trustedThreshold >= 0 && scoreValue < trustedThreshold) {
                                    continue;
                                }
                                String langCode = rawObj.getLangCode();
                                result.add(new MLDetectedLang(scoreValue, langCode));
                            }
                        }
                    }
                }
            }
        }
        // Returns an empty list when data, results, the first result or its languages are missing.
        return result;
    }

    /**
     * Obtains the text language detection Task. You can obtain the language code for the result language.
     *
     * @param original the text to be detected
     * @return Callback for the text language detection Task
     */
    @KeepOriginal
    public Task<String> firstBestDetect(final String original) {
        // The callable calls the private detector directly, so its exceptions reach the Task
        // without the ExceptionUtils conversion that syncFirstBestDetect applies.
        return TaskUtils.callInBackground(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return invokeFirstBestDetect(MLRemoteLangDetector.this, original);
            }
        });
    }

    /**
     * Obtains the text language detection Task. You can obtain the detected languages with their probabilities.
     *
     * @param original the text to be detected
     * @return Callback for the text language detection Task
     */
    @KeepOriginal
    public Task<List<MLDetectedLang>> probabilityDetect(final String original) {
        // Like firstBestDetect, this skips the conversion that syncProbabilityDetect applies.
        return TaskUtils.callInBackground(new Callable<List<MLDetectedLang>>() {
            @Override
            public List<MLDetectedLang> call() throws Exception {
                return invokeProbabilityDetect(MLRemoteLangDetector.this, original);
            }
        });
    }

    private List<MLDetectedLang> detectProbabilities(String text) throws MLException {
        TranslateEventTracker.getInstance().beginEvent("TranslateEvent");
        TranslateEventTracker.getInstance().reportEvent("TranslateEvent", 1, new Bundle());

        Bundle detectParams = new Bundle();
        detectParams.putInt("charNum", text.length());
        TranslateEventTracker.getInstance().reportEvent("TranslateEvent", 0, detectParams);

        // Splits the text on the platform file separator, escaping a backslash because split takes
        // a regex. On Android the separator is '/', so "abc/def" is sent as two items and text
        // without a separator stays one item.
        char ch = File.separatorChar;
        String regex = File.separator;
        if (ch == '\\') {
            regex = "\\\\";
        }
        List<String> compressedTextList = Arrays.asList(text.split(regex));
        RemoteLangDetectRequest remoteRequest = buildRequest(compressedTextList);
        List<MLDetectedLang> cloudResponse = sendRequest(remoteRequest);
        float thresholdValue = PROBABILITY_DETECTION_LANGUAGE_TRUSTED_THRESHOLD;
        // Only a positive setting value replaces 0.01, the same rule the first-best path uses with
        // 0.5.
        if (this.setting.getTrustedThreshold() > 0) {
            thresholdValue = this.setting.getTrustedThreshold();
        }
        // When the reply list is empty, it is returned as is, with none of the success reports or
        // the event end.
        if (cloudResponse != null && cloudResponse.size() != 0) {
            Iterator<MLDetectedLang> iterator;
            MLDetectedLang detectedLang;
            // Removes low entries in place from the list parseResponse built; for example, with
            // 0.01, entries en 0.9 and fr 0.005 leave only en 0.9.
            for (iterator = cloudResponse.iterator(); iterator.hasNext();) {
                detectedLang = iterator.next();
                if (detectedLang.getProbability() < thresholdValue) {
                    iterator.remove();
                }
            }
            detectedLang = null;
            // If filtering removed every entry, an empty language string is recorded and an empty
            // list is returned.
            if (cloudResponse.size() >= 1) {
                detectedLang = cloudResponse.get(0);
            }
            String langCode = detectedLang == null ? "" : detectedLang.getLangCode();
            detectParams.putString("language", langCode);
            detectParams.putBoolean("result", true);
            TranslateEventTracker.getInstance().reportEvent("TranslateEvent", 0, detectParams);
            TranslateEventTracker.getInstance().reportEvent("TranslateEvent", 2, new Bundle());
            TranslateEventTracker.getInstance().reportEvent("TranslateEvent", 3, new Bundle());
            TranslateEventTracker.getInstance().reportEvent("TranslateEvent", 4, detectParams);
            TranslateEventTracker.getInstance().endEvent("TranslateEvent");
        }
        return cloudResponse;
    }

    /**
     * Static entry used by the firstBestDetect callable; it reaches the private method without any
     * exception conversion.
     */
    public static String invokeFirstBestDetect(MLRemoteLangDetector mlRemoteLangDetector, final String original)
            throws MLException {
        return mlRemoteLangDetector.detectFirstBest(original);
    }

    /**
     * Returns a raw List holding the MLDetectedLang entries from detectProbabilities, which the
     * probabilityDetect callable returns as its typed list.
     */
    public static List invokeProbabilityDetect(MLRemoteLangDetector mlRemoteLangDetector, final String original)
            throws MLException {
        return mlRemoteLangDetector.detectProbabilities(original);
    }
}
