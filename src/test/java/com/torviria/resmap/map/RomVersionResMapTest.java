/*
 * Checks that a resource whose name ends in a ROM version suffix is swapped for the closest
 * variant at or below the ROM version. Resources without a suffix, and unknown ids, come back
 * unchanged. The default locale is set to China for each test and restored afterwards.
 */
package com.torviria.resmap.map;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import com.torviria.widget.components.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class RomVersionResMapTest {
    private Locale saved;

    @Before
    public void chinaBuild() {
        saved = Locale.getDefault();
        Locale.setDefault(Locale.CHINA);
    }

    @After
    public void restore() {
        Locale.setDefault(saved);
    }

    @Test
    public void romSuffixedResourceMapsToTheClosestVariantAtOrBelowTheRom() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // For ROM 14.5, both the 13.5 and 15.0 variants map to 14.0. 15.0 lies above the ROM, and
        // 14.0 is the nearest variant not above it.
        RomVersionResMap rom145 = new RomVersionResMap(14.5f);
        assertEquals(R.color.torviria_divider_color_rom14_0,
                rom145.getMapId(res, R.color.torviria_divider_color_rom13_5));
        assertEquals(R.color.torviria_divider_color_rom14_0,
                rom145.getMapId(res, R.color.torviria_divider_color_rom15_0));

        // this host has no ROM property: it counts as ROM 15
        assertEquals(R.color.torviria_divider_color_rom15_0,
                RomVersionResMap.get(RuntimeEnvironment.getApplication()).getMapId(res, R.color.torviria_divider_color_rom13_5));

        assertEquals(R.color.torviria_blank_text_color, rom145.getMapId(res, R.color.torviria_blank_text_color));
        // 0x1234 is not a known resource and is returned as given.
        assertEquals(0x1234, rom145.getMapId(res, 0x1234));
    }
}
