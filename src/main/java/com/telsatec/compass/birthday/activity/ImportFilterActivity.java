/*
 * Lets the user switch three filter options on or off, then asks a BirthdayManager2 to load
 * contacts that match those flags, with results coming back through importListener. An empty or
 * null result only shows a toast and keeps the user here. If the result needs confirmation, each
 * Birthday is written into a JSON array and passed to ImportRepeatActivity. Otherwise the list is
 * saved straight away. When the importer reports a count change, BirthdayActivity is opened with a
 * "rate" extra. The back key and the header back image both go through the same yes/no leave
 * dialog.
 */
package com.telsatec.compass.birthday.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telsatec.compass.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.birthday3.BirthdayManager2;
import app.ui.ConfirmDialog;
import model.Birthday;

public class ImportFilterActivity extends AppCompatActivity {
    private BirthdayManager2 importer;
    private ImageView firstOptionIcon, secondOptionIcon, thirdOptionIcon;
    /**
     * Starting state: the first two options are on and the third is off. bindOptionViews draws
     * these defaults by calling updateOptionIcons once.
     */
    private boolean firstOptionChecked = true;
    private boolean secondOptionChecked = true;
    private boolean thirdOptionChecked = false;
    /**
     * Registered on the importer in initData, so it only receives callbacks for loads started from
     * this screen.
     */
    private BirthdayManager2.BirthdayListener importListener = new BirthdayManager2.BirthdayListener() {

        @Override
        public void onCountChanged(int count) {
            final Intent intent = new Intent();
            // The "rate" flag is set only on this path; the leave dialog opens BirthdayActivity
            // without it.
            intent.putExtra("rate", true);
            intent.setClass(ImportFilterActivity.this, BirthdayActivity.class);
            startActivity(intent);
            finish();
        }

        @Override
        public void onItemsLoaded(final int type, final List<Birthday> contacts, final boolean needConfirm) {
            // Null and an empty list are treated the same: a short toast is shown, the activity
            // stays open, and nothing is saved.
            if (contacts == null || contacts.size() == 0) {
                Toast.makeText(ImportFilterActivity.this, R.string.info_no_import, Toast.LENGTH_SHORT).show();
            } else {
                if (needConfirm) {
                    // These keys must match the ones ImportRepeatActivity.initData reads back with
                    // getString, getInt and getBoolean.
                    JSONArray array = new JSONArray();

                    for (Birthday b : contacts) {
                        JSONObject o = new JSONObject();

                        try {
                            o.put("name", b.name);
                            o.put("sex", b.sex);
                            o.put("year", b.year);
                            o.put("month", b.month);
                            o.put("day", b.day);
                            o.put("isLunar", b.lunar);
                            o.put("isDuplicated", b.duplicated);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        array.put(o);
                    }

                    final Intent intent = new Intent();
                    intent.setClass(ImportFilterActivity.this, ImportRepeatActivity.class);
                    intent.putExtra("import", array.toString());
                    intent.putExtra("type", type);
                    startActivity(intent);

                    // Finishing here means pressing back on the repeat screen does not return to
                    // this filter screen.
                    finish();
                } else {
                    // No confirmation is needed, so the loaded list is handed back to the importer
                    // to save without any further user step.
                    importer.saveItems(contacts);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_filter);

        // initData must run first so that importer and its listener exist before any view listener
        // can use them.
        initData();
        setupViews();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Returning true consumes the key, so the activity is not
        // finished until the user confirms in the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showLeaveDialog();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void initData() {
        importer = new BirthdayManager2(this);
        importer.setListener(importListener);
    }

    private void setupViews() {
        bindHeader();
        bindOptionViews();
        bindConfirmButton();
    }

    private void bindHeader() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.import_filter_title);

        View more = findViewById(R.id.more);
        // INVISIBLE hides the "more" view but, unlike GONE, keeps its space in the header layout.
        more.setVisibility(View.INVISIBLE);

        ImageView back = (ImageView) findViewById(R.id.back_image);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                showLeaveDialog();
            }
        });
    }

    private void showLeaveDialog() {
        final ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
        builder.setMessage(R.string.confirm_leave_msg);
        builder.setPositiveButton(R.string.text_yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                final Intent intent = new Intent();
                intent.setClass(ImportFilterActivity.this, BirthdayActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // The handler is empty, so choosing "no" leaves the user on this screen with the filter
        // state unchanged.
        builder.setNegativeButton(R.string.text_no, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {
            }
        });

        builder.create().show();
    }

    private void bindOptionViews() {
        LinearLayout firstArea = (LinearLayout) findViewById(R.id.first_item);
        firstOptionIcon = (ImageView) firstArea.findViewById(R.id.first_icon);
        firstArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each row flips its own flag and then redraws all three icons.
                firstOptionChecked = !firstOptionChecked;
                updateOptionIcons();
            }
        });

        LinearLayout secondArea = (LinearLayout) findViewById(R.id.second_item);
        secondOptionIcon = (ImageView) secondArea.findViewById(R.id.second_icon);
        secondArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                secondOptionChecked = !secondOptionChecked;
                updateOptionIcons();
            }
        });

        LinearLayout thirdArea = (LinearLayout) findViewById(R.id.third_item);
        thirdOptionIcon = (ImageView) thirdArea.findViewById(R.id.third_icon);
        thirdArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                thirdOptionChecked = !thirdOptionChecked;
                updateOptionIcons();
            }
        });

        updateOptionIcons();
    }

    /**
     * Redraws every icon from its flag, whichever option changed, so icons and flags cannot drift
     * apart.
     */
    private void updateOptionIcons() {
        if (firstOptionChecked) {
            firstOptionIcon.setImageResource(R.drawable.btn_checked);
        } else {
            firstOptionIcon.setImageResource(R.drawable.btn_unchecked);
        }

        if (secondOptionChecked) {
            secondOptionIcon.setImageResource(R.drawable.btn_checked);
        } else {
            secondOptionIcon.setImageResource(R.drawable.btn_unchecked);
        }

        if (thirdOptionChecked) {
            thirdOptionIcon.setImageResource(R.drawable.btn_checked);
        } else {
            thirdOptionIcon.setImageResource(R.drawable.btn_unchecked);
        }
    }

    private void bindConfirmButton() {
        Button button = (Button) findViewById(R.id.confirm_button);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // At least one option must be on. For example, if all three are off, a long toast
                // is shown and no load starts.
                if (!firstOptionChecked && !secondOptionChecked && !thirdOptionChecked) {
                    Toast.makeText(ImportFilterActivity.this, R.string.info_no_option_checked, Toast.LENGTH_LONG).show();
                } else {
                    importer.loadFiltered(firstOptionChecked, secondOptionChecked, thirdOptionChecked);
                }
            }
        });
    }
}
