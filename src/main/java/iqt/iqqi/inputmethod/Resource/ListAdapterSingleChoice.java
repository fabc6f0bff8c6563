/*
 * Adapter that shows a string array as single-choice rows, each a label beside a radio button,
 * with the row at the current index checked. Each row is inflated once and its views are cached in
 * a ViewHolder stored as the row's tag, so recycled rows skip the lookups. A tap on the row or on
 * its radio button reports the row position to the registered listener. The checked row changes
 * only through setCurrentIndex.
 */
package iqt.iqqi.inputmethod.Resource;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

public class ListAdapterSingleChoice extends ArrayAdapter<String> {

	@SuppressWarnings("unused")
	private final String TAG = "[SSSSSSSSSSSSSS]ListAdapterSingleChoice";

	private String[] mItem;
	private Context mContext;
	private int mLayoutResourceId, mCurrentIndex, mTextSize = 25;
	private ViewHolder mViewHolder;
	private onItemClickListener mOnItemClickListener;
	private int mItemClickStyle;

	public ListAdapterSingleChoice(Context context, int layoutResourceId,
			String[] item) {
		// No items go to the superclass, so getCount and getItem are overridden to read mItem.
		super(context, layoutResourceId);
		mContext = context;
		mLayoutResourceId = layoutResourceId;
		mItem = item;
		mItemClickStyle = R.drawable.iqqi_btn_shape_imelist_item;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;

		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(mLayoutResourceId, parent, false);

			mViewHolder = new ViewHolder();
			mViewHolder.textViewCategory = (TextView) row
					.findViewById(R.id.iqqi_dialog_listview_textview_category);
			mViewHolder.radioButtonPosition = (RadioButton) row
					.findViewById(R.id.iqqi_dialog_listview_radiobutton_category);
			mViewHolder.layoutRoot = (LinearLayout) row
					.findViewById(R.id.iqqi_dialog_layout_root);

			row.setTag(mViewHolder);

		} else {
			mViewHolder = (ViewHolder) row.getTag();
		}

		// Every bind sets the check state, because a recycled row still holds the one from its
		// previous position.
		if (mCurrentIndex == position) {
			mViewHolder.radioButtonPosition.setChecked(true);
		} else
			mViewHolder.radioButtonPosition.setChecked(false);

		mViewHolder.layoutRoot.setBackgroundResource(mItemClickStyle);

		mViewHolder.textViewCategory.setText(mItem[position]);
		// The size is in density-independent pixels: 25 unless setTextViewTextSize changed it.
		mViewHolder.textViewCategory.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				mTextSize);
		// Position is captured at each bind, so a recycled row reports its new position. A
		// listener must be set before the first tap.
		mViewHolder.layoutRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnItemClickListener.onClick(position);
			}
		});

		mViewHolder.radioButtonPosition.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnItemClickListener.onClick(position);
			}
		});

		return row;
	}

	@Override
	public int getCount() {
		return mItem.length;
	}

	@Override
	public String getItem(int position) {
		return mItem[position];
	}

	public interface onItemClickListener {
		public void onClick(int position);
	}

	public void setItemOnClickListener(onItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}

	/**
	 * Takes effect only when getView next binds the rows.
	 */
	public void setCurrentIndex(int value) {
		mCurrentIndex = value;
	}

	public void setTextViewTextSize(int textSize) {
		mTextSize = textSize;
	}

	public void setItemClickStyle(int style) {
		mItemClickStyle = style;
	}

	private class ViewHolder {
		TextView textViewCategory;
		LinearLayout layoutRoot;
		RadioButton radioButtonPosition;

	}
}
