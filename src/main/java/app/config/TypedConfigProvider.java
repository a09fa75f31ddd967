package app.config;

/**
 * Typed reads of ConfigProvider's settings: a value that doesn't parse, or lies outside [min, max],
 * gives the default.
 */
public final class TypedConfigProvider {
    private TypedConfigProvider() {
    }

    public static int getIntValue(String key, int defaultValue, int min, int max) {
        return (int) getLongValue(key, defaultValue, min, max);
    }

    public static long getLongValue(String key, long defaultValue, long min, long max) {
        String value = ConfigProvider.getStringValue(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            long parsed = Long.parseLong(value.trim());
            return parsed >= min && parsed <= max ? parsed : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean getBooleanValue(String key, boolean defaultValue) {
        String value = ConfigProvider.getStringValue(key);
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value)) {
            return false;
        }
        return defaultValue;
    }

    /**
     * Kotlin's default-argument bridge: mask bit 2 takes the default from ConfigProvider, bit 4 the
     * type's MIN_VALUE as min, bit 8 its MAX_VALUE as max. The marker is unused.
     */
    public static int getIntValueForKey(String key, int defaultValue, int min, int max, int mask, Object marker) {
        if ((mask & 2) != 0) {
            defaultValue = ConfigProvider.getDefaultInt();
        }
        if ((mask & 4) != 0) {
            min = Integer.MIN_VALUE;
        }
        if ((mask & 8) != 0) {
            max = Integer.MAX_VALUE;
        }
        return getIntValue(key, defaultValue, min, max);
    }

    public static long getLongValueForKey(String key, long defaultValue, long min, long max, int mask, Object marker) {
        if ((mask & 2) != 0) {
            defaultValue = ConfigProvider.getDefaultInt();
        }
        if ((mask & 4) != 0) {
            min = Long.MIN_VALUE;
        }
        if ((mask & 8) != 0) {
            max = Long.MAX_VALUE;
        }
        return getLongValue(key, defaultValue, min, max);
    }
}
