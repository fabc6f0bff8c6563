/*
 * Shows a scrollable grid of symbols above the keyboard, with a strip of tabs that each fill the
 * grid from a different source. Tapping a symbol commits it to the current input connection and
 * stores it in MultiSymbolData. The controller also moves a highlighted cell with the D-pad, and
 * hands focus to and from the tab strip and the keyboard. It keeps the highlighted row and column,
 * the selected tab and the grid's column count in fields shared by the tab, key and focus methods.
 * The view is four rows tall, and scrolling always settles on a row boundary, so row numbers can
 * be worked out from scrollY.
 */
package com.dalviria.iqqijni.persian.feature.symbols;

import android.content.Context;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalviria.iqqijni.persian.IMEController;
import com.dalviria.iqqijni.persian.IMEView.BaseCandidateViewContainer;
import com.dalviria.iqqijni.persian.IMEView.BaseKeyboardView;
import com.dalviria.iqqijni.persian.R;

import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.CustomKeyboardHeight;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.util.ArrayList;

/**
 * Controls the symbol panel that sits in the keyboard layout, together with its tab buttons in the
 * candidate container.
 */
public class MultiSymbolController {
    
    private String TAG = "MultiSymbolController";
    
    private Context mContext;

    private MultiSymbolsView mSymbolsView;

    private View mKeyboardView;

    private View mCandidateView;

    /**
     * Tab views returned by the candidate container; a tab's tag is Boolean true only while it is
     * the selected tab.
     */
    private ArrayList<View> mSymbolsButton = new ArrayList<View>();

    private final int COLUMN_NUMBER_LANDSCAPE = 8;

    private final int COLUMN_NUMBER_PORTRAIT = 4;

    private final String FACEWORD = "FaceWord";

    private final String LOVE = "♥";

    private String mSymbol_1 = "♪";

    private String mSymbol_2 = "^_^";

    private String mSymbol_3 = "㊣";

    private String mSymbol_4 = "あ";

    private final float TEXT_SIZE_PARA = 0.5f;

    /**
     * Row and column of the highlighted cell, counted in rows of the whole grid, not of the
     * visible part.
     */
    private int mRow = 0;

    private int mColumn = 0;

    /**
     * Height of the symbol view, fixed at four row heights; getRowOffset divides by it to turn
     * scrollY into a row number.
     */
    private int mKeyboardHeight = 0;

    private int mRowHeight = 0;

    private ScrollView mScrollView;

    private int mCurrentScrollY = 0;

    private MultiSymbolData mMultiSymbolData;

    /**
     * Grid column count that getData last chose; crateSymbolsTable and the right-wrap in onKey
     * both use it.
     */
    private int mColumnCount = 0;

    /**
     * Dividing TOTAL_KEY by 2 gives the four visible rows, so getRowOffset comes out as scrollY in
     * rows.
     */
    private final int TOTAL_KEY = 8;
    
    private int mCurrentTabIndex = 0;
    
    public MultiSymbolController(Context context, View keyboardView, View candidateView) {
        mContext = context;
        // The panel view and its ScrollView both come from the keyboard layout, so that layout
        // must contain both ids.
        mKeyboardView = keyboardView.findViewById(R.id.service_symbols_group);
        mCandidateView = candidateView;
        mScrollView = (ScrollView) keyboardView.findViewById(R.id.service_symbols_group_scroll);
        mScrollView.setOnTouchListener(mSymbolsOnTouchListener);

        CustomKeyboardHeight mCustomKeyboardHeight = new CustomKeyboardHeight(
                mContext, CommonConfig.USER_SETTINGS, 5);
        mRowHeight = mCustomKeyboardHeight.getKeyHeight();
        // The view is sized to four key rows, and the D-pad code treats rows offset through offset
        // + 3 as the visible ones.
        mKeyboardView.getLayoutParams().height = mRowHeight * 4;
        mKeyboardView.setVisibility(View.GONE);

        mKeyboardHeight = mKeyboardView.getLayoutParams().height;

        // Symbol text is half a row tall; with 100 px rows it gets 50.
        mMultiSymbolData = new MultiSymbolData(mContext, (int) (mRowHeight * TEXT_SIZE_PARA));

        mSymbolsView = new MultiSymbolsView(
                context, null, mKeyboardView, mSymbolOnClickListener);
        // Fills the grid with the first tab's data; as a side effect getData also sets
        // mColumnCount for the orientation.
        mSymbolsView.setData(getData(LOVE));
        mSymbolsView.setRowHeight(mRowHeight);

        IMECommonOperator.setSymbolsLock(false);
        
        // With this flag, two tab labels are swapped for characters built from hex code points.
        // getData and the tab listener match tabs by their label text, so their branches follow
        // the new strings.
        if(CommonConfig.SUPPORT_PANASONIC_AIR) {
            mSymbol_1 = new String(Character.toChars(Integer.parseInt("1F601", 16)));
            mSymbol_4 = new String(Character.toChars(Integer.parseInt("1F4A1", 16)));
        }
    }

