package com.dalviria.iqqijni.persian.IQCloud;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Logs a user in to the cloud, or registers a new one. On success the server's user id and key
 * are kept in the DBService_User_Data preferences (Login_User, User_Guid, User_Key), where the
 * backup and restore read them; IQCloud_Backup is set to the login time, so the first automatic
 * backup comes one backup cycle after it.
 */
public class IQCloudRegistry extends BaseIQCloud implements Runnable {

	public static final String TAG = IQCloudRegistry.class.getSimpleName();

	private Context mContext;
	private String mUser;
	private String mPassword;
	private ProductName mProductName;
	private UserAction mUserAction = UserAction.LOGIN;

	public IQCloudRegistry(Context context) {
		mContext = context;
	}

	public void setUserInfo(String user, String password) {
		mUser = user;
		mPassword = password;
	}

	public void setProductName(ProductName pn) {
		mProductName = pn;
	}

	public void setUserAction(UserAction action) {
		mUserAction = action;
	}

	@Override
	public void run() {
		IQCloudWebService.ServiceRequest request = new IQCloudWebService.ServiceRequest()
				.put("Email", mUser).put("Password", mPassword)
				.put("ProductNameEncode", mProductName == null ? "" : getProductID(mProductName));
		IQCloudWebService.ServiceResponse response = new IQCloudWebService().callService(
				serviceUrl(mUserAction == UserAction.LOGIN ? "UserMobileLogin" : "UserMobileRegister"), request);

		if (response == null) {
			report(ActionResult.SERVICE_FAILURE, ": timeout");
		} else if (!response.Result) {
			report(ActionResult.SERVICE_FAILURE, response.ResponseStatus.ErrorCode + ":" + response.ResponseStatus.Message);
		} else {
			try {
				mContext.getSharedPreferences(PREF_NAME, 0).edit()
						.putString("Login_User", mUser)
						.putString("User_Guid", response.get("UserGuid"))
						.putString("User_Key", encryptUserKey(response.get("UserKey")))
						.putString("IQCloud_Backup", new SimpleDateFormat("yyyyMMdd HH:mm").format(new Date()))
						.commit();
				report(mUserAction == UserAction.LOGIN ? ActionResult.LOGIN_SUCCESS : ActionResult.REGISTER_SUCCESS, null);
			} catch (Exception e) {
				e.printStackTrace();
				report(ActionResult.SERVICE_FAILURE, ": key");
			}
		}
	}
}
