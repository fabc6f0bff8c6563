/*
 * Builds a popup of program items shown above an anchor view, with a downward arrow pointing at
 * the anchor. Callers add ProgramsItem entries and set item size, title visibility and animation
 * style, then call show. show rebuilds the item views, measures the content, picks an x position
 * that keeps it on screen, places the arrow, chooses an enter animation and displays the window.
 * Dismissing sets a static flag that blocks show for 500 ms across every instance.
 */
package com.dalviria.iqqijni.persian.feature.programs;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalviria.iqqijni.persian.R;

import java.util.ArrayList;

public class ArrowPopupWindow extends CustomPopupWindow {

	/**
	 * Animation modes for setAnimStyle; ANIM_AUTO, the default, picks left, center or right from
	 * where the arrow falls on screen.
	 */
	protected static final int ANIM_GROW_FROM_LEFT = 1;
	protected static final int ANIM_GROW_FROM_RIGHT = 2;
	protected static final int ANIM_GROW_FROM_CENTER = 3;
	protected static final int ANIM_REFLECT = 4;
	protected static final int ANIM_AUTO = 5;

	/**
	 * Static, so shared by all instances: false for 500 ms after any popup is dismissed, during
	 * which show returns at once.
	 */
	private static boolean mShow = true;
	private final View mRoot;
	private final ImageView mArrowUp;
	private final ImageView mArrowDown;
	private final LayoutInflater mInflater;
	private final Context mContext;
	private ViewGroup mItemsGroup;
	private int mAnimStyle;
	private boolean mShowTitle = false;
	/**
	 * Applied as the icon's width and height in pixels; stays 0 unless setItemSize is called.
	 */
	private int mItemSize = 0;
	private Handler mHandlerTime = new Handler();

	private ArrayList<ProgramsItem> mActionList = new ArrayList<ProgramsItem>();

