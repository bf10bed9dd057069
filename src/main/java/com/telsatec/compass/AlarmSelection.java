/*
 * Shows a checklist of reminder options and returns the user's ticks as a boolean array to the
 * activity that opened it. The caller passes the array as "alarms" and an "allday" flag. The flag
 * picks which option strings the list shows, and on save it also changes how the ticks are packed.
 * The array is read by the adapter when drawing rows, flipped by row taps, and sent back on save.
 * After every tap the top bar is rebuilt, so once anything changes, both a cancel and a save
 * action appear.
 */
package com.telsatec.compass;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class AlarmSelection extends AppCompatActivity {
  /**
   * Holds one flag per list row, indexed by row position. The adapter, the tap handler and the
   * save action all read or replace this same array.
   */
  public ListView listView;
  public boolean[] alarmFlags;
  public boolean allDay;
  /**
   * Set by the first row tap and never cleared. It decides whether the save action is shown.
   */
  public boolean modified = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.alarm_selection);

    Bundle b = getIntent().getExtras();
    if (b != null) {
      // If the extras lack "alarms", the method returns before setupList, so the screen shows its
      // layout with no list or top bar wired up.
      if (!b.containsKey("alarms")) return;
      alarmFlags = b.getBooleanArray("alarms");
      allDay = b.getBoolean("allday");
    }

    setupList();
  }

  public final void setupList() {
    listView = (ListView) findViewById(R.id.listView);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        modified = true;
        // Flips the shared flag in place and sets the tapped row's icon directly, so the row
        // changes without the adapter redrawing it.
        alarmFlags[position] = !alarmFlags[position];
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        if (alarmFlags[position]) {
          icon.setImageResource(R.drawable.ok_icon2);
        } else {
          icon.setImageDrawable(null);
        }

        updateBottomBar();
      }
    });
    OptionAdapter adapter = new OptionAdapter(this);
    listView.setAdapter(adapter);
    listView.setDivider(new ColorDrawable(Color.parseColor("#bfbfbf")));
    listView.setDividerHeight(1);

    updateBottomBar();
  }

  /**
   * Called once at setup and again after each tap, so it rebinds the click listeners every time
   * rather than adding more.
   */
  public final void updateBottomBar() {
    TextView titleText = (TextView) findViewById(R.id.top_title);
    titleText.setText(R.string.edit_rmd);

    TextView backText = (TextView) findViewById(R.id.bck);
    TextView saveText = (TextView) findViewById(R.id.save);

    if (modified) {
      backText.setVisibility(View.VISIBLE);
      backText.setBackgroundResource(R.drawable.top_back);
      backText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Cancel returns no data, so the caller keeps its previous choices.
          setResult(RESULT_CANCELED);
          finish();
        }
      });

      saveText.setVisibility(View.VISIBLE);
      saveText.setBackgroundResource(R.drawable.top_back);
      saveText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Assumes the all-day list has exactly three rows. For example, ticks {true, false,
          // true} become {true, false, false, false, false, false, true}, landing in slots 0, 5
          // and 6.
          if (allDay) {
            // Spread the three all-day choices over the seven-slot layout
            boolean[] newAlarms = {alarmFlags[0], false, false, false, false, alarmFlags[1], alarmFlags[2]};
            alarmFlags = newAlarms;
          }

          Intent ret = new Intent();
          ret.putExtra("alarms", alarmFlags);
          setResult(RESULT_OK, ret);
          finish();
        }
      });
    } else {
      // Before any change only the back action works, and it also returns RESULT_CANCELED.
      saveText.setVisibility(View.GONE);
      backText.setBackgroundResource(R.drawable.top_back);
      backText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          setResult(RESULT_CANCELED);
          finish();
        }
      });
    }
  }



  /**
   * Supplies row labels from one of two string arrays and draws each row's tick from the outer
   * activity's flags. Row count comes from the strings, so the flag array must be at least as
   * long.
   */
  public class OptionAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    public String[] options;

    public OptionAdapter(Context context) {
      inflater = LayoutInflater.from(context);
      float density = context.getResources().getDisplayMetrics().density;
      if (allDay) {
        options = context.getResources().getStringArray(R.array.alarms_array2);
      } else {
        options = context.getResources().getStringArray(R.array.alarms_array);
      }
    }


    @Override
    public int getCount() {
      return options.length;
    }

    @Override
    public String getItem(int position) {
      return options[position];
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;

      if (convertView == null) {
        holder = new ViewHolder();
        convertView = inflater.inflate(R.layout.alarm_selection_item, null);
        // Converts 40 dp to pixels, for example 80 px at density 2.0.
        convertView.setMinimumHeight((int) (40 * getResources().getDisplayMetrics().density));
        holder.label = (TextView) convertView.findViewById(R.id.message);
        holder.label.setTextColor(Color.parseColor("#363636"));
        holder.label.setTextSize(18);

        holder.icon = (ImageView) convertView.findViewById(R.id.icon);
        // The holder is stored on the row view, so a recycled row skips the lookups and only gets
        // its label and icon reset below.
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }

      holder.label.setText(getItem(position));

      // The icon is both set and cleared here, because a recycled row may still show the previous
      // row's tick.
      if (alarmFlags[position]) {
        holder.icon.setImageResource(R.drawable.ok_icon2);
      } else {
        holder.icon.setImageDrawable(null);
      }


      return convertView;
    }
    public class ViewHolder {
      public TextView label;
      public ImageView icon;
    }
  }
}
