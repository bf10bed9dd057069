/*
 * Assigns the note EditText and the alarm description TextView of a MemorialEditFragment from its
 * layout, and sets both back to null on unbind.
 */
package com.telsatec.compass.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telsatec.compass.R;

/**
 * Provides unbinding for {@link MemorialEditFragment}.
 */
public class MemorialEditFragment_ViewBinding implements Unbinder {
    public MemorialEditFragment target;

    public MemorialEditFragment_ViewBinding(MemorialEditFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the field if the id is missing from
        // the source view or has another type, so both views must exist in the layout.
        target.noteEditText = Utils.findRequiredViewAsType(source, R.id.note_edit_text, "field 'noteEditText'", EditText.class);
        target.alarmDescText = Utils.findRequiredViewAsType(source, R.id.alarm_desc_text, "field 'alarmDescText'", TextView.class);
    }

    @Override
    public void unbind() {
        MemorialEditFragment target = this.target;
        // A second unbind throws instead of quietly passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.noteEditText = null;
        target.alarmDescText = null;
    }
}
