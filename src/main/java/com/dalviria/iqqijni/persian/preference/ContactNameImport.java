/*
 * Reads every contact display name once, at construction, and then feeds the names one per handler
 * tick into the input engine's learning calls, splitting each name into Latin-1 words and
 * wider-character words. Progress runs as a chain of runnables on one Handler: updateName repeats
 * every 50 ms until the list is used up, showResult posts a summary 500 ms later, and closeDialog
 * notifies the listener 2 s after that. In manual mode the caller hosts getImportView. In auto
 * mode two popups are laid over the keyboard view and resized on every tick.
 */
package com.dalviria.iqqijni.persian.preference;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dalviria.iqqijni.persian.IMEController;
import com.dalviria.iqqijni.persian.R;

import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.iqqijni;

import java.util.ArrayList;

public class ContactNameImport  implements ViewSwitcher.ViewFactory {
	private final String TAG = ContactNameImport.class.getSimpleName();
	public interface OnFinishListener {
		public void onClick ();
	}

	private Context mContext;
	private View mImportView;
	private View mBackGroundView;
	private Cursor mContactsName;
	private ArrayList<String> mNameList;
	private TextView mNameView;
	private TextSwitcher mNameSwitcher;
	private ProgressBar mNameProgressBar;
	/**
	 * Bound to the Looper of the constructing thread, so the object must be built on a thread that
	 * has one; every runnable below runs there.
	 */
	private Handler mHandler = new Handler();
	private OnFinishListener mFinishListener;
	private PopupWindow mPopupImportView;
	private PopupWindow mPopupBackGroundView;
	/**
	 * Set by importName or importName_Auto. It chooses between the caller-hosted view and the two
	 * popups, and closeDialog clears it after an auto run.
	 */
	private boolean mAutoImport;
	private int mPopupViewHeight;
	private int mPopupViewWidth;

