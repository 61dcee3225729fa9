/*
 * Base fragment of the app's screens hosted in an activity (feedback, scan, list and analytics
 * tabs). It is the fragment counterpart of XPBase: it keeps a LocalStorage for the shared
 * preferences, shows and hides a progress dialog, toasts, and swaps fragments in a container.
 */
package com.solvarix.leadretrival.xporience.ui.fragments;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.solvarix.leadretrival.xporience.utils.LocalStorage;

public class XPFragment extends Fragment {

    /**
     * Set when the fragment is attached, so it is usable from onCreate on.
     */
    protected LocalStorage mStore;

    /**
     * Only the latest progress dialog is kept; hideProgressDialog dismisses that one.
     */
    public XProgressDialog mDlg;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mStore = new LocalStorage(context);
    }

    /**
     * Shows a progress dialog the user cannot cancel, in the host activity.
     */
    public void showProgressDialog(String message) {
        try {
            mDlg = XProgressDialog.getInstance(message);
            mDlg.setCancelable(false);
            mDlg.show(getActivity().getSupportFragmentManager(), "PROGRESS_D");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideProgressDialog() {
        try {
            if (mDlg != null) {
                mDlg.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void justToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Replaces the content of the container id with fragment and keeps the change on the back
     * stack, so Back returns to the current screen.
     */
    protected void changeFragment(int id, Fragment fragment) {
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(id, fragment)
                .addToBackStack(null)
                .commit();
    }
}
