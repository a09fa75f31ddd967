/*
 * A static facade over the app's config providers. Each method passes its arguments unchanged to
 * ConfigProvider or TypedConfigProvider and returns that result. Defaults, range limits and key
 * lookups are all handled inside those providers.
 */
package app.config;

public final class RemoteValues {
    public static final int getDefaultInt() {
        return ConfigProvider.getDefaultInt();
    }
    public static final int getIntValue(String key,int defaultValue,int min,int max){
        return TypedConfigProvider.getIntValue(key,defaultValue,min,max);
    }
    public static final long getLongValue(String key, long defaultValue, long min, long max) {
        return TypedConfigProvider.getLongValue(key, defaultValue, min, max);
    }
    public static final String getStringValue(String key) {
        return  ConfigProvider.getStringValue(key);
    }
    public static final boolean getBooleanValue(String key, boolean defaultValue) {
        return TypedConfigProvider.getBooleanValue(key,defaultValue);
    }
    /**
     * The ForKey variants also pass mask and marker through; what those values do is decided by
     * TypedConfigProvider.
     */
    public static int getIntValueForKey(String key, int defaultValue, int min, int max, int mask, Object marker) {
        return TypedConfigProvider.getIntValueForKey(key, defaultValue, min, max, mask, marker);
    }
    public static long getLongValueForKey(String key, long defaultValue, long min, long max,int mask,Object marker){
        return TypedConfigProvider.getLongValueForKey(key,defaultValue,min,max,mask,marker);
    }
}
