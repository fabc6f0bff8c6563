/*
 * A preference dialog that offers, shows or reports a trial period, with all state read from fresh
 * PurchaseTrial instances. The constructor picks the titles and messages from one of three states:
 * no trial record, an expired record, or a running trial. A running trial removes the cancel
 * button. Confirming starts a two-month trial when no record exists, updates the preference title,
 * and flips a persisted boolean. The public checks build a new PurchaseTrial on every call, so
 * they reflect the current state rather than the state at construction.
 */
package preference.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dalviria.iqqijni.persian.R;
import com.dalviria.iqqijni.persian.feature.PurchaseTrial;

public class TrialDialog extends DialogPreference {

        private Context mContext;
        private String mDialogContentTitle;
        private String mDialogContentAdvance;
        private String mDialogContentExpireTitle;
        private String mDialogContentExpireAdvance;
        
        private String mExpireDate = "";
        /**
         * Loaded from storage at each click. Its initial false is only the default used when
         * nothing is stored.
         */
        private boolean mKeyVaule = false;
        private String mPreferenceTrying;
        private String mPreferenceExpire;


        public TrialDialog(Context context, AttributeSet attrs) {
                super(context, attrs);
                mContext = context;
                
                mDialogContentTitle = (String)mContext.getResources().getText( R.string.service_traildialog_content_title);
                mDialogContentAdvance = (String)mContext.getResources().getText( R.string.service_traildialog_content_advance);
                mDialogContentExpireTitle = (String)mContext.getResources().getText( R.string.service_traildialog_content_expire_title);
                mDialogContentExpireAdvance = (String)mContext.getResources().getText( R.string.service_traildialog_content_expire_advance);
                mPreferenceTrying = (String)mContext.getResources().getText( R.string.service_traildialog_preference_trying);
                mPreferenceExpire = (String)mContext.getResources().getText( R.string.service_traildialog_preference_expire);

                setNegativeButtonText(R.string.service_traildialog_cancel);
                setPositiveButtonText(R.string.service_traildialog_confirm);

                PurchaseTrial pt = new PurchaseTrial(mContext);
                mExpireDate = pt.getExpireDate();

                // With no record, the dialog just offers the trial, and the summary title keeps
                // whatever was set elsewhere.
                if (!pt.hasRegistryRecord()) {
                        setDialogTitle(mDialogContentTitle);
                    
                        setDialogMessage(mDialogContentAdvance);
                } else {

                        if (pt.isExpired()) {
                                setTitle(mPreferenceExpire);
                                // The expiry message is composed as title text, then the expire
                                // date, then the closing text, with no separators added here.
                                setDialogMessage(mDialogContentExpireTitle + mExpireDate +mDialogContentExpireAdvance );
                                setDialogTitle(mPreferenceExpire);
                        } else {
                                // The summary shows the trying label and the expire date on two
                                // lines.
                                setTitle(mPreferenceTrying + "\n"
                                                + mExpireDate);
                                setDialogTitle(mDialogContentTitle);
                             
                                setDialogMessage(mDialogContentAdvance);
                                setNegativeButtonText(null);// 不能取消
                        }
                }
        }
  
        @Override
        protected void onBindView(View view) {
                super.onBindView(view);
                PurchaseTrial pt = new PurchaseTrial(mContext);
                // The title is greyed only during a running trial. It is not reset to another
                // colour here otherwise.
                if (pt.isTrialing()) {
                        ((TextView)view.findViewById(android.R.id.title)).setTextColor(Color.GRAY);
                }
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {

                // Reads the current stored flag, using the field's previous value as the default.
                mKeyVaule = getPersistedBoolean(mKeyVaule);// Default value
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                PurchaseTrial pt = new PurchaseTrial(mContext);
                                // The same three states as in the constructor are re-checked on
                                // confirm, because the record may have changed since construction.
                                if (!pt.hasRegistryRecord()) {
                                        pt.setTwoMonthTrial();
                                        pt.openPurchaseFunction();
                                        setTitle(mPreferenceTrying + "\n"
                                                        + pt.getExpireDate());
                                        setNegativeButtonText(null);// 不能取消
                                } else if (!pt.isExpired()) {
                                        setTitle(mPreferenceTrying + "\n"
                                                        + pt.getExpireDate());
                                        setNegativeButtonText(null);// 不能取消
                                } else if (pt.isExpired()) {
                                        setTitle(mPreferenceExpire);
                                }
                                // Toggles the stored flag on every confirm: a stored false becomes
                                // true, and the next confirm writes false again. Cancel leaves it
                                // untouched.
                                persistBoolean(!mKeyVaule);
                        }
                // Runs for either button, so the dialog always closes after a click.
                getDialog().dismiss();

        }

        /**
         * Builds a new PurchaseTrial per call, so the answer follows the current stored trial
         * state.
         */
        public boolean isTrialing(){
                PurchaseTrial pt = new PurchaseTrial(mContext);
                return pt.isTrialing();
        }

        public boolean isExpired(){
                PurchaseTrial pt = new PurchaseTrial(mContext);
                return pt.isExpired();
        }

}
