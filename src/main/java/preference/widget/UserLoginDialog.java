/*
 * A preference dialog that collects an e-mail and password and starts a cloud login on a
 * background thread. On the positive button, the input is checked for emptiness and for an "@",
 * then the shared IQCloudRegistry is configured and run as a Runnable. The handler and product
 * name must be set through the setters before the user confirms, because they are passed straight
 * into that registry.
 */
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

public class UserLoginDialog extends DialogPreference {

        private Context mContext;

        private EditText mUserName;
        private EditText mUserPassword;
        /**
         * Created once in the constructor and reused for every login attempt, so each attempt
         * overwrites the previous handler, progress dialog, credentials and action.
         */
        private IQCloudRegistry mIQCloudAuthorizd;
	private BaseIQCloud.ProductName mProductName;

	private Handler mHandler;
	
	/**
	 * Passed to the registry at each login. A null here means the registry gets a null handler.
	 */
	public void setHandler(Handler handler){
		this.mHandler = handler;
	}
	
	public void setProductName(BaseIQCloud.ProductName m_productName){
		this.mProductName = m_productName;
	}
	
	public UserLoginDialog(Context context, AttributeSet attrs) {
                super(context, attrs);
                setDialogLayoutResource(R.layout.com_dalviria_iqqijni_dialog_user_login);

                mContext = context;
                mIQCloudAuthorizd = new IQCloudRegistry(mContext);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                        
                		mUserName = (EditText) getDialog().findViewById(
                                        R.id.com_dalviria_iqqijni_edittext_user_id);
                        mUserPassword = (EditText) getDialog().findViewById(
                                        R.id.com_dalviria_iqqijni_edittext_user_pw);                           

                        // Both fields must be non-empty. Otherwise the empty-input toast is shown
                        // and nothing is started.
                        if (mUserName.length() != 0
                                        && mUserPassword.length() != 0) {
                                // This only checks that an "@" is present. For example, "name" is
                                // rejected while "a@b" passes.
                                if (!mUserName.getText().toString().contains("@")) {
                                        Toast.makeText(
                                                        mContext.getApplicationContext(),
                                                        mContext.getString(R.string.com_dalviria_iqqijni_error_message_if_invalid_email_format),
                                                        Toast.LENGTH_LONG).show();
                                } else {
                                		// Every setting is applied before the thread starts, so
                                		// the Runnable sees this attempt's values.
                                		mIQCloudAuthorizd.setHandler(mHandler);
                                		mIQCloudAuthorizd.setProgressDialog(ProgressDialog.show(mContext,"",
                                		        mContext.getString(R.string.com_dalviria_iqqijni_waiting_message_progress_dialog_user_login), true));
                                		mIQCloudAuthorizd.setUserInfo(mUserName.getText().toString(), mUserPassword.getText().toString());
                                		mIQCloudAuthorizd.setProductName(mProductName);
                                		mIQCloudAuthorizd.setUserAction(BaseIQCloud.UserAction.LOGIN);
                               		    new Thread (mIQCloudAuthorizd).start();
                               		    // The dialog is closed right after the thread starts. The
                               		    // progress dialog stays visible while the login runs.
                               		    getDialog().dismiss();
                                }

                        } else {
                                Toast.makeText(
                                                mContext.getApplicationContext(),
                                                R.string.com_dalviria_iqqijni_error_message_if_empty,
                                                Toast.LENGTH_LONG).show();
                        }

                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                        getDialog().dismiss();
                }
        }

        /**
         * Reopens the dialog through the preference's own click handling, only when a dialog
         * exists but is currently hidden.
         */
        public void restartDialog() {
                if (getDialog() != null && !getDialog().isShowing()) {
                        onClick();
                }
        }

}