    public void showSymbols() {
        iqlog.i(TAG, "showSymbols");
        mKeyboardView.setVisibility(View.VISIBLE);
        // The table uses the column count from the last getData call, which is the data that was
        // set most recently.
        mSymbolsView.crateSymbolsTable(mColumnCount);
        // The candidate container builds one tab per label in orderTabList order. The first tab is
        // then marked selected, so the returned list must not be empty.
        mSymbolsButton =
                ((BaseCandidateViewContainer) mCandidateView)
                        .toggleSymbols(orderTabList(), mTabOnClickListener);
        mSymbolsButton.get(0).setBackgroundResource(
                R.xml.iqqi_symbol_tab_textview_selected);
        mSymbolsButton.get(0).setTag(true);
        mSymbolsButton.get(0).setSelected(true);
    }
    
    private ArrayList<String> orderTabList() {
        ArrayList<String> list = new ArrayList<String>();
        // The tab order differs only in where mSymbol_4 goes: second-to-last slot without the
        // flag, third with it.
        if(CommonConfig.SUPPORT_PANASONIC_AIR) {
            list.add(LOVE);
            list.add(mSymbol_1);
            list.add(mSymbol_4);
            list.add(mSymbol_2);
            list.add(mSymbol_3);
        } else {
            list.add(LOVE);
            list.add(mSymbol_1);
            list.add(mSymbol_2);
            list.add(mSymbol_3);
            list.add(mSymbol_4);
        }
        
        return list;
    }

    public void closeSymbols() {
        iqlog.i(TAG, "closeSymbols");
        mKeyboardView.setVisibility(View.GONE);
        ((BaseCandidateViewContainer) mCandidateView).toggleFunctionButton();
    }

    /**
     * The panel counts as shown when its view is VISIBLE; closeSymbols sets it to GONE.
     */
    public boolean isShow() {
        return mKeyboardView.getVisibility() == View.VISIBLE;
    }

    /**
     * Sets mColumnCount as a side effect: 8 in landscape, 4 in portrait, and 5 for the mSymbol_4
     * tab whatever the orientation. A tag that matches no tab gives an empty array.
     */
    private String[] getData(String symbolTag) {
        String data[] = new String[0];
        if (mContext.getResources().getConfiguration().orientation == 
                Configuration.ORIENTATION_LANDSCAPE) {
            mColumnCount = COLUMN_NUMBER_LANDSCAPE;
        } else {
            mColumnCount = COLUMN_NUMBER_PORTRAIT;
        }
        mMultiSymbolData.setColumnCount(mColumnCount);
        if (symbolTag.equals(LOVE)) {
            if (data.length == 0) {
                // The first tab shows what MultiSymbolData has stored. Each committed symbol is
                // stored by mSymbolOnClickListener.
                data = mMultiSymbolData.SQLiteData();
                if (data.length == 0) {
                    // When nothing is stored yet, the default list is shown in resource order, and
                    // a reversed copy is stored as the seed.
                    data = mMultiSymbolData.getDateResource(R.array.list_multisymbol_default);
                    ArrayList<String> MultiSymbol = new ArrayList<String>();
                    for (int i = data.length - 1; i >= 0; i--) {
                        MultiSymbol.add(data[i]);
                    }
                    mMultiSymbolData.storeSymbols(MultiSymbol);
                    return data;
                }
            }
        }else if(symbolTag.equals(mSymbol_1)) { // ♪
            if (data.length == 0) {
                if(CommonConfig.SUPPORT_PANASONIC_AIR) {
                    data = mMultiSymbolData.getDataResourceUnicode(R.array.list_multisymbol_panasoinc_smile);
                } else {

                    // With the matching skin style, two resource lists are merged into one grid.
                    if(CommonConfig.SkinStyle.valueOf(CommonConfig.KEYBOARD_SKIN_VALUE) == CommonConfig.SkinStyle.XIAOMI) {
                        data = mMultiSymbolData.mergeSringArray(mMultiSymbolData.getDateResource(R.array.list_multisymbol_special_symbol),
                                mMultiSymbolData.getDataResourceUnicode(R.array.list_multisymbol_panasoinc_life));
                    } else {
                        data = mMultiSymbolData.getDateResource(R.array.list_multisymbol_special_symbol);
                    }
                }
            }
        }else if(symbolTag.equals(mSymbol_2)) { // ^_^
            if (data.length == 0) {
                if(CommonConfig.SkinStyle.valueOf(CommonConfig.KEYBOARD_SKIN_VALUE) == CommonConfig.SkinStyle.XIAOMI) {
                    data = mMultiSymbolData.mergeSringArray(mMultiSymbolData.getWord(FACEWORD),
                            mMultiSymbolData.getDataResourceUnicode(R.array.list_multisymbol_panasoinc_smile));
                } else {
                    data = mMultiSymbolData.getWord(FACEWORD);
                }
            }
        }else if(symbolTag.equals(mSymbol_3)) {  // ㊣
            if (data.length == 0) {
                    data = mMultiSymbolData.getDateResource(R.array.list_multisymbol_punctuation);
            }
        }else if(symbolTag.equals(mSymbol_4)) { // あ 
            // This tab always uses five columns, also in landscape.
            mColumnCount = COLUMN_NUMBER_PORTRAIT + 1;
            mMultiSymbolData.setColumnCount(mColumnCount);
            if (data.length == 0) {
                if(CommonConfig.SUPPORT_PANASONIC_AIR) {
                    data = mMultiSymbolData.getDataResourceUnicode(R.array.list_multisymbol_panasoinc_life);
                } else {
                    data = mMultiSymbolData.getDateResource(R.array.list_multisymbol_other);
                }
            }
        }
        return data;
    }

