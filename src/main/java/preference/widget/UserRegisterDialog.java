package preference.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

import com.dalviria.iqqijni.persian.IQCloud.BaseIQCloud;
import com.dalviria.iqqijni.persian.IQCloud.IQCloudRegistry;
import com.dalviria.iqqijni.persian.R;

/**
 * The register form beside UserLoginDialog, on the same layout: collects an email and password,
 * then runs an IQCloudRegistry registration on a worker thread.
 */
public class UserRegisterDialog extends DialogPreference {

	private Context mContext;
	private IQCloudRegistry mIQCloudRegistry;
	private BaseIQCloud.ProductName mProductName;
	private Handler mHandler;

	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}

	public void setProductName(BaseIQCloud.ProductName m_productName) {
		this.mProductName = m_productName;
	}

	public UserRegisterDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDialogLayoutResource(R.layout.com_dalviria_iqqijni_dialog_user_login);

		mContext = context;
		mIQCloudRegistry = new IQCloudRegistry(mContext);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which != DialogInterface.BUTTON_POSITIVE) {
			getDialog().dismiss();
			return;
		}
		EditText userName = (EditText) getDialog().findViewById(R.id.com_dalviria_iqqijni_edittext_user_id);
		EditText userPassword = (EditText) getDialog().findViewById(R.id.com_dalviria_iqqijni_edittext_user_pw);

		if (userName.length() == 0 || userPassword.length() == 0) {
			Toast.makeText(mContext.getApplicationContext(), R.string.com_dalviria_iqqijni_error_message_if_empty,
					Toast.LENGTH_LONG).show();
		} else if (!userName.getText().toString().contains("@")) {
			Toast.makeText(mContext.getApplicationContext(),
					mContext.getString(R.string.com_dalviria_iqqijni_error_message_if_invalid_email_format),
					Toast.LENGTH_LONG).show();
		} else {
			mIQCloudRegistry.setHandler(mHandler);
			mIQCloudRegistry.setProgressDialog(ProgressDialog.show(mContext, "",
					mContext.getString(R.string.com_dalviria_iqqijni_waiting_message_progress_dialog_user_login), true));
			mIQCloudRegistry.setUserInfo(userName.getText().toString(), userPassword.getText().toString());
			mIQCloudRegistry.setProductName(mProductName);
			mIQCloudRegistry.setUserAction(BaseIQCloud.UserAction.REGISTER);
			new Thread(mIQCloudRegistry).start();
			getDialog().dismiss();
		}
	}
}
