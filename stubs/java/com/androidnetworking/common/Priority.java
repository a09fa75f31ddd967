// Stand-in for the unserved HTTP client library's request priority.
package com.androidnetworking.common;

public enum Priority {
    MEDIUM
}
