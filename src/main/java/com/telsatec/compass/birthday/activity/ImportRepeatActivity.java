/*
 * Rebuilds Birthday entries from the JSON passed in the "import" extra. Every entry goes into
 * contacts, and those flagged isDuplicated also go into duplicates. Only the duplicates are
 * listed, with a checkbox, sex icon, editable name and formatted date. Both lists hold the same
 * objects, so toggling a row's check or editing its name changes the entry that saveItems later
 * receives. The bottom button copies names from the rows on screen and saves the whole contacts
 * list. When the importer reports a count change, BirthdayActivity is opened.
 */
package com.telsatec.compass.birthday.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telsatec.compass.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.birthday3.BirthdayManager2;
import app.calendar.AgeCalculator;
import app.ui.ConfirmDialog;
import model.Birthday;

public class ImportRepeatActivity extends AppCompatActivity {
    /**
     * Holds every imported entry. duplicates holds references to a subset of these same objects,
     * not copies.
     */
    private List<Birthday> contacts = new ArrayList<>();
    private List<Birthday> duplicates = new ArrayList<>();
    private ListView listView;
    private BirthdayManager2 importer;
    /**
     * The name field that most recently gained focus. nameWatcher writes text only for this field.
     */
    private EditText focusedEditText;
    private BirthdayManager2.BirthdayListener importListener = new BirthdayManager2.BirthdayListener() {

        @Override
        public void onCountChanged(int count) {
            Intent intent = new Intent();
            intent.setClass(ImportRepeatActivity.this, BirthdayActivity.class);
            startActivity(intent);
            finish();
        }

        @Override
        public void onItemsLoaded(final int type, final List<Birthday> contacts, final boolean needConfirm) {
        }
    };

    public class ContactAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;