    /**
     * Clears selection, background and tag on every tab, then sets all three on the view that
     * matches v by reference. Exactly one tab stays marked when v is in the list.
     */
    private void setSelected(View v) {
        for (View btn : mSymbolsButton) {
            btn.setSelected(false);
            btn.setBackgroundResource(R.xml.iqqi_symbol_tab_textview);
            btn.setTag(false);
            if (btn == v) {
                btn.setSelected(true);
                btn.setBackgroundResource(R.xml.iqqi_symbol_tab_textview_selected);
                btn.setTag(true);
            }
        }
    }

    private View.OnClickListener mTabOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            setSelected(v);
            // The index is kept so that changeFocus can move left or right along the tabs.
            mCurrentTabIndex = mSymbolsButton.indexOf(v);
            mScrollView.scrollTo(0, 0);
            // Tab views must be Buttons, since the label text is what picks the data.
            String word = (String) ((Button) v).getText();
            if (!word.equals(mSymbol_4)) {
                mSymbolsView.setData(getData(word));
                mSymbolsView.crateSymbolsTable(mColumnCount);

                // Other tabs clear the symbols lock, so after a symbol is committed
                // mSymbolOnClickListener toggles the panel. The mSymbol_4 tab sets the lock, so
                // the panel stays up for more input.
                IMECommonOperator.setSymbolsLock(false);
            } else if (word.equals(mSymbol_4)) {
                mSymbolsView.setData(getData(mSymbol_4));
                mSymbolsView.crateSymbolsTable(mColumnCount);

                IMECommonOperator.setSymbolsLock(true);
            }
        }
    };

    private View.OnClickListener mSymbolOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View symbolView) {
            String symbol = ((TextView) symbolView).getText().toString();
            // The symbol is committed with cursor position 1, which puts the cursor after the new
            // text.
            IMEServiceInfo.getCurrentInputConnection().commitText(symbol, 1);
            mMultiSymbolData.storeSymbol(symbol);

            if (IMECommonOperator.isSymbolsLock() == false) {
                // The panel is toggled 100 ms later through the scroll view's handler, not inside
                // the click callback.
                mScrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IMEController.toggleMultiSymbols();
                    }
                }, 100);
            }
        }
    };

    private View.OnTouchListener mSymbolsOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Once the finger lifts, the scroll position is saved and checked again 100 ms later,
            // so a fling can be detected.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                mCurrentScrollY
                        = mScrollView.getScrollY();
                mScrollView.postDelayed(scrollCheckTask, 100);
            }
            // Returning false lets the ScrollView handle the touch and scroll as usual.
            return false;
        }

    };

    // Waits until scrolling stops, then snaps the scroll position to the nearest row.
    Runnable scrollCheckTask = new Runnable() {
        @Override
        public void run() {
            int newScroll
                    = mScrollView.getScrollY();
            // Two equal readings mean scrolling has stopped. For example, with 100 px rows scrollY
            // 430 snaps back by 30 to 400, while 460 moves on by 40 to 500.
            if (mCurrentScrollY
                    == newScroll) {
                int RowOffset = mScrollView.getScrollY()
                        % mRowHeight;
                if (RowOffset >= mRowHeight / 2) {
                    RowOffset = mRowHeight - RowOffset;
                } else {
                    RowOffset = -1 * RowOffset;
                }
                mScrollView.scrollTo(0, mScrollView.getScrollY() + RowOffset);
            } else {
                // Still moving, so it saves the new position and checks again every 200 ms until
                // two readings match.
                mCurrentScrollY
                        = mScrollView.getScrollY();
                mScrollView.postDelayed(scrollCheckTask, 200);
            }
        }
    };
    
    /**
     * Scrolls up one view height and snaps to a row using the remainder of the current position.
     * With 400 px height, 100 px rows and scrollY 430: 430 - 400 - 30 = 0.
     */
    public void doSymbolsUp(){
        int y = mScrollView.getScrollY();
        mScrollView.scrollTo(0, y - mScrollView.getHeight() + adjustScrollView());
    }
    
    /**
     * The same as doSymbolsUp in the other direction: 430 + 400 - 30 = 800.
     */
    public void doSymbolsDown(){
        int y = mScrollView.getScrollY();
        mScrollView.scrollTo(0, y + mScrollView.getHeight() + adjustScrollView());
    }
    
    /**
     * The remainder is taken against the row height and rounded against half a row. For example,
     * with 400 px height and 100 px rows, scrollY 430 gives -30 and 480 gives +20.
     */
    private int adjustScrollView(){
        int offset = mScrollView.getScrollY()
                  % mRowHeight;

        // For integers, greater than half-minus-one is the same test as at least half a row, so
        // this rounds just like scrollCheckTask.
        if (offset > mRowHeight / 2 - 1) {
            offset = mRowHeight - offset;
        } else {
            offset = -1 * offset;
        }
        
        return offset;
    }
    
    public boolean isPressed(){
        return mSymbolsView.isPress();
    }

    /**
     * Moves the highlighted cell within the grid and returns true when it handled the key. The
     * flags tell whether the candidate bar or the keyboard has focus.
     */
    public boolean onKey(int keyCode, boolean isCandidateHightLight,
            boolean isKeyboardHightLight) {
        // Also passes the offset to the symbols view, so both sides agree on which grid row is the
        // top visible one.
        int offset = getRowOffset();

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (mSymbolsView.isPress()) {
                    // do horizontally
                    if (mSymbolsView.onKey(keyCode)) {
                        // Each move first asks the symbols view; false means the move would leave
                        // the row or grid, so the controller's own indices stay unchanged.
                        mColumn--;
                    } else {
                        // wrap to the previous row
                        if (mRow == offset) {
                            break;
                        }

                        mColumn = mColumnCount - 1;
                        mRow--;
                    }
                    mSymbolsView.setPress(mRow, mColumn);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (mSymbolsView.isPress()) {

                    // do horizontally
                    if (mSymbolsView.onKey(keyCode)) {
                        mColumn++;
                    } else {
                        // wrap to the next row
                        if (mRow == offset + 3) {
                            break;
                        }
                        // Wraps into the next row. With four columns and mColumn 3 this gives (3 +
                        // 1) % 4 = 0.
                        mColumn = (mColumn + 1) % mColumnCount;
                        mRow++;
                    }
                    mSymbolsView.setPress(mRow, mColumn);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                // Coming up from the keyboard with no cell highlighted enters the grid on its
                // bottom visible row.
                if (isCandidateHightLight == false && isKeyboardHightLight == true
                        && mSymbolsView.isPress() == false) {
                    mRow = offset + 3;
                    mSymbolsView.setPress(mRow, mColumn);
                    return true;
                } else if (mSymbolsView.isPress()) {
                    // do vertically
                    if (mSymbolsView.onKey(keyCode)) {
                        mRow--;
                    } else {
                        break;
                    }
                    mSymbolsView.setPress(mRow, mColumn);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Coming down from the candidate bar or the keyboard enters the grid on its top
                // visible row.
                if (isCandidateHightLight == true && isKeyboardHightLight == false
                        && mSymbolsView.isPress() == false) {
                    mRow = offset;
                    mSymbolsView.setPress(mRow, mColumn);
                    return true;
                } else if (isKeyboardHightLight && mSymbolsView.isPress() == false) {
                    mRow = offset;
                    mSymbolsView.setPress(mRow, mColumn);
                    return true;
                } else if (mSymbolsView.isPress()) {
                    // do vertically
                    if (mSymbolsView.onKey(keyCode)) {
                        mRow++;
                    } else {
                        break;
                    }
                    mSymbolsView.setPress(mRow, mColumn);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (mSymbolsView.isPress()) {
                    // Enter or centre is passed to the symbols view, and its result says whether
                    // the key was used.
                    boolean result = mSymbolsView.onKey(keyCode);
                    return result;
                }
                break;
        }
        return false;
    }

    /**
     * Gives the grid row at the top of the view, rounded to the nearest row. With 100 px rows and
     * height 400, scrollY 430 gives 430 / 400 * 8 / 2 = 4.3, so 4. scrollY 480 is at least half a
     * row past a boundary, so 100 is added: 580 / 400 * 4 = 5.8, so 5.
     */
    private int getRowOffset() {
        int RowOffset = mScrollView.getScrollY() % mRowHeight;
        if (RowOffset >= mRowHeight / 2) {
            RowOffset = mRowHeight;
        } else {
            RowOffset = 0;
        }

        double offset = (double) (mScrollView.getScrollY() + RowOffset) / mKeyboardHeight * TOTAL_KEY / 2;
        mSymbolsView.setOffset((int) offset);

        return (int) offset;
    }
    
    /**
     * Moves focus between the grid, the tab strip and the keyboard view, and returns true when
     * focus changed.
     */
    public boolean changeFocus(int keyCode, BaseKeyboardView inputView,
            BaseCandidateViewContainer candidateContainer) {
        
        boolean isCandidaiteHighLight = candidateContainer.isFunctionButtonHighlighted();
        
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Leaving the grid to the left presses keyboard key index 7. Pressing left on key
                // index 0 enters the grid at the last column of its bottom visible row.
                if (!isCandidaiteHighLight) {
                    if (mSymbolsView.isPress()) {
                        inputView.setPressedKeyIndex(7);
                        mSymbolsView.clearPress();
                        return true;
                    }
                    else if (inputView.getPressedCode() != 0
                            && inputView.getPressKeyIndex() == 0) {
                        // do horizontally
                        double offset = getRowOffset();
                        mRow = (int) offset + 3;
                        mColumn = mColumnCount - 1;
                        mSymbolsView.setPress(mRow, mColumn);
                        inputView.cleanPressedKeyState();
                        return true;
                    }
                }
                else {
                    // While the tab strip is highlighted, left and right step through the tabs
                    // with performClick, which runs mTabOnClickListener. Nothing happens at either
                    // end of the list.
                    if(mCurrentTabIndex > 0) {
                        mCurrentTabIndex--;
                        mSymbolsButton.get(mCurrentTabIndex).performClick();
                        return true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (!isCandidaiteHighLight) {
                    // Right with no keyboard key pressed clears the grid highlight and presses key
                    // index 0. From key index 7 it enters the grid at the top-left visible cell.
                    if (inputView.getPressedCode() == 0) {
                        inputView.setPressedKeyIndex(0);
                        mSymbolsView.clearPress();
                        
                        return true;
                    } else if (inputView.getPressKeyIndex() == 7) {
                        // do horizontally
                        double offset = getRowOffset();
                        mRow = (int) offset;
                        mColumn = 0;
                        mSymbolsView.setPress(mRow, mColumn);
                        inputView.cleanPressedKeyState();
                        return true;
                    }
                }
                else {
                    if(mCurrentTabIndex < mSymbolsButton.size() - 1) {
                        mCurrentTabIndex++;
                        mSymbolsButton.get(mCurrentTabIndex).performClick();
                        return true;
                    }
                }
                
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                if(!isCandidaiteHighLight && mSymbolsView.isPress()) {
                    double offset = getRowOffset();
                    // Up from the top visible row hands focus to the selected tab, found by its
                    // tag. A missing tag becomes the string "null", which parses as false.
                    if (mRow == (int) offset) {
                        for (int i = 0; i < mSymbolsButton.size(); i++) {
                            if (Boolean.parseBoolean(String.valueOf(mSymbolsButton.get(i).getTag()))) {
                                if (candidateContainer.operatorExtraFunctionButton(keyCode, false, i)) {
                                    mSymbolsView.clearPress();
                                    mCurrentTabIndex = i;
                                }
                                // The key is consumed once the selected tab is found, even if the
                                // container turns down the move.
                                return true;
                            }
                        }
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if(!isCandidaiteHighLight && mSymbolsView.isPress()) {
                    double offset = getRowOffset();
                    // Down from the bottom visible row clears the grid highlight and gives the
                    // keyboard view the key code -996.
                    if (mRow == (int) offset + 3) {
                        inputView.setPressedKey(-996);
                        mSymbolsView.clearPress();
                        return true;
                    }
                }
                break;
        }

        return false;
    }
}
