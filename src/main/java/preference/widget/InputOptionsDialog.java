/*
 * Shows a preference dialog with four check boxes that switch input modes on or off, and stores
 * the result as one int with one bit per box. When the dialog is built, the stored value (15, all
 * bits set, if none is stored) decides which boxes start checked. Each toggle runs a shared
 * listener that disables whichever box is the only one still checked, so the user can never clear
 * all four. Only a positive close rebuilds the bitmask from the boxes and persists it. The boxes
 * are created when the dialog is built, so the close handler depends on that step having run
 * first.
 */
package preference.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dalviria.iqqijni.persian.R;

/**
 * Bit values are 1, 2, 4 and 8 for the multistroke, English, digit and Japanese boxes, in the
 * order they appear on screen.
 */
public class InputOptionsDialog extends DialogPreference {

        private CheckBox mCheckBoxCh;
        private CheckBox mCheckBoxEn;
        private CheckBox mCheckBoxDigit;
        private CheckBox mCheckBoxJp;
        // 1st bit - multistroke.
        // 2nd bit - english letters.
        // 3rd bit - digits and symbols.
        // 4th bit - japanese.
        public static final char DEFAULT_INPUT_MODE_OPTION = 15;
        private char inputModeOption;
        /**
         * Fallback passed to getPersistedInt when nothing has been stored yet, so a first showing
         * has all four boxes checked.
         */
        private char Default_Value = DEFAULT_INPUT_MODE_OPTION;
        private LinearLayout layout=null;
        private Context context;

        public InputOptionsDialog(Context context, AttributeSet attrs) {
                super(context, attrs);
                this.context = context;
        }

        @Override
        protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
                super.onPrepareDialogBuilder(builder);

                // Reloaded on every showing, so the boxes reflect the last persisted choice and
                // not any unsaved toggles from a cancelled showing.
                inputModeOption = (char) getPersistedInt(Default_Value);

                // A new layout and new boxes are built each time, and the fields point to the
                // newest set, which is what onDialogClosed reads.
                layout= new LinearLayout(context);

                layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                                LayoutParams.WRAP_CONTENT));
                layout.setMinimumWidth(400);
                layout.setPadding(0, 0, 0, 0);
                layout.setOrientation(LinearLayout.VERTICAL);

                mCheckBoxCh = new CheckBox(context);
                mCheckBoxCh.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,
                                LayoutParams.WRAP_CONTENT));

                // Each box tests its own bit. For example, a stored 5 (1|4) checks the multistroke
                // and digit boxes and leaves English and Japanese unchecked.
                if ((inputModeOption & 1) == 1)
                        mCheckBoxCh.setChecked(true);
                else
                        mCheckBoxCh.setChecked(false);
                mCheckBoxCh.setText(R.string.c_multi_char);
                mCheckBoxCh.setPadding(25, 0, 0, 0);

                mCheckBoxEn = new CheckBox(context);
                mCheckBoxEn.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,
                                LayoutParams.WRAP_CONTENT));

                if ((inputModeOption & 2) == 2)
                        mCheckBoxEn.setChecked(true);
                else
                        mCheckBoxEn.setChecked(false);
                mCheckBoxEn.setText(R.string.english_word);
                mCheckBoxEn.setPadding(25, 0, 0, 0);

                mCheckBoxDigit = new CheckBox(context);
                mCheckBoxDigit.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,
                                LayoutParams.WRAP_CONTENT));

                if ((inputModeOption & 4) == 4)
                        mCheckBoxDigit.setChecked(true);
                else
                        mCheckBoxDigit.setChecked(false);
                mCheckBoxDigit.setText(R.string.digit_symbol);
                mCheckBoxDigit.setPadding(25, 0, 0, 0);

                mCheckBoxJp = new CheckBox(context);
                mCheckBoxJp.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,
                                LayoutParams.WRAP_CONTENT));

                if ((inputModeOption & 8) == 8)
                        mCheckBoxJp.setChecked(true);
                else
                        mCheckBoxJp.setChecked(false);
                mCheckBoxJp.setText(R.string.japanese);
                mCheckBoxJp.setPadding(25, 0, 0, 0);

                // The only enabled mode cannot be unchecked
                switch (inputModeOption) {
                case 1:
                        mCheckBoxCh.setEnabled(false);
                        break;
                case 2:
                        mCheckBoxEn.setEnabled(false);
                        break;
                case 4:
                        mCheckBoxDigit.setEnabled(false);
                        break;
                case 8:
                        mCheckBoxJp.setEnabled(false);
                        break;
                default:
                        break;
                }

                // The listener is attached only after the initial setChecked calls, so loading the
                // stored state does not trigger the enable/disable logic.
                mCheckBoxCh.setOnCheckedChangeListener(mCheckBoxChanged);
                mCheckBoxEn.setOnCheckedChangeListener(mCheckBoxChanged);
                mCheckBoxDigit.setOnCheckedChangeListener(mCheckBoxChanged);
                mCheckBoxJp.setOnCheckedChangeListener(mCheckBoxChanged);

               
                // Five one-pixel black separators are placed above, between and below the four
                // boxes.
                layout.addView(createHorizontalLine(), new LinearLayout.LayoutParams(
                		LayoutParams.FILL_PARENT, 1));
                layout.addView(mCheckBoxCh);
                layout.addView(createHorizontalLine(), new LinearLayout.LayoutParams(
                		LayoutParams.FILL_PARENT, 1));
                layout.addView(mCheckBoxEn);
                layout.addView(createHorizontalLine(), new LinearLayout.LayoutParams(
                		LayoutParams.FILL_PARENT, 1));
                layout.addView(mCheckBoxDigit);
                layout.addView(createHorizontalLine(), new LinearLayout.LayoutParams(
                		LayoutParams.FILL_PARENT, 1));
                layout.addView(mCheckBoxJp);
                layout.addView(createHorizontalLine(), new LinearLayout.LayoutParams(
                		LayoutParams.FILL_PARENT, 1));
              
                DisplayMetrics dm = new DisplayMetrics();  
                int height = context.getResources().getDisplayMetrics().heightPixels;
                ScrollView sv = new ScrollView(context);
                // The content is capped at half the screen height and wrapped in a ScrollView. For
                // example, a 1920-pixel-tall display gives a 960-pixel area that scrolls if the
                // rows do not fit.
                sv.addView(layout, new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,height /2));
                builder.setView(sv);
        }

        /** 創造分隔線 */
        private View createHorizontalLine() {
        	View v = new View(context);     	  
        	v.setBackgroundColor(Color.rgb(0, 0, 0)); 
        	return v;
        }  
        
        @Override
        protected void onDialogClosed(boolean positiveResult) {
                super.onDialogClosed(positiveResult);

                // A cancel or back leaves the stored value untouched, even if boxes were toggled.
                if (positiveResult) {
                        // The mask starts from zero, so unchecked boxes clear their bits. For
                        // example, checking only English and Japanese stores 2|8 = 10.
                        inputModeOption = 0;
                        if (mCheckBoxCh.isChecked())
                                inputModeOption |= 1;
                        if (mCheckBoxEn.isChecked())
                                inputModeOption |= 2;
                        if (mCheckBoxDigit.isChecked())
                                inputModeOption |= 4;
                        if (mCheckBoxJp.isChecked())
                                inputModeOption |= 8;
                        persistInt(inputModeOption);
                }
        }

        // Disables the last checked box so at least one mode stays selected
        CompoundButton.OnCheckedChangeListener mCheckBoxChanged = new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Each ternary yields 1 for an unchecked box, so the AND is non-zero only
                        // when all three other boxes are unchecked. Starting from 3 (multistroke
                        // and English), unchecking English makes this branch true and locks the
                        // multistroke box.
                        if (((mCheckBoxEn
                                        .isChecked() ? 0 : 1) & (mCheckBoxDigit
                                                .isChecked() ? 0 : 1) & (mCheckBoxJp
                                .isChecked() ? 0 : 1)) != 0){
                                mCheckBoxCh.setEnabled(false);
                        }
                        else if (((mCheckBoxCh.isChecked() ? 0 : 1) & (mCheckBoxDigit
                                     .isChecked() ? 0 : 1) & (mCheckBoxJp.isChecked() ? 0 : 1)) !=0){
                                mCheckBoxEn.setEnabled(false);
                        }
                        else if (((mCheckBoxCh.isChecked() ? 0 : 1) & (mCheckBoxEn
                                      .isChecked() ? 0 : 1) & (mCheckBoxJp
                                      .isChecked() ? 0 : 1))!=0){
                                mCheckBoxDigit.setEnabled(false);
                        }
                        else if (((mCheckBoxCh.isChecked() ? 0 : 1) & (mCheckBoxEn
                                      .isChecked() ? 0 : 1) & (mCheckBoxDigit
                                      .isChecked() ? 0 : 1))!=0){
                                mCheckBoxJp.setEnabled(false);
                        }
                        else {
                                mCheckBoxCh.setEnabled(true);
                                mCheckBoxEn.setEnabled(true);
                                mCheckBoxDigit.setEnabled(true);
                                mCheckBoxJp.setEnabled(true);
                        }
                }
        };

}
