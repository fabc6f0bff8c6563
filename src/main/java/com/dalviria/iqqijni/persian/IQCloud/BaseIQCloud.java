package com.dalviria.iqqijni.persian.IQCloud;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import iqt.iqqi.inputmethod.Resource.AES;
import iqt.iqqi.inputmethod.Resource.MD5;
import iqt.iqqi.inputmethod.Resource.iqqijni;

/**
 * Shared part of the cloud calls: the server address, the result codes sent to the handler, the
 * progress dialog closed when a call ends, and the user's key kept encrypted with the install's key.
 */
public abstract class BaseIQCloud {
	/** Setting (system property) for the cloud server; its default is the address the service had, over HTTPS. */
	public static final String CLOUD_SERVER_PROPERTY = "iqqi.cloud.server";
	public static final String PREF_NAME = "DBService_User_Data";

	public enum ProductName {
		ZHUYIN(0);
		private final int mValue;
		ProductName(int value) { mValue = value; }
		public int value() { return mValue; }
	}

	public enum UserAction {
		LOGIN(0), REGISTER(1);
		private final int mValue;
		UserAction(int value) { mValue = value; }
		public int value() { return mValue; }
	}

	/** The Message.what of each result sent to the handler; the message's obj carries the detail. */
	public enum ActionResult {
		LOGIN_SUCCESS(0), REGISTER_SUCCESS(1), BACKUP_SUCCESS(2), RESTORE_SUCCESS(3), SERVICE_FAILURE(4);
		private final int mValue;
		ActionResult(int value) { mValue = value; }
		public int value() { return mValue; }
	}

	protected Handler mHandler;
	protected ProgressDialog mProgressdialog;

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public void setProgressDialog(ProgressDialog progress) {
		mProgressdialog = progress;
	}

	protected static String serviceUrl(String request) {
		return System.getProperty(CLOUD_SERVER_PROPERTY, "https://192.168.1.157:50999")
				+ "/SocialNetworkService.ashx/json/syncreply/" + request;
	}

	public String getProductID(ProductName pn) {
		return String.valueOf(pn.value());
	}

	/** Sends the result to the handler, if any, and closes the progress dialog, if any. */
	protected void report(ActionResult result, String detail) {
		if (mHandler != null) {
			mHandler.sendMessage(Message.obtain(mHandler, result.value(), detail));
		}
		if (mProgressdialog != null) {
			mProgressdialog.dismiss();
		}
	}

	/** The user's key as stored in User_Key: AES with the install's IV and private key, in Base64. */
	protected static String encryptUserKey(String key) throws Exception {
		return Base64.encodeToString(IQCloudWebService.aes(true, Base64.decode(iqqijni.IQ_GetIVKey(), Base64.DEFAULT),
				MD5.toMD5_32(iqqijni.IQ_GetPrivateKey().getBytes("UTF-8")), key.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	/** The reverse of encryptUserKey, as IQCloudRestore does it. */
	protected static String decryptUserKey(String stored) throws Exception {
		return new String(AES.decrypt(Base64.decode(iqqijni.IQ_GetIVKey(), Base64.DEFAULT),
				MD5.toMD5_32(iqqijni.IQ_GetPrivateKey().getBytes("UTF-8")), Base64.decode(stored, Base64.DEFAULT)), "UTF-8");
	}
}
