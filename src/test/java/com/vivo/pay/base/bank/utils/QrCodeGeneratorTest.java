/*
 * Renders a QR code with a logo and checks its width and that the logo sits at the centre.
 */
package com.vivo.pay.base.bank.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The pay code's QR code with the logo in its middle. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeGeneratorTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrCodeWithLogoIsDrawnWithTheLogoInItsMiddle() {
        Bitmap logo = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.RED);
        Bitmap code = QrCodeGenerator.createQrCode(RuntimeEnvironment.getApplication(), "6222020200112233445",
                300, 300, logo);
        assertNotNull(code);
        assertEquals(300, code.getWidth());
        // The 300 px code's centre is (150, 150). With the 20 px logo drawn in the middle, that
        // pixel is the logo's red.
        assertEquals(Color.RED, code.getPixel(150, 150));
    }
}
