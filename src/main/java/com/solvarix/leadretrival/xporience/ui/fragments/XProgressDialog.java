/*
 * Progress dialog shown by XPBase, LeadsTabActivity and XPFragment while a server call runs: a
 * spinner beside a message. Callers create it with getInstance, make it not cancelable, show it
 * and dismiss it when the call ends.
 */
package com.solvarix.leadretrival.xporience.ui.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class XProgressDialog extends DialogFragment {

    private static final String ARG_MESSAGE = "message";

    /**
     * The message goes in the arguments, so it survives the fragment being recreated.
     */
    public static XProgressDialog getInstance(String message) {
        XProgressDialog dialog = new XProgressDialog();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        ProgressBar progressBar = new ProgressBar(getActivity());
        progressBar.setIndeterminate(true);
        layout.addView(progressBar);

        TextView message = new TextView(getActivity());
        message.setText(getArguments().getString(ARG_MESSAGE));
        message.setPadding(padding, 0, 0, 0);
        message.setTextSize(16);
        layout.addView(message, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        return new AlertDialog.Builder(getActivity())
                .setView(layout)
                .create();
    }
}
