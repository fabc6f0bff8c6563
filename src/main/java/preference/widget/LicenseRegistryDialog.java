/*
 * A preference dialog for registering a license: the user picks a device account from a spinner,
 * types a license number, and the registration runs on a background thread. The constructor
 * creates a Handler before building the LicenseRegistry that receives it. Messages delivered to
 * that handler are turned into a success dialog or a centred toast. On success, the handler
 * disables the preference and refreshes a version preference, both supplied through the two
 * setters. In this dialog the negative button starts registration and the positive button only
 * closes it.
 */
package preference.widget;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.dalviria.iqqijni.persian.R;
import com.dalviria.iqqijni.persian.preference.LicenseRegistry;
import com.dalviria.iqqijni.persian.preference.SettingActivity;

import iqt.iqqi.inputmethod.Resource.iqlog;

public class LicenseRegistryDialog extends DialogPreference {

        /**
         * Log tag built from the class's simple name behind a fixed prefix.
         */
        public static final String TAG = "[S]"+LicenseRegistryDialog.class.getSimpleName();
        private LicenseRegistryDialog mRegistryPref;
    	private DialogPreference mVersionMsg;

        private Context mContext;

        private EditText mLicenseNumber;
        private String mGmail;

	private LicenseRegistry mOnRegistry;	
	private Handler h;
	
	/**
	 * Both setters must be called before a "Valid" message arrives, because that branch uses
	 * mRegistryPref and mVersionMsg without a null check.
	 */
	public void setLicenseRegistryDialog(LicenseRegistryDialog LicenseRegistry){
		this.mRegistryPref = LicenseRegistry;
	}
	public void setVersionMsg(DialogPreference VersionMsg){
		this.mVersionMsg = VersionMsg;
	}
	
	public LicenseRegistryDialog(Context context, AttributeSet attrs) {
                super(context, attrs);
                mContext = context;
                setDialogLayoutResource(R.layout.com_dalviria_iqqijni_dialog_licenseregistry);
                setNegativeButtonText(R.string.service_LicenseRegistry_registry);
                setPositiveButtonText(R.string.service_LicenseRegistry_cancel);
                // Must run before the LicenseRegistry is built, so that h is non-null when it is
                // passed in.
                receiveMsg();
                mOnRegistry = new LicenseRegistry(context,h);
        }
	
	//call autorize Handler
	private void receiveMsg() {
    // The no-argument Handler binds to the looper of the thread running the constructor, so
    // handleMessage runs there and can touch views and show toasts.
    h  = new Handler() {

   @Override
     public void handleMessage(Message msg) {
		   String showmsg="";
           // The message object is compared with fixed status strings. "Valid" returns early with
           // no toast, each other known status picks a fixed text, and anything else shows
           // msg.toString().
           if(msg.obj.equals("Valid")){
        	   	   UpdateSuccessfuly();
        	   	   mRegistryPref.setEnabled(false);
        	   	   //版本名稱更名
        	   	   mVersionMsg.setDialogMessage(SettingActivity.GetVersionMessages(mContext));
        	   	   mVersionMsg.setDialogTitle(SettingActivity.getVersionTitle(mContext));
        	   	   return;
           }else if(msg.obj.equals("Invalid")){
        	   showmsg = "請輸入正確註冊序號！";
           }else if(msg.obj.equals("Expired")){
        	   showmsg = "很抱歉，您輸入的產品序號已經超出使用授權期限";
           }else if(msg.obj.equals("LicenseIssus")){
        	   showmsg = "超出授權數量";
           }else{
        	   showmsg =msg.toString();
           }
           iqlog.i(TAG, "showmsg= "+showmsg);
     		Toast toast = Toast.makeText(mContext.getApplicationContext(),showmsg, Toast.LENGTH_LONG);     
     		toast.setGravity(Gravity.CENTER, 0, 0);		
     		toast.show();
    }
   };
  }
		
	/** 授權成功訊息敘述. */
		private void UpdateSuccessfuly() {
			// A non-cancelable dialog whose single button closes it, so the user must press it to
			// leave.
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(R.string.service_LicenseRegistry_success)
					.setMessage(R.string.service_LicenseRegistry_success_describe)
					.setCancelable(false)
					.setPositiveButton(R.string.service_licensepurchase_close,
							new DialogInterface.OnClickListener() {
								public void onClick(
										final DialogInterface dialog,final int id) {
											dialog.cancel();
								}
			});
			final AlertDialog alert = builder.create();
			alert.show();
		}
	
	
        @Override
        protected void onBindDialogView(View view) {
        		iqlog.i(TAG, "onBindDialogView()");	     
        	// The array's first entry is read directly, so getLocalGmail must return at least one
        	// element. An empty first entry only triggers a warning toast, and the spinner is
        	// still filled with the array.
        	String[] gmail = mOnRegistry.getLocalGmail();
        	if(gmail[0].length() == 0){
    			Toast toast = Toast.makeText(mContext.getApplicationContext(),
    	    			R.string.com_dalviria_iqqijni_error_message_if_no_device_account, Toast.LENGTH_LONG);     
    	    	toast.setGravity(Gravity.CENTER, 0, 0);		
    	    	toast.show();
    		}
        	ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, gmail);  
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            Spinner spinner = (Spinner)view.findViewById(R.id.service_LicenseRegistry_gmail); //Spinner 物件      
            spinner.setAdapter(adapter);
                super.onBindDialogView(view);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
                // The negative button carries the register label set in the constructor, so this
                // branch starts registration.
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                	//gmail
            		Spinner spinner = (Spinner) getDialog().findViewById(R.id.service_LicenseRegistry_gmail);
            		mGmail = spinner.getSelectedItem().toString();
            		// An empty account name stops here before the license field is read, so no
            		// thread is started.
            		if(mGmail == null || mGmail.length()==0){
            			Toast.makeText(mContext.getApplicationContext(),
            	    			R.string.com_dalviria_iqqijni_error_message_if_no_device_account, Toast.LENGTH_LONG).show();
            	    	return;
            		}
                	
                	//序號
            		mLicenseNumber = (EditText) getDialog().findViewById(R.id.service_LicenseRegistry_LicenseNumber);
                	if(mLicenseNumber.length() !=0){
                		
	        			// The progress dialog, license number and account are all handed over
	        			// before the thread starts, so the Runnable sees them when it runs.
	        			mOnRegistry.setProgressDialog(ProgressDialog.show(mContext,"",
                                mContext.getString(R.string.com_dalviria_iqqijni_waiting_message_progress_dialog_user_login), true));	        			
                		mOnRegistry.setLicenseNumber(mLicenseNumber.getText().toString() );
                		mOnRegistry.setGmail(mGmail);
               		    new Thread (mOnRegistry).start();
               		    getDialog().dismiss();
                		
                	}else{
                		Toast.makeText(mContext.getApplicationContext(),
                    			R.string.com_dalviria_iqqijni_error_message_if_empty, Toast.LENGTH_LONG).show();
                	}

                } else if (which == DialogInterface.BUTTON_POSITIVE) {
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
