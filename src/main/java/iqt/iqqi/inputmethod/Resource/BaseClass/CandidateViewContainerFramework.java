/*
 * Abstract LinearLayout for the candidate bar container; subclasses set up its views and react to
 * the traditional/simplified and dictionary switches.
 */
package iqt.iqqi.inputmethod.Resource.BaseClass;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class CandidateViewContainerFramework extends LinearLayout{
    
    public CandidateViewContainerFramework(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void switchTradSimpButton();
    public abstract void switchDicButton();
    public abstract void initViews();
    
}
