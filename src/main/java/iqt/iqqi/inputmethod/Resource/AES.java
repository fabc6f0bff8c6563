package iqt.iqqi.inputmethod.Resource;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES {
	/** AES/CBC/PKCS5Padding decryption; the key is the UTF-8 bytes of the text (32 give AES-256). */
	public static byte[] decrypt(byte[] iv, String key, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"),
				new IvParameterSpec(iv));
		return cipher.doFinal(data);
	}
}
