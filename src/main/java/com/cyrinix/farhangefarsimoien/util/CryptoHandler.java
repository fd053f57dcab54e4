/*
 * encrypt makes a new 16-byte IV on each call and puts it at the front, and decrypt splits it back
 * off. Both build their cipher in getCipher, which derives the key again on every call from the
 * given context's package name. So text decrypts only under the same package name. getInstance
 * lazily makes one shared handler, which keeps no state between calls.
 */
package com.cyrinix.farhangefarsimoien.util;

import android.content.Context;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// AES/CBC with a random IV put before the cipher text, in Base64; the key is the first 16 bytes of the package name's SHA-256
public class CryptoHandler {
    /**
     * 16 bytes is the AES block size, so it is the IV length and also the key length used here,
     * which makes the cipher AES-128.
     */
    private static final int IV_LENGTH = 16;
    private static CryptoHandler mInstance;

    public static CryptoHandler getInstance() {
        if (mInstance == null) {
            mInstance = new CryptoHandler();
        }
        return mInstance;
    }

    public String encrypt(String text, Context context) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException,
            UnsupportedEncodingException {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        // The text is encoded as UTF-8 and padded to whole 16-byte blocks.
        byte[] encrypted = getCipher(Cipher.ENCRYPT_MODE, iv, context).doFinal(text.getBytes("UTF-8"));
        // copyOf makes an array of the full length with the IV in its first 16 bytes, and the
        // cipher text is copied in after it. Example: 5 bytes of text pad to one block, so data is
        // 32 bytes and the Base64 result 44 characters.
        byte[] data = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
        System.arraycopy(encrypted, 0, data, IV_LENGTH, encrypted.length);
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public String decrypt(String text, Context context) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException,
            UnsupportedEncodingException {
        byte[] data = Base64.decode(text, Base64.DEFAULT);
        // The first 16 decoded bytes are the IV and the rest is the cipher text. A different
        // package name or altered text most likely ends in BadPaddingException.
        Cipher cipher = getCipher(Cipher.DECRYPT_MODE, Arrays.copyOf(data, IV_LENGTH), context);
        return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), "UTF-8");
    }

    private Cipher getCipher(int mode, byte[] iv, Context context) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException, UnsupportedEncodingException {
        // SHA-256 gives 32 bytes; only the first 16 are passed to the key below.
        byte[] key = MessageDigest.getInstance("SHA-256").digest(context.getPackageName().getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, 0, IV_LENGTH, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
