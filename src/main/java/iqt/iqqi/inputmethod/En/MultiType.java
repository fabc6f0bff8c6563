/*
 * Wraps the native multi-tap engine in iqqijni. Each key maps to a string of characters, and
 * repeated presses within the combine time cycle through them. The constructor sets the interval
 * and registers the lowercase English map. Callers register mEnglish_Caps or mSymbols through
 * MultiType_KeyDefine, and use setStartTime/onTime to decide whether a press still counts as a
 * repeat of the previous one.
 */
package iqt.iqqi.inputmethod.En;

import iqt.iqqi.inputmethod.Resource.iqlog;
import iqt.iqqi.inputmethod.Resource.iqqijni;

public class MultiType
{
	private static final String TAG = "===MultiType";
	
	public final int	mMilliSec 	= 1100;					// 按鍵Combine Time
	private long		mStartTime	= 0;
	
	/**
	 * Each entry's string goes to the native engine unchanged, together with its time-control
	 * flag.
	 */
	public KEYMAP[] mEnglish = 
	{
		new KEYMAP("44:,.?!" , true),
		new KEYMAP("97:abc"  , true),
		new KEYMAP("100:def" , true),
		new KEYMAP("103:ghi" , true),
		new KEYMAP("106:jkl" , true),
		new KEYMAP("109:mno" , true),
		new KEYMAP("112:pqrs", true),
		new KEYMAP("116:tuv" , true),
		new KEYMAP("119:wxyz", true) 
	};
	
	public KEYMAP[] mEnglish_Caps = 
	{
		new KEYMAP("44:,.?!" , true),
		new KEYMAP("97:ABC"  , true),
		new KEYMAP("100:DEF" , true),
		new KEYMAP("103:GHI" , true),
		new KEYMAP("106:JKL" , true),
		new KEYMAP("109:MNO" , true),
		new KEYMAP("112:PQRS", true),
		new KEYMAP("116:TUV" , true),
		new KEYMAP("119:WXYZ", true) 
	};
	
	public KEYMAP[] mSymbols =
	{
		new KEYMAP("49:1?!" , true),
		new KEYMAP("50:2;:" , true),
		new KEYMAP("51:3<>" , true),
		new KEYMAP("52:4\"*", true),
		new KEYMAP("53:5/\\", true),
		new KEYMAP("54:6#|" , true),
		new KEYMAP("55:7()" , true),
		new KEYMAP("56:8-_" , true),
		new KEYMAP("57:9=$" , true),
		new KEYMAP("48:0+%" , true),
		new KEYMAP("38:&^~" , true),
		new KEYMAP("64:@'"  , true)
	};
	
	public MultiType()
	{
		MultiType_Interval( mMilliSec );
		// Only the lowercase map is registered here. Caps and symbol maps take effect only after
		// another MultiType_KeyDefine call.
		MultiType_KeyDefine( mEnglish );
	}
	
	public int MultiType_KeyDefine( KEYMAP[] KeyMap )
	{
		int rValue = 0;
		
		for ( KEYMAP value : KeyMap )
		{
			// Entries are registered in array order, and the first negative return stops the loop.
			// The method returns the last native result, or 0 for an empty array.
			rValue = iqqijni.IQ_MultiType_KeyDefine_SC( value.mKeyDefine, value.mTimeCtrl );
			
			if ( rValue < 0 )
			{
				 break;
			}
		}
		
		iqlog.i( TAG, "MultiType_KeyDefine:" + rValue );
		
		return rValue;
	}
	
	public void MultiType_Clear()
	{
		iqqijni.IQ_MultiType_Clear_SC();
	}
	
	public String MultiType_Input( int KeyCode, String CompoText )
	{
		return iqqijni.IQ_MultiType_Input_SC( KeyCode, CompoText );
	}
	
	public int MultiType_Interval( int MilliSec )
	{
		return iqqijni.IQ_MultiType_Interval_SC( MilliSec );
	}
	
	/**
	 * 每次输入存入时间，用于判定和前一次输入的时间差
	 * @param time
	 */
	public void setStartTime( long time )
	{
		mStartTime = time;
	}
	
	/**
	 * 每次接收输入时，判定时间差
	 * @return true:尚在时间差范围内 ; false:在时间差范围外
	 */
	public boolean onTime()
	{
		iqlog.i( TAG, "onTime()" );
		
		boolean ReactionTime = true; // 反应时间, true:可反应 false:超过时间
				
		// A start time of 0 means no earlier press has been recorded, so the press always counts
		// as in time.
		if( mStartTime != 0 )
		{
			Long spend_time = System.currentTimeMillis() - mStartTime;
			
			iqlog.i( TAG, spend_time + "MilliSec" );
			
			// The comparison is strict: started at 1000 and checked at 2200 gives 1200 > 1100, so
			// the result is false, while exactly 1100 still counts as in time.
			if( spend_time > mMilliSec )
			{
				ReactionTime = false;
			}
		}					
		
		return ReactionTime;
	}
	   
	   class KEYMAP 
	   {
		   String mKeyDefine;
		   boolean mTimeCtrl;
		   
		   public KEYMAP( String KeyDefine, boolean TimeCtrl )
		   {
			   mKeyDefine 	= KeyDefine;
			   mTimeCtrl 	= TimeCtrl;
		   }
	   }
}
