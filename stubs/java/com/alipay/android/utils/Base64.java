/*
 * Stand-in for the Base64 helper of Alipay's demo app, which no registry serves: a Base64
 * encoder (standard alphabet, padded, one line).
 */
package com.alipay.android.utils;

public final class Base64 {

    private Base64() {
    }

    /** Encodes data as Base64. */
    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
