/*
 * Collects what the cloud database client needs to connect, using the AppGallery Connect instance
 * and auth service passed to the constructor. getAppInfo reads the app identifiers from the
 * options and resolves the active and standby gateway addresses through
 * getAgcgwFromAGConnectOptions and parseServerUrl. It then waits up to three seconds for a client
 * token. getUserInfo does the same for the current user's access token. getCertPath copies the
 * .pem assets into the app's files directory and returns that directory, and getCrlFilePath
 * returns the same directory without copying anything. Failures are logged and reported as empty
 * strings or partly filled result objects, not thrown.
 */
package com.huawei.agconnect.cloud.database;

import android.content.Context;
import android.util.Log;

import com.huawei.agconnect.AGCRoutePolicy;
import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.AGConnectOptions;
import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.AGConnectUser;
import com.huawei.agconnect.auth.TokenResult;
import com.huawei.agconnect.core.service.auth.CredentialsProvider;
import com.huawei.agconnect.core.service.auth.Token;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import tasks.OnFailureCallback;
import tasks.OnSuccessCallback;
import tasks.Task;
import tasks.TaskExecutors;

/**
 * The only fields are the two final services, so each public call reads fresh values from them and
 * no result is cached between calls.
 */
class CertificateService {
    private static final String TAG = "CertificateService";
    /**
     * Positions in the two-element array built by getAgcgwFromAGConnectOptions and read back by
     * getAppInfo.
     */
    private static final int GW_URL_INDEX = 0;
    private static final int GW_URL_BACK_INDEX = 1;
    /**
     * Upper bound, in seconds, that getToken and getUserToken block while waiting for a pending
     * token task.
     */
    private static final long DEFAULT_TIMEOUT = 3L;
    private static final String END_FILE_TYPE = ".pem";
    /**
     * Returned in place of a token when the task fails or the wait times out.
     */
    private static final String DEFAULT_TOKEN = "";
    private static final boolean IS_LOGIN_USER = true;
    private static final int DEFAULTL_HTTPS_PORT = 443;
    /**
     * Largest certificate asset accepted by copyFile: 8 * 1024 = 8192 bytes.
     */
    private static final int MAX_CERT_LENGTH = 8 * 1024;

    private final AGConnectInstance connectInstance;
    private final AGConnectAuth connectAuth;

    public CertificateService(AGConnectInstance connectInstance, AGConnectAuth connectAuth) {
        this.connectInstance = connectInstance;
        this.connectAuth = connectAuth;
    }

    /**
     * Treats a SecurityException as "not a directory", so callers return an empty path instead of
     * propagating the exception.
     */
    private static boolean checkIsDir(File dir) {
        try {
            return dir.isDirectory();
        } catch (SecurityException e) {
            Log.w(TAG, "[checkIsDir] failed for access dir denied");
            return false;
        }
    }

