/*
 * Text field with a floating label: a FrameLayout holding a small label above an EditText. The
 * label text is the field's android:hint; it is hidden while the field is empty (the hint shows
 * inside the field then) and appears through the LabelAnimator once text is entered. The
 * EditText also takes android:text and android:inputType from the layout. Callers reach the
 * field through getEditText and the label through getLabel.
 */
package com.solvarix.leadretrival.xporience.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

public class FloatLabel extends FrameLayout {

    /**
     * Shows and hides the label view.
     */
    public interface LabelAnimator {
        void onDisplayLabel(View label);

        void onHideLabel(View label);
    }

    /**
     * Attributes read from the layout; obtainStyledAttributes needs them in ascending id order.
     */
    private static final int[] ATTRS = {android.R.attr.text, android.R.attr.hint, android.R.attr.inputType};

    private final TextView mLabel;
    private final EditText mEditText;
    private final LabelAnimator mLabelAnimator = new DefaultLabelAnimator();
    private boolean mLabelShowing;

    public FloatLabel(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        CharSequence text = a.getText(0);
        CharSequence hint = a.getText(1);
        int inputType = a.getInt(2, InputType.TYPE_CLASS_TEXT);
        a.recycle();

        mLabel = new TextView(context);
        mLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mLabel.setText(hint);
        mLabel.setAlpha(0f);
        addView(mLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        mEditText = new AppCompatEditText(context);
        mEditText.setHint(hint);
        mEditText.setInputType(inputType);
        LayoutParams editParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        editParams.topMargin = mLabel.getLineHeight();
        addView(mEditText, editParams);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLabel();
            }
        });
        if (text != null) {
            mEditText.setText(text);
        }
    }

    public EditText getEditText() {
        return mEditText;
    }

    public TextView getLabel() {
        return mLabel;
    }

    /**
     * Sets the field's text; the label follows through the text watcher.
     */
    public void setText(CharSequence text) {
        mEditText.setText(text);
    }

    /**
     * Shows the label when the field has text and hides it when the field is emptied.
     */
    private void updateLabel() {
        boolean hasText = mEditText.getText().length() > 0;
        if (hasText && !mLabelShowing) {
            mLabelShowing = true;
            mLabelAnimator.onDisplayLabel(mLabel);
        } else if (!hasText && mLabelShowing) {
            mLabelShowing = false;
            mLabelAnimator.onHideLabel(mLabel);
        }
    }

    /**
     * Fades the label in while it slides up into place, and back out.
     */
    private static class DefaultLabelAnimator implements LabelAnimator {
        @Override
        public void onDisplayLabel(View label) {
            label.setTranslationY(label.getHeight());
            label.animate().alpha(1f).translationY(0f);
        }

        @Override
        public void onHideLabel(View label) {
            label.animate().alpha(0f).translationY(label.getHeight());
        }
    }
}
