/*
 * CryptoHandler must encrypt the same text to a different string each time yet still decrypt it
 * back. The app's my_url string must decrypt to the local server address that SplashActivityTest
 * listens on. decodeBase64 must pass null through and read UTF-8 text.
 */
package com.cyrinix.farhangefarsimoien.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.cyrinix.farhangefarsimoien.AppTestCase;
import com.cyrinix.farhangefarsimoien.R;

import org.junit.Test;

import java.util.Base64;

public class UtilRulesTest extends AppTestCase {

    @Test
    public void cryptoRoundTripsAndMyUrlNamesTheLocalServer() throws Exception {
        CryptoHandler crypto = CryptoHandler.getInstance();
        String once = crypto.encrypt("فرهنگ_1", app);
        // Two encryptions of one text differ, so a test can't compare ciphertexts and has to
        // decrypt.
        assertNotEquals(once, crypto.encrypt("فرهنگ_1", app));
        assertEquals("فرهنگ_1", crypto.decrypt(once, app));
        assertEquals("http://127.0.0.1:8185/ad", crypto.decrypt(app.getString(R.string.my_url), app));
    }

    @Test
    public void decodeBase64KeepsNullAndReadsUtf8() {
        Util util = new Util();
        assertNull(util.decodeBase64(null));
        assertEquals("معین", util.decodeBase64(Base64.getEncoder().encodeToString("معین".getBytes(java.nio.charset.StandardCharsets.UTF_8))));
    }
}
