/*
 * Builds and runs a phrase picker panel for an input method. It inflates a list view and fills it
 * with maps that hold each phrase under "ItemName"; a tapped phrase is committed through the
 * current InputConnection and then the finish listener is called. Callers must first set the show
 * count, settings, keyboard view, default-phrase support and edit activity, because initLayout and
 * the adapter read them to size rows and hide the tab row. Two tab buttons swap the adapter
 * between the user and default lists, and the default list hides and disables each row's edit
 * button. When the hardware-keyboard highlight options are configured, a map of row views tracks a
 * highlighted index that the D-pad moves.
 */
package iqt.iqqi.inputmethod.Resource.BaseClass;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputConnection;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.CustomCandidateTextSize;
import iqt.iqqi.inputmethod.Resource.CustomKeyboardHeight;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BaseEditEssayListView {
	public static final int ITEM_VIEW_VISIBLE_MODE_FULL = 0;
	/**
	 * NO_EDIT_BTN hides each row's edit button, collapses its width and clears the edit-button
	 * flag. FULL shows the button and sets the flag.
	 */
	public static final int ITEM_VIEW_VISIBLE_MODE_NO_EDIT_BTN = 1;
	
	private Context mContext;
	private Button mCustomizePhrase;
	private Button mDefaultPhrase;
    private ListView mListView;
    private EssayListAdapter mEssayListAdapter;
    /**
     * Row index handed to the edit activity on D-pad right. The selection listener and the key
     * listener update it, and each tab switch resets it to 0.
     */
    private int mPosition=0;
    private View mView;
    private HashMap<String, String> mSetting;
    private View mKeyboardView;
    private Class<?> mEditEssayActivity;
    private AlertDialog mPreviewEditEssayDialog;
    private OnFinishListener mFinishListener;
    
    /**
     * Applied both to the candidate text size for row text and to the image-button height read
     * from settings.
     */
    private final double PRAP_DOWNSCALING_TEXT = 0.8;
    
    /**
     * Keyed by adapter position and filled by getView. It exists only when both hardware-keyboard
     * highlight options are on, so a null map turns all highlight logic off.
     */
    private HashMap<Integer, View> mPhraseItemView;
    private final int HIGHLIGHT = Color.parseColor("#FB9902");
    private final int NORMAL = R.xml.iqqi_textview_item;
    /**
     * Highlighted row. The key listener keeps it between 0 and the number of row views recorded in
     * mPhraseItemView.
     */
    private int mItemIndex = 0;
    /**
     * True while the default list is shown. It blocks D-pad-right editing and decides which list
     * Tab switches to.
     */
    private boolean mIsDefault = false;
    /**
     * Minimum number of rows used when sizing the list. Only showCustomizePhrase and initLayout
     * read it.
     */
    private int mSHOW_COUNT;
    /**
     * Set by a long press under the highlight config and cleared when the preview is dismissed.
     * While it is true, an item click commits text without calling the finish listener.
     */
    private boolean mIsPreviewShow = false;
    private int mFocusBackground;
    private int mUnFocusBackground;
    private int mFocusTextColor;
    private int mUnFocusTextColor;
    private int mFocusTextSize;
    private int mUnFocusTextSize;
    private boolean mSupportDefaultPhrase;
    private int mItemViewVisibleMode = ITEM_VIEW_VISIBLE_MODE_FULL;
    private boolean mEditPhraseBtnEnabled;
    private ArrayList<HashMap<String, Object>> mDefaultPhraseItems;
    private ArrayList<HashMap<String, Object>> mUserPhraseItems;

    /**
     * The active tab uses 0.8 and the inactive tab 0.7 of the candidate pixel text size, so 40 px
     * gives 32 and 28.
     */
    public BaseEditEssayListView(Context context, final int ITEM_VIEW_VISIBLE_MODE){
    	mContext = context;
    	
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.iqqi_edit_essay_list_view, null);
        
        mFocusBackground = Color.parseColor("#000000");
        mUnFocusBackground = Color.parseColor("#666666");
        mFocusTextColor = Color.parseColor("#ffffff");
        mUnFocusTextColor = Color.parseColor("#999999");
        mFocusTextSize = (int) (((float)CustomCandidateTextSize.getPixelTextSize()) * 0.8);
        mUnFocusTextSize = (int) (((float)CustomCandidateTextSize.getPixelTextSize()) * 0.7);
        
        setItemViewVisibleMode(ITEM_VIEW_VISIBLE_MODE);
    }
    
    public void setSHOW_COUNT(int Number) {
    	mSHOW_COUNT = Number;
    }
    
    public void setSetting(HashMap<String, String> setting) {
    	mSetting = setting;
    }
    
    public void setSupportDefaultPhrase(boolean value) {
    	mSupportDefaultPhrase = value;
    }
    
    /**
     * Also overwrites mEditPhraseBtnEnabled. A later setEditPhraseBtnEnabled call is needed to
     * override it, as the tab switchers do.
     */
    public void setItemViewVisibleMode(final int ITEM_VIEW_VISIBLE_MODE) {
    	mItemViewVisibleMode = ITEM_VIEW_VISIBLE_MODE;
    	mEditPhraseBtnEnabled = mItemViewVisibleMode != ITEM_VIEW_VISIBLE_MODE_NO_EDIT_BTN;
    }
    
    public void setEditPhraseBtnEnabled(boolean value) {
    	mEditPhraseBtnEnabled = value;
    }
    
    public void setKeyBoardView(View keyboardView) {
    	mKeyboardView = keyboardView;
    }
    
    public void setEditEssayActivity(Class<?> cls) {
    	mEditEssayActivity = cls;
    }
    
    public View getEditEssayListView() {
    	return mView;
    }
    
    /**
     * Wraps each string in its own map under "ItemName", numbered by list order. This overload
     * leaves mDefaultPhraseItems and mUserPhraseItems as they were.
     */
    public void setEssayDataToListItem(ArrayList<String> TextList) {
    	ArrayList<HashMap<String, Object>> Item = new ArrayList<HashMap<String, Object>>(); 
    	HashMap<Integer, String> TmpText = new HashMap<Integer, String>();
    	for (int i = 0; i < TextList.size(); i++) {
    		TmpText.put(i, TextList.get(i));
        	HashMap<String, Object> map = new HashMap<String, Object>();
        	map.put("ItemName", TmpText.get(i));
            Item.add(map);
    	}
    	initLayout(Item);
    }
    
    /**
     * Keeps both lists for tab switching and shows the user list first.
     */
    public void setEssayDataToListItem(ArrayList<HashMap<String, Object>> DefaultPhraseItems, ArrayList<HashMap<String, Object>> UserPhraseItems) {
    	mDefaultPhraseItems = DefaultPhraseItems;
    	mUserPhraseItems = UserPhraseItems;
    	initLayout(mUserPhraseItems);
    }
    
    /**
     * The "to" ids are ordered number, name, edit button, and the adapter reads them by index.
     * Only the first "from" key is used. The customize tab starts active. The highlight map is
     * created here, so highlight state exists only after this runs.
     */
    private void initLayout(ArrayList<HashMap<String, Object>> Item) {
    	mEssayListAdapter = new EssayListAdapter(
                mContext,
                Item,
                R.layout.iqqi_edit_essay_list_item,
                new String[] { "ItemName", "ItemButton"},
                new int[] { R.id.iqqi_edit_essay_number, R.id.iqqi_edit_essay_name, R.id.iqqi_edit_essay_edit});
        mListView = (ListView)mView.findViewById(R.id.iqqi_edit_essay_list);
        mListView.setAdapter(mEssayListAdapter);
        mListView.setOnItemClickListener(mTextClickListener);
        mListView.setOnItemLongClickListener(mTextLongClickListener);
        mListView.setOnTouchListener(mTouchListener);
        
        if (CommonConfig.SUPPORT_HARD_KEYBOARD) {
	        mListView.setOnItemSelectedListener(mSelectedListener);
	        mListView.setOnKeyListener(mKeyListener);
        }

        mCustomizePhrase = (Button)mView.findViewById(R.id.iqqi_edit_essay_customize);
        mCustomizePhrase.setOnClickListener(mCustomizePhraseListener);
        focusButton(mCustomizePhrase);
        
        mDefaultPhrase = (Button)mView.findViewById(R.id.iqqi_edit_essay_default);
        mDefaultPhrase.setOnClickListener(mDefaultPhraseListener);
        cancelFocusButton(mDefaultPhrase);
        
        // Hides the tab row when default phrases are unsupported or when the panel was built
        // without edit buttons.
        if (!mSupportDefaultPhrase || mItemViewVisibleMode == ITEM_VIEW_VISIBLE_MODE_NO_EDIT_BTN) {
        	((LinearLayout)mView.findViewById(R.id.iqqi_edit_essay_tab)).setVisibility(View.GONE);
        }
        
        if (CommonConfig.SUPPORT_HARD_KEYBOARD && CommonConfig.FIRST_ITEM_HIGHLIGHT)
        	mPhraseItemView = new HashMap<Integer, View>();
        
    	setListMaxHeight(mSHOW_COUNT);
    }
    
    /**
     * Does nothing without a keyboard view. Each call builds a new dialog and replaces the stored
     * reference. The window uses the keyboard view's token and the attached-dialog type so it can
     * appear from the input method's window.
     */
    public void showPreview(String text) {
    	if (mKeyboardView != null) {
	        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
	        LayoutInflater mLayoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View previewLayout = mLayoutInflater.inflate(R.layout.iqqi_edit_essay_list_preview, null);
	        TextView textView = (TextView)previewLayout.findViewById(R.id.iqqi_pupup_window_text);
	        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, CustomCandidateTextSize.getDipTextSize());
	        textView.setText(text);
	
	        mPreviewEditEssayDialog = builder.create();
	        mPreviewEditEssayDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        mPreviewEditEssayDialog.setView(previewLayout, 0, 0, 0, 0);
	        mPreviewEditEssayDialog.setOnDismissListener(mPreviewDismissListener);
	        Window window = mPreviewEditEssayDialog.getWindow();
	        WindowManager.LayoutParams lp = window.getAttributes();
	        lp.token = mKeyboardView.getWindowToken();
	        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
	        window.setAttributes(lp);
	        // FLAG_ALT_FOCUSABLE_IM changes how this dialog's window interacts with the input
	        // method.
	        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	        mPreviewEditEssayDialog.show();
    	}
    }
    
    public void closePreview() {
    	if (mPreviewEditEssayDialog != null) {
	        mPreviewEditEssayDialog.dismiss();
	        // Clearing the reference makes a second call a no-op. mIsPreviewShow is reset by the
	        // dismiss listener, not here.
	        mPreviewEditEssayDialog = null;
    	}
    }
    
    /**
     * Paints the row at mItemIndex, so that position must already be recorded in mPhraseItemView
     * by getView.
     */
    public void setSelected(boolean state) {
    	if (mPhraseItemView != null) {
	    	if (state)
	    		mPhraseItemView.get(mItemIndex).setBackgroundColor(HIGHLIGHT);
	    	else
	    		mPhraseItemView.get(mItemIndex).setBackgroundResource(NORMAL);
	    	mPhraseItemView.get(mItemIndex).setSelected(state);
    	}
    }
    
    /**
     * Reads from the adapter's current list, so the text follows whichever tab is shown.
     */
    private String getItemNameStr(int position) {
		ListAdapter list = mListView.getAdapter();
		@SuppressWarnings("unchecked")
		String listItemText = ((HashMap<String, Object>)list.getItem(position)).get("ItemName").toString();
		return listItemText;
    }
    
    private AdapterView.OnItemClickListener mTextClickListener = new AdapterView.OnItemClickListener() {
    	@Override
    	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    		InputConnection mIc = IMEServiceInfo.getCurrentInputConnection();
			// Takes the text from the row's name TextView rather than the data map. An empty row
			// therefore commits an empty string, because its text was set to null and only a hint
			// shows.
			String listItemText = ((TextView)view.findViewById(R.id.iqqi_edit_essay_name)).getText().toString();
			// New cursor position 1 places the cursor after the committed text.
			mIc.commitText(listItemText, 1);
			if (!mIsPreviewShow)
				mFinishListener.onClick();
    	}
    };
    
    private AdapterView.OnItemLongClickListener mTextLongClickListener = new AdapterView.OnItemLongClickListener() {
		
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			String listItemText = ((TextView)view.findViewById(R.id.iqqi_edit_essay_name)).getText().toString();
			if (listItemText != null && listItemText.length() != 0)
				showPreview(listItemText);
			
			if (CommonConfig.SUPPORT_HARD_KEYBOARD && CommonConfig.FIRST_ITEM_HIGHLIGHT) {
				setSelected(false);
				mItemIndex = position;
				setSelected(true);
				mIsPreviewShow = true;
			}
			return false;
		}
	};
	
	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				closePreview();
			}
			return false;
		}
	};
	
	private DialogInterface.OnDismissListener mPreviewDismissListener = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			mIsPreviewShow = false;
			dialog.dismiss();
		}
	};
	
    private AdapterView.OnItemSelectedListener mSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
			mPosition = position;
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
    };
    
    private View.OnKeyListener mKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean result = false;
			if (event.getAction() == KeyEvent.ACTION_UP) {
				if (CommonConfig.SUPPORT_HARD_KEYBOARD && CommonConfig.FIRST_ITEM_HIGHLIGHT) {
					if (keyCode == KeyEvent.KEYCODE_BACK)
						mFinishListener.onClick();
				}
			} else if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && !mIsDefault && mEditPhraseBtnEnabled) {
					toEditEssayActivity(mPosition);
				} else if (keyCode == KeyEvent.KEYCODE_TAB && mSupportDefaultPhrase) {
					if (mIsDefault)
						showCustomizePhrase();
					else
						showDefaultPhrase();
					return true;
				}
				// Runs on every key down except Tab, including after D-pad right. It always syncs
				// mPosition to mItemIndex.
				if (CommonConfig.SUPPORT_HARD_KEYBOARD && CommonConfig.FIRST_ITEM_HIGHLIGHT) {
					if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
						// The bound is the number of row views recorded since the last clear, not
						// the adapter count. With three recorded rows and index 2, Down does
						// nothing.
						if (mItemIndex + 1 < mPhraseItemView.size()) {
							setSelected(false);
							mItemIndex = mItemIndex + 1;
							setSelected(true);
						}
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
						if (mItemIndex - 1 >= 0) {
							setSelected(false);
							mItemIndex = mItemIndex - 1;
							setSelected(true);
						}
					}
					mPosition = mItemIndex;
				}
			}
			return result;
		}
	};
	
	private View.OnClickListener mCustomizePhraseListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showCustomizePhrase();
		}
	};
	
	private View.OnClickListener mDefaultPhraseListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showDefaultPhrase();
		}
	};
	
	/**
	 * The height uses the larger of mSHOW_COUNT and the list size. With a show count of 5, three
	 * phrases give 5 rows and eight phrases give 8.
	 */
	private void showCustomizePhrase() {
		mIsDefault = false;
		focusButton(mCustomizePhrase);
		cancelFocusButton(mDefaultPhrase);
		// The mode must be set before notifyDataSetChanged so that rebinding rows shows the edit
		// buttons again.
		setItemViewVisibleMode(ITEM_VIEW_VISIBLE_MODE_FULL);
		setEditPhraseBtnEnabled(true);
		mItemIndex = 0;
		mPosition = 0;
		// Clearing the map before notifyDataSetChanged lets getView rebuild it from the new list's
		// rows.
		if (mPhraseItemView != null)
			mPhraseItemView.clear();
		mEssayListAdapter.resetTextList(mUserPhraseItems);
		mListView.setSelection(0);
		mEssayListAdapter.notifyDataSetChanged();
		if (mUserPhraseItems.size() < mSHOW_COUNT)
			setListMaxHeight(mSHOW_COUNT);
		else
			setListMaxHeight(mUserPhraseItems.size());
	}
	
	/**
	 * Mirror of showCustomizePhrase for the default list. Its height comes from the list size
	 * alone, with no show-count minimum.
	 */
	protected void showDefaultPhrase() {
		mIsDefault = true;
		cancelFocusButton(mCustomizePhrase);
		focusButton(mDefaultPhrase);
		setItemViewVisibleMode(ITEM_VIEW_VISIBLE_MODE_NO_EDIT_BTN);
		setEditPhraseBtnEnabled(false);
		mItemIndex = 0;
		mPosition = 0;
		if (mPhraseItemView != null)
			mPhraseItemView.clear();
		mEssayListAdapter.resetTextList(mDefaultPhraseItems);
		mListView.setSelection(0);
		mEssayListAdapter.notifyDataSetChanged();
		setListMaxHeight(mDefaultPhraseItems.size());
	}
	
	/**
	 * Skipped when no settings were given. The height is the scaled button height times the row
	 * count times 1.12, capped at the key height minus 50. With a button setting of 100 (80 px)
	 * and 5 rows this gives 448, and a key height of 400 caps it at 350.
	 */
	private void setListMaxHeight(int ListCount){
		if (mSetting != null) {
			int ListMaxHeight = (int)(getImageButtonHeight() * ListCount * 1.12);
			CustomKeyboardHeight keyboardHeight = new CustomKeyboardHeight(mContext, mSetting, false);
			RelativeLayout.LayoutParams RelativeLayoutParams = (RelativeLayout.LayoutParams)mListView.getLayoutParams();
			if (keyboardHeight.getKeyHeight() - 50 < ListMaxHeight)
				RelativeLayoutParams.height = keyboardHeight.getKeyHeight() - 50;
			else
				RelativeLayoutParams.height = ListMaxHeight;
			
			mListView.setLayoutParams(RelativeLayoutParams);
		}
	}

	public void setFinishListener (OnFinishListener listener) {
		mFinishListener = listener;
	}
	
    /**
     * Does nothing without an edit activity. NEW_TASK is required to start an activity from a
     * non-activity context. The position and that row's text go into the extras, then the panel
     * finishes and the input view is hidden.
     */
    private void toEditEssayActivity(int position) {
    	if (mEditEssayActivity != null) {
	    	Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(mContext, mEditEssayActivity);
			Bundle bundle = new Bundle();
			
			bundle.putInt("position", position);
			
			bundle.putString("text", getItemNameStr(position));
			intent.putExtras(bundle);
			mContext.startActivity(intent);
			mFinishListener.onClick();
			IMEServiceInfo.getService().onFinishInput();
			IMEServiceInfo.getService().hideWindow();
    	}
    }
    
    /**
     * Marks the active tab. Disabling it means pressing the current tab again does nothing.
     */
    private void focusButton(Button btn) {
    	btn.setFocusable(true);
    	btn.setEnabled(false);
    	btn.setBackgroundColor(mFocusBackground);
    	btn.setTextColor(mFocusTextColor);
    	btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFocusTextSize);
    }
    
    /**
     * Restores the inactive style and re-enables the button so it can be tapped to switch.
     */
    private void cancelFocusButton(Button btn) {
    	btn.setEnabled(true);
    	btn.setBackgroundColor(mUnFocusBackground);
    	btn.setTextColor(mUnFocusTextColor);
    	btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mUnFocusTextSize);
    }
    
    /**
     * Ignores the position, so every row gets the same add-word hint.
     */
    private String setHintWord(int position) {
    	return mContext.getString(R.string.iqqi_edit_essay_tips_addword);
    }
    
    /**
     * Holds the caller's list directly. resetTextList swaps the list without notifying, so callers
     * follow it with notifyDataSetChanged.
     */
    class EssayListAdapter extends BaseAdapter {
        private ArrayList<HashMap<String, Object>> mTextList;
        private LayoutInflater mInflater;
        private Context mContext;
        private String[] mKeyString;
        private int[] mValueViewID;
        private ItemView itemView;
        private RelativeLayout.LayoutParams mRelativeLayoutParams;
        /**
         * Edit-button width captured from the layout on the first inflation when it is non-zero.
         * FULL mode restores it after NO_EDIT_BTN has zeroed it.
         */
        private int mImageButtonWidth = 1;
        private int mHeight;

        public EssayListAdapter(
                Context context,
                ArrayList<HashMap<String, Object>> textList,
                int resource,
                String[] from,
                int[] to) {
        	
            mTextList = textList;
            mContext = context;
            mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            mKeyString = from;
            mValueViewID = to;
            
            // Reads mSetting, so setSetting must be called before initLayout builds this adapter.
            mHeight = getImageButtonHeight();
        }
        
        public void resetTextList(ArrayList<HashMap<String, Object>> textList) {
        	mTextList = textList;
        }
        
        @Override
        public int getCount() {
            return mTextList.size();
        }

        @Override
        public Object getItem(int position) {
            return mTextList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView != null) {
            	itemView = (ItemView)convertView.getTag();
            	mRelativeLayoutParams = (RelativeLayout.LayoutParams)itemView.ItemButton.getLayoutParams();
            }else {
                convertView = mInflater.inflate(R.layout.iqqi_edit_essay_list_item, null);
                
                itemView = new ItemView();
                itemView.ItemNumber = (TextView)convertView.findViewById(mValueViewID[0]);
                itemView.ItemName = (TextView)convertView.findViewById(mValueViewID[1]);
                itemView.ItemButton = (ImageButton)convertView.findViewById(mValueViewID[2]);
                
                itemView.ItemNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(((float)CustomCandidateTextSize.getPixelTextSize()) * PRAP_DOWNSCALING_TEXT));
                itemView.ItemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(((float)CustomCandidateTextSize.getPixelTextSize()) * PRAP_DOWNSCALING_TEXT));

                mRelativeLayoutParams = (RelativeLayout.LayoutParams)itemView.ItemButton.getLayoutParams();
                mRelativeLayoutParams.height = mHeight;
                itemView.ItemButton.setLayoutParams(mRelativeLayoutParams);
                
                convertView.setTag(itemView);
                
                if (mRelativeLayoutParams.width != 0)
                	mImageButtonWidth = mRelativeLayoutParams.width;
            }
            
            HashMap<String, Object> appInfo = mTextList.get(position);
            if (appInfo != null) {
            	// Position 0 gets the hint "1. ". An empty name clears both texts, so the number
            	// and add-word hints show instead.
            	itemView.ItemNumber.setHint(String.valueOf(position + 1) + ". ");
            	itemView.ItemName.setHint(setHintWord(position));
            	String name = (String)appInfo.get(mKeyString[0]);
                if (name.length() > 0) {
                	itemView.ItemName.setText(name);
                	itemView.ItemNumber.setText(String.valueOf(position + 1) + ". ");
                }
                else {
                	itemView.ItemNumber.setText(null);
                	itemView.ItemName.setText(null);
                }
                // A fresh listener per bind captures this row's position, because recycled views
                // move between positions.
                itemView.ItemButton.setOnClickListener(new ItemButton_Click(position));
                
                if (mItemViewVisibleMode == ITEM_VIEW_VISIBLE_MODE_NO_EDIT_BTN) {
                	itemView.ItemButton.setVisibility(View.INVISIBLE);
                	// Zero width collapses the space the invisible button would still take up.
                	mRelativeLayoutParams.width = 0;
                } else {
                	itemView.ItemButton.setVisibility(View.VISIBLE);
                	mRelativeLayoutParams.width = mImageButtonWidth;
				}
                itemView.ItemButton.setEnabled(mEditPhraseBtnEnabled);
				itemView.ItemButton.setLayoutParams(mRelativeLayoutParams);
				
				// Resets the recycled view's look first, then highlights it only if it is the
				// tracked row. The map keeps the last view bound to each position.
				if (mPhraseItemView != null) {
					convertView.setBackgroundResource(NORMAL);
	            	convertView.setSelected(false);
	            	if (position == mItemIndex) {
						convertView.setBackgroundColor(HIGHLIGHT);
	            		convertView.setSelected(true);
	            	}
					mPhraseItemView.put(position, convertView);
				}
            }
            return convertView;
        }
        
        /**
         * Opens the editor for the captured row when its edit button is clicked.
         */
        class ItemButton_Click implements View.OnClickListener {
            private int position;
            ItemButton_Click(int pos) {
            	position = pos;
            }
            @Override
            public void onClick(View v) {
            	toEditEssayActivity(position);
            }
        }
    }
    
    /**
     * Parses the image-button height setting as an integer and scales it by 0.8, so "60" gives 48.
     * A missing or non-numeric value makes parseInt throw.
     */
    private int getImageButtonHeight() {
		int Height = Integer.parseInt(mSetting.get(mContext.getResources().getString(R.string.iqqi_preference_dialog_imagebutton_height)));
		return (int) ((double)Height * PRAP_DOWNSCALING_TEXT);
	}

    /**
     * View holder stored in each row's tag so getView can skip repeated findViewById calls.
     */
    private class ItemView
    {
        public ImageButton ItemButton;
        public TextView ItemName;
        public TextView ItemNumber;
    }
    
    /**
     * Called after a phrase is committed, after Back under the highlight config, and after the
     * editor is launched.
     */
    public interface OnFinishListener {
    	public void onClick();
    }
}
