/*
 * Row of buttons of which exactly one is pushed, like a segmented control. The login screen fills
 * it with addButtons, pushes one with setPushedButtonIndex, and learns about taps through
 * OnClickListenerSegmentedButton, which gets the index of the button pushed.
 */
package com.solvarix.leadretrival.xporience.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.solvarix.leadretrival.xporience.R;

public class SegmentedButton extends LinearLayout {

    public interface OnClickListenerSegmentedButton {
        void onClick(int index);
    }

    private OnClickListenerSegmentedButton mOnClickListener;
    private int mPushedIndex = -1;

    public SegmentedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void clearButtons() {
        removeAllViews();
        mPushedIndex = -1;
    }

    /**
     * Appends one equally wide button per title; tapping one pushes it and reports its index.
     */
    public void addButtons(String... titles) {
        for (String title : titles) {
            final int index = getChildCount();
            Button button = new Button(getContext());
            button.setText(title);
            button.setAllCaps(false);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setPushedButtonIndex(index);
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(index);
                    }
                }
            });
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            paintButton(index);
        }
    }

    /**
     * Pushes the button at index and releases the others; no listener is called.
     */
    public void setPushedButtonIndex(int index) {
        mPushedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            paintButton(i);
        }
    }

    public void setOnClickListener(OnClickListenerSegmentedButton listener) {
        mOnClickListener = listener;
    }

    /**
     * The pushed button is orange with white text, the others white with dark text.
     */
    private void paintButton(int i) {
        Button button = (Button) getChildAt(i);
        boolean pushed = i == mPushedIndex;
        button.setSelected(pushed);
        button.setBackgroundColor(ContextCompat.getColor(getContext(), pushed ? R.color.orange : R.color.white));
        button.setTextColor(ContextCompat.getColor(getContext(), pushed ? R.color.white : R.color.dark_txt_gray));
    }
}