	public ArrowPopupWindow(View anchor) {
		super(anchor);
		mContext = anchor.getContext();
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRoot = (ViewGroup) mInflater.inflate(
				R.layout.com_dalviria_iqqijni_programs_popupwindow, null);
		mArrowDown = (ImageView) mRoot.findViewById(R.id.com_dalviria_iqqijni_programs_arrow_down);
		mArrowUp = (ImageView) mRoot.findViewById(R.id.com_dalviria_iqqijni_programs_arrow_up);
		setContentView(mRoot);
		mItemsGroup = (ViewGroup) mRoot.findViewById(R.id.com_dalviria_iqqijni_programs_item_group);
		mAnimStyle = ANIM_AUTO;
		
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mShow = false;
				// The flag is restored through the handler, so show works again 500 ms after
				// dismissal.
				mHandlerTime.postDelayed(new Runnable() {
					@Override
					public void run() {
						mShow = true;
					}
				}, 500);
			}
		});
	}

	public void setAnimStyle(int mAnimStyle) {
		this.mAnimStyle = mAnimStyle;
	}

	public void setItemTitile(boolean state) {
		this.mShowTitle = state;
	}

	public void setItemSize(int size) {
		this.mItemSize = size;
	}

	public void addProgramsItem(ProgramsItem action) {
		mActionList.add(action);
	}

	public void show() {

		if (! mShow) return;
		preShow();

		int xPos, yPos, arrowPos;
		int[] location = new int[2];

		mAnchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0]
				+ mAnchor.getWidth(), location[1] + mAnchor.getHeight());

		// Item views are rebuilt on every show, so items added after a show appear on the next
		// one.
		createActionList();

		mRoot.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// Measuring with unspecified sizes yields the content's natural width and height, which
		// positioning needs before the window is shown.
		mRoot.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		int rootHeight = mRoot.getMeasuredHeight();
		int rootWidth = mRoot.getMeasuredWidth();

		int screenWidth = mContext.getResources()
				.getDisplayMetrics().widthPixels;

		// When the popup would run past the right edge, it is shifted left by the overflow: screen
		// 1080, anchor left 900 and popup width 400 give 1300, so x = 900 - 220 = 680. Otherwise
		// it is centred on an anchor wider than itself, or aligned to the anchor's left edge.
		if ((anchorRect.left + rootWidth) > screenWidth) {
			xPos = anchorRect.left
					- Math.abs((anchorRect.left + rootWidth) - screenWidth);
		} else {
			if (mAnchor.getWidth() > rootWidth) {
				xPos = anchorRect.centerX() - (rootWidth / 2);
			} else {
				xPos = anchorRect.left;
			}
		}

		// Arrow target relative to the popup's left edge: an anchor centred at 950 with x at 680
		// aims the arrow 270 pixels in.
		arrowPos = anchorRect.centerX() - Math.abs(xPos);
		showArrow(R.id.com_dalviria_iqqijni_programs_arrow_down, arrowPos);
		setAnimationStyle(screenWidth, anchorRect.centerX(), true);

		// y is negative, the popup's measured height plus 3 dp, placing the popup that far above
		// the top of the anchor's window.
		yPos =  - ((int) TypedValue.applyDimension( 
				TypedValue.COMPLEX_UNIT_DIP, 3, 
				mContext.getResources().getDisplayMetrics()) + rootHeight); 

		mPopupWindow.showAtLocation(mAnchor, Gravity.NO_GRAVITY, xPos, yPos);
	}

	public void update() {
		mPopupWindow.update();
	}

	/**
	 * Drops the PopupWindow reference after dismissing; from then on isShowing returns false.
	 */
	public void dismiss() {

		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
	}

	public boolean isShowing() {
		return mPopupWindow != null ? mPopupWindow.isShowing() : false;
	}

	public ViewGroup getItemsGroup() {
		return mItemsGroup;
	}

	/**
	 * Shows the requested arrow and hides the other. The arrow's width is known only after layout,
	 * so its left margin is set from a one-shot global layout listener that removes itself,
	 * centring the arrow on requestedX.
	 */
	private void showArrow(int whichArrow, int requestedX) {
		final ImageView showArrow;

		if (whichArrow == R.id.com_dalviria_iqqijni_programs_arrow_up) {
			showArrow = mArrowUp;
		}
		else {
			showArrow = mArrowDown;
		}
		final ImageView hideArrow = (whichArrow == R.id.com_dalviria_iqqijni_programs_arrow_up) ? mArrowDown : mArrowUp;

		showArrow.setVisibility(View.VISIBLE);
		hideArrow.setVisibility(View.GONE);

		final ImageView arrowView;

		final ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) showArrow.getLayoutParams();

		ViewTreeObserver vto = showArrow.getViewTreeObserver();
		
		arrowView = showArrow;

		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				arrowView.getViewTreeObserver()
				.removeGlobalOnLayoutListener(this);
				param.leftMargin = requestedX - arrowView.getWidth() / 2;
			}
		});
	}

	private void setAnimationStyle(int screenWidth, int requestedX, boolean onTop) {
		int popUpMenuLeft = R.style.Animations_PopUpMenu_Left;
		int popUpMenuCenter = R.style.Animations_PopUpMenu_Center;
		int popDownMenuRight = R.style.Animations_PopDownMenu_Right;

		int arrowPos = requestedX - mArrowUp.getMeasuredWidth() / 2;

		switch (mAnimStyle) {
		case ANIM_GROW_FROM_LEFT:
			mPopupWindow.setAnimationStyle((onTop) ? popUpMenuLeft : R.style.Animations_PopDownMenu_Left);
			break;

		case ANIM_GROW_FROM_RIGHT: 
			mPopupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
			break;

		case ANIM_GROW_FROM_CENTER: 
			mPopupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
			break;

		case ANIM_REFLECT: 
			mPopupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Reflect : R.style.Animations_PopDownMenu_Reflect);
			break;

		case ANIM_AUTO: 
			// For a 1080-pixel screen, arrow positions up to 270 use the left animation, 271
			// through 809 the center one, and 810 or more the right one. onTop selects the pop-up
			// variant over the pop-down one; show always passes true.
			if (arrowPos <= screenWidth / 4) {
				mPopupWindow.setAnimationStyle((onTop) ? popUpMenuLeft : R.style.Animations_PopDownMenu_Left);
			} else if (arrowPos > screenWidth / 4 && arrowPos < (screenWidth / 4) * 3) {
				mPopupWindow.setAnimationStyle((onTop) ? popUpMenuCenter : R.style.Animations_PopDownMenu_Center);
			} else {
				mPopupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right : popDownMenuRight);
			}

			break;
		}
	}

	private void createActionList() {
		mItemsGroup.removeAllViews();

		for (int i = 0; i < mActionList.size(); i++) {

			String title = mActionList.get(i).getTitle();
			Drawable icon = mActionList.get(i).getIcon();
			View.OnClickListener listener = mActionList.get(i).getListener();
			Object tag = mActionList.get(i).getTag();

			View view = getProgramsItem(title, icon, listener, tag);
			view.setFocusable(true);
			view.setClickable(true);
			mItemsGroup.addView(view);
		}
	}

	private View getProgramsItem(String title, Drawable icon,
			View.OnClickListener listener, Object tag) {
		LinearLayout container = (LinearLayout) mInflater.inflate( R.layout.com_dalviria_iqqijni_programs_action_item, null);
		ImageView img = (ImageView) container.findViewById(R.id.com_dalviria_iqqijni_program_icon);
		TextView text = (TextView) container.findViewById(R.id.com_dalviria_iqqijni_program_title);

		// Icon size is fixed to mItemSize before content is set; a null title or icon leaves the
		// inflated default in place.
		img.getLayoutParams().height = mItemSize;
		img.getLayoutParams().width = mItemSize;

		if (icon != null) // Icon
			img.setImageDrawable(icon);

		if (title != null) // Title
			text.setText(title);

		if (mShowTitle) { // Show Title
			text.setVisibility(View.VISIBLE);
		} else {
			text.setVisibility(View.GONE);
		}

		if (listener != null) // Listener
			container.setOnClickListener(listener);

		if (tag != null) // Tag
			container.setTag(tag);

		return container;
	}
}
