/*
 * Recognizes keyboard swipe gestures from raw touch events: a one-finger stroke that runs out in
 * one horizontal direction and turns back (reported by isLeft or isRight), and a two-finger spread
 * or pinch (reported by isBothSide and isChangeKeyboardLayout). onTouchEvent sends each event to
 * the down, move and up handlers. These share the start, turning-point and pointer fields, and
 * callers read the getters after passing the event in. A Handler timer started on each press
 * measures elapsed time so only quick strokes count. The distance limits are static, so
 * initLimitDISTANCE rescales them for every instance; until it runs, the defaults of 40, 40 and
 * 100 apply.
 */
package com.dalviria.iqqijni.persian.feature;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.MotionEvent;

import com.dalviria.iqqijni.persian.R;

import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.CustomKeyboardHeight;

public class CustomGesture {
	/**
	 * Minimum horizontal travel, in the event's pixel units, for a stroke to count;
	 * initLimitDISTANCE replaces it.
	 */
	private static float LIMIT_DISTANCE_X = 40;
	private static float LIMIT_DISTANCE_Y = 40;
	private float mStartX, mStartY;
	/**
	 * Turning point of a one-finger stroke: the farthest point reached in the first locked
	 * direction.
	 */
	private float mMiddleX, mMiddleY;
	private float mEndX;
	
	private final int LIMIT_SPENT_TIME = 500;
	
	/**
	 * Elapsed press time, refreshed by setTimer in 100 ms steps; it stays null until the timer
	 * first fires.
	 */
	private Long mStartTime, mSpentTime;
	private Handler mHandler;
	
	private static final double DISTANCE_PARA = 0.15;
	private static final double DISTANCE_PARA_BOTH_SIDE = 0.1;
	
	/**
	 * Static, so the spread/pinch state is shared by all instances and lasts across gestures until
	 * the opposite two-finger motion flips it.
	 */
	private static boolean mBothSides = false;
	private final int NONE = -1;
	private final int LEFT = 1;
	private final int RIGHT = 2;
	/**
	 * First direction locked in by touchMove (NONE, LEFT or RIGHT); isLeft and isRight report a
	 * stroke only when it matches this value.
	 */
	private int mFrist;
	private boolean mLeft;
	private boolean mRight;
	/**
	 * Leftmost and rightmost x of the two pointers at the baseline; action value 262 sets both to
	 * -1.
	 */
	private float mX1;
	private float mX2;
	private static float LIMIT_DISTANCE_BOTH_SIDE = 100;
	
