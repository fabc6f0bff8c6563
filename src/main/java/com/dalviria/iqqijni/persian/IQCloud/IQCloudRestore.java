/*
 * Restores a user dictionary from a cloud web service on a background thread. run() decrypts the
 * stored key, builds an encoded request from the guid, password and key, and calls the restore
 * service. It then checks the returned payload's SHA-256 hash and decodes it again into Base64 zip
 * text. That text is written to restore.zip, every entry is checked to stay inside the app data
 * directory, and the archive is unpacked there and deleted. The setters must be called before
 * run(), which reads all four fields, and the result is posted to the inherited mHandler.
 */
package com.dalviria.iqqijni.persian.IQCloud;

import android.os.Message;
import android.util.Base64;

import iqt.iqqi.inputmethod.Resource.AES;
import iqt.iqqi.inputmethod.Resource.MD5;
import iqt.iqqi.inputmethod.Resource.SHA256;
import iqt.iqqi.inputmethod.Resource.Zip;
import iqt.iqqi.inputmethod.Resource.iqqijni;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class IQCloudRestore extends BaseIQCloud implements Runnable {

	public static final String TAG = IQCloudRestore.class.getSimpleName();
	
	private BaseIQCloud.ProductName mProductName;
	private String mGuid;
	private String mKey;
	private String mPassword;
	
	
	public IQCloudRestore(){
		
	}
	public void setGuid(String guid){
		this.mGuid = guid;
	}

	public void setProductName(BaseIQCloud.ProductName pn){
		this.mProductName = pn;	
	}

	public void setEncryptKey(String key){
		this.mKey = key;	
	}

	public void setEncryptPassword(String password){
		this.mPassword = password;	
	}
	
	/**
	 * Decodes the Base64 text and writes the bytes to output, replacing its contents; returns true
	 * only when both the write and the close succeed, false on an I/O error.
	 */
	public boolean stringToFile(String source, File output){
		
		boolean status = false;
		
		try {
			byte[] data = android.util.Base64.decode(source, android.util.Base64.DEFAULT);
			
			FileOutputStream out = new FileOutputStream(output);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			
			status = true;
			
		} catch (FileNotFoundException e) {
			
			e.printStackTrace();
			
		} catch (IOException e) {
			
			e.printStackTrace();
			
		}

		return status;
	}
	
	/**
	 * Unpacks only after entriesStayInside has approved every entry, so nothing is written if a
	 * single entry would land elsewhere; returns false on rejection or IOException.
	 */
	private boolean decompressDir(File source, File outputDir) {
		try {
			if (!entriesStayInside(source, outputDir)) {
				return false;
			}
			Zip.decompress(source, outputDir);
			return true;
		} catch (IOException e) {
			
			e.printStackTrace();
		}		
		return false;
	}

	/**
	 * Resolves each entry name against outputDir and compares canonical paths, so ".." segments
	 * are caught after resolution. Example: with base /x/app, entry "../b/f" becomes /x/b/f, which
	 * neither equals /x/app nor starts with "/x/app/", so the method returns false.
	 */
	private boolean entriesStayInside(File source, File outputDir) throws IOException {
		String basePath = outputDir.getCanonicalPath();
		// The trailing separator stops a sibling directory such as /x/app2 from passing the prefix
		// test against /x/app.
		String base = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		ZipFile zip = new ZipFile(source);
		try {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				String path = new File(outputDir, entries.nextElement().getName()).getCanonicalPath();
				if (!path.equals(basePath) && !path.startsWith(base)) {
					return false;
				}
			}
		} finally {
			// Runs on the early return as well, so the zip is closed on every exit from the loop.
			zip.close();
		}
		return true;
	}
	

	/**
	 * Returns true only when the SHA-256 hash string of information equals the hash sent by the
	 * server; returns false on a mismatch or if hashing throws.
	 */
	private boolean checkDataHash(String information, String basicInformationHash) {
			
		try {

			String informationHash = SHA256.getHashString(information);
			
			if( basicInformationHash.equals(informationHash) ){
				
				return true;
				
			}

		} catch (NoSuchAlgorithmException e) {
			
			e.printStackTrace();
			
			return false;
			
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
			
			return false;
			
		}
		
		return false;
		
	}

	
	@Override
	public void run() {
		
		IQCloudWebService iqservice = new IQCloudWebService();
		
		
		iqservice.mUserDictMobileRestory.setUserGuid(this.mGuid);
		iqservice.mUserDictMobileRestory.setProductNameEncode(this.getProductID(mProductName));
		
		// If decryption throws, key keeps its initial value and the request is still built with
		// it.
		String key = "";
		try{
			// mKey holds Base64 ciphertext; it is decrypted with AES.decrypt using values obtained
			// from iqqijni, and the private key is first reduced with MD5.
			byte[] descryptBytes = AES.decrypt(Base64.decode(iqqijni.IQ_GetIVKey(), Base64.DEFAULT), MD5.toMD5_32(iqqijni.IQ_GetPrivateKey().getBytes("UTF-8")), Base64.decode(mKey, Base64.DEFAULT));
			key = new String(descryptBytes);
		}catch(Exception ex){
			ex.printStackTrace();
		}


		String information = iqservice.new UserDictEnDecoder().Encoder(this.mGuid, this.mPassword, key);
		
		iqservice.mUserDictMobileRestory.setInformation(information);

		// A null response is reported below as a timeout.
		IQCloudWebService.UserDictRestoryResponse response = iqservice.callRestoryService(serviceUrl("UserDictMobileRestory"));

		
		if(response != null){
			
			if(response.Result){
				
				String db = "";				
				
				// The first decode of the response yields the data whose hash is checked; a second
				// decode of that data, below, yields the Base64 zip text.
				String data = iqservice.new UserDictEnDecoder().Decoder(response.getInformation(), key).getSerializedData();

				if (this.checkDataHash(data, response.getInformationHash())) {
					
					boolean restored = false;
					try {

						db = iqservice.new UserDictEnDecoder().Decoder(data, key).getSerializedData();
						restored = true;
												
					} catch (Exception ex) {
						
						ex.printStackTrace();
						
					}
					
					// Each step runs only if the previous one succeeded. The archive is deleted
					// after unpacking, whether or not unpacking succeeded.
					if (restored) {
						restored = this.stringToFile(db, new File("/data/data/com.dalviria.iqqijni.persian/restore.zip"));
					}

					if(restored && new File("/data/data/com.dalviria.iqqijni.persian/restore.zip").exists()){
						
						restored = decompressDir(new File("/data/data/com.dalviria.iqqijni.persian/restore.zip"), new File("/data/data/com.dalviria.iqqijni.persian"));
						new File("/data/data/com.dalviria.iqqijni.persian/restore.zip").delete();
						
					}
					
					if(mHandler != null){

						// On success the message carries no object; on failure it carries a reason
						// string.
						mHandler.sendMessage(Message.obtain(mHandler, restored ? ActionResult.RESTORE_SUCCESS.value() : ActionResult.SERVICE_FAILURE.value(), restored ? null : ":Restore Error"));
						
					}
					
					
				} else {
					
					if(mHandler != null){

						mHandler.sendMessage(Message.obtain(mHandler, ActionResult.SERVICE_FAILURE.value(), ":Data Hash Error"));
						
					}
										
				}
				
			}else{
				
				if(mHandler != null){

					mHandler.sendMessage(Message.obtain(mHandler, ActionResult.SERVICE_FAILURE.value(), response.ResponseStatus.ErrorCode+":"+response.ResponseStatus.Message));
					
				}
				
			}
			
		}else{
			
			if(mHandler != null){
				
				mHandler.sendMessage(Message.obtain(mHandler, ActionResult.SERVICE_FAILURE.value(), ": timeout"));
				
			}
			
		}
		
		if(mProgressdialog != null){
			
			mProgressdialog.dismiss();
			
		}
		
	}

}
