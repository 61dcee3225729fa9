/*
 * Alert dialog used across the app for short messages: an optional round icon that tells the kind
 * of message (error, success, warning), a bold title, the message and an OK button
 * (id confirm_button) that closes it. Callers pass the kind as one of the *_TYPE constants.
 * The view is built in code.
 */
package com.solvarix.leadretrival.xporience.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvarix.leadretrival.xporience.R;

/**
 * Title and message set before show() are kept in fields and applied once onCreate has built the
 * views. Setters called after that update the views at once.
 */
public class SweetAlertDialog extends Dialog {

    /**
     * NORMAL_TYPE gets no icon. Any other value gets an icon view, but only 1, 2 and 3 receive a
     * colour and a sign from createIcon's switch.
     */
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;

    /**
     * Fixed at construction, so the icon kind must be chosen when the dialog is created.
     */
    private final int mAlertType;
    /**
     * Pending texts, so that setTitleText and setContentText calls made before onCreate are not
     * lost.
     */
    private String mTitleText;
    private String mContentText;
    /**
     * Stays null until onCreate runs, which is why both setters check it before touching the view.
     */
    private TextView mTitleTextView;
    private TextView mContentTextView;

    public SweetAlertDialog(Context context, int alertType) {
        super(context, R.style.alert_dialog);
        mAlertType = alertType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = getContext().getResources().getDisplayMetrics().density;
        // 20dp in pixels: at density 2.0 this is 40px, so the message gets 20px of top padding and
        // the button a 40px top margin.
        int padding = (int) (20 * density);

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(padding, padding, padding, padding);

        if (mAlertType != NORMAL_TYPE) {
            layout.addView(createIcon(density));
        }

        mTitleTextView = new TextView(getContext());
        // The single-argument setTextSize is in sp, so this size follows the user's font scale.
        mTitleTextView.setTextSize(19);
        mTitleTextView.setTypeface(Typeface.DEFAULT_BOLD);
        mTitleTextView.setTextColor(Color.parseColor("#575757"));
        mTitleTextView.setGravity(Gravity.CENTER);
        layout.addView(mTitleTextView);

        mContentTextView = new TextView(getContext());
        mContentTextView.setTextSize(14);
        mContentTextView.setTextColor(Color.parseColor("#797979"));
        mContentTextView.setGravity(Gravity.CENTER);
        mContentTextView.setPadding(0, padding / 2, 0, 0);
        layout.addView(mContentTextView);

        Button confirmButton = new Button(getContext());
        // The button gets the id confirm_button, so it can be looked up by that id once the dialog
        // is built.
        confirmButton.setId(R.id.confirm_button);
        confirmButton.setText(android.R.string.ok);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only closes the dialog and reports the tap to no one.
                dismiss();
            }
        });
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = padding;
        layout.addView(confirmButton, buttonParams);

        setContentView(layout);
        // Reapplies whatever text was set before onCreate, which also hides a line whose text is
        // null or empty.
        setTitleText(mTitleText);
        setContentText(mContentText);
    }

    /**
     * A coloured circle with a sign: a cross for errors, a tick for success, "!" for warnings.
     */
    private TextView createIcon(float density) {
        // A 64dp square: at density 3.0 the circle is 192px wide and tall.
        int size = (int) (64 * density);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        TextView icon = new TextView(getContext());
        icon.setGravity(Gravity.CENTER);
        icon.setTextColor(Color.WHITE);
        icon.setTextSize(32);
        switch (mAlertType) {
            case ERROR_TYPE:
                circle.setColor(Color.parseColor("#F27474"));
                icon.setText("\u2715");
                break;
            case SUCCESS_TYPE:
                circle.setColor(Color.parseColor("#A5DC86"));
                icon.setText("\u2713");
                break;
            case WARNING_TYPE:
                circle.setColor(Color.parseColor("#F8BB86"));
                icon.setText("!");
                break;
        }
        // The oval drawable becomes the TextView's background, so the sign is drawn centred inside
        // the coloured circle.
        icon.setBackground(circle);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.bottomMargin = (int) (12 * density);
        icon.setLayoutParams(params);
        return icon;
    }

    /**
     * The title line is hidden while the text is empty.
     */
    public SweetAlertDialog setTitleText(String text) {
        mTitleText = text;
        if (mTitleTextView != null) {
            mTitleTextView.setText(text);
            // TextUtils.isEmpty is true for both null and "". GONE removes the line from the
            // layout instead of leaving a blank gap.
            mTitleTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
        // Returns the dialog, so calls can be chained, e.g. new SweetAlertDialog(ctx,
        // ERROR_TYPE).setTitleText("Failed").setContentText("Try again").show().
        return this;
    }

    /**
     * The message line is hidden while the text is empty.
     */
    public SweetAlertDialog setContentText(String text) {
        mContentText = text;
        if (mContentTextView != null) {
            mContentTextView.setText(text);
            mContentTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
        return this;
    }
}
