package preference.widget;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

/**
 * The handwriting pen color preference; its summary shows the pen color.
 */
public class ColorPickerDialog extends DialogPreference {

	public ColorPickerDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows a newly stored pen color, as #RRGGBB. */
	public void ChangePenColor(int color) {
		setSummary(String.format("#%06X", color & 0xFFFFFF));
	}
}
