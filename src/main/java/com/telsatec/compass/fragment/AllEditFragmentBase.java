/*
 * A base fragment for edit screens: it gives empty hooks for edit, save, share, delete, cancel,
 * back and note access, plus helpers that hide or show the soft keyboard. Subclasses override only
 * the hooks they use; the STATE_ constants go with an id and a title through
 * OnTitleListener.onUpdateTitle. showInput waits 500 ms on a Timer thread before asking for the
 * keyboard and gives up if the fragment has lost its activity by then.
 */
package com.telsatec.compass.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import java.util.Timer;
import java.util.TimerTask;

public class AllEditFragmentBase extends Fragment {

    public static final int STATE_UNINITIALIZED = 0;

    public static final int STATE_BACK_DELETE = 1;
    public static final int STATE_CREATE_CANCEL = 2;
    public static final int STATE_SAVE_CANCEL = 3;

    public void onWindowFocusChanged(boolean focused) {
    }

    public interface OnTitleListener {
        void onUpdateTitle(int id, int state, String title);
    }

    /**
     * getFragmentId returns Integer.MIN_VALUE until a subclass sets id.
     */
    public int id = Integer.MIN_VALUE;
    public boolean isEdited = false;

    public int getFragmentId() {
        return id;
    }

    public void edit() {

    }

    public void save() {

    }

    public void share() {

    }

    public void delete() {

    }

    public void titleClick() {

    }

    public void cancel() {

    }

    public void back() {

    }

    public void setNoteCat(String note) {

    }

    public void setNote(String note) {

    }

    /**
     * The base returns null for both notes, so callers must handle null unless a subclass
     * overrides them.
     */
    public String getNoteCat() {
        return null;
    }

    public String getNote() {
        return null;
    }

    public boolean isEdited() {
        return this.isEdited;
    }

    public void updateEditState() {

    }

    public void hideInput() {
        // This needs an attached activity. A null activity throws NullPointerException; with no
        // focused view nothing is hidden.
        if (getActivity().getCurrentFocus() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void hideInput(EditText focus) {
        // Needs an attached activity and a non-null focus view; the window token comes from that
        // view.
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void showInput(final EditText edit) {

        // Each call makes its own Timer, which runs on its own background thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Cancelling at the start of the single run lets the timer's thread end once this
                // task is finished.
                timer.cancel();
                // The fragment can be detached during the 500 ms wait, so getActivity() is checked
                // again here.
                if (getActivity() == null) {
                    return;
                }
                InputMethodManager inputMgr = (InputMethodManager) getActivity()
                        .getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMgr != null) {
                    // The keyboard is requested for edit.
                    inputMgr.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, 500);

    }

    /**
     * Left empty here; subclasses override it to handle results.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
