package com.lormevio.common.codec;

import cn.com.prinofen.openapi.appcenter.storage.TokenHelper;

/**
 * Hex text of bytes.
 */
public final class HexEncoder {

	private HexEncoder() {
	}

	/**
	 * Two lower-case hex digits per byte, e.g. {0x0a, (byte) 0xff} gives "0aff"; null for null.
	 */
	public static String encode(byte[] bytes) {
		return TokenHelper.bytesToHex(bytes);
	}
}