    private static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException exception) {
                Log.e(TAG, "[closeStream] Close Stream failed.");
            }
        }
    }

    /**
     * Returns true without copying when the destination already exists, so a certificate already
     * in the files directory is kept as it is. Otherwise it reads the asset from the "pem" asset
     * folder and writes it under the same name.
     */
    private boolean copyFile(Context context, String fileName) {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            String filePath = context.getFilesDir() + File.separator + fileName;
            File file = new File(filePath);
            if (file.exists()) {
                return true;
            }
            inputStream = context.getAssets().open("pem" + File.separator + fileName);
            // The available byte count sizes the buffer, and an asset reporting more than 8192
            // bytes is rejected before any output file is created.
            int fileSize = inputStream.available();
            if (fileSize > MAX_CERT_LENGTH) {
                Log.w(TAG, "[getCertPath] The cert File size is bigger than max file size.");
                return false;
            }
            // The false flag truncates instead of appending, although this point is reached only
            // when no file exists yet.
            fileOutputStream = new FileOutputStream(filePath, false);
            byte[] buffer = new byte[fileSize];
            int size = inputStream.read(buffer);
            fileOutputStream.write(buffer);
            fileOutputStream.flush();
            Log.i(TAG, "[getCertPath] The cert File move success. file size is " + size);
        } catch (IOException ioException) {
            Log.e(TAG, "[getCertPath] The file copy failed.");
            return false;
        } finally {
            // Both streams are closed in finally on every path, including the early size-limit
            // return. closeStream ignores nulls, so a stream that was never opened is harmless.
            closeStream(fileOutputStream);
            closeStream(inputStream);
        }
        return true;
    }

    private String getResult(final Task<Token> task) {
        if (task.isSuccessful()) {
            return task.getResult().getTokenString();
        } else {
            Log.e(TAG, "[getResult] Task execute failed.");
            return DEFAULT_TOKEN;
        }
    }

    /**
     * A task that has already finished is read directly. Otherwise one listener is registered for
     * both success and failure, so either outcome releases the latch. After the wait, getResult
     * decides between the token string and the empty default. A timeout returns the empty default
     * without reading the task.
     */
    private String getToken(Task<Token> task) throws InterruptedException {
        if (task.isComplete()) {
            return getResult(task);
        }
        BlockingListener<Token> listener = new BlockingListener<>();
        task.addOnSuccessListener(TaskExecutors.getExecutor(), listener)
            .addOnFailureListener(TaskExecutors.getExecutor(), listener);
        boolean blockingSucceed = listener.awaitResult(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        if (!blockingSucceed) {
            Log.e(TAG, "[getToken] Timeout failed.");
            return DEFAULT_TOKEN;
        }
        return getResult(task);
    }

    /**
     * Same wait-then-read sequence as getToken, but for the auth user's TokenResult, which exposes
     * its token through getToken instead of getTokenString.
     */
    private String getUserToken(Task<TokenResult> task) throws InterruptedException {
        if (task.isComplete()) {
            return getUserTokenResult(task);
        }
        BlockingListener<TokenResult> listener = new BlockingListener<>();
        task.addOnSuccessListener(TaskExecutors.getExecutor(), listener)
            .addOnFailureListener(TaskExecutors.getExecutor(), listener);
        boolean blockingSucceed = listener.awaitResult(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        if (!blockingSucceed) {
            Log.e(TAG, "[getToken] Timeout failed.");
            return DEFAULT_TOKEN;
        }
        return getUserTokenResult(task);
    }

    private String getUserTokenResult(final Task<TokenResult> task) {
        if (task.isSuccessful()) {
            return task.getResult().getToken();
        } else {
            Log.e(TAG, "[getResult] Task execute failed.");
            return DEFAULT_TOKEN;
        }
    }

    private void parseServerUrl(String url, AppInfo appInfo, Boolean isStandbyNode) {
        String[] splitUrl = url.split("//");
        String[] splitUrlType = splitUrl[splitUrl.length > 1 ? 1 : 0].split(":");
        String ip;
        int httpsPort;
        if (splitUrlType.length > 1) {
            ip = splitUrlType[0];
            try {
                httpsPort = Integer.parseInt(splitUrlType[1].trim());
            } catch (NumberFormatException numberFormatException) {
                httpsPort = 0;
                ip = "";
            }
        } else {
            ip = splitUrlType[0];
            httpsPort = DEFAULTL_HTTPS_PORT;
        }
        // The flag picks the standby setters, so the same parsing fills either the active or the
        // backup gateway fields.
        if (isStandbyNode) {
            appInfo.setBackDomainURL(ip);
            appInfo.setBackHttpsPort(httpsPort);
        } else {
            appInfo.setDomainURL(ip);
            appInfo.setHttpsPort(httpsPort);
        }
    }

    /**
     * Returns an empty array when the route policy is UNKNOWN. Otherwise it returns two entries:
     * each uses the route-specific key first and falls back to the generic agcgw/url or
     * agcgw/backurl key. A fallback may still be empty, which getAppInfo checks.
     */
    public String[] getAgcgwFromAGConnectOptions() {
        final String[] defaultValue = new String[0];
        // get AGConnectOptions
        AGConnectOptions agConnectOptions = connectInstance.getOptions();
        AGCRoutePolicy routePolicy = agConnectOptions.getRoutePolicy();
        String routeName = routePolicy.getRouteName();
        if (routeName.equals(AGCRoutePolicy.UNKNOWN.getRouteName())) {
            return defaultValue;
        }
        // support adjust zone or route in agconnect config, get gw url config
        String[] result = new String[2];
        result[GW_URL_INDEX] = agConnectOptions.getString("agcgw_all/" + routeName);
        if (!isFiledValidate(result[GW_URL_INDEX], "agcgw_all/" + routeName)) {
            Log.w(TAG, "try get agc active node gateway address in agcgw/url");
            result[GW_URL_INDEX] = agConnectOptions.getString("agcgw/url");
        }
        result[GW_URL_BACK_INDEX] = agConnectOptions.getString("agcgw_all/" + routeName + "_back");
        if (!isFiledValidate(result[GW_URL_BACK_INDEX], "agcgw_all/" + routeName + "_back")) {
            Log.w(TAG, "try get agc gateway address in agcgw/backurl");
            result[GW_URL_BACK_INDEX] = agConnectOptions.getString("agcgw/backurl");
        }
        return result;
    }

    /**
     * Fills AppInfo step by step and returns early at the first missing value. Everything before
     * that point stays set: for example, a missing product id leaves the app id and client id
     * filled but no gateway or token.
     */
    public AppInfo getAppInfo() {
        AppInfo appInfo = new AppInfo();
        if (connectInstance.getContext() == null) {
            Log.e(TAG, "[getAppInfo] The Context is invalid.");
            return appInfo;
        }
        // Get the options of AppGallery Connect.
        AGConnectOptions agConnectOptions = connectInstance.getOptions();
        if (agConnectOptions == null) {
            Log.e(TAG, "[getAppInfo] The AGConnectOptions is null.");
            return appInfo;
        }
        // Get the app.
        String value = agConnectOptions.getString("client/app_id");
        boolean validate = isFiledValidate(value, "appId");
        if (!validate) {
            return appInfo;
        }
        appInfo.setAppId(value);
        // Get client id
        value = agConnectOptions.getString("client/client_id");
        validate = isFiledValidate(value, "clientId");
        if (!validate) {
            return appInfo;
        }
        appInfo.setClientId(value);
        // Get product id
        value = agConnectOptions.getString("client/product_id");
        validate = isFiledValidate(value, "productId");
        if (!validate) {
            return appInfo;
        }
        appInfo.setProductId(value);
        String[] result = getAgcgwFromAGConnectOptions();
        // The length differs from 2 only for the empty array returned for an unknown route.
        if (result.length != 2) {
            return appInfo;
        }
        // Get domain url
        validate = isFiledValidate(result[GW_URL_INDEX], "url");
        if (!validate) {
            return appInfo;
        }
        // The standby address is validated and parsed only after the active one, so a missing
        // active URL also leaves the standby fields unset.
        parseServerUrl(result[GW_URL_INDEX], appInfo, false);
        // Get standby domain url
        validate = isFiledValidate(result[GW_URL_BACK_INDEX], "url_back");
        if (!validate) {
            return appInfo;
        }
        parseServerUrl(result[GW_URL_BACK_INDEX], appInfo, true);
        // Get token
        CredentialsProvider credentialsProvider = connectInstance.getService(CredentialsProvider.class);
        if (credentialsProvider == null) {
            Log.e(TAG, "[getAppInfo] The client token is null.");
            return appInfo;
        }
        try {
            Task<Token> task = credentialsProvider.getTokens();
            // An empty string is stored when the token task fails or times out. An interrupt
            // leaves the client token unset.
            appInfo.setClientToken(getToken(task));
        } catch (InterruptedException interruptedException) {
            Log.e(TAG, "[getAppInfo] Interrupted failed.");
        }
        return appInfo;
    }

    /**
     * Lists every asset under "pem", skips names that do not end in .pem, and copies the rest. One
     * failed copy aborts with an empty string, even if other files were already copied.
     */
    public String getCertPath() {
        // Get the Context.
        Context context = connectInstance.getContext();
        if (context == null) {
            Log.e(TAG, "[getCertPath] The Context is invalid.");
            return "";
        }
        try {
            String[] files = context.getAssets().list("pem");
            if (files == null || files.length == 0) {
                Log.e(TAG, "[getCertPath] The pem file is invalidate.");
                return "";
            }
            for (String fileName : files) {
                // Lower-casing with Locale.ENGLISH keeps the extension check independent of the
                // device language, which matters for locales with unusual case mappings.
                if (!fileName.toLowerCase(Locale.ENGLISH).endsWith(END_FILE_TYPE)) {
                    Log.w(TAG, "[getCertPath] The file isn't the certification. The file name is " + fileName);
                    continue;
                }
                boolean result = copyFile(context, fileName);
                if (!result) {
                    Log.e(TAG, "[getCertPath] The pem file is copy failed.");
                    return "";
                }
            }
            File dir = context.getFilesDir();
            boolean isDir = checkIsDir(dir);
            if (!isDir) {
                return "";
            }
            // The trailing separator lets callers append a certificate file name directly to the
            // returned path.
            return dir.getCanonicalPath() + File.separator;
        } catch (IOException ioException) {
            Log.e(TAG, "[getCertPath] Get the file list or directory failed.");
        }
        return "";
    }

    /**
     * Returns the same files directory as getCertPath, with a trailing separator, but copies no
     * assets first.
     */
    public String getCrlFilePath() {
        // Get the Context.
        Context context = connectInstance.getContext();
        if (context == null) {
            Log.e(TAG, "[getCrlFilePath] The Context is invalid.");
            return "";
        }
        try {
            File crlDir = context.getFilesDir();
            boolean isDir = checkIsDir(crlDir);
            if (!isDir) {
                return "";
            }
            return crlDir.getCanonicalPath() + File.separator;
        } catch (IOException ioException) {
            Log.e(TAG, "[getCrlFilePath] Get the directory failed.");
        }
        return "";
    }

    /**
     * Returns an empty UserInfo when there is no current user or the uid is empty. The uid and
     * login flag are set before the token request, so they remain set even when the token wait
     * fails, times out or is interrupted.
     */
    public UserInfo getUserInfo() {
        UserInfo userInfo = new UserInfo();
        // Get user.
        AGConnectUser connectUser = connectAuth.getCurrentUser();
        if (connectUser == null) {
            Log.w(TAG, "[getUserInfo] The AGConnectUser is null.");
            return userInfo;
        }
        // Should check whether the user is login.
        boolean isEmpty = ValidationUtils.isEmpty(connectUser.getUid());
        if (isEmpty) {
            Log.w(TAG, "[getUserInfo] The user isn't login.");
            return userInfo;
        }
        // Set the user id.
        userInfo.setUserId(connectUser.getUid());
        // Set the flag.
        userInfo.setIsLoginUser(IS_LOGIN_USER);
        // Get user token
        try {
            Task<TokenResult> task = connectUser.getToken(false);
            userInfo.setAccessToken(getUserToken(task));
        } catch (InterruptedException exception) {
            Log.e(TAG, "[getUserInfo] Interrupted failed.");
        }
        return userInfo;
    }

    /**
     * Checks only for null or empty through ValidationUtils. The field label is used only in the
     * error log.
     */
    public boolean isFiledValidate(final String value, final String filed) {
        boolean isEmpty = ValidationUtils.isEmpty(value);
        if (isEmpty) {
            Log.e(TAG, "[getAppInfo] The " + filed + " value is empty or null.");
            return false;
        }
        return true;
    }

    /**
     * One-shot waiter: the latch starts at 1, and either callback releases it. The result is not
     * stored, so callers read the outcome from the task itself.
     */
    public static class BlockingListener<TResult> implements OnSuccessCallback<TResult>, OnFailureCallback {
        private final CountDownLatch latch = new CountDownLatch(1);

        @Override
        public final void onFailure(Exception exception) {
            Log.e(TAG, "[getToken] SyncListener onFailure. exception message is " + exception.getMessage());
            latch.countDown();
        }

        /**
         * Returns false when the timeout passes before either callback has fired.
         */
        public boolean awaitResult(long timeout, TimeUnit timeUnit) throws InterruptedException {
            return latch.await(timeout, timeUnit);
        }

        @Override
        public final void onSuccess(TResult result) {
            latch.countDown();
        }
    }
}
