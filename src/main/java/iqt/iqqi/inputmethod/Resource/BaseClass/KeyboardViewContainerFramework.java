/*
 * Abstract LinearLayout that also listens for touches and holds the keyboard area; subclasses set
 * up their children in initalView() and hand out the input view, built from a string table, along
 * with the microphone views and one more view group.
 */
package iqt.iqqi.inputmethod.Resource.BaseClass;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

public abstract class KeyboardViewContainerFramework extends LinearLayout implements View.OnTouchListener {
	public KeyboardViewContainerFramework(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public  abstract void initalView();
    public  abstract KeyboardViewFramework getInputView(HashMap<String, String> IPConnecetedTable);
    public  abstract View getMicViewGroup();
    public  abstract View getHackathonViewGroup();
    public  abstract ImageView getMicView();
    public  abstract TextView getMicViewState();

}
