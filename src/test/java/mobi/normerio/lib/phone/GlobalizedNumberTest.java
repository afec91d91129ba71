/*
 * Checks, with JUnit 4, how GlobalizedNumberFactory parses, validates and formats country-tagged
 * numbers, and how GlobalizedNumber round-trips, splits and canonicalises ids. It also checks that
 * each entry point refuses malformed input with its own exception. Every test builds its own
 * values, so the tests share no state and can run in any order.
 */
package mobi.normerio.lib.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/** Ids of the voice protocol: "cc#number" phone numbers and the SDK's "xy#app/user[:sub]". */
public class GlobalizedNumberTest {

    @Test
    public void parsesAndFormatsPhoneNumbers() throws Exception {
        // The factory strips punctuation, so "(202) 555-0123" under country us becomes the ten
        // digits 2025550123.
        GlobalizedNumber n = GlobalizedNumberFactory.valueOf("us#(202) 555-0123");
        assertEquals(new GlobalizedNumber("us", "2025550123"), n);
        assertEquals("us#2025550123", n.toString());
        // U+202A (left-to-right embedding) and U+202C (pop directional formatting) wrap the
        // formatted number so it keeps its order inside right-to-left text.
        assertEquals("\u202A+1 202-555-0123\u202C", GlobalizedNumberFactory.getFormattedNumber("us", "2025550123"));
        // The result is the calling code followed by the national digits, as one long: 1 and
        // 2025550123 give 12025550123.
        assertEquals(12025550123L, GlobalizedNumberFactory.getInternationalNumber("us", "202 555 0123"));
        // an international number keeps its own country whatever the default region
        assertEquals(new GlobalizedNumber("gb", "2079460958"), GlobalizedNumberFactory.valueOf("us#+44 20 7946 0958"));
        // Canonicalising an upper-case CA id is expected to give the us tag, with the leading 1
        // dropped from the digits.
        assertEquals("us#4165550100", GlobalizedNumber.valueOf("CA#1 416 555 0100").canonicalize().toString());
    }

    @Test
    public void sdkIdsCarryAppUserAndSubId() {
        GlobalizedNumber g = GlobalizedNumberFactory.unverifiedInstance("xy", "app1/bob:tab");
        // toString and valueOf must round-trip an SDK id, sub id included.
        assertEquals(g, GlobalizedNumber.valueOf(g.toString()));
        assertTrue(g.isSDK() && g.isValidSdkNumber());
        assertEquals("app1", g.getAppId());
        assertEquals("tab", g.getSubId());
        // Only the ":tab" sub id is dropped; the app prefix stays.
        assertEquals("app1/bob", g.getPhoneNumberNoSubId());
        assertEquals(g, g.canonicalize());
        // An SDK id with no "/user" part is not valid.
        assertFalse(GlobalizedNumber.valueOf("xy#app1").isValidSdkNumber());
    }

    @Test
    public void malformedIdsAreRefused() {
        try {
            GlobalizedNumber.valueOf("us2025550123");
            fail("no '#'");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // A number too short for its country gives the factory's own exception, not
            // IllegalArgumentException.
            GlobalizedNumberFactory.valueOf("us#12");
            fail("too short for a US number");
        } catch (GlobalizedNumberFactory.GlobalizedNumberFactoryException expected) {
        }
        try {
            // unverifiedInstance accepts "a/b:c:d"; the error comes only when getSubId meets the
            // second ':'.
            GlobalizedNumberFactory.unverifiedInstance("xy", "a/b:c:d").getSubId();
            fail("two sub ids");
        } catch (IllegalArgumentException expected) {
        }
    }
}
