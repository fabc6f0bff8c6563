/*
 * Hashes text with SHA-256 and renders digests as lowercase hex; MD5 also uses toHex.
 */
package iqt.iqqi.inputmethod.Resource;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA256 {
	/** The SHA-256 of the text's UTF-8 bytes as lowercase hex. */
	public static String getHashString(String text)
			throws NoSuchAlgorithmException, UnsupportedEncodingException {
		return toHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8")));
	}

	static String toHex(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			// The 0xff mask keeps a negative byte from sign-extending, so -1 prints as ff, always
			// two digits per byte.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
