package com.dalviria.iqqijni.persian.IQCloud;

import android.util.Base64;

import com.dalviria.iqqijni.persian.preference.WebServiceREST;

import iqt.iqqi.inputmethod.Resource.MD5;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Requests to the cloud server: each posts its fields to the service URL, and the JSON reply is
 * read into a response; null when no reply came. The user's dictionary travels encrypted with the
 * user's key (UserDictEnDecoder).
 */
public class IQCloudWebService {

	public UserDictMobileRestory mUserDictMobileRestory = new UserDictMobileRestory();

	/** Fields of one request, posted form-encoded. */
	public static class ServiceRequest {
		Map<String, String> mFields = new LinkedHashMap<String, String>();

		public ServiceRequest put(String name, String value) {
			mFields.put(name, value);
			return this;
		}
	}

	public static class UserDictMobileRestory extends ServiceRequest {
		public void setUserGuid(String guid) { put("UserGuid", guid); }
		public void setProductNameEncode(String product) { put("ProductNameEncode", product); }
		public void setInformation(String information) { put("Information", information); }
	}

	public static class ResponseStatus {
		public String ErrorCode = "";
		public String Message = "";
	}

	/** Result tells whether the server did the request; ResponseStatus says why not. */
	public static class ServiceResponse {
		public boolean Result;
		public ResponseStatus ResponseStatus = new ResponseStatus();
		JSONObject mReply;

		public String get(String name) { return mReply.optString(name, ""); }
	}

	public static class UserDictRestoryResponse extends ServiceResponse {
		public String getInformation() { return get("Information"); }
		public String getInformationHash() { return get("InformationHash"); }
	}

	public ServiceResponse callService(String url, ServiceRequest request) {
		return call(url, request, new ServiceResponse());
	}

	public UserDictRestoryResponse callRestoryService(String url) {
		return call(url, mUserDictMobileRestory, new UserDictRestoryResponse());
	}

	private static <T extends ServiceResponse> T call(String url, ServiceRequest request, T response) {
		WebServiceREST rest = new WebServiceREST(url);
		for (Map.Entry<String, String> field : request.mFields.entrySet()) {
			rest.addParam(field.getKey(), field.getValue());
		}
		try {
			response.mReply = new JSONObject(rest.callService());
		} catch (Exception e) {
			return null;
		}
		response.Result = response.mReply.optBoolean("Result");
		JSONObject status = response.mReply.optJSONObject("ResponseStatus");
		if (status != null) {
			response.ResponseStatus.ErrorCode = status.optString("ErrorCode", "");
			response.ResponseStatus.Message = status.optString("Message", "");
		}
		return response;
	}

	/** AES/CBC/PKCS5Padding, the key being the UTF-8 bytes of the text (as Resource.AES). */
	static byte[] aes(boolean encrypt, byte[] iv, String key, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
				new SecretKeySpec(key.getBytes("UTF-8"), "AES"), new IvParameterSpec(iv));
		return cipher.doFinal(data);
	}

	/** The decoded text of an Information field. */
	public static class UserDictData {
		private String mSerializedData;

		UserDictData(String data) { mSerializedData = data; }

		public String getSerializedData() { return mSerializedData; }
	}

	/**
	 * Encrypts text with the user's key (AES-256 keyed by the key's MD5, a random IV before the
	 * cipher text, Base64) and decrypts it again. A text that does not decrypt decodes to "".
	 */
	public class UserDictEnDecoder {

		/** The user's identity for a request: "guid:password", encrypted. */
		public String Encoder(String guid, String password, String key) {
			return Encoder(guid + ":" + password, key);
		}

		public String Encoder(String data, String key) {
			try {
				byte[] iv = new byte[16];
				new SecureRandom().nextBytes(iv);
				byte[] cipher = aes(true, iv, MD5.toMD5_32(key.getBytes("UTF-8")), data.getBytes("UTF-8"));
				byte[] out = Arrays.copyOf(iv, iv.length + cipher.length);
				System.arraycopy(cipher, 0, out, iv.length, cipher.length);
				return Base64.encodeToString(out, Base64.NO_WRAP);
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		}

		public UserDictData Decoder(String information, String key) {
			try {
				byte[] in = Base64.decode(information, Base64.DEFAULT);
				byte[] plain = aes(false, Arrays.copyOf(in, 16), MD5.toMD5_32(key.getBytes("UTF-8")),
						Arrays.copyOfRange(in, 16, in.length));
				return new UserDictData(new String(plain, "UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
				return new UserDictData("");
			}
		}
	}
}
