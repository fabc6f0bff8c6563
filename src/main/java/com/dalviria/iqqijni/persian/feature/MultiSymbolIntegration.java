/*
 * Builds and runs a tabbed symbol picker for the input method: five tab labels each open a
 * scrollable table of symbol cells, and tapping a cell commits its text to the current input
 * connection. The constructor sizes everything from the keyboard-height setting and the dialog
 * width, then initView fills the chosen tab's table through setTableContent, which packs cells
 * into rows of weight units by measured text width. The first tab shows recently used symbols read
 * from a SQLite table, newest first. Every committed symbol is appended to mMultiSymbol, and a
 * StoreSymbolAsyncTask writes it back with a timestamp. Tab and cell key listeners map
 * directional-pad and gamepad keys to tab switching, blocking at table edges, and closing through
 * OnFinishListener.
 */
package com.dalviria.iqqijni.persian.feature;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dalviria.iqqijni.persian.R;
import com.dalviria.iqqijni.persian.preference.SettingProvider;

import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.Config.CommonConfig.SkinStyle;
import iqt.iqqi.inputmethod.Resource.DialogWidth;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.SQLite;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class MultiSymbolIntegration {
    /**
     * Asset file name read by getWord; each line of the file becomes one cell.
     */
    private final String FACEWORD = "FaceWord";
    /**
     * Tag values put on cells; mTabCustomerKeyListener matches them with contains, so a tag makes
     * the directional key of the same name stop at that cell.
     */
    private final String TOP = "top", BOTTOM = "bottom", LEFT = "left", RIGHT = "right";
    /**
     * TAB_TOTAL_NUMBER sets the row count used to split the keyboard height and the valid index
     * range 0 to 4 for tab navigation; MAX_LOVE_SYMBOL_NUMBER caps how many history entries
     * SQLiteData returns.
     */
    private final int TAB_TOTAL_NUMBER = 5, MAX_LOVE_SYMBOL_NUMBER = 40;
    /**
     * TOTLE_WEIGHT is the number of weight units in a table row: a narrow cell takes 1, a medium
     * one 2 and a wide one all of them. TEXT_SIZE_PARA makes text half the cell height.
     */
    private final float TOTLE_WEIGHT = 4, TEXT_SIZE_PARA = 0.5f;
    /**
     * Label of the history tab, and the key initView uses to load history instead of a fixed list.
     */
    private final String LOVE = "♥";
    /**
     * Tab labels that are also the keys initView compares against, so they must differ from each
     * other and from LOVE. The constructor reassigns them when the CommonConfig device flag is
     * set.
     */
    private String mSymbol_1 = "♪", mSymbol_2 = "^_^", mSymbol_3 = "㊣", mSymbol_4 = "あ";
    private int mTextHeight, mTextSize;
    private float mHalf, mQuarter;
    /**
     * Queue of symbols waiting for a database write, shared with StoreSymbolAsyncTask on a worker
     * thread; every access locks the list itself.
     */
    private ArrayList<String> mMultiSymbol = new ArrayList<String>();
    private TextView mTabLove, mTabSymbol_1, mTabSymbol_2, mTabSymbol_3, mTabSymbol_4;
    private TableLayout mTableLove, mTableSymbol_1, mTableSymbol_2, mTableSymbol_3, mTableSymbol_4;
    /**
     * Layout params handed to successive cells while setTableContent packs rows.
     * initTableRowLayoutParams swaps in a new instance of height mTextHeight, while other steps
     * only change its weight or width.
     */
    private TableRow.LayoutParams mTL;
    private ScrollView mScrLove, mScrSymbol_1, mScrSymbol_2, mScrSymbol_3, mScrOtherSymbol;
    private SQLite mDBHelper;
    /**
     * History table name and its two columns: the symbol text and its last-use time in
     * milliseconds. SQLiteData reads them by position 0 and 1.
     */
    private final String mSQLiteTableName = "LoveSymbols";
    private final String[] mSQLiteColumnName = {
            "love_symbols_symbol", "love_symbols_date",
    };
    private Context mContext;
    private String mRemotePath;
    /**
     * Set once from the configuration in initialLayout, and read by getKeyboard and by every
     * layout and tag decision; mTabKeyListener checks the orientation afresh instead.
     */
    private Boolean mIsLandScape = false;
    /**
     * Receives close() when a cell is committed or the gamepad X key is pressed; set through
     * setOnFinishListener.
     */
    private OnFinishListener mFinishListener;

    /**
     * Builds the whole picker at once. The database helper must exist before initialLayout,
     * because initialLayout ends by loading the history tab from it.
     */
    public MultiSymbolIntegration(Context mcontext, View layout) {
        // Context Initial
        mContext = mcontext;
        // With this flag, the first two tab labels become characters built from hex code points
        // and the other two labels shift down a slot. initView follows the same flag, so each
        // tab's contents match its label.
        if (CommonConfig.SUPPORT_PANASONIC_AIR) {
            mSymbol_1 = new String(Character.toChars(Integer.parseInt("1F601", 16)));
            mSymbol_2 = new String(Character.toChars(Integer.parseInt("1F4A1", 16)));
            mSymbol_3 = "^_^";
            mSymbol_4 = "㊣";
        }
        mDBHelper = new SQLite(mSQLiteTableName, mSQLiteColumnName);
        initialLayout(layout);
        // Requesting focus on the history tab can fire mTabFocusChangeListener, which reselects
        // that tab and shows its table again.
        mTabLove.requestFocus();
    }

    public void setOnFinishListener(OnFinishListener listener) {
        mFinishListener = listener;
    }

    /**
     * Sizes the tab strip and the five scroll views from the keyboard height, fixes the width
     * thresholds used to classify cells, styles the five tabs and shows the history tab.
     */
    private void initialLayout(View layout) {
        Resources res = mContext.getResources();
        Configuration cfg = res.getConfiguration();
        // Must be set before getKeyboard, which picks the portrait or landscape height setting
        // from it.
        mIsLandScape = cfg.orientation == Configuration.ORIENTATION_LANDSCAPE;
        int keyboardHeight = getKeyboard();

        LinearLayout symbolTabLayout = (LinearLayout) layout.findViewById(R.id.com_dalviria_iqqijni_symbol_tab_layout);
        ViewGroup.LayoutParams vl = symbolTabLayout.getLayoutParams();

        mScrSymbol_2 = (ScrollView) layout.findViewById(R.id.com_dalviria_iqqijni_symbol_scrollview_face);
        ViewGroup.LayoutParams vp = mScrSymbol_2.getLayoutParams();
        // Landscape splits the height into five rows and lets the tab strip run the full height as
        // a column. Portrait splits it into six: four for the table and one for the strip. Example
        // for portrait with a 768 px keyboard: (768 − 50) / 6 = 119 px per row, a 476 px table and
        // a 119 px strip.
        if (mIsLandScape == true) {
            mTextHeight = (keyboardHeight - 50) / (TAB_TOTAL_NUMBER);
            vp.height = keyboardHeight - 50;
            vl.height = vp.height;

        } else {
            mTextHeight = (keyboardHeight - 50) / (TAB_TOTAL_NUMBER + 1);
            vp.height = mTextHeight * (TAB_TOTAL_NUMBER - 1);
            vl.height = mTextHeight;
        }
        symbolTabLayout.setLayoutParams(vl);
        symbolTabLayout.setBackgroundColor(Color.parseColor("#606060"));
        // Text size is half the row height, e.g. 119 → 59 px. It must be set before initTabText
        // and before any cell is made, since both read it.
        mTextSize = (int) (mTextHeight * TEXT_SIZE_PARA);
        // The same LayoutParams object is given to all five scroll views below, so they all get
        // this height.
        mScrSymbol_2.setLayoutParams(vp);

        // Quarter Initial
        DialogWidth dialogWidth = new DialogWidth(mContext);
        // Cell-width thresholds: 80% of the dialog width, and 90% of that in landscape. For a
        // width of 1080, limitWidth is 864, so mQuarter is 216 and mHalf is 432; the division is
        // done on ints before the float is stored.
        int limitWidth = (int) (dialogWidth.getWidth_RL() * 0.8);
        if (mIsLandScape)
            limitWidth *= 0.9;
        mQuarter = limitWidth / 4;
        mHalf = limitWidth / 2;

        mScrLove = (ScrollView) layout.findViewById(R.id.com_dalviria_iqqijni_symbol_scrollview_love);
        mScrLove.setLayoutParams(vp);

        mScrSymbol_3 = (ScrollView) layout.findViewById(R.id.com_dalviria_iqqijni_symbol_scrollview_punctuation);
        mScrSymbol_3.setLayoutParams(vp);

        mScrSymbol_1 = (ScrollView) layout.findViewById(R.id.com_dalviria_iqqijni_symbol_scrollview_special_symbol);
        mScrSymbol_1.setLayoutParams(vp);

        mScrOtherSymbol = (ScrollView) layout.findViewById(R.id.com_dalviria_iqqijni_symbol_scrollview_other_symbol);
        mScrOtherSymbol.setLayoutParams(vp);

        mTableLove = (TableLayout) layout.findViewById(R.id.com_dalviria_iqqijni_symbol_tablelayout_love);
        mTableSymbol_2 = (TableLayout) layout.findViewById(R.id.com_dalviria_iqqijni_symbol_tablelayout_face);
        mTableSymbol_3 = (TableLayout) layout.findViewById(R.id.com_dalviria_iqqijni_symbol_tablelayout_punctuation);
        mTableSymbol_1 = (TableLayout) layout.findViewById(R.id.com_dalviria_iqqijni_symbol_tablelayout_special_symbol);
        mTableSymbol_4 = (TableLayout) layout.findViewById(R.id.com_dalviria_iqqijni_symbol_tablelayout_other_symbol);

        mTabLove = (TextView) layout.findViewById(R.id.com_dalviria_iqqijni_symbol_tab_love);
        initTabText(mTabLove, LOVE);
        // The history tab starts out selected, so getSelected returns 0 before any key or click.
        mTabLove.setSelected(true);

        mTabSymbol_1 = (TextView) layout.findViewById(R.id.com_dalviria_iqqijni_symbol_tab_special);
        initTabText(mTabSymbol_1, mSymbol_1);

        mTabSymbol_2 = (TextView) layout.findViewById(R.id.com_dalviria_iqqijni_symbol_tab_face);
        initTabText(mTabSymbol_2, mSymbol_2);

        mTabSymbol_3 = (TextView) layout.findViewById(R.id.com_dalviria_iqqijni_symbol_tab_punctuation);
        initTabText(mTabSymbol_3, mSymbol_3);

        mTabSymbol_4 = (TextView) layout.findViewById(R.id.com_dalviria_iqqijni_symbol_tab_other);
        initTabText(mTabSymbol_4, mSymbol_4);

        initView(LOVE);
    }

    /**
     * Hides every table, then shows and fills the one whose tab label equals tabSymbol. The
     * history table is cleared and rebuilt on each call so new history shows up. The other tables
     * are filled only while they have no rows, so later visits reuse them.
     */
    private void initView(String tabSymbol) {
        initVisable();
        // Starts empty, so each fixed-list branch below always takes its data.length == 0 path.
        String[] data = {};
        if (tabSymbol.equals(LOVE)) {
            data = SQLiteData();
            // When there is no stored history, the default list is shown and queued for storage.
            // It is added in reverse, so its first entry is written last and gets the latest or an
            // equal timestamp, which puts it first in the newest-first order on later loads.
            if (data.length == 0) {
                if (data.length == 0)
                    data = mContext.getResources().getStringArray(R.array.list_multisymbol_default);
                synchronized (mMultiSymbol) {
                    for (int i = data.length - 1; i >= 0; i--) {
                        mMultiSymbol.add(data[i]);
                    }
                }
                // mMultiSymbol is passed as the task parameter; the task copies and clears it
                // under the same lock.
                new StoreSymbolAsyncTask().execute(mMultiSymbol);
            }
            mScrLove.setVisibility(View.VISIBLE);
            mTableLove.setVisibility(View.VISIBLE);
            // Rows are removed before refilling, because setTableContent only appends rows.
            mTableLove.removeAllViews();
            setTableContent(mTableLove, data, TOTLE_WEIGHT, false, true);
        } else if (tabSymbol.equals(mSymbol_1)) {
            mScrSymbol_1.setVisibility(View.VISIBLE);
            mTableSymbol_1.setVisibility(View.VISIBLE);
            if (mTableSymbol_1.getChildCount() == 0) {
                if (data.length == 0) {
                    // What each tab holds depends on the device flag and the skin style. Arrays of
                    // hex code points go through changeStringToUnicode, and under the skin checked
                    // here a second list is appended with mergeSringArray.
                    if (CommonConfig.SUPPORT_PANASONIC_AIR) {
                        data = changeStringToUnicode(mContext.getResources().getStringArray(R.array.list_multisymbol_panasoinc_smile));
                    } else if (SkinStyle.valueOf(CommonConfig.KEYBOARD_SKIN_VALUE) == SkinStyle.XIAOMI) {
                        data = mergeSringArray(mContext.getResources().getStringArray(R.array.list_multisymbol_special_symbol),
                                changeStringToUnicode(mContext.getResources().getStringArray(R.array.list_multisymbol_panasoinc_life)));
                    } else {
                        data = mContext.getResources().getStringArray(R.array.list_multisymbol_special_symbol);
                    }
                }
                setTableContent(mTableSymbol_1, data, TOTLE_WEIGHT, false, true);
            }
        } else if (tabSymbol.equals(mSymbol_2)) {
            mScrSymbol_2.setVisibility(View.VISIBLE);
            mTableSymbol_2.setVisibility(View.VISIBLE);
            if (mTableSymbol_2.getChildCount() == 0) {
                if (data.length == 0) {
                    if (CommonConfig.SUPPORT_PANASONIC_AIR)
                        data = changeStringToUnicode(mContext.getResources().getStringArray(R.array.list_multisymbol_panasoinc_life));
                    else {
                        if (SkinStyle.valueOf(CommonConfig.KEYBOARD_SKIN_VALUE) == SkinStyle.XIAOMI) {
                            data = mergeSringArray(getWord(FACEWORD),
                                    changeStringToUnicode(mContext.getResources().getStringArray(R.array.list_multisymbol_panasoinc_smile)));
                        } else {
                            // Face entries come from the asset file, one per line.
                            data = getWord(FACEWORD);
                        }
                    }
                }
                setTableContent(mTableSymbol_2, data, TOTLE_WEIGHT, false, true);
            }
        } else if (tabSymbol.equals(mSymbol_3)) {
            mScrSymbol_3.setVisibility(View.VISIBLE);
            mTableSymbol_3.setVisibility(View.VISIBLE);

            if (mTableSymbol_3.getChildCount() == 0) {
                if (data.length == 0) {
                    if (CommonConfig.SUPPORT_PANASONIC_AIR)
                        data = getWord(FACEWORD);
                    else
                        data = mContext.getResources().getStringArray(R.array.list_multisymbol_punctuation);
                }

                setTableContent(mTableSymbol_3, data, TOTLE_WEIGHT, false, true);
            }
        } else if (tabSymbol.equals(mSymbol_4)) {
            mScrOtherSymbol.setVisibility(View.VISIBLE);
            mTableSymbol_4.setVisibility(View.VISIBLE);

            if (mTableSymbol_4.getChildCount() == 0) {
                if (data.length == 0) {
                    // This tab passes isOther as true, so tapping a cell commits without closing.
                    // Outside the flag, its rows hold five weight units instead of four.
                    if (CommonConfig.SUPPORT_PANASONIC_AIR) {
                        data = mContext.getResources().getStringArray(R.array.list_multisymbol_punctuation);
                        setTableContent(mTableSymbol_4, data, TOTLE_WEIGHT, true, true);
                    } else {
                        data = mContext.getResources().getStringArray(R.array.list_multisymbol_other);
                        setTableContent(mTableSymbol_4, data, TOTLE_WEIGHT + 1, true, true);
                    }
                }
            }
        }
    }

    /**
     * Hides every scroll view and table so initView can show exactly one.
     */
    private void initVisable() {
        mScrLove.setVisibility(View.GONE);
        mScrSymbol_2.setVisibility(View.GONE);
        mScrSymbol_3.setVisibility(View.GONE);
        mScrSymbol_1.setVisibility(View.GONE);
        mScrOtherSymbol.setVisibility(View.GONE);

        mTableLove.setVisibility(View.GONE);
        mTableSymbol_2.setVisibility(View.GONE);
        mTableSymbol_3.setVisibility(View.GONE);
        mTableSymbol_1.setVisibility(View.GONE);
        mTableSymbol_4.setVisibility(View.GONE);
    }

    /**
     * Clears the selected state of all five tabs; callers then select one, and getSelected turns
     * that back into an index.
     */
    private void initTabState() {
        mTabLove.setSelected(false);
        mTabSymbol_1.setSelected(false);
        mTabSymbol_2.setSelected(false);
        mTabSymbol_3.setSelected(false);
        mTabSymbol_4.setSelected(false);
    }

    /**
     * Keyboard height in pixels, taken as a percentage of the screen height from SettingProvider;
     * e.g. 40 on a 1920 px screen gives 0.40 × 1920 = 768.
     */
    private int getKeyboard() {
        SettingProvider s = SettingProvider.getInstance(mContext);
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int heightPixels = dm.heightPixels;
        double heightPara;
        if (!mIsLandScape)
            heightPara = (double) s.getKeyboardHeightPortrait() / 100;
        else
            heightPara = (double) s.getKeyboardHeightLandscape() / 100;
        return (int) (heightPara * heightPixels);
    }

    /**
     * Reads a whole asset into memory and splits it on newlines, giving one entry per line; any
     * trailing carriage return is left for initTextView's trim. Returns null if opening or reading
     * fails, and the stream is closed either way.
     */
    private String[] getWord(String FileName) {
        AssetManager assetManager = mContext.getAssets();
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        InputStream is = null;

        try {
            is = assetManager.open(FileName);
            if (readAssetFile(is, outStream)) {
                return outStream.toString().split("\n");
            }
        } catch (Exception e) {

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    /**
     * Turns each hex string in the given array into the character for that code point, in place,
     * e.g. "41" → "A". The first entry that is not hex ends the loop, leaving earlier entries
     * converted and later ones unchanged.
     */
    private String[] changeStringToUnicode(String[] data) {
        try {
            for (int i = 0; i < data.length; i++)
                data[i] = new String(Character.toChars(Integer.parseInt(data[i], 16)));
            return data;
        } catch (NumberFormatException e) {
            return data;
        }
    }

    /**
     * Concatenates two arrays, data1 first, into a new array of their combined length.
     */
    private String[] mergeSringArray(String[] data1, String[] data2) {
        String[] result = new String[data1.length + data2.length];
        int arrayIndex = 0;
        for (String content : data1) {
            result[arrayIndex] = content;
            arrayIndex++;
        }
        for (String content : data2) {
            result[arrayIndex] = content;
            arrayIndex++;
        }
        return result;
    }

    /**
     * Copies the stream byte by byte into outStream until the end of the stream; returns false on
     * a read error, keeping whatever was already copied.
     */
    private boolean readAssetFile(InputStream is, ByteArrayOutputStream outStream) {
        try {
            for (int i = is.read(); i != -1; i = is.read()) {
                outStream.write(i);
            }
            return true;
        } catch (IOException e) {

            return false;
        }
    }

    private String[] readRemoteFile(int index) {
        ArrayList<String> content = new ArrayList<String>();
        String[] data = null;
        String path = mRemotePath + index;

        try {
            BufferedReader buff = new BufferedReader(new FileReader(path));

            String line;

            while ((line = buff.readLine()) != null) {
                try {
                    line = new String(Character.toChars(Integer.parseInt(line, 16)));
                } catch (NumberFormatException e) {
                }

                content.add(line.trim());
            }
            buff.close();
            data = new String[content.size()];
            data = content.toArray(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Packs Items into TableRows of total_weight units by measured text width. A row is added to
     * the table when the next cell would overflow it or exactly fills it. With isLast set,
     * leftover cells are padded with empty cells and laid out again through one recursive call
     * with isLast false.
     */
    private void setTableContent(TableLayout table, String[] Items, float total_weight, Boolean isOther, Boolean isLast) {
        // Once a medium cell has been seen, narrow cells keep the weight already in mTL instead of
        // being reset to 1, so later rows tend to stay in two-unit columns.
        boolean lockWeight = false;
        // True until the first row is closed by an overflow. In landscape, cells placed while it
        // holds get an edge tag, so the up or down key stops there.
        boolean TopOrBottom = true;
        ArrayList<String> lastItems = new ArrayList<String>();
        table.setStretchAllColumns(true);
        TableRow tableRow = null;
        TextView textView;
        initTableRowLayoutParams();
        float TableTotalWeight = 0;
        for (String symbol : Items) {
            if (symbol == null)
                continue;
            // A running weight of zero means the previous row was closed, so a new row starts
            // here.
            if (TableTotalWeight == 0) {
                tableRow = new TableRow(mContext);
                tableRow.setWeightSum(total_weight);
            }

            if (tableRow != null) {
                textView = initTextView(symbol, isOther);
                float testLeight = textView.getPaint().measureText(textView.getText().toString());
                // With mQuarter at 216 and mHalf at 432, text 150 px wide gets 1 unit, 300 px gets
                // 2 and 500 px gets the whole row.
                if (testLeight < mQuarter) {
                    if (!lockWeight) {
                        initTableRowLayoutParams();
                        mTL.weight = 1;
                    }
                } else if (testLeight >= mQuarter && testLeight < mHalf) {
                    lockWeight = true;
                    mTL.weight = 2;
                } else if (testLeight >= mHalf) {
                    initTableRowLayoutParams();
                    mTL.weight = total_weight;
                }
                textView.setLayoutParams(mTL);

                // The cell doesn't fit, so the pending row is closed and the cell starts the next
                // one. With more than two waiting cells, they share the used weight evenly; a
                // single cell is stretched across the row; otherwise the cells are rebuilt at two
                // units each. Example with 4 units: cells of 1 and 2 (3 used), then another 2 →
                // the pending row becomes two 2-unit cells and the new cell opens a row.
                if (mTL.weight + TableTotalWeight > total_weight) {
                    // tmp keeps the new cell's weight, because mTL is changed to lay out the
                    // pending row.
                    float tmp = mTL.weight;
                    if (lastItems.size() > 2) {
                        mTL.weight = TableTotalWeight / lastItems.size();
                        tableRow.setWeightSum(TableTotalWeight);
                        setLimitTag(tableRow);
                        table.addView(tableRow, mTL);
                    } else if (lastItems.size() == 1) {
                        mTL.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        mTL.weight = 1;
                        tableRow.setWeightSum(1);
                        resetTableRow(tableRow, lastItems, isOther, mTL);
                        setLimitTag(tableRow);
                        table.addView(tableRow, mTL);
                    } else {
                        mTL.weight = 2;
                        resetTableRow(tableRow, lastItems, isOther, mTL);
                        setLimitTag(tableRow);
                        table.addView(tableRow);
                    }
                    lastItems.clear();
                    lockWeight = true;
                    initTableRowLayoutParams();
                    TopOrBottom = false;
                    tableRow = new TableRow(mContext);
                    tableRow.setWeightSum(total_weight);
                    tableRow.addView(textView, mTL);
                    mTL.weight = tmp;
                    TableTotalWeight = tmp;
                    lastItems.add(symbol);
                } else if (mTL.weight + TableTotalWeight == total_weight) {
                    float tmp = 0;

                    if (mTL.weight > 1 && lastItems.size() >= 2) {
                        tmp = mTL.weight;
                        tableRow.setWeightSum(total_weight);
                        resetTableRow(tableRow, lastItems, isOther, mTL);
                        setLimitTag(tableRow);
                        table.addView(tableRow);
                        lockWeight = true;
                        initTableRowLayoutParams();
                        lastItems.clear();
                        mTL.weight = tmp;
                        tableRow = new TableRow(mContext);
                        tableRow.setWeightSum(total_weight);
                        tableRow.addView(textView, mTL);
                        lastItems.add(symbol);
                    } else {
                        tableRow.addView(textView, mTL);
                        setLimitTag(tableRow);
                        table.addView(tableRow);
                        initTableRowLayoutParams();
                        lockWeight = false;
                        // In landscape, when this is the final item, every cell in the closed row
                        // is tagged bottom. First-row cells are tagged top on the first pass and
                        // bottom on the padding pass, so focus stays inside the table at those
                        // edges.
                        if (mIsLandScape) {
                            if (symbol.equals(Items[Items.length - 1])) {
                                for (int i = 0; i < lastItems.size(); i++) {
                                    View v = tableRow.getChildAt(i);
                                    v.setTag(BOTTOM);
                                    v.setOnKeyListener(mTabCustomerKeyListener);
                                }
                                textView.setTag(BOTTOM);
                                textView.setOnKeyListener(mTabCustomerKeyListener);
                            }
                            if (TopOrBottom) {
                                if (isLast)
                                    textView.setTag(TOP);
                                else
                                    textView.setTag(BOTTOM);
                                textView.setOnKeyListener(mTabCustomerKeyListener);
                            }
                        }
                        lastItems.clear();
                    }
                    // tmp is 0 when the row was closed, so the next cell opens a fresh row;
                    // otherwise it holds the weight of the cell that moved down.
                    TableTotalWeight = tmp;
                    TopOrBottom = false;
                } else {
                    // There is room left, so the cell joins the pending row and its weight is
                    // added to the running total.
                    tableRow.addView(textView, mTL);
                    TableTotalWeight += mTL.weight;
                    lastItems.add(symbol);
                    if (TopOrBottom && mIsLandScape) {
                        if (isLast)
                            textView.setTag(TOP);
                        else
                            textView.setTag(BOTTOM);
                        textView.setOnKeyListener(mTabCustomerKeyListener);
                    }
                }
            }
        }

        // The last row is incomplete. Its cells are padded with empty strings and laid out once
        // more with isLast false; the pending row itself is not added. Two or fewer cells at
        // weight 2 fill total_weight / 2 slots, one full-row cell fills one slot, and anything
        // else fills total_weight slots. E.g. two narrow leftovers become four entries, the two
        // symbols and two blanks, which exactly fill a row.
        if (isLast && lastItems.size() > 0) {
            //如果剩 1~2 格, 等分一格, 或是全占
            String[] items;
            if (lastItems.size() <= 2 && mTL.weight == 2)
                items = new String[(int) total_weight / 2];
            else if (lastItems.size() == 1 && mTL.weight == (int) total_weight)
                items = new String[(int) total_weight / (int) total_weight];
            else
                items = new String[(int) total_weight];
            for (int i = 0; i < items.length; i++) {
                if (i < lastItems.size() && lastItems.get(i).equals("")) {    //如果前一格也是空格, 表示已經有等分了
                    return;
                } else if (i < lastItems.size()) {
                    items[i] = lastItems.get(i);
                } else {
                    items[i] = "";
                }
            }

            setTableContent(table, items, total_weight, isOther, false);
            lastItems.clear();
        }

        // On the padding pass, the row still open at the end is added as it stands.
        if (!isLast && lastItems.size() > 0) {
            setLimitTag(tableRow);
            table.addView(tableRow);
        }
    }

    /**
     * Replaces a row's cells with fresh ones built from lastItems, all using the given params, so
     * every rebuilt cell gets the same weight.
     */
    private void resetTableRow(TableRow tableRow, ArrayList<String> lastItems, boolean isOther, TableRow.LayoutParams TL) {
        tableRow.removeAllViews();
        for (String tmpSymbol : lastItems) {
            TextView tmpTextView = initTextView(tmpSymbol, isOther);
            tableRow.addView(tmpTextView, TL);
        }
    }

    /**
     * In portrait, tags the first cell left and the last cell right, so the matching directional
     * key is swallowed at the ends of a row. A one-cell row ends up tagged right, because both
     * calls hit the same view and the second tag wins.
     */
    private void setLimitTag(TableRow tableRow) {
        if (!mIsLandScape) {
            View vl = tableRow.getChildAt(0);
            vl.setTag(LEFT);
            vl.setOnKeyListener(mTabCustomerKeyListener);
            View vr = tableRow.getChildAt(tableRow.getChildCount() - 1);
            vr.setTag(RIGHT);
            vr.setOnKeyListener(mTabCustomerKeyListener);
        }
    }

    /**
     * Creates one cell: styled for the skin, sized to mTextHeight and mTextSize, and focusable.
     * Cells with blank text get no click handler, so padding cells commit nothing.
     */
    private TextView initTextView(final String symbol, final Boolean isOther) {
        final TextView textView = new TextView(mContext);
        textView.setText(symbol.trim());
        if (SkinStyle.valueOf(CommonConfig.KEYBOARD_SKIN_VALUE) == SkinStyle.XIAOMI) {
            textView.setTextColor(Color.parseColor("#FF515358"));
            textView.setBackgroundResource(R.xml.iqqi_textview_shape_xiaomi);
        } else {
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundResource(R.xml.iqqi_textview_shape);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        textView.setGravity(Gravity.CENTER);
        textView.setEms(10);
        textView.setFocusable(true);

        textView.setHeight(mTextHeight);
        // Under the device flag, A, B and Y click the cell and X closes the picker; other keys
        // fall through to default handling.
        textView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (CommonConfig.SUPPORT_PANASONIC_AIR && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BUTTON_A || keyCode == KeyEvent.KEYCODE_BUTTON_B
                            || keyCode == KeyEvent.KEYCODE_BUTTON_Y) {
                        v.performClick();
                    } else if (keyCode == KeyEvent.KEYCODE_BUTTON_X) {
                        mFinishListener.close();
                        return true;
                    }
                }
                return false;
            }
        });
        if (symbol.trim().length() > 0) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click commits the trimmed symbol, queues the untrimmed one for history and
                    // starts a store task. It then closes the picker, unless the cell came from
                    // the isOther table.
                    InputConnection ic = IMEServiceInfo.getCurrentInputConnection();
                    ic.commitText(symbol.trim(), 1);
                    synchronized (mMultiSymbol) {
                        mMultiSymbol.add(symbol);
                    }
                    new StoreSymbolAsyncTask().execute(mMultiSymbol);
                    if (mFinishListener != null) {
                        if (isOther)
                            return;
                        mFinishListener.close();
                    }
                }
            });
        }
        return textView;
    }

    /**
     * New params that fill the cell at the fixed row height; callers set the weight.
     */
    private void initTableRowLayoutParams() {
        mTL = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mTL.height = mTextHeight;
    }

    /**
     * Loads history by reading every row with non-empty text into a map from timestamp to symbol.
     * It sorts the timestamps newest first, keeps the first 40 found in the map, and returns them
     * with narrow symbols ahead of wide ones. If the database can't be opened, the result is
     * empty. An exception while reading stops the scan and keeps the rows already read.
     */
    private String[] SQLiteData() {
        ArrayList<Long> Index = new ArrayList<Long>();
        HashMap<Long, String> data = new HashMap<Long, String>();
        if (mDBHelper.openOrCreateDatabase(SQLite.getExternalStorageDatabasePath(mContext), null)) {
            mDBHelper.openOrCreateTable();
            Cursor cursor = mDBHelper.queryData(mSQLiteColumnName);
            try {
                if (cursor.moveToFirst() == true) {
                    do {
                        if (cursor.getString(0).length() > 0) {
                            data.put(cursor.getLong(1), cursor.getString(0));
                            Index.add(cursor.getLong(1));
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        mDBHelper.closeDB();

        // Orders Long timestamps in descending order: a larger first value returns -1 and sorts
        // first, e.g. 500 before 300.
        Comparator<Object> comparator = new Comparator<Object>() {
            @Override
            public boolean equals(Object obj) {
                return false;
            }

            public int compare(Object o1, Object o2) {
                long i = (Long) o1;
                long j = (Long) o2;
                return i < j ? 1 : (i == j ? 0 : -1);
            }
        };

        Collections.sort(Index, comparator);
        ArrayList<String> sybols = new ArrayList<String>();
        int count = 0;
        for (long dataline : Index) {
            if (count >= MAX_LOVE_SYMBOL_NUMBER)
                break;
            if (data.get(dataline) != null) {
                sybols.add(data.get(dataline));
                count++;
            }
        }
        return sortTextLength(sybols);
    }

    /**
     * Splits by width while keeping order: symbols measured narrower than mQuarter stay in order
     * at the front, and the rest follow in order. It measures with a scratch TextView at
     * mTextSize, so mTextSize and mQuarter must already be set; initialLayout sets them before it
     * calls initView.
     */
    private String[] sortTextLength(ArrayList<String> item) {
        ArrayList<String> output = new ArrayList<String>();
        ArrayList<String> tmp = new ArrayList<String>();
        TextView textView = new TextView(mContext);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        textView.setEms(10);
        for (String symbol : item) {
            if (symbol == null)
                continue;
            textView.setText(symbol.trim());
            float testLeight = textView.getPaint().measureText(textView.getText().toString());
            if (testLeight < mQuarter)
                output.add(symbol);
            else
                tmp.add(symbol);
        }

        for (String symbol : tmp)
            output.add(symbol);

        String[] symbols = new String[output.size()];
        for (int i = 0; i < output.size(); i++)
            symbols[i] = output.get(i);

        return symbols;
    }

    /**
     * Queries rows whose symbol column equals symbol. It inserts (symbol, time) when none match,
     * and otherwise updates the matching rows with the new time. If the database can't be opened,
     * it only closes.
     */
    private void updateSQLSymbol(String symbol, long time) {
        if (mDBHelper.openOrCreateDatabase(SQLite.getExternalStorageDatabasePath(mContext), null)) {
            mDBHelper.openOrCreateTable();
            Cursor cursor = mDBHelper.queryData(new String[]{
                            mSQLiteColumnName[0]
                    }, new String[]{
                            mSQLiteColumnName[0]
                    },
                    new String[]{
                            symbol
                    });

            if (cursor == null || cursor.getCount() == 0) {
                String[] values = {
                        symbol, String.valueOf(time)
                };
                mDBHelper.insertData(mSQLiteColumnName, values);
            } else
                mDBHelper.updateDate(mSQLiteColumnName, new String[]{
                                symbol, String.valueOf(time),
                        },
                        new String[]{
                                mSQLiteColumnName[0]
                        },
                        new String[]{
                                symbol
                        });
            if (cursor != null)
                cursor.close();
        }
        mDBHelper.closeDB();
    }

    /**
     * Styles a tab and tags it with its label; the click, key and focus listeners all end up in
     * showSymbol. In landscape the height is left to the layout, since the strip there is a column
     * sized in initialLayout.
     */
    private void initTabText(TextView textView, String text) {
        textView.setTag(text);
        textView.setText(text);
        if (SkinStyle.valueOf(CommonConfig.KEYBOARD_SKIN_VALUE) == SkinStyle.XIAOMI) {
            textView.setTextColor(Color.parseColor("#FF515358"));
            textView.setBackgroundResource(R.xml.iqqi_symbol_tab_textview_xiaomi);
        } else {
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundResource(R.xml.iqqi_symbol_tab_textview);
        }
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        textView.setFocusable(true);
        textView.setOnClickListener(mCustomerTabOnClickListener);
        textView.setOnKeyListener(mTabKeyListener);
        textView.setOnFocusChangeListener(mTabFocusChangeListener);
        if (!mIsLandScape)
            textView.setHeight(mTextHeight);
    }

    /**
     * Selects the clicked tab, then showSymbol reads the selection back through getSelected.
     */
    private View.OnClickListener mCustomerTabOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            initTabState();
            v.setSelected(true);
            showSymbol(getSelected());
        }
    };

    /**
     * Moves between tabs with the directional pad, by selection index 0 to 4: up and down in
     * landscape, left and right in portrait. These keys are always consumed, so at the first or
     * last tab focus stays put. The orientation is read from the current configuration, not from
     * mIsLandScape.
     */
    private View.OnKeyListener mTabKeyListener = new View.OnKeyListener() {
        // Holds only the index worked out during a single key event.
        private int mIndex = 0;

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                mIndex = getSelected();
                if (mIndex >= 0) {
                    if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                            mIndex--;
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            mIndex++;
                        }
                        if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            if (mIndex < TAB_TOTAL_NUMBER && mIndex >= 0)
                                showSymbol(mIndex);
                            return true;
                        }
                    } else {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                            mIndex--;
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            mIndex++;
                        }
                        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            if (mIndex < TAB_TOTAL_NUMBER && mIndex >= 0)
                                showSymbol(mIndex);
                            return true;
                        }
                    }
                    if (CommonConfig.SUPPORT_PANASONIC_AIR) {
                        if (keyCode == KeyEvent.KEYCODE_BUTTON_A || keyCode == KeyEvent.KEYCODE_BUTTON_B
                                || keyCode == KeyEvent.KEYCODE_BUTTON_Y) {
                            v.performClick();
                        } else if (keyCode == KeyEvent.KEYCODE_BUTTON_X) {
                            mFinishListener.close();
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    };

    /**
     * Index of the selected tab in display order, or -1 if none is selected; showSymbol uses the
     * same numbering.
     */
    private int getSelected() {
        return (mTabLove.isSelected() ? 0 :
                (mTabSymbol_1.isSelected() ? 1 :
                        (mTabSymbol_2.isSelected() ? 2 :
                                (mTabSymbol_3.isSelected() ? 3 :
                                        (mTabSymbol_4.isSelected() ? 4 : -1)))));
    }

    /**
     * Cell key handler: it swallows a directional key whose name is in the cell's tag, so focus
     * can't cross that edge of the table, and it handles gamepad keys under the device flag.
     */
    private View.OnKeyListener mTabCustomerKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && v.getTag() != null) {
                String type = v.getTag().toString();
                if ((keyCode == KeyEvent.KEYCODE_DPAD_UP && type.contains(TOP)) ||
                        (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && type.contains(BOTTOM)) ||
                        (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && type.contains(LEFT)) ||
                        (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && type.contains(RIGHT))) {
                    return true;
                }
                if (CommonConfig.SUPPORT_PANASONIC_AIR) {
                    if (keyCode == KeyEvent.KEYCODE_BUTTON_A || keyCode == KeyEvent.KEYCODE_BUTTON_B
                            || keyCode == KeyEvent.KEYCODE_BUTTON_Y) {
                        v.performClick();
                    } else if (keyCode == KeyEvent.KEYCODE_BUTTON_X) {
                        mFinishListener.close();
                        return true;
                    }
                }
            }
            return false;
        }

    };

    /**
     * Focusing a tab, as directional navigation does, selects it and shows its table.
     */
    private View.OnFocusChangeListener mTabFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus == true) {
                initTabState();
                v.setSelected(true);
                showSymbol(getSelected());
            }
        }
    };

    /**
     * Selects, focuses and fills the tab at index 0 to 4; any other index just leaves all tabs
     * unselected.
     */
    private void showSymbol(int index) {
        initTabState();
        switch (index) {
            case 0:
                mTabLove.setSelected(true);
                mTabLove.requestFocus();
                initView(LOVE);
                break;
            case 1:
                mTabSymbol_1.setSelected(true);
                mTabSymbol_1.requestFocus();
                initView(mSymbol_1);
                break;
            case 2:
                mTabSymbol_2.setSelected(true);
                mTabSymbol_2.requestFocus();
                initView(mSymbol_2);
                break;
            case 3:
                mTabSymbol_3.setSelected(true);
                mTabSymbol_3.requestFocus();
                initView(mSymbol_3);
                break;
            case 4:
                mTabSymbol_4.setSelected(true);
                mTabSymbol_4.requestFocus();
                initView(mSymbol_4);
                break;
            default:
                break;
        }
    }

    /**
     * Takes and empties the shared list of pending history symbols, then writes each with the
     * current time. Any write error ends the loop silently.
     */
    private class StoreSymbolAsyncTask extends AsyncTask<ArrayList<String>, Long, String> {

        @Override
        protected String doInBackground(ArrayList<String>... para) {
            ArrayList<String> pending;
            synchronized (mMultiSymbol) {
                // para[0] is mMultiSymbol, so it is copied and cleared under its lock; symbols
                // added during the writes wait for the next task.
                pending = new ArrayList<String>(para[0]);
                mMultiSymbol.clear();
            }
            try {
                // Each write takes its own current time, so later entries get later or equal
                // timestamps.
                for (int i = 0; i < pending.size(); i++)
                    updateSQLSymbol(pending.get(i), System.currentTimeMillis());
            } catch (Exception e) {
            }

            return null;
        }
    }

    /**
     * Implemented by the owner to dismiss the picker.
     */
    public static interface OnFinishListener {
        public void close();
    }
}
