package com.dalterel.lyhjhc.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Text to a name that is safe in a file path and in a transfer offer (URL-safe Base64 of its
 * UTF-8 bytes: letters, digits, '-' and '_'), and back.
 */
public class TextCodec {
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    public static String encode(String text) {
        try {
            return Base64.encodeToString(text.getBytes("UTF-8"), FLAGS);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String toFileName(String text) {
        return encode(text);
    }

    public static String decode(String name) throws UnsupportedEncodingException {
        return new String(toBytes(name), "UTF-8");
    }

    public static byte[] toBytes(String payload) throws UnsupportedEncodingException {
        try {
            return Base64.decode(payload, FLAGS);
        } catch (IllegalArgumentException e) {
            throw new UnsupportedEncodingException(e.getMessage());
        }
    }
}
