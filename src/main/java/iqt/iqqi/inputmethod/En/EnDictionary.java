/*
 * Supplies English candidates by asking the native engine for at most the maximum suggestion count
 * of words for the typed text. Each returned word goes to the callback with a fixed frequency of
 * 10. The dictionary never reports any word as valid.
 */
package iqt.iqqi.inputmethod.En;

import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewFramework;
import iqt.iqqi.inputmethod.Resource.Dictionary;
import iqt.iqqi.inputmethod.Resource.WordComposer;
import iqt.iqqi.inputmethod.Resource.iqlog;
import iqt.iqqi.inputmethod.Resource.iqqijni;

public class EnDictionary extends Dictionary{
	
	private String TAG="===EnDictionary";
	private Integer MaxWords = CandidateViewFramework.getMaxSuggest();

	@Override
	public void getWords(WordComposer codes, WordCallback callback) {
		iqlog.i(TAG,"getWords()");
		String code = codes.getTypedWord().toString();
		int rValue;
		String[] words = null;
		// With a limit of zero or less, no array is made and the callback receives nothing.
		if(MaxWords> 0) {
			words = new String[MaxWords];
			rValue = iqqijni.IQ_GetCandidates_SC(0, code, true, 0, 0, MaxWords, words);
            if(rValue>0){
            	// only the first rValue entries are filled by the engine
            	for(String word : words){
                    // rValue counts down once per slot, so only the leading entries are added. For
                    // example, with MaxWords 5 and rValue 2, slots 0 and 1 are added and slots 2
                    // to 4 are skipped.
                    if(rValue > 0){
                        final char[] chars = word.toCharArray();
                        callback.addWord(chars, 0, chars.length, 10);
                    }            		
            		--rValue;
            	}
            }
		}
	}

	@Override
	public boolean isValidWord(CharSequence word) {
		iqlog.i(TAG,"isValidWord()");
		return false;
	}
	
}
