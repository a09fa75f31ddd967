// Stand-in for AGConnect core's instance (not served): options, context and the client-token service.
package com.huawei.agconnect;

import android.content.Context;

import com.huawei.agconnect.core.service.auth.CredentialsProvider;
import com.huawei.agconnect.core.service.auth.Token;

import java.util.UUID;

import tasks.TaskUtils;

public class AGConnectInstance {
    private static AGConnectInstance defaultInstance;

    private final AGConnectOptions options;
    private final CredentialsProvider credentialsProvider = () -> TaskUtils.callInBackground(this::clientToken);
    private Token clientToken;

    private AGConnectInstance(AGConnectOptions options) {
        this.options = options;
    }

    /** Sets up the default instance for this app from its settings file; a later app's context replaces it. */
    public static synchronized void initialize(Context context) {
        AGConnectOptions options = new AGConnectOptionsBuilder().build(context);
        if (defaultInstance == null || defaultInstance.getContext() != options.getContext()) {
            defaultInstance = new AGConnectInstance(options);
        }
    }

    /** The default instance, or null before initialize. */
    public static synchronized AGConnectInstance getInstance() {
        return defaultInstance;
    }

    /** A separate instance over the given options; the default one stays as it is. */
    public static AGConnectInstance buildInstance(AGConnectOptions options) {
        return new AGConnectInstance(options);
    }

    public AGConnectOptions getOptions() {
        return options;
    }

    public Context getContext() {
        return options.getContext();
    }

    /** The instance's services: CredentialsProvider gives client tokens; any other type gives null. */
    public <T> T getService(Class<T> type) {
        return type == CredentialsProvider.class ? type.cast(credentialsProvider) : null;
    }

    // Issued once per instance for the app's client id, then reused.
    private synchronized Token clientToken() {
        if (clientToken == null) {
            String clientId = options.getString("client/client_id");
            if (clientId == null || clientId.isEmpty()) {
                throw new IllegalStateException("code: 1 message: client/client_id is missing from the settings");
            }
            String value = clientId + "." + UUID.randomUUID();
            clientToken = () -> value;
        }
        return clientToken;
    }
}
