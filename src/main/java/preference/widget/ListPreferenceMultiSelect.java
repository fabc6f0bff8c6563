package preference.widget;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * The handwriting input options list of the settings screen.
 */
public class ListPreferenceMultiSelect extends ListPreference {

	public ListPreferenceMultiSelect(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
