/*
 * Callers set the guid, product and stored key, then run it once; run decrypts the key, zips the
 * folder in memory, encrypts the Base64 twice through UserDictEnDecoder, posts it with a hash of
 * the inner layer, and ends with exactly one report call, success or failure.
 */
package com.dalviria.iqqijni.persian.IQCloud;

import android.util.Base64;

import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.SHA256;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Sends the user's dictionaries (the UserDB folder of the data directory) to the cloud, in the
 * form IQCloudRestore reads back: the zip in Base64, encrypted with the user's key, hashed, and
 * encrypted again. A backup that the server took is timed in IQCloud_Backup ("yyyyMMdd HH:mm").
 */
public class IQCloudBackup extends BaseIQCloud implements Runnable {

	public static final String TAG = IQCloudBackup.class.getSimpleName();
	private static final String DATA_PATH = "/data/data/com.dalviria.iqqijni.persian";

	private ProductName mProductName;
	private String mGuid;
	/**
	 * The key as kept in User_Key, still encrypted with the install's key; run decrypts it before
	 * use.
	 */
	private String mKey;

	public IQCloudBackup() {
	}

	public void setGuid(String guid) {
		this.mGuid = guid;
	}

	public void setProductName(ProductName pn) {
		this.mProductName = pn;
	}

	public void setEncryptKey(String key) {
		this.mKey = key;
	}

	/**
	 * Walks the tree depth first and names each file's entry by its path under name, so
	 * UserDB/a/b.db becomes the entry "UserDB/a/b.db"; a directory that lists as null or empty
	 * adds no entry.
	 */
	private static void zip(File file, String name, ZipOutputStream out) throws IOException {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			for (File child : children == null ? new File[0] : children) {
				zip(child, name + "/" + child.getName(), out);
			}
			return;
		}
		out.putNextEntry(new ZipEntry(name));
		FileInputStream in = new FileInputStream(file);
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		out.closeEntry();
	}

	@Override
	public void run() {
		IQCloudWebService iqservice = new IQCloudWebService();
		IQCloudWebService.ServiceResponse response;
		try {
			String key = decryptUserKey(mKey);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ZipOutputStream out = new ZipOutputStream(bytes);
			zip(new File(DATA_PATH, "UserDB"), "UserDB", out);
			// Closing writes the zip's central directory, so the bytes are complete only after
			// this.
			out.close();

			String db = Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
			// data is the inner layer; the hash is taken over it, not over the doubly encrypted
			// Information, and each Encoder call draws its own random IV.
			String data = iqservice.new UserDictEnDecoder().Encoder(db, key);
			response = iqservice.callService(serviceUrl("UserDictMobileBackup"), new IQCloudWebService.ServiceRequest()
					.put("UserGuid", mGuid).put("ProductNameEncode", getProductID(mProductName))
					.put("Information", iqservice.new UserDictEnDecoder().Encoder(data, key))
					.put("InformationHash", SHA256.getHashString(data)));
		} catch (Exception e) {
			e.printStackTrace();
			report(ActionResult.SERVICE_FAILURE, ": backup");
			return;
		}

		// Null means no JSON reply came back.
		if (response == null) {
			report(ActionResult.SERVICE_FAILURE, ": timeout");
		} else if (!response.Result) {
			report(ActionResult.SERVICE_FAILURE, response.ResponseStatus.ErrorCode + ":" + response.ResponseStatus.Message);
		} else {
			IMEServiceInfo.getService().getSharedPreferences(PREF_NAME, 0).edit()
					.putString("IQCloud_Backup", new SimpleDateFormat("yyyyMMdd HH:mm").format(new Date()))
					.commit();
			report(ActionResult.BACKUP_SUCCESS, null);
		}
	}
}
