/*
 * Holds the lookup tables and timing for multi-tap 12-key input: tap sequences to letters, letters
 * back to their digit key, and symbol groups to cycle through. A single timestamp and tap counter
 * persist between calls, so callers must call `setStartTime` after each tap and `isReactionTime`
 * before the next one.
 */
package iqt.iqqi.inputmethod.Persian;

import iqt.iqqi.inputmethod.Resource.iqlog;

public class TwelveKeyTrans {
    private static final String TAG="===TwelveKeyTrans";
    private long m12KEY_StartTime=0;
    public final double m12KEY_Sec=1.1;
    private int m12KEY_Count = 0;
    
    /**
     * Matched by index with the lowercase and capital tables: "222" at index 2 gives "c" or "C".
     */
    private final String[] m12KEY_Number = new String[] {"2","22","222","3","33","333","4","44","444",
    													"5","55","555","6","66","666","7","77","777","7777",
    													"8","88","888","9","99","999","9999"};
    private final String[] m12KEY_Persian = new String[] {"a","b","c","d","e","f","g","h","i",
														"j","k","l","m","n","o","p","q","r","s","t",
														"u","v","w","x","y","z"};	
    private final String[] m12KEY_Caps = new String[] {"A","B","C","D","E","F","G","H","I",
    													"J","K","L","M","N","O","P","Q","R","S","T",
    													"U","V","W","X","Y","Z"};
    /**
     * Each string is one key's cycle group; `getNextSymbol` moves to the next character and wraps.
     */
    private final String[] m12KEY_Symbols = new String[] {
    		" ,.?!@/-'","1?!'","2;:","3<>","4\"*","5@/\\","6#|","7()","8-_","9=$","0+%","&^~",
    		"abc","def","ghi","jkl","mno","pqrs","tuv","wxyz",
    		"ABC","DEF","GHI","JKL","MNO","PQRS","TUV","WXYZ"}; 

	
	/**
	 * 	當12key改用數字搜尋文字時,因為同一數字會對應多個字.所以可在一定時間內,再輸入相同的按鍵,選擇對應的另一組字.
	 */
	public int getNextSymbol(int primaryCode, int lastCode, boolean Time){
		// Stays -1 when outside the window, when there is no previous code, or when the previous
		// code is not in any group containing the key.
		int ans = -1;
		if(Time&&lastCode!=-1){
			StringBuffer pCode = new StringBuffer("");
			pCode.append((char)primaryCode);
			for(String Symbols : m12KEY_Symbols){
				if(Symbols.contains(pCode))
					for(int i=0;i<Symbols.length();i++){
						if(Symbols.codePointAt(i)==lastCode){
							// Wraps to the start: in "2;:" a previous ':' at index 2 gives
							// (2+1)%3=0, which is '2'.
							int hit = (i+1)%(Symbols.length());
							ans = Symbols.codePointAt(hit);
							return ans;
						}
					}
			}			
		}
		return ans;
	}

	/**
	 * Returns the first digit of the letter's tap sequence, so 'c' or 'C' maps to '2' through
	 * "222"; anything else gives -1.
	 */
	public int get0To9(int Code){
		int value=-1;
		for(int i=0;i<m12KEY_Persian.length;i++){
			int Letter = m12KEY_Persian[i].codePointAt(0);
			int LetterCaps = m12KEY_Caps[i].codePointAt(0);
			if(Letter==Code||LetterCaps== Code){
				String hit = m12KEY_Number[i].substring(0,1);
				value = hit.codePointAt(0);
				break;
			}
		}
		return value;
	}
	
	public void setStartTime(long Time){
		this.m12KEY_StartTime=Time;
	}
	
	/**
	 * True when no tap has been recorded (start time 0) or at most 1.1 s has passed; 1200 ms gives
	 * 1.2 s and returns false.
	 */
	public boolean isReactionTime(){
		iqlog.i(TAG,"isReactionTime()");
		boolean ReactionTime=true;
		if(m12KEY_StartTime!=0){
			Long spend_time=System.currentTimeMillis()-m12KEY_StartTime;
			double sec= spend_time/(double)1000;
			iqlog.i(TAG,"   "+spend_time+"   "+sec);
			if(sec>m12KEY_Sec) ReactionTime=false;
		}
		return ReactionTime;
	}
	    
		/**
		 * 12鍵盤數字輸入: 在反應時間內重複按同一數字鍵時,依序切換該鍵對應的字母.
		 * @param primaryCode
		 * 					此次按下的數字鍵
		 * @param lastCode
		 * 					組字中最後一個字母對應的數字鍵
		 * @param Time
		 * 					是否在反應時間內
		 * @return
		 * 					對應的字母,無對應時為空字串
		 */
		public String getCompoTextFrom12KEY(int primaryCode,int lastCode,boolean Time){
			if(primaryCode!=-1){   //每個數目的鍵盤的字都不同:
				StringBuffer ans=new StringBuffer("");
				StringBuffer code=new StringBuffer("");
				int max_size=0;
				//判斷此次輸入數字鍵盤 是否與前次相同
				if(primaryCode == lastCode && Time){ 
					switch (primaryCode) {
					case '2':max_size=3;break;
					case '3':max_size=3;break;
					case '4':max_size=3;break;
					case '5':max_size=3;break;
					case '6':max_size=3;break;
					case '7':max_size=4;break;
					case '8':max_size=3;break;
					case '9':max_size=4;break;
					default:break;
					}
					m12KEY_Count++;
					if(m12KEY_Count>=max_size) m12KEY_Count-=max_size;
				}else m12KEY_Count =0;
				for(int i=0;i<m12KEY_Count;i++) code.append((char)primaryCode);
				code.append((char)primaryCode);
				String Code = code.toString();
				
				// The shift state picks the capital table over the lowercase one.
				for(int i=0;i<m12KEY_Number.length;i++){
					if(Code.equals(m12KEY_Number[i])){
						if(Persian.getInputView().isShifted())
							ans.append(m12KEY_Caps[i]);
						else
							ans.append(m12KEY_Persian[i]);
						break;
					}
				}
				return ans.toString();
			}else return "";
		}
	    
	

}
