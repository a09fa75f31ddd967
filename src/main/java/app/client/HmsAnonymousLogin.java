/*
 * Signs the user in anonymously through AGConnect Auth and reports back through the
 * AnonymousLoginCallback given to the constructor: the user's uid on success, or the exception
 * message on failure. The sign-in is asynchronous, so perfomAnonymousLogin returns before either
 * callback method runs.
 */
package app.client;

import android.content.Context;

import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.SignInResult;

import callbacks.AnonymousLoginCallback;

import tasks.OnFailureCallback;
import tasks.OnSuccessCallback;

import utils.Logger;

public class HmsAnonymousLogin {
    private Context mContext;
    private static String TAG = "";

    private AnonymousLoginCallback hmsAnonymousLoginCallback;

    public HmsAnonymousLogin(Context context, String tag, AnonymousLoginCallback listener) {
        this.mContext = context;
        // TAG is static, so this assignment sets the logging tag for every instance, not only this
        // one.
        this.TAG = tag;
        this.hmsAnonymousLoginCallback = listener;
    }
    public void perfomAnonymousLogin() {
        AGConnectAuth mAuth = AGConnectAuth.getInstance();
        mAuth.getCurrentUser();

        mAuth.signInAnonymously()
                .addOnSuccessListener(new OnSuccessCallback<SignInResult>() {
            @Override
            public void onSuccess(SignInResult signInResult) {
                // Only the uid string taken from the signed-in user is handed on, not the user
                // object itself.
                hmsAnonymousLoginCallback.onAnonymousLoginSuccess(signInResult.getUser().getUid());
            }
        })
                .addOnFailureListener(new OnFailureCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        Logger.printd(TAG, "onFail() : "+ e.getMessage());
                        hmsAnonymousLoginCallback.onAnonymousLoginError(e.getMessage());
                    }
                });
    }
}
