/*
 * Abstract view for the candidate list. It fixes the contract that its subclasses fill: receiving
 * suggestions, scrolling and paging, taking a candidate by index, keeping highlight ranges and
 * moving a selection with the D-pad. The only concrete part is the suggestion limit, read
 * statically through getMaxSuggest.
 */
package iqt.iqqi.inputmethod.Resource.BaseClass;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class CandidateViewFramework extends View{
    /**
     * A limit of 500 suggestions, readable through getMaxSuggest without an instance.
     */
    protected static final int MAX_SUGGESTIONS = 500;
    
    public CandidateViewFramework(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public static int getMaxSuggest() { return MAX_SUGGESTIONS; }
    
    public abstract void initial();
    
    public abstract void clear();
    
    /**
     * The three flags say whether the list holds completions, whether the typed word is valid and
     * whether a minimal suggestion is present.
     */
    public abstract void setSuggestions(
            List<CharSequence> suggestions, boolean completions,
            boolean typedWordValid, boolean haveMinimalSuggestion);

    public abstract void clearCandidateView();
    
    public abstract int getmScrollX();
    
    public abstract String getFirstCandidate();

    public abstract void scrollNext();
    
    public abstract void scrollPrev();
    public abstract void toNextPage();
    public abstract void toPrePage();
    public abstract boolean takeCandiFromIndex(int index);
    
    /**
     * @return candidate count
     */
    public abstract int getContentSize();
    
    public abstract void getDefaultDomainNameCandidate();
    
    public abstract void setSearchTypingHightLightList(ArrayList<int[]> HightLightList);
    public abstract ArrayList<int[]> getSearchTypingHightLightList();
    
    
    /**
     * The D-pad index, enable flag and key handler are declared together for moving a selection
     * across the candidates.
     */
    public abstract void setDpadMotionIndex(int index);
    public abstract int getDpadMotionIndex();
    public abstract boolean isDpadMotionEnable();
    public abstract void setDpadMotionEnable(boolean enable);
    public abstract void keyDpadMotion(int keyCode, int event);

}
