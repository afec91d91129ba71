/*
 * Checks EfunResourceUtil's lookups by name against the strings, drawables, layouts and manifest
 * metadata shipped with the app under Robolectric. Names that exist resolve. Missing names give an
 * empty string from the text lookups, including a null name, and 0 from the id lookups.
 */
package com.talnora.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import com.talnora.core.tools.EfunResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EfunResourceUtilTest {

    @Test
    public void shippedResourcesAreFoundByNameAndMissingOnesGiveEmptyOrZero() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("AE", EfunResourceUtil.findStringByName(app, "efun_market_code"));
        assertEquals("efun", EfunResourceUtil.findStringByName(app, "efunChannelPayForm"));
        assertNotEquals(0, EfunResourceUtil.findDrawableIdByName(app, "app_icon"));
        assertNotEquals(0, EfunResourceUtil.findLayoutIdByName(app, "act_unity"));
        assertEquals("6", EfunResourceUtil.getApplicationMetaData(app, "SDK_TYPE"));

        // Callers trim and compare the text without a null check, so a missing one is "".
        assertEquals("", EfunResourceUtil.findStringByName(app, "efun_no_such_setting"));
        // A null name is treated like a missing one and gives "" rather than throwing.
        assertEquals("", EfunResourceUtil.findStringByName(app, null));
        assertEquals(0, EfunResourceUtil.findStringIdByName(app, "efun_no_such_setting"));
        assertEquals(0, EfunResourceUtil.findViewIdByName(app, "efun_no_such_view"));
        assertEquals(0, EfunResourceUtil.findArrayIdByName(app, "EFUN_NO_SUCH_ARRAY"));
        // Manifest metadata follows the same rule as strings: an absent key gives "", not null.
        assertEquals("", EfunResourceUtil.getApplicationMetaData(app, "PM_CONVERSION_ID"));
    }
}
