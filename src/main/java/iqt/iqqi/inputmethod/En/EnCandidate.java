/*
 * Handles candidate-bar actions for the English input method: a tap that picks a suggestion, and a
 * request to delete a learned word. initial() must run before any tap is handled, because it
 * fetches from En the candidate view that MotionEvent_ACTION_UP later clears. Picking a word
 * commits it through En, clears the composing text and teaches the word to the native engine.
 * Deleting asks the engine to forget the word and refreshes the suggestions when the engine
 * reports 0.
 */
package iqt.iqqi.inputmethod.En;

import android.content.Context;

import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewFramework;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.TextEntryState;
import iqt.iqqi.inputmethod.Resource.iqlog;
import iqt.iqqi.inputmethod.Resource.iqqijni;

import java.util.List;

public class EnCandidate {
    private static final String TAG = "===EnCandidateView";
	private CandidateViewFramework mCandidateView;
    private int MAX_SUGGESTIONS = CandidateViewFramework.getMaxSuggest();
 
    public EnCandidate(Context EnService){    	
    }
    
    public void initial()
    {
    	mCandidateView = En.getCandidateView();
    }
    
    public void MotionEvent_ACTION_UP(CharSequence SelectedString, int SelectedIndex, boolean Scrolled, boolean ShowingCompletions, List<CharSequence> Suggestions)
    {
        iqlog.i(TAG,"MotionEvent_ACTION_UP");
        // A touch that ended a scroll does not pick anything.
        if(!Scrolled)
        {
        	if(null!=SelectedString)
        	{
	        	// Acceptance is recorded against the first suggestion only when the bar shows
	        	// suggestions rather than completions.
	        	if(!ShowingCompletions)
	                TextEntryState.acceptedSuggestion(Suggestions.get(0), SelectedString);
	        	En.pickSuggestionManually(SelectedIndex, SelectedString);
	        	IMECommonOperator.clearComposing();
	            // The chosen word is passed to the engine as both the reading and the word to
	            // learn.
	            iqqijni.IQ_LearnWord_SC(0, SelectedString.toString(), SelectedString.toString());    
	            En.setSelectedEnCandi(true);
	            mCandidateView.clearCandidateView();
        	}
        }
    }
    
    public int deleteLearnedWord(CharSequence SelectedString, int SelectedIndex) {
    	iqlog.i(TAG,"deleteLearnedWord()");
    	int rDeleteValue;
    	rDeleteValue = iqqijni.IQ_DeleLearnedWord_SC(0,SelectedString.toString(),SelectedString.toString());
		iqlog.i(TAG,"rDeleteValue:"+rDeleteValue);
		// Only a return of 0 triggers a suggestion refresh; the raw engine code goes back to the
		// caller in every case.
		if(rDeleteValue==0)
			En.updateSuggestions();    	
		return rDeleteValue;
    }
}
