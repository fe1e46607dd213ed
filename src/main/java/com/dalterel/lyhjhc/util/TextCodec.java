/*
 * Turns text into a compact Base64 name and back. encode deflates the UTF-8 bytes and
 * Base64-encodes them; decode reverses both steps. Both directions must use the same raw-deflate
 * setting and the same Base64 flags. Every decoding failure reaches the caller as
 * UnsupportedEncodingException.
 */
package com.dalterel.lyhjhc.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * Text to a name that is safe in a file path and in a transfer offer (its UTF-8 bytes, raw Deflate
 * compressed so that an ordinary calendar event stays under the file system's 255 bytes, in URL-safe
 * Base64: letters, digits, '-' and '_'), and back. toBytes reads plain Base64 payloads.
 */
public class TextCodec {
    /**
     * URL-safe alphabet on one line, with no '=' padding.
     */
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    public static String encode(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the stream in try-with-resources finishes the deflate data, so out is complete
        // before toByteArray. true selects raw deflate with no zlib header.
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(out, new Deflater(Deflater.BEST_COMPRESSION, true))) {
            deflate.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.encodeToString(out.toByteArray(), FLAGS);
    }

    public static String toFileName(String text) {
        return encode(text);
    }

    public static String decode(String name) throws UnsupportedEncodingException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Inflater(true) matches the raw format that encode writes.
        try (InflaterInputStream inflate = new InflaterInputStream(new ByteArrayInputStream(toBytes(name)), new Inflater(true))) {
            byte[] buffer = new byte[1024];
            for (int read; (read = inflate.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // Corrupt compressed data is reported as the same checked exception as bad Base64.
            throw new UnsupportedEncodingException(e.getMessage());
        }
        return out.toString("UTF-8");
    }

    public static byte[] toBytes(String payload) throws UnsupportedEncodingException {
        try {
            return Base64.decode(payload, FLAGS);
        } catch (IllegalArgumentException e) {
            throw new UnsupportedEncodingException(e.getMessage());
        }
    }
}