        /**
         * One watcher is shared by every row's name field, and it also fires when getView calls
         * setText. The identity check on the Editable means only the focused field writes into its
         * tagged Birthday.
         */
        private TextWatcher nameWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                if (focusedEditText != null) {
                    if (focusedEditText.getText() == s) {
                        ((Birthday) focusedEditText.getTag()).name = s.toString();
                    }
                }
            }
        };

        private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus is recorded. Losing focus leaves focusedEditText pointing at
                // the last field until another one gains focus.
                if (hasFocus && v instanceof EditText) {
                    focusedEditText = ((EditText) v);
                }
            }
        };

        public class ViewHolder {
            public RelativeLayout leftArea;
            public LinearLayout rightArea;
            public ImageView checkIcon;
            public ImageView sexIcon;
            public EditText nameEdit;
            public TextView dateText;
        }

        public ContactAdapter(final Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return duplicates.size();
        }

        @Override
        public Birthday getItem(final int position) {
            return duplicates.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // A fresh holder is built on every call but is replaced by the stored one when a
            // recycled row is passed in.
            ViewHolder holder = new ViewHolder();

            if (convertView == null) {
                // Listeners are attached only when a row is inflated. They read the Birthday from
                // view tags at click time, so they follow whatever item a recycled row currently
                // shows.
                convertView = inflater.inflate(R.layout.import_row, null);

                holder.leftArea = (RelativeLayout) convertView.findViewById(R.id.left);
                holder.leftArea.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        // The left area holds no item itself; it finds the check icon inside it
                        // and toggles the Birthday tagged on that icon.
                        View checkView = v.findViewById(R.id.icon);
                        Birthday contact = (Birthday) checkView.getTag();
                        contact.checked = !contact.checked;

                        ListView listView = ImportRepeatActivity.this.listView;
                        ContactAdapter adapter = (ContactAdapter) listView.getAdapter();
                        adapter.notifyDataSetChanged();
                    }
                });

                holder.rightArea = (LinearLayout) convertView.findViewById(R.id.right);
                holder.rightArea.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        final EditText nameEdit = (EditText) v.findViewById(R.id.name);
                        // Focus is enabled before requesting it; gaining focus then runs
                        // focusListener, which makes this field the one nameWatcher writes for.
                        nameEdit.setFocusableInTouchMode(true);
                        nameEdit.setFocusable(true);
                        nameEdit.requestFocus();

                        showKeyboard(nameEdit);
                    }
                });

                holder.checkIcon = (ImageView) convertView.findViewById(R.id.icon);
                holder.checkIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        final Birthday contact = (Birthday) v.getTag();
                        contact.checked = !contact.checked;

                        final ListView listView = ImportRepeatActivity.this.listView;
                        final ContactAdapter adapter = (ContactAdapter) listView.getAdapter();
                        adapter.notifyDataSetChanged();
                    }
                });

                holder.sexIcon = (ImageView) convertView.findViewById(R.id.sex);
                holder.nameEdit = (EditText) convertView.findViewById(R.id.name);
                holder.nameEdit.addTextChangedListener(nameWatcher);
                holder.nameEdit.setOnFocusChangeListener(focusListener);

                holder.dateText = (TextView) convertView.findViewById(R.id.date);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Birthday item = getItem(position);
            if (item != null) {
                // The tag is refreshed on every bind, so clicks on a recycled row toggle the item
                // now shown rather than the one first inflated.
                holder.checkIcon.setTag(item);
                if (item.checked) {
                    holder.checkIcon.setImageResource(R.drawable.btn_checked);
                } else {
                    holder.checkIcon.setImageResource(R.drawable.btn_unchecked);
                }

                holder.sexIcon.setVisibility(View.VISIBLE);
                // A sex of 0 shows the male icon and 1 shows the female icon. Any other value
                // hides the icon with GONE, and the next line's VISIBLE resets this for recycled
                // rows.
                if (item.sex == 0) {
                    holder.sexIcon.setBackgroundResource(R.drawable.male);
                } else if (item.sex == 1) {
                    holder.sexIcon.setBackgroundResource(R.drawable.female);
                } else {
                    holder.sexIcon.setVisibility(View.GONE);
                }

                // The tag is set before setText, so if this field is the focused one, nameWatcher
                // writes the text to the newly bound item.
                holder.nameEdit.setTag(item);
                holder.nameEdit.setText(item.name);

                String text = AgeCalculator.formatBirthdayText(this.context, item.year, item.month, item.day, item.lunar);
                holder.dateText.setText(text);
            }

            return convertView;
        }

        private void showKeyboard(final EditText editText) {
            // Each call creates a new Timer, whose task runs once on the timer's own thread 500 ms
            // after the click.
            new java.util.Timer().schedule(new TimerTask() {

                @Override
                public void run() {
                    InputMethodManager manager = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                    if (manager != null) {
                        manager.showSoftInput(editText, 0);
                    }
                }

            }, 500);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_repeat);

        // initData must run first, because bindSelectionButtons and bindListView both read
        // duplicates.
        initData();
        setupViews();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // As on the filter screen, back is consumed and leaving only happens through the dialog's
        // "yes".
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showLeaveDialog();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void showLeaveDialog() {
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
        builder.setMessage(R.string.confirm_leave_msg);
        builder.setPositiveButton(R.string.text_yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setClass(ImportRepeatActivity.this, BirthdayActivity.class);
                startActivity(intent);
                finish();
            }
        });

        builder.setNegativeButton(R.string.text_no, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.create().show();
    }

    private void initData() {
        importer = new BirthdayManager2(this);
        importer.setListener(importListener);

        String json = getIntent().getStringExtra("import");
        // Without the extra, both lists stay empty, so the count shows zero and the list has no
        // rows.
        if (json != null) {
            contacts.clear();

            try {
                JSONArray array = new JSONArray(json);
                // A JSONException ends the whole loop. Entries parsed before the bad one stay in
                // the lists, and that entry and all later ones are dropped.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    Birthday contact = new Birthday();

                    contact.name = o.getString("name");
                    contact.sex = o.getInt("sex");

                    contact.year = o.getInt("year");
                    contact.month = o.getInt("month");
                    contact.day = o.getInt("day");
                    contact.lunar = o.getBoolean("isLunar");
                    // Every entry starts checked. Entries that are not duplicates never appear in
                    // the list, so they stay checked when saved.
                    contact.checked = true;
                    contact.duplicated = o.getBoolean("isDuplicated");

                    if (contact.duplicated) {
                        duplicates.add(contact);
                    }

                    contacts.add(contact);
                }
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void setupViews() {
        bindHeader();
        bindSelectionButtons();
        bindListView();
        bindBackButton();
    }

    private void bindHeader() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.import_repeat_title);

        TextView more = (TextView) findViewById(R.id.more);
        more.setVisibility(View.INVISIBLE);

        ImageView back = (ImageView) findViewById(R.id.back_image);
        back.setImageResource(R.drawable.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                showLeaveDialog();
            }
        });
    }

    private void bindSelectionButtons() {
        TextView count = (TextView) findViewById(R.id.import_repeat_count);
        // The count covers duplicates only. For example, 3 duplicates among 10 contacts displays
        // 3.
        String countText = String.format(getString(R.string.import_repeat_count), duplicates.size());
        count.setText(countText);

        Button selectAll = (Button) findViewById(R.id.select_all);
        selectAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Select-all and inverse touch only the duplicates; the other entries in contacts
                // keep their checked state.
                for (Birthday contact : duplicates) {
                    contact.checked = true;
                }

                ContactAdapter adapter = (ContactAdapter) listView.getAdapter();
                adapter.notifyDataSetChanged();
            }
        });

        Button inverse = (Button) findViewById(R.id.inverse);
        inverse.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Inverse flips each listed entry. For example, two checked and one unchecked
                // become one checked and two unchecked.
                for (Birthday contact : duplicates) {
                    contact.checked = !contact.checked;
                }

                ContactAdapter adapter = (ContactAdapter) listView.getAdapter();
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void bindListView() {
        ContactAdapter contactAdapter = new ContactAdapter(ImportRepeatActivity.this);

        listView = (ListView) findViewById(R.id.contact_list);
        listView.setFocusableInTouchMode(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContactAdapter adapter = (ContactAdapter) parent.getAdapter();
                Birthday contact = adapter.getItem(position);

                contact.checked = !contact.checked;
                adapter.notifyDataSetChanged();
            }
        });
        // A white divider 2 pixels high. This height also feeds the divider term in
        // measureListHeight.
        listView.setDivider(new ColorDrawable(Color.rgb(255, 255, 255)));
        listView.setDividerHeight(2);
        listView.setAdapter(contactAdapter);

        // This must come after setAdapter, because measureListHeight reads the adapter from the
        // ListView and returns early when it is null.
        measureListHeight(listView);
    }

    private void bindBackButton() {
        Button back = (Button) findViewById(R.id.back_button);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveContacts();
            }
        });
    }

    // Sets the list height so that all rows are shown at once.
    public void measureListHeight(final ListView listView) {
        ContactAdapter adapter = (ContactAdapter) listView.getAdapter();
        if (adapter == null) {
            return;
        }

        int totalHeight = 0;

        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as convertView inflates a new row for each position, with its own
            // listeners. measure(0, 0) measures it with both sizes unspecified.
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);

            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Row heights are added, plus one divider between each pair of rows. For example, 3 rows
        // of 60 px with 2 px dividers give 180 + 2 × 2 = 184. With no rows the result is -2, which
        // equals ViewGroup.LayoutParams.WRAP_CONTENT.
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    // Copies the edited names from the visible rows, then saves all contacts.
    private void saveContacts() {
        int childCount = listView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View row = listView.getChildAt(i);
            // Each row's tag is the ViewHolder set in getView, and its check icon's tag is the
            // Birthday bound to that row. The name therefore goes into the same object held in
            // contacts.
            ContactAdapter.ViewHolder holder = (ContactAdapter.ViewHolder) row.getTag();

            Birthday contact = (Birthday) holder.checkIcon.getTag();
            contact.name = holder.nameEdit.getText().toString();
        }

        // The full contacts list is passed, including entries that are not duplicates and entries
        // the user unchecked, each carrying its current checked flag.
        importer.saveItems(contacts);
    }
}