	private Runnable updateName = new Runnable() {
		private int count = 0;

		@Override
		public void run() {
			String name = mNameList.get(count);
			// A contact without a display name is skipped, but it still advances count and the
			// progress bar.
			if (name != null) {
				this.importToDB(name);
				if (mAutoImport == false)
					mNameSwitcher.setText(name);
			}

			count++;
			mNameProgressBar.setProgress(count);

			if (mAutoImport) {
				View mPopupParent = IMEController.getKeyboardView();
				if (mPopupParent != null) {
					// Popup size follows the keyboard view: for example, a 1080x600 keyboard on a
					// portrait screen gives an 864x300 popup.
					mPopupViewHeight = (int) (getHeightParams() * mPopupParent.getHeight());
					mPopupViewWidth = (int) (0.8 * mPopupParent.getWidth());
				}
				// The background popup covers the keyboard plus the candidate bar height taken
				// from user settings. A non-numeric setting throws NumberFormatException here.
				final int candidateHeight = Integer.parseInt( CommonConfig.USER_SETTINGS
						.get( mContext.getResources().getString( R.string.com_dalviria_iqqijni_para_candidateview_height ) ) );

				if (mPopupBackGroundView.isShowing() && mPopupParent != null) {
					mPopupBackGroundView.update( 0, 0, mPopupParent.getWidth(), mPopupParent.getHeight() + candidateHeight );
				} else if (mPopupParent != null) {
					// On the first tick the popups are not showing yet, so showing them is posted
					// to the keyboard view's queue instead of being done inline.
					mPopupParent.post( new Runnable() {
						@Override
						public void run() {
							mPopupBackGroundView.setWidth(mPopupParent.getWidth());
							mPopupBackGroundView.setHeight(mPopupParent.getHeight() + candidateHeight);
							mPopupBackGroundView.showAtLocation(mPopupParent, 0, 0, 0);
						}
					} );
				}

				if (mPopupImportView.isShowing()) {
					mPopupImportView.update( 0, 0, mPopupViewWidth, mPopupViewHeight );
				} else if (mPopupParent != null) {
					mPopupParent.post( new Runnable() {
						@Override
						public void run() {
							mPopupImportView.setWidth(mPopupViewWidth);
							mPopupImportView.setHeight(mPopupViewHeight);
							mPopupImportView.showAtLocation(mPopupParent, Gravity.CENTER, 0, 0);
						}
					} );
				}



			}

			// Names are spaced 50 ms apart. After the last one, count goes back to 0 for a later
			// run, and the summary follows 500 ms later.
			if (count < mNameList.size()) {
				mHandler.postDelayed(this, 50);
			} else {
				count = 0;
				mHandler.postDelayed( showResult, 500 );
			}
		}

		// Popup height is half the keyboard height when the screen is taller than it is wide, and
		// 70% otherwise.
		private double getHeightParams() {
			DisplayMetrics mDisplayMetrics = mContext.getResources().getDisplayMetrics();
			int height = mDisplayMetrics.heightPixels;
			int width = mDisplayMetrics.widthPixels;

			if (height > width) {
				return 0.5;
			} else {
				return 0.7;
			}
		}

		// Splits a name into a Latin-1 part and a wider-character part, keeping word gaps as spaces
		private void importToDB(String name) {
			int arrival = -1;
			int endCH = -1;
			StringBuffer ch = new StringBuffer();
			StringBuffer en = new StringBuffer();
			int word;
			// Walks the name by code point. Code points above 0xFFFF fall into neither branch and
			// are dropped.
			for (int str = 0; str < name.length(); str += Character.charCount( word )) {
				word = name.codePointAt( str );
				if (word == ' ') {
					continue;
				}
				if (word <= 255) {
					// A space is added when the previous Latin-1 char was not directly before this
					// one. In "John Smith", S at index 5 follows n at index 3, so en becomes "John
					// Smith".
					if (arrival >= 0 && arrival + 1 != str)
						en.append( ' ' );
					en.append( (char) word );
					arrival = str;
				} else if (word <= 0xFFFF) {
					// The same gap rule applies here: in "王 Amy 明", 王 is at index 0 and 明 at index
					// 6, so ch becomes "王 明".
					if (endCH >= 0 && endCH + 1 != str)
						ch.append( ' ' );
					ch.append( (char) word );
					endCH = str;
				}
			}

			learnChName( ch );
			learnEnName( en );
		}

		private void learnChName(StringBuffer chName) {
			if ( chName.length() > 0 ) {
				String[] nameArray = chName.toString().split(" ");
				if ( nameArray.length > 0) {
					for ( String name : nameArray ) {
						// Only words of 2 to 10 chars are looked up. The spelling lookup fills up
						// to 50 slots and returns how many of them are valid.
						if ( name.length() >= 2 && name.length() <= 10) {	//check length >= 2
							int Number = 50;
							String[] Container = new String[Number];
							// language 2: simplified Chinese
							Number = iqqijni.IQ_GetSpellingData_SC( 2, name, Number, Container, 0, false );
							if ( Number > 0 ) {
								// Learns only the first Number entries, each paired with the whole
								// word. For example, a return of 3 learns Container[0..2].
								for ( String str : Container ) {
									if ( Number-- > 0)
										iqqijni.IQ_LearnWord_SC( 2, str, name );
								}
							}
						}
					}
				}
			}
		}

		private void learnEnName( StringBuffer enName ) {
			if ( enName.length() > 0 ) {
				String[] nameArray = enName.toString().split( " " );
				if ( nameArray.length > 0) {
					for ( String element : nameArray ) {
						if ( element.contains( "@" )) {	// use the local part of an e-mail address
							String[] str = element.split("@");
							// For example, "@abc" splits to ["", "abc"], which leaves an empty
							// element that the length check below rejects.
							if ( str.length > 0 ) {
								element = str[0];
							}
						}

						if ( element.length() >= 3 && element.length() <= 15) {	//check length >= 3
							// language 0: English
							iqqijni.IQ_LearnWord_SC (0, element, element);
						}
					}
				}
			}
		}
	};

	private Runnable closeDialog = new Runnable() {
		@Override
		public void run() {
			if ( mFinishListener != null ) {
				mFinishListener.onClick();
			}

			// Popups exist only after importName_Auto, so they are dismissed only in auto mode.
			if (mAutoImport) {
				mAutoImport = false;
				if (mPopupImportView.isShowing()) mPopupImportView.dismiss();
				if (mPopupBackGroundView.isShowing()) mPopupBackGroundView.dismiss();
			}
		}
	};