	private boolean mChangeKeyboard = false;
	public CustomGesture(Context context) {
		mHandler = new Handler();
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		// Cleared on every event, so isChangeKeyboardLayout is true only right after the move
		// event that triggered the switch.
		mChangeKeyboard = false;
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN: 
			touchDown(event); 
			break;
		// Action value 261 starts two-pointer tracking in touchDown_2.
		case 261: touchDown_2(event); break;
		case MotionEvent.ACTION_MOVE: 
			touchMove(event); 
			break;
		case MotionEvent.ACTION_UP: 
			touchUp(event); 
			break;
		case 262:
			mX1 = -1;
			mX2 = -1;
		default:
			break;
		}
		// The event is never consumed; callers query the is* getters instead.
		return false;
	}
	
	
	private void touchDown(MotionEvent event) {
		mFrist = NONE;
		mLeft = false;
		mRight = false;
		mStartX = event.getX();
		mStartY = event.getY();
		mMiddleX = event.getX();
		mMiddleY = event.getY();
		
		//To test touch spent time
		mStartTime = System.currentTimeMillis();
		// Removing first keeps a single timer chain alive when presses repeat; without it each
		// press would add another 100 ms loop.
		mHandler.removeCallbacks(setTimer);
		mHandler.postDelayed(setTimer, 100);
	}
	
	private void touchDown_2(MotionEvent event) {
		mFrist = NONE;
		mLeft = false;
		mRight = false;
		// Sorting by x makes the baseline independent of which pointer index belongs to which
		// finger.
		mX1 = Math.min(event.getX(0), event.getX(1));
		mX2 = Math.max(event.getX(0), event.getX(1));
		
		//To test touch spent time
		mStartTime = System.currentTimeMillis();
		mHandler.removeCallbacks(setTimer);
		mHandler.postDelayed(setTimer, 100);
	}
	
		
	private void touchMove(MotionEvent event) {
		float currentX;
		float currentY;
		float subX;
		if(event.getPointerCount() == 1){
			currentX = event.getX();
			currentY = event.getY();
			subX = Math.abs(mStartX - currentX);
			// Before a direction is locked, both branches let the turning point follow the finger.
			// Once LEFT is locked, a return to the right leaves mMiddleX at the leftmost x
			// reached.
			if(currentX < mMiddleX) {
				if(mFrist == NONE || mFrist == LEFT){
					mMiddleX = currentX;
					mMiddleY = currentY;
					// The lock needs the finger to be more than LIMIT_DISTANCE_X from the start,
					// e.g. 41 px with the default 40.
					if(subX > LIMIT_DISTANCE_X){
						mFrist = LEFT;
					}
				}
			}
			if(currentX > mMiddleX) {
				if(mFrist == NONE || mFrist == RIGHT){
					mMiddleX = currentX;
					mMiddleY = currentY;
					if(subX > LIMIT_DISTANCE_X){
						mFrist = RIGHT;
					}
				}
			}
		}
		else if(event.getPointerCount() == 2){
			float mCurrentX1 = Math.min(event.getX(0), event.getX(1));
			float mCurrentX2 = Math.max(event.getX(0), event.getX(1));
			// Both fingers moving outward by at least the limit is a spread, and both moving
			// inward is a pinch. With a limit of 108, pointers at 400 and 600 that move to 290 and
			// 710 qualify; moving to 300 and 700 does not.
			if(mX1 - mCurrentX1 >= LIMIT_DISTANCE_BOTH_SIDE && mCurrentX2 - mX2 >= LIMIT_DISTANCE_BOTH_SIDE) {
				mBothSides = true;
				mChangeKeyboard = true;
			}
			else if(mCurrentX1 - mX1 >= LIMIT_DISTANCE_BOTH_SIDE && mX2 - mCurrentX2 >= LIMIT_DISTANCE_BOTH_SIDE) {
				mBothSides = false;
				mChangeKeyboard = true;
			}
			
			// Rebasing on the new positions makes the next switch measure from here rather than
			// from the first touch.
			if(mChangeKeyboard) {
				mStartTime = System.currentTimeMillis();
				mX1 = mCurrentX1;
				mX2 = mCurrentX2;
			}
		}
	}
	
	private void touchUp(MotionEvent event) {
		mEndX = event.getX();
		// Only strokes whose last timer reading is under 500 ms are classified.
		if(mSpentTime != null && mSpentTime < LIMIT_SPENT_TIME){
			Direction();
		}
	}
	
	private void Direction() {
		final float subX1;
		final float subY1;
		final float subX2;
		final float subY2;
		
		// A left stroke has its turning point left of both start and end, and a right stroke right
		// of both. Both axes must exceed their limits between start and turning point: start
		// (300,200) and turning point (100,120) with limits of 40 give 200 and 80, so mLeft is
		// set.
		if(mMiddleX < mStartX && mMiddleX < mEndX) {
			subX1 = Math.abs(mStartX - mMiddleX);
			subY1 = Math.abs(mStartY-mMiddleY);
			if(subX1 > LIMIT_DISTANCE_X && subY1 > LIMIT_DISTANCE_Y){
				mLeft = true;
			}
		} else if(mMiddleX > mStartX && mMiddleX > mEndX) {
			subX2 = Math.abs(mStartX - mMiddleX);
			subY2 = Math.abs(mStartY-mMiddleY);
			if(subX2 > LIMIT_DISTANCE_X && subY2 > LIMIT_DISTANCE_Y){
				mRight = true;
			}
		}
	}

	public boolean isLeft() {
		return (mFrist == LEFT) ? mLeft : false;
	}
	
	public boolean isRight() {
		return (mFrist == RIGHT) ? mRight : false;
	}
	
	public boolean isBothSide() {
		return mBothSides;
	}
	
	public boolean isChangeKeyboardLayout() {
		return mChangeKeyboard;
	}
	
	private Runnable setTimer = new Runnable() {

		@Override
		public void run() {
			// Reposts itself, so it ticks every 100 ms until the next press removes and reposts
			// it.
			mSpentTime = System.currentTimeMillis() - mStartTime;
			mHandler.postDelayed(this, 100);
		}
		
	};
	
	public void initLimitDISTANCE(Context context) {
		final float startX, startY, middleX, endX;
		if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			startX = Float.parseFloat(CommonConfig.USER_SETTINGS.get(context.getString(R.string.iqqi_preference_input_zoom_portrait_start_x)));
			startY = Float.parseFloat(CommonConfig.USER_SETTINGS.get(context.getString(R.string.iqqi_preference_input_zoom_portrait_start_y)));
			middleX = Float.parseFloat(CommonConfig.USER_SETTINGS.get(context.getString(R.string.iqqi_preference_input_zoom_portrait_end_x)));
			endX = Float.parseFloat(CommonConfig.USER_SETTINGS.get(context.getString(R.string.iqqi_preference_input_zoom_portrait_end_y)));
		} else {
			startX = Float.parseFloat(CommonConfig.USER_SETTINGS.get(context.getString(R.string.iqqi_preference_input_zoom_landscape_start_x)));
			startY = Float.parseFloat(CommonConfig.USER_SETTINGS.get(context.getString(R.string.iqqi_preference_input_zoom_landscape_start_y)));
			middleX = Float.parseFloat(CommonConfig.USER_SETTINGS.get(context.getString(R.string.iqqi_preference_input_zoom_landscape_end_x)));
			endX = Float.parseFloat(CommonConfig.USER_SETTINGS.get(context.getString(R.string.iqqi_preference_input_zoom_landscape_end_y)));
		}
		float subX, subY;
		// When all four stored values are -1, the screen width and key height become the reference
		// spans.
		if(startX == -1 && startY == -1 && middleX == -1 && endX == -1) {
			CustomKeyboardHeight keyboardHeigt = new CustomKeyboardHeight(context, CommonConfig.USER_SETTINGS, false);
		    subX = context.getResources().getDisplayMetrics().widthPixels;
		    subY = keyboardHeigt.getKeyHeight();
		} else {
			subX = Math.abs(startX - middleX);
			subY = Math.abs(startY - endX);			
		}
		// With that fallback, a width of 1080 gives an x limit of 162 and a both-sides limit of
		// 108, and a key height of 120 gives a y limit of 18.
		LIMIT_DISTANCE_X = (float) (subX * DISTANCE_PARA);
		LIMIT_DISTANCE_Y = (float) (subY * DISTANCE_PARA);
		LIMIT_DISTANCE_BOTH_SIDE = (float) (subX * DISTANCE_PARA_BOTH_SIDE);
	}
}
