package app.config;

/**
 * Settings read from Java system properties.
 */
public final class ConfigProvider {
    private ConfigProvider() {
    }

    public static int getDefaultInt() {
        return 0;
    }

    /** The system property of that name, or null when it is unset. */
    public static String getStringValue(String key) {
        return System.getProperty(key);
    }
}
