package iqt.iqqi.inputmethod.Resource;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	/** The MD5 of the bytes as 32 lowercase hex digits. */
	public static String toMD5_32(byte[] data) throws NoSuchAlgorithmException {
		return SHA256.toHex(MessageDigest.getInstance("MD5").digest(data));
	}
}
