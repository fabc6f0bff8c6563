/*
 * Builds a grid of symbol cells inside a TableLayout found in the parent view and tracks one
 * pressed cell for key navigation. setTableContent measures each symbol and gives it a layout
 * weight of one, two or a whole row. It packs cells into rows until the next one would go past the
 * total weight, then evens out the full row. The last row is padded with empty cells. setPress,
 * clearPress, isPress and onKey share mRow and mColumn, which address cells by row index in the
 * table and child index in the row.
 */
package com.dalviria.iqqijni.persian.feature.symbols;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dalviria.iqqijni.persian.R;

import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;

public class MultiSymbolsView {
    
    private TableLayout mTableLayout;
    private String[] mData;
    private Context mContext;
    
    private OnClickListener mSymbolOnClickListener;
    private View mParentView;
    
    
    /**
     * Cell text size is this fraction of the row height, e.g. a 100-pixel row gives 50-pixel text.
     */
    private final float TEXT_SIZE_PARA = 0.5F;
    private int mRowHeight;
    private int mWindowWidth;
    /**
     * mRow and mColumn stay -1 until setPress first runs, meaning no cell has been pressed.
     */
    private int mRow = -1;
    private int mColumn = -1;
    /**
     * Row index where the current page starts; onKey treats each page as four rows from here.
     */
    private int mOffset = 0;
    
    
    public MultiSymbolsView(Context context,String[] data,View parentView,OnClickListener sybolOnClickListener){
        mContext = context;
        mData = data;
        mParentView = parentView;
        mWindowWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        mSymbolOnClickListener = sybolOnClickListener;
    }
    
    public void setData(String[] data){
        mData = data;
    }
    
    public void setRowHeight(int rowHeight){
        mRowHeight = rowHeight;
    }
    
    /**
     * Looks up the table in the parent view, removes its old cells and rebuilds it from mData, so
     * setRowHeight and setData must be called before this.
     */
    public void crateSymbolsTable(int total_weight){
        mTableLayout = (TableLayout) mParentView
                .findViewById(R.id.com_dalviria_iqqijni_symbol_tablelayout_content);
        mTableLayout.removeAllViews();
        setTableContent(mTableLayout, mData,total_weight,false,true);
    }
    
