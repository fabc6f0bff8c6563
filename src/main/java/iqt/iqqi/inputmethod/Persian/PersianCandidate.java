/*
 * Handles taps on the Persian candidate bar. When a suggestion is picked, it is committed, the
 * composing buffer is cleared, the word is taught to the native engine, and the bar is cleared. It
 * also deletes learned words and refreshes the suggestions afterwards. initial() must run before
 * MotionEvent_ACTION_UP, because that method uses the candidate view fetched there.
 */
package iqt.iqqi.inputmethod.Persian;

import android.content.Context;

import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewFramework;
import iqt.iqqi.inputmethod.Resource.TextEntryState;
import iqt.iqqi.inputmethod.Resource.iqlog;
import iqt.iqqi.inputmethod.Resource.iqqijni;

import java.util.List;

public class PersianCandidate
{
	private static final String TAG = "===PersianCandidateView";
	
	private CandidateViewFramework mCandidateView;
	private int MAX_SUGGESTIONS = CandidateViewFramework.getMaxSuggest();
	
	public PersianCandidate(Context context)
	{

	}
	
	public void initial()
	{
		mCandidateView = Persian.getCandidateView();
	}
	
	public void MotionEvent_ACTION_UP( CharSequence SelectedString, int SelectedIndex, boolean Scrolled, boolean ShowingCompletions, List<CharSequence> Suggestions )
	{
		iqlog.i(TAG, "MotionEvent_ACTION_UP");
		
			// Scrolls and empty taps are ignored. When completions are not showing, Suggestions
			// must be non-empty, because its first item is read.
			if ( !Scrolled && SelectedString != null )	// Not Scrolled & Not Null
			{
				if ( !ShowingCompletions ) { TextEntryState.acceptedSuggestion(Suggestions.get(0), SelectedString); }
				
				Persian.pickSuggestionManually(SelectedIndex, SelectedString);
				// The composing buffer is emptied after the pick so that the next keystroke starts
				// a new word.
				Persian.getComposing().setLength(0);
				
				// The engine id 25 is the same one PersianDictionary queries, so learned words can
				// show up as later candidates.
				iqqijni.IQ_LearnWord_SC( 25, SelectedString.toString(), SelectedString.toString() );
				
				Persian.setSelectedPersianCandi(true);
				mCandidateView.clearCandidateView();
			}
	}
	
	public int deleteLearnedWord( CharSequence SelectedString, int SelectedIndex )
	{
		iqlog.i(TAG, "deleteLearnedWord()");
		
		int rDeleteValue = iqqijni.IQ_DeleLearnedWord_SC( 25, SelectedString.toString(), SelectedString.toString() );
		
		iqlog.i(TAG, "rDeleteValue:" + rDeleteValue);
		
		// The suggestions are refreshed only on a 0 result. The raw native value is returned
		// either way, so callers can act on a failure.
		if ( rDeleteValue == 0) // 刪除字串成功
		{
			Persian.updateSuggestions();
		}
		
		return rDeleteValue;
	}
}
