// Stand-in for AGConnect core's credentials service (not served): hands out the app's client token.
package com.huawei.agconnect.core.service.auth;

import tasks.Task;

public interface CredentialsProvider {
    Task<Token> getTokens();
}
