package app.client;

import android.content.Context;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.langdetect.local.MLLocalLangDetector;
import com.huawei.hms.mlsdk.langdetect.local.MLLocalLangDetectorSetting;

import callbacks.LanguageDetectionCallback;

import utils.Logger;

/**
 * Detects the language of a text on the device (ML Kit's local detector) and reports the
 * first-best language code, or the error's message, through the callback on the main thread.
 */
public class HmsLanguageDetector {
    private static final String TAG = "HmsLanguageDetector";

    private Context mContext;

    private LanguageDetectionCallback languageDetectionCallback;

    public HmsLanguageDetector(Context context, LanguageDetectionCallback listener) {
        this.mContext = context;
        this.languageDetectionCallback = listener;
    }

    public void getTheSourceLanguage(String text) {
        MLApplication application = MLApplication.initialize(mContext);
        MLLocalLangDetectorSetting setting = new MLLocalLangDetectorSetting.Factory().create();
        MLLocalLangDetector.getInstance(application, setting)
                .firstBestDetect(text)
                .addOnSuccessListener(langCode -> languageDetectionCallback.onMLCompLangReceived(langCode))
                .addOnFailureListener(e -> {
                    Logger.printd(TAG, "detection failed : " + e.getMessage());
                    languageDetectionCallback.onMLCompLangError(e.getMessage());
                });
    }
}
