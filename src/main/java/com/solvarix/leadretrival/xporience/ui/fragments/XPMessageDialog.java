/*
 * Message dialog shown by XPBase.showMessage and LeadsTabActivity.showMessage: a title, a message
 * and one OK button. When the hosting activity implements XPDialogListener, OK also calls its
 * onNeutralClick.
 */
package com.solvarix.leadretrival.xporience.ui.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class XPMessageDialog extends DialogFragment {

    /**
     * Kind of message; it picks the dialog's icon.
     */
    public enum DIALOG_TYPE {
        SUCCESS
    }

    /**
     * Implemented by an activity that wants to know when the OK button is pressed.
     */
    public interface XPDialogListener {
        void onNeutralClick();
    }

    private static final String ARG_TYPE = "type";
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";

    public static XPMessageDialog getInstance(DIALOG_TYPE type, String title, String message) {
        XPMessageDialog dialog = new XPMessageDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_TYPE, type);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DIALOG_TYPE type = (DIALOG_TYPE) getArguments().getSerializable(ARG_TYPE);
        int icon = 0;
        switch (type) {
            case SUCCESS:
                icon = android.R.drawable.ic_dialog_info;
                break;
        }
        return new AlertDialog.Builder(getActivity())
                .setIcon(icon)
                .setTitle(getArguments().getString(ARG_TITLE))
                .setMessage(getArguments().getString(ARG_MESSAGE))
                .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (getActivity() instanceof XPDialogListener) {
                            ((XPDialogListener) getActivity()).onNeutralClick();
                        }
                    }
                })
                .create();
    }
}
