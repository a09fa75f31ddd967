/*
 * Checks RemoteValues against the system property named by the key. The typed getters parse the
 * value and fall back to the given default when it is unset, unparsable or outside min..max. The
 * ForKey variants take a mask whose bits change which of default, min and max apply. Each test
 * sets one property, and the @After hook clears it so tests don't see each other's values.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class RemoteValuesTest {
    private static final String KEY = "codefellow.test.value";

    @After
    public void clear() {
        System.clearProperty(KEY);
    }

    @Test
    public void readsEachTypeFromTheSystemProperty() {
        System.setProperty(KEY, "42");
        // 42 lies within 0..100, so the int and long getters return it rather than the default 7;
        // "TRUE" in capitals still reads as true.
        assertEquals(42, RemoteValues.getIntValue(KEY, 7, 0, 100));
        assertEquals(42L, RemoteValues.getLongValue(KEY, 7L, 0L, 100L));
        assertEquals("42", RemoteValues.getStringValue(KEY));
        System.setProperty(KEY, "TRUE");
        assertTrue(RemoteValues.getBooleanValue(KEY, false));
    }

    @Test
    public void outOfRangeUnparsableOrUnsetGiveTheDefault() {
        // 101 is above max 100 and, below, -1 is under min 0, so both give the default 7.
        System.setProperty(KEY, "101");
        assertEquals(7, RemoteValues.getIntValue(KEY, 7, 0, 100));
        System.setProperty(KEY, "-1");
        assertEquals(7L, RemoteValues.getLongValue(KEY, 7L, 0L, 100L));
        System.setProperty(KEY, "ten");
        // "ten" doesn't parse as a number, so the int getter gives the default 7.
        assertEquals(7, RemoteValues.getIntValue(KEY, 7, 0, 100));
        assertFalse(RemoteValues.getBooleanValue(KEY, false));
        System.clearProperty(KEY);
        // Once unset, the string getter returns null and the boolean getter returns its default,
        // true.
        assertNull(RemoteValues.getStringValue(KEY));
        assertTrue(RemoteValues.getBooleanValue(KEY, true));
        assertEquals(0, RemoteValues.getDefaultInt());
    }

    @Test
    public void maskBitsReplaceDefaultMinAndMax() {
        System.setProperty(KEY, "500");
        // 500 is outside 0..100: mask 2 yields 0 instead of the default 7, while mask 8 lets 500
        // through.
        assertEquals(0, RemoteValues.getIntValueForKey(KEY, 7, 0, 100, 2, null));
        assertEquals(500, RemoteValues.getIntValueForKey(KEY, 7, 0, 100, 8, null));
        System.setProperty(KEY, "-500");
        // -500 is below min 0: mask 8 still gives the default 7 while mask 4 lets -500 through,
        // which fits 8 replacing the max and 4 replacing the min.
        assertEquals(7L, RemoteValues.getLongValueForKey(KEY, 7L, 0L, 100L, 8, null));
        assertEquals(-500L, RemoteValues.getLongValueForKey(KEY, 7L, 0L, 100L, 4, null));
    }
}