	private Runnable showResult = new Runnable() {
		@Override
		public void run() {
			String str = null;
			if (mAutoImport == false) {
				str = mContext.getResources().getString( R.string.iqqi_contact_import_msg_finish );
				// The count in the message is the full list size, so it includes names that were
				// skipped as null.
				str = String.format( str, mNameList.size() );
				mNameSwitcher.setText( str );
			} else {
				str = mContext.getResources().getString( R.string.iqqi_contact_import_done );
				mNameSwitcher.setText( str );
			}

			mNameView.setVisibility(View.GONE);
			mHandler.postDelayed(closeDialog, 2000);
		}
	};

	public ContactNameImport(Context context) {
		mContext = context;

		mImportView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.com_dalviria_iqqijni_dialog_contact_import, null);
		mBackGroundView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.com_dalviria_iqqijni_dialog_contact_background, null);
		mNameView = (TextView) mImportView.findViewById(R.id.iqqi_textview_contact_name);
		mNameSwitcher = (TextSwitcher) mImportView.findViewById(R.id.iqqi_textSwitcher_contact_showName);
		mNameSwitcher.setFactory(this);
		mNameProgressBar = (ProgressBar) mImportView.findViewById(R.id.iqqi_progressbar_import_name);
		Animation in = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
		Animation out = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
		mNameSwitcher.setInAnimation(in);
		mNameSwitcher.setOutAnimation(out);

		// All names are held in memory and the cursor is closed, so later ticks never query the
		// contacts provider.
		mContactsName = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		mNameList = new ArrayList<String>();
		while(mContactsName.moveToNext()) {
			mNameList.add(mContactsName.getString(mContactsName.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
		}
		mContactsName.close();
	}

	/**
	 * Manual mode creates no popups, so the caller must already be showing getImportView. An empty
	 * list goes straight to closeDialog after 500 ms.
	 */
	public void importName() {
		mAutoImport = false;
		int nameCount = mNameList.size();
		if (nameCount > 0) {
			mNameProgressBar.setMax(nameCount);
			mNameProgressBar.setProgress(0);
			mHandler.post(updateName);
		} else {
			mHandler.postDelayed(closeDialog, 500);
		}
	}

	public void importName_Auto() {
		mAutoImport = true;
		// New popups are built on each call. The first updateName tick sizes and shows them.
		mPopupImportView = new PopupWindow(mContext);
		mPopupImportView.setContentView(mImportView);
		mPopupImportView.setBackgroundDrawable( null );

		mPopupBackGroundView = new PopupWindow(mContext);
		mPopupBackGroundView.setContentView(mBackGroundView);
		mPopupBackGroundView.setBackgroundDrawable( null );

		mNameView.setText("");
		String str = mContext.getResources().getString(R.string.iqqi_contact_import_waiting);
		// In auto mode this waiting text stays up until the summary, because updateName does not
		// show individual names.
		mNameSwitcher.setText( str );
		int nameCount = mNameList.size();
		if (nameCount > 0) {
			mNameProgressBar.setMax(nameCount);
			mNameProgressBar.setProgress(0);
			mHandler.post(updateName);
		} else {
			mHandler.postDelayed(closeDialog, 500);
		}
	}

	/**
	 * Removes only pending update ticks. A showResult or closeDialog that is already posted still
	 * runs.
	 */
	public void stopImportName() {
		mHandler.removeCallbacks(updateName);
	}

	public View getImportView() {
		return mImportView;
	}

	/**
	 * The TextSwitcher calls this, through setFactory in the constructor, to build its child text
	 * views.
	 */
	@Override
	public View makeView() {
		TextView t = new TextView(mContext);
		t.setGravity( Gravity.LEFT );
		t.setTextSize( 15 );
		t.setTextColor( Color.WHITE );
		return t;
	}

	public void setFinishListener(OnFinishListener listener) {
		mFinishListener = listener;
	}
}