    private TableRow.LayoutParams initTableRowLayoutParams(){
        TableRow.LayoutParams trLp = new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, mRowHeight);
        return trLp;
    }
    
    private void setTableContent(TableLayout table, String[] items,float total_weight,Boolean isLast,Boolean clickClose) {
        TextView textView = null;
        TableRow tableRow = null;

        table.setStretchAllColumns(true);
        TableRow.LayoutParams tlp;
        // Width of one weight unit, e.g. a 1080-pixel window with total weight 4 gives 270 pixels.
        double unitWidth = mWindowWidth/total_weight;
        float totalWeight = 0;
        
        
        for(String symbol:items){
            if(symbol == null){
                continue;
            }
            tlp = initTableRowLayoutParams();
            if (tableRow == null) {
                tableRow = new TableRow(mContext);
                tableRow.setLayoutParams(tlp);
            }
            
            textView = initTextView(symbol,clickClose);
            
            // With unitWidth 270, text measuring 200 gives 215 and weight 1. Text measuring 400
            // gives 415 and weight 2. Text measuring 600 gives 615 and takes the full total
            // weight, a whole row.
            float testLeight = textView.getPaint().measureText(symbol) + 15;
            float weight = 0;
            if (testLeight < unitWidth) {
                weight = 1;
            } else if (testLeight>= unitWidth && testLeight < 2 * unitWidth) {
                weight = 2;
            } else if (testLeight >= 2 * unitWidth) {
                weight = total_weight;
            }
                        
            tlp.weight = weight;
            textView.setLayoutParams(tlp);

            // The first cell of a row sets the row's weight sum to its own weight; a cell that
            // does not fit a row with content starts the next row.
            if (tableRow.getChildCount() == 0) {
                tableRow.addView(textView);
                tableRow.setWeightSum(((TableRow.LayoutParams) textView
                        .getLayoutParams()).weight);
                totalWeight = tlp.weight;
            } else {
                // row is full: spread its cells evenly and start a new row
                if (tlp.weight + totalWeight > total_weight) {
                    // With total weight 4, a row holding weights 1 and 2 (sum 3) cannot take a
                    // cell of weight 2. It is closed with both cells reset to weight 1 and a
                    // weight sum of 2, so they share the row equally.
                    tableRow.setWeightSum(tableRow.getChildCount());

                    TableRow.LayoutParams tlp1 = initTableRowLayoutParams();
                    tlp1.weight = 1;
                    for (int i = 0; i < tableRow.getChildCount(); i++) {
                        tableRow.getChildAt(i).setLayoutParams(tlp1);
                    }
                    
                    table.addView(tableRow);

                    tableRow = new TableRow(mContext);
                    tableRow.setLayoutParams(initTableRowLayoutParams());
                    totalWeight = 0;
                }
                tableRow.addView(textView);
                totalWeight = totalWeight + weight;
            }
        }

        if (tableRow != null && tableRow.getChildCount() != 0) {
            // The last row keeps the full weight sum, so the padding below keeps its cells at
            // their weighted widths rather than stretching them.
            tableRow.setWeightSum(total_weight);

            TableRow.LayoutParams tlpf = initTableRowLayoutParams();

            // pad the last row with empty, non-clickable cells
            for (int i = 0; i < total_weight - totalWeight; i++) {
                // One padding cell per missing unit, e.g. cells summing to 3 of 4 get one empty
                // cell.
                textView = initTextView("",clickClose);
                textView.setClickable(false);
                tlpf.weight = 1;
                
                textView.setLayoutParams(tlpf);
                textView.setWidth(0);
                tableRow.addView(textView);
            }
            
            table.addView(tableRow);

        }
    }
    
    /**
     * Builds one cell whose width is 0 and whose height is the row height, so its width comes only
     * from the layout weight.
     */
    private TextView initTextView(String symbol,Boolean clickClose){
        TextView textView = new TextView(mContext);
        textView.setText(symbol.trim());
        // The skin setting picks dark text on the xiaomi shape or white text on the default shape.
        if(CommonConfig.SkinStyle.valueOf(CommonConfig.KEYBOARD_SKIN_VALUE) == CommonConfig.SkinStyle.XIAOMI){
            textView.setTextColor(Color.BLACK);
            textView.setBackgroundResource(R.xml.iqqi_textview_shape_xiaomi);
        }else{
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundResource(R.xml.iqqi_textview_shape);  
        }
        textView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,mRowHeight*TEXT_SIZE_PARA);
        textView.setGravity(Gravity.CENTER);
        textView.setEms(10);
        textView.setFocusable(true);
        textView.setHeight(mRowHeight);
        textView.setWidth(0);
        // Blank cells, such as padding, get no click listener.
        if(symbol.trim().length()>0){
            textView.setOnClickListener(mSymbolOnClickListener);
        }
        return textView;
    }
    
    /**
     * Unpresses the previously pressed cell, presses the cell at the given row and child index and
     * records it for later key handling.
     */
    public void setPress(int row,int column){
        if(mRow != -1 &&  mColumn != -1){
            ((TableRow) mTableLayout.getChildAt(mRow)).getChildAt(mColumn).setPressed(false);
        }
        ((TableRow) mTableLayout.getChildAt(row)).getChildAt(column).setPressed(true);
        mRow = row;
        mColumn = column;
        mTableLayout.invalidate();
    }
    
    /**
     * Only clears the pressed state; mRow and mColumn keep their values.
     */
    public void clearPress(){
        if(mRow != -1 || mColumn != -1){
            ((TableRow) mTableLayout.getChildAt(mRow)).getChildAt(mColumn).setPressed(false);
            mTableLayout.invalidate();
        }
        
    }
    
    public void setOffset(int offset){
        mOffset = offset;
    }
    
    // D-pad navigation; returns false when the move leaves the current page
    public boolean onKey(int keyCode){
        // Codes follow Android KeyEvent: 19 up, 20 down, 21 left, 22 right, 23 centre and 66
        // enter. Only the bounds are checked here; mRow and mColumn are not moved.
        switch(keyCode){
        case 19:
            // Up is refused on the first row of a page: with mOffset 2, row 6 gives (6 - 2) % 4 =
            // 0, so it returns false.
            if(mRow == 0||(mRow - mOffset)%4 == 0){
                return false;
            }
            break;
        case 20:
            // Down is refused on the table's last row or on the fourth row of a page, e.g. with
            // mOffset 0, row 3 gives 3 % 4 = 3.
            int sum = mTableLayout.getChildCount()-1;
            if(mRow ==  sum|| (mRow - mOffset)%4 == 3){
                return false;
            }
            break;
        case 21:
            if(mColumn ==  0){
                return false;
            }
            break;
        case 22:
            // limit ends as the index of the last non-empty cell, so padding cells cannot be
            // reached. With no non-empty cell it stays at the child count.
            int limit = ((TableRow) mTableLayout.getChildAt(mRow)).getChildCount();
            for(int i = 0 ;i<((TableRow) mTableLayout.getChildAt(mRow)).getChildCount();i++){
                if(((TextView)((TableRow) mTableLayout.getChildAt(mRow)).getChildAt(i)).getText().length()!=0){
                    limit=i;
                }
            }
            if(mColumn == limit){
                return false;
            }
            break;
        case 23:
        // Both codes click the pressed cell, then fall through to return true.
        case 66:
            ((TableRow) mTableLayout.getChildAt(mRow)).getChildAt(mColumn).performClick();
        default:
                    
        }
        return true;
    }
    
    /**
     * Reports the stored cell's pressed state, or false if no cell has been pressed yet.
     */
    public boolean isPress(){
        if(mRow != -1 && mColumn != -1){
            return ((TableRow) mTableLayout.getChildAt(mRow)).getChildAt(mColumn).isPressed();
        }
        return false;
    }
    
   
    public TableLayout getTableLayout(){
        return mTableLayout;
    }
 }
