package preference.widget;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

/**
 * The register form beside UserLoginDialog. SettingActivity only holds a field of this type, so
 * the class has nothing more than its preference constructor.
 */
public class UserRegisterDialog extends DialogPreference {

	public UserRegisterDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
