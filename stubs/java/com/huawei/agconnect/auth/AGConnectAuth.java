// Stand-in for AGConnect Auth (sign-in service, not served): in-process accounts, mailed codes and the current user.
package com.huawei.agconnect.auth;

import android.util.Log;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import tasks.Task;
import tasks.TaskUtils;

/**
 * Each call completes its task on a background thread. Failures are Exceptions whose message reads
 * "code: N message: text". The code for an email is logged under tag "AGConnectAuth", as the mail
 * would carry it.
 */
public class AGConnectAuth {
    private static final String TAG = "AGConnectAuth";
    private static final AGConnectAuth INSTANCE = new AGConnectAuth();

    private final Map<String, AGConnectUser> accounts = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private AGConnectUser currentUser;

    private AGConnectAuth() {
    }

    public static AGConnectAuth getInstance() {
        return INSTANCE;
    }

    public synchronized AGConnectUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /** Signs in as a new anonymous user. */
    public Task<SignInResult> signInAnonymously() {
        return call(() -> signInAs(new AGConnectUser(null, null)));
    }

    /** Signs in the account holding the credential's email, if the password matches. */
    public Task<SignInResult> signIn(AGConnectAuthCredential credential) {
        return call(() -> {
            AGConnectUser user = accounts.get(credential.email);
            if (user == null) {
                throw error(1, "no user has this email");
            }
            if (!user.hasPassword(credential.password)) {
                throw error(2, "the password is incorrect");
            }
            return signInAs(user);
        });
    }

    /** Creates the email account, with the code last mailed to that email, and signs it in. */
    public Task<SignInResult> createUser(EmailUser emailUser) {
        return call(() -> {
            checkNewEmail(emailUser.email, emailUser.password);
            useCode(emailUser.email, emailUser.verifyCode);
            AGConnectUser user = new AGConnectUser(emailUser.email, emailUser.password);
            accounts.put(emailUser.email, user);
            return signInAs(user);
        });
    }

    /** Issues a new six-digit code for the email, replacing any earlier one, and mails (logs) it. */
    public Task<VerifyCodeResult> requestVerifyCode(String email, VerifyCodeSettings settings) {
        return call(() -> {
            if (email == null || !email.contains("@")) {
                throw error(3, "the email address is invalid");
            }
            String code = String.format("%06d", random.nextInt(1_000_000));
            codes.put(email, code);
            Log.i(TAG, "mail to " + email + " (action " + settings.action + ", resend after " + settings.sendInterval
                    + " s): verify code " + code);
            return new VerifyCodeResult();
        });
    }

    Task<SignInResult> link(AGConnectUser user, AGConnectAuthCredential credential) {
        return call(() -> {
            if (user.getEmail() != null) {
                throw error(6, "the user already has an email");
            }
            checkNewEmail(credential.email, credential.password);
            useCode(credential.email, credential.verifyCode);
            user.setEmail(credential.email, credential.password);
            accounts.put(credential.email, user);
            return new SignInResult(user);
        });
    }

    private void checkNewEmail(String email, String password) throws Exception {
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            throw error(3, "email and password are required");
        }
        if (accounts.containsKey(email)) {
            throw error(4, "a user with this email already exists");
        }
    }

    // A code works once.
    private void useCode(String email, String code) throws Exception {
        if (code == null || !code.equals(codes.get(email))) {
            throw error(5, "the verify code is invalid");
        }
        codes.remove(email);
    }

    private SignInResult signInAs(AGConnectUser user) {
        currentUser = user;
        return new SignInResult(user);
    }

    private <T> Task<T> call(Callable<T> work) {
        return TaskUtils.callInBackground(() -> {
            synchronized (this) {
                return work.call();
            }
        });
    }

    private static Exception error(int code, String text) {
        return new Exception("code: " + code + " message: " + text);
    }
}
