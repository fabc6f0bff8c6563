/*
 * Supplies Persian word candidates to the shared Dictionary machinery. It asks the native engine
 * for up to the candidate-bar maximum of matches for the typed word and passes each one to the
 * callback with a fixed weight. It never treats a word as valid.
 */
package iqt.iqqi.inputmethod.Persian;

import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewFramework;
import iqt.iqqi.inputmethod.Resource.Dictionary;
import iqt.iqqi.inputmethod.Resource.WordComposer;
import iqt.iqqi.inputmethod.Resource.iqlog;
import iqt.iqqi.inputmethod.Resource.iqqijni;

public class PersianDictionary extends Dictionary
{	
	private String 	TAG 		=	"===PersianDictionary";
	/**
	 * Read once when the object is created, so a later change to the maximum is not picked up by
	 * this instance.
	 */
	private Integer MaxWords	=	CandidateViewFramework.getMaxSuggest();
	
	@Override
	public void getWords(WordComposer codes, Dictionary.WordCallback callback)
	{
		iqlog.i(TAG, "getWords()");
		
		String code	= codes.getTypedWord().toString();
		int MaxCmds	= MaxWords.intValue();
		
		// A maximum of zero or less skips the native query entirely.
		if( MaxCmds <= 0 ) { return; }
		
		String[] tmpWords	= new String[MaxCmds];
		int AllWords 		= iqqijni.IQ_GetCandidates_SC( 25, code, true, 0, 0, MaxCmds, tmpWords );		// 查詢相符詞
		
		if ( AllWords <= 0 ) { return; }
		
		// Only the first AllWords slots hold results. For example, with a maximum of 5 and a
		// return of 3, slots 0 to 2 are added and the countdown skips slots 3 and 4. Every word
		// gets the same weight of 10.
		for ( String string : tmpWords )
		{
			if ( AllWords > 0 )
			{
				char[] word 		= string.toCharArray();
				callback.addWord( word, 0, word.length, 10 ); 
			}
			
			AllWords--;
		}
	}
	
	@Override
	public boolean isValidWord( CharSequence word )
	{
		iqlog.i(TAG, "isValidWord()");
		// Always false, so no typed word is ever reported as a known dictionary word.
		return false;
	}

}
