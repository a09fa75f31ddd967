/*
 * Watches a text field and asks a language detector to identify the language of the current text
 * after every edit. The detector reports back through the LanguageDetectionCallback methods. Those
 * methods post to a main-thread Handler, which either stores the language code in langCode or logs
 * the error. Separately, onCreate tries once to link an email credential to the currently
 * signed-in user and reports the result with a toast. mainHandler is set in onCreate before the
 * detector and text listener exist, so the callbacks always have a handler to post to.
 */
package com.sellenex.codefellow.demo_activities;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.AGConnectAuthCredential;
import com.huawei.agconnect.auth.AGConnectUser;
import com.huawei.agconnect.auth.EmailAuthProvider;
import com.huawei.agconnect.auth.SignInResult;
import com.sellenex.codefellow.R;

import callbacks.LanguageDetectionCallback;
import app.client.HmsLanguageDetector;

import tasks.OnFailureCallback;
import tasks.OnSuccessCallback;
import tasks.TaskExecutors;
import utils.Logger;

/**
 * <h3>
 *    The Machine Learning Kit Activity
 *  </h3>
 */
public class MachineLearningActivity extends AppCompatActivity implements LanguageDetectionCallback {
    /**
     * the log Tag shall be equal to the name of this class*/
    public static String TAG = "MachineLearningActivity";

    /**
     * the text input*/
    public EditText dataInput;

    /**
     *  Language Identifier for Machine Learning Kit*/
    public HmsLanguageDetector languageIdentifier;

    /**
     * the main/ui thread handler*/
    public Handler mainHandler = null;

    /**
     * The language code returned from the onMLCompLangReceived() callback*/
    public String langCode;

    {
        // Instance initializer runs before the constructor body; langCode stays null until the
        // first detection result is stored.
        langCode = null;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_machine_learning);

        // Handler bound to the main Looper; the text listener and both detector callbacks post
        // their work through it.
        mainHandler = new Handler(getMainLooper());
        // The activity itself implements LanguageDetectionCallback, so onMLCompLangReceived and
        // onMLCompLangError below are where the detector's answers arrive.
        languageIdentifier = new HmsLanguageDetector(this,this);

        dataInput = findViewById(R.id.get_me_data_id);
        dataInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every change sends the whole current text, with no debouncing. Typing five
                // characters queues five detections, and langCode ends up holding whichever result
                // is delivered last.
                String og = charSequence.toString();
                Logger.printd(TAG,"og : "+og);
                // Posting defers detection until after the TextWatcher returns instead of running
                // it inside the edit notification.
                getHandler(MachineLearningActivity.this).post(() -> detectLanguage(og));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

            private void detectLanguage(String data) {
                getLanguageIdentifier(MachineLearningActivity.this)
                        .getTheSourceLanguage(data);
            }
        });

        // Runs on every onCreate, so the link is attempted again each time the activity is
        // recreated.
        linkEmailAccount();
    }
    /**
     * Links an email credential to the currently signed-in user.
     * */
    public final void linkEmailAccount(){
        // get the email auth credentials
        String email = "user@mail.example";
        String password = "YOUR_PASSWORD";
        String verifyCode = "YOUR_VERIFY_CODE";

        AGConnectAuthCredential credential = EmailAuthProvider
                .credentialWithVerifyCode(email,password,verifyCode);
        // get currently signed in User
        AGConnectUser user = AGConnectAuth.getInstance().getCurrentUser();

        // With no signed-in user the method does nothing, with no log or toast.
        if (user != null){
            user.link(credential)
                    .addOnSuccessListener(TaskExecutors.uiThread(), new OnSuccessCallback<SignInResult>() {
                        @Override
                        public void onSuccess(SignInResult signInResult) {
                            Logger.printd(TAG,"uid : "+signInResult.getUser().getUid());
                            Logger.printd(TAG,"email : "+signInResult.getUser().getEmail());

                           Toast.makeText(MachineLearningActivity.this,"Link Email Success",Toast.LENGTH_SHORT).show();
                        }
                    })
                    .addOnFailureListener(TaskExecutors.uiThread(), new OnFailureCallback() {
                        @Override
                        public void onFailure(Exception e) {
                            Logger.printd(TAG,"fail : "+e.getMessage());
                            Toast.makeText(MachineLearningActivity.this,"Link Email fail:"+e.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /** Return the main Looper handler*/
    public static Handler getHandler(MachineLearningActivity instance) { return instance.mainHandler; }
    /** Return the LanguageIdentifier instance*/
    public static HmsLanguageDetector getLanguageIdentifier(MachineLearningActivity instance) { return instance.languageIdentifier; }
    /** Callback invoked when the Language detector reports an error*/
    @Override
    public void onMLCompLangError(String message) {
        // Logging is posted to the main thread whatever thread the detector calls back on.
        mainHandler.post(() -> logCompLangError(message));
    }
    public static void logCompLangError(String message) {
        Logger.printd(TAG, "onMLCompLangError() ici");
        Logger.printd(TAG, "error : "+message);
    }
    /** Callback invoked with the language code return result*/
    @Override
    public void onMLCompLangReceived(String langCode) {
        // The field is written on the main thread, so code on that thread reads it without further
        // synchronization.
        mainHandler.post(() -> storeLangCode(langCode));
    }
    private void storeLangCode(String langCode) {
        this.langCode = langCode;
        Logger.printd(TAG, "onMLCompLangReceived() sucess ");
        Logger.printd(TAG, "lang_code : "+langCode);
    }
}
