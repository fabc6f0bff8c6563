/*
 * Button that shows one candidate word and remembers the phrase id it was given. Both constructors
 * call init, which sets black text and chooses a background by the configured skin. setText(int,
 * String) stores the id and word, shows the word and uses the id as the view id. getPhraseId reads
 * that id back, so it needs setText(int, String) to have run first.
 */
package iqt.iqqi.inputmethod.Resource.BaseClass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.R;
import iqt.iqqi.inputmethod.Resource.iqlog;

public class CandidateButton extends Button {
       
    /**
     * Static, so setBackground on any button changes the stored color for all of them.
     */
    private static int mColor = Color.WHITE;

    private Words mWords;
    
    private String TAG = "CandidateButton";

    public CandidateButton(Context context) {
        super(context);
        init();
    }


    public CandidateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    
    private void init(){
        setTextColor(Color.BLACK);
        setBackgroundDrawable(null);

        // Enum valueOf throws IllegalArgumentException when the configured string names no
        // SkinStyle constant.
        switch (CommonConfig.SkinStyle.valueOf(CommonConfig.KEYBOARD_SKIN_VALUE)){
            case XIAOMI:
            setBackgroundResource(R.xml.iqqi_candidate_word_button_background_xiaomi);
            break;

            default:
            setBackgroundResource(R.xml.iqqi_candidate_word_button_background_black);
            break;
        }
    }

    public void setBackground(int color){
        mColor = color;
    }

    public void setText(int id, String str) {
        mWords = new Words(id,str);
        setText(mWords.mValue);
        setId(id);
    }
    
    public int getPhraseId(){
        // mWords stays null until setText(int, String) is called, so calling this earlier throws
        // NullPointerException.
        return mWords.mId;
    }
    
    private class Words {
        public int mId;
        public String mValue;
        
        public Words(int id, String value) {
            mId = id;
            mValue = value;
        }
    }
    
    protected void onDraww(Canvas canvas){
        iqlog.i(TAG, "onDraww");
        super.onDraw(canvas);
    }
}
