/*
 * Shows a bottom-sheet grid of reminder options and edits a list of selected integer values until
 * the user confirms. The constructor copies the caller's list into selectedValues, builds the grid
 * through setupViews and shows the popup at once. OptionAdapter works out each cell's selected
 * flag from selectedValues on every refresh. Click handling therefore only changes selectedValues,
 * sorts it through ReminderOptions and calls notifyDataSetChanged. A custom cell opens
 * OffsetPickerDialog, whose callback adds its value the same way, and confirm hands the list to
 * the listener before dismissing the popup.
 */
package app.reminder;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telsatec.compass.scheduledata.entities.Schedule;
import com.telsatec.compass.view.CustomBottomDialog;
import com.telsatec.compass.view.GroupGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import alarm.ReminderOptions;
import app.skin.SkinManager;
import app.ui.OffsetPickerDialog;
import app.util.StringUtils;

import com.telsatec.compass.R;
public class RepeatPickerDialog {
    /**
     * allDay and repeatMode are read once, when setupViews builds the adapter during construction,
     * so changing them later does not alter the grid.
     */
    public boolean allDay;
    public TextView cancelView;
    public TextView confirmView;
    public Context context;
    public String title;
    /**
     * Read only when confirm is tapped, so setListener can be called after construction even
     * though the popup is already showing.
     */
    public SelectionListener listener;
    public GroupGridView gridView;
    public CustomBottomDialog bottomDialog;
    public ReminderOptions reminderOptions;
    public Schedule schedule;
    public View contentView;
    /**
     * The selection the grid shows; the adapter's OptionItem flags are rebuilt from it on each
     * refresh. The add paths skip values already present, and the click handler sorts it with
     * ReminderOptions.sortMinutes after every change.
     */
    public ArrayList<Integer> selectedValues;
    /**
     * Guards enableConfirm so the confirm button is switched on and recoloured only on the first
     * option click.
     */
    public boolean enabled;
    public boolean repeatMode;

    public interface SelectionListener {
        void onSelected(ArrayList<Integer> list);
    }

    /**
     * Grid adapter whose option table depends on repeatMode and allDay. Each cell is described by
     * three parallel sources: a label from a string array resource, an entry in values and an
     * entry in kinds. Kind -1 is the empty choice, -3 a fixed value and -2 the custom entry.
     * getCount uses the label array length, so each resource array must have no more entries than
     * the matching values list and kinds array.
     */
    public class OptionAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public String[] labels;
        public List<OptionItem> items = new ArrayList();
        public List<Integer> values;
        public int[] kinds;

        /**
         * Picks one of four tables: repeat mode with or without all-day, or normal mode with or
         * without all-day; only the non-all-day tables end with the custom entry. In every table
         * -1 and -2 sit at the same index in values and kinds. That matters because collectValues
         * switches on values while the click handler tests kinds.
         */
        public OptionAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            float density = context.getResources().getDisplayMetrics().density;
            if (RepeatPickerDialog.this.repeatMode) {
                if (RepeatPickerDialog.this.allDay) {
                    this.labels = context.getResources().getStringArray(R.array.alarms_allday_repeat);
                    this.values = Arrays.asList(-1, 0, 1440, 4320);
                    this.kinds = new int[]{-1, -3, -3, -3};
                } else {
                    this.labels = context.getResources().getStringArray(R.array.alarms_array);
                    this.values = Arrays.asList(-1, 0, 1440, 4320, -2);
                    this.kinds = new int[]{-1, -3, -3, -3, -2};
                }
            } else if (RepeatPickerDialog.this.allDay) {
                this.labels = context.getResources().getStringArray(R.array.alarms_allday);
                this.values = Arrays.asList(-1, 0, 5, 10, 30, 60, 1440, 4320);
                this.kinds = new int[]{-1, -3, -3, -3, -3, -3, -3, -3};
            } else {
                this.labels = context.getResources().getStringArray(R.array.alarms_array2);
                this.values = Arrays.asList(-1, 0, 5, 10, 30, 60, 1440, 4320, -2);
                this.kinds = new int[]{-1, -3, -3, -3, -3, -3, -3, -3, -2};
            }
            // Items must exist before the first getView, since getItem reads the items list rather
            // than building cells on demand.
            rebuildItems();
        }

        /**
         * Recreates every OptionItem from scratch so the selected flags always match the current
         * selectedValues. Example: in the non-all-day normal table with selectedValues [5, 7], the
         * cell for 5 collects [5] and is selected. The custom cell collects [7] and is selected,
         * and the empty choice is not, because the list has two entries.
         */
        public final void rebuildItems() {
            this.items.clear();
            for (int i = 0; i < this.labels.length; i++) {
                OptionItem optionItem = new OptionItem();
                optionItem.label = new SpannableString(this.labels[i]);
                optionItem.kind = this.kinds[i];
                optionItem.values = collectValues(i);
                if (optionItem.kind == -1) {
                    optionItem.selected = RepeatPickerDialog.this.selectedValues.size() == 0;
                } else {
                    optionItem.selected = containsAnySelected(optionItem.values);
                }
                this.items.add(optionItem);
            }
        }

        /**
         * Returns the values a cell stands for: nothing for the empty choice and its own value for
         * a fixed cell. The custom set is whatever no fixed cell of this table can show, so it is
         * empty, and the custom cell unselected, when every selection matches a fixed cell.
         */
        public final ArrayList<Integer> collectValues(int i) {
            ArrayList<Integer> picked = new ArrayList();
            switch (this.values.get(i)) {
                case -2:
                    // custom entry: every selected value that is not one of the fixed options
                    for (Integer num : RepeatPickerDialog.this.selectedValues) {
                        if (!this.values.contains(num)) {
                            picked.add(num);
                        }
                    }
                    break;
                case -1:
                    break;
                default:
                    picked.add(this.values.get(i));
                    break;
            }
            return picked;
        }

        /**
         * True as soon as one element is in selectedValues; an empty list, as collected for the
         * empty choice or a custom cell with nothing extra, gives false.
         */
        public final boolean containsAnySelected(ArrayList<Integer> list) {
            Iterator<Integer> it = list.iterator();
            while (it.hasNext()) {
                if (RepeatPickerDialog.this.selectedValues.contains(it.next())) {
                    return true;
                }
            }
            return false;
        }

        public int getCount() {
            return this.labels.length;
        }

        public long getItemId(int i) {
            return i;
        }

        @Override
        public OptionItem getItem(int i) {
            return this.items.get(i);
        }

        /**
         * Reuses a recycled row through the OptionHolder kept in its tag. Both text colour and
         * background are set in each branch, so a recycled cell never keeps the look of its
         * previous state.
         */
        public View getView(int i, View view, ViewGroup viewGroup) {
            OptionHolder optionHolder;
            if (view == null) {
                optionHolder = new OptionHolder();
                view = this.inflater.inflate(R.layout.item_reminder_option, null);
                optionHolder.textView = (TextView) view.findViewById(R.id.name_text);
                view.setTag(optionHolder);
            } else {
                optionHolder = (OptionHolder) view.getTag();
            }
            OptionItem item = getItem(i);
            optionHolder.textView.setText(item.label);
            if (item.selected) {
                optionHolder.textView.setTextColor(-1);
                view.setBackgroundResource(R.drawable.shape_corner_calendar_selected);
            } else {
                // Unselected colours come from SkinManager by skin key, with the resource as
                // fallback.
                optionHolder.textView.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.text_color));
                view.setBackground(SkinManager.getInstance().getDrawable("dialog_item_bg_corner", R.drawable.dialog_item_bg_corner));
            }
            return view;
        }

        /**
         * Overridden so that every refresh first rebuilds items from selectedValues; callers only
         * need to change the list and call this.
         */
        public void notifyDataSetChanged() {
            rebuildItems();
            super.notifyDataSetChanged();
        }

        public class OptionItem {
            public SpannableString label;
            public ArrayList<Integer> values;
            public boolean selected;
            public int kind;
        }

        public class OptionHolder {
            public TextView textView;
        }
    }

    /**
     * list is copied element by element, so the caller's list is not changed by clicks; a null
     * list starts with an empty selection, which selects the empty choice. bool is unboxed into
     * repeatMode and so must not be null. contentView and repeatMode must be set before setupViews
     * runs, and the popup is shown before the constructor returns.
     */
    public RepeatPickerDialog(Context context, Schedule schedule, ArrayList<Integer> list, Boolean bool) {
        this.selectedValues = new ArrayList<>();
        this.enabled = false;
        this.allDay = false;
        this.context = context;
        this.schedule = schedule;
        this.repeatMode = bool;
        if (list != null) {
            this.selectedValues.clear();
            this.selectedValues.addAll(list);
        }
        bottomDialog = new CustomBottomDialog(context);
        contentView = bottomDialog.inflateContent(R.layout.dialog_reminder_picker);
        reminderOptions = new ReminderOptions();
        setupViews();
        bottomDialog.showPopup();
    }

    /**
     * Wires the grid, the title and the two header buttons. The confirm button starts disabled and
     * grey, so it cannot fire until an option has been clicked.
     */
    public final void setupViews() {
        this.gridView = (GroupGridView) this.contentView.findViewById(R.id.gridview);
        // A transparent selector leaves the pressed and selected look to the backgrounds that
        // getView sets.
        this.gridView.setSelector(new ColorDrawable(0));
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Any click, even one that leaves the selection unchanged, enables confirm.
                RepeatPickerDialog.this.enableConfirm();
                OptionAdapter.OptionItem optionItem = (OptionAdapter.OptionItem) adapterView.getItemAtPosition(position);
                // A selected cell is toggled off by removing every value it stands for. For the
                // custom cell that clears all custom values at once; for the empty choice the list
                // is empty, so nothing changes.
                if (optionItem.selected) {
                    RepeatPickerDialog.this.selectedValues.removeAll(optionItem.values);
                } else if (optionItem.kind == -3) {
                    for (Integer num : optionItem.values) {
                        if (!RepeatPickerDialog.this.selectedValues.contains(num)) {
                            RepeatPickerDialog.this.selectedValues.add(num);
                        }
                    }
                } else if (optionItem.kind == -2) {
                    // The offset picker is seeded with the first custom value, or 0 when the cell
                    // has none.
                    int currentMinutes = 0;
                    if (optionItem.values.size() > 0) {
                        currentMinutes = optionItem.values.get(0).intValue();
                    }
                    OffsetPickerDialog offsetPickerDialog = new OffsetPickerDialog(RepeatPickerDialog.this.context, currentMinutes, RepeatPickerDialog.this.schedule);
                    offsetPickerDialog.setListener(new OffsetPickerDialog.OnOffsetSelectedListener() {
                        @Override
                        public void onOffsetSelected(int minutes) {
                            if (!RepeatPickerDialog.this.selectedValues.contains(minutes)) {
                                RepeatPickerDialog.this.selectedValues.add(minutes);
                            }
                            RepeatPickerDialog.this.reminderOptions.sortMinutes(RepeatPickerDialog.this.selectedValues);
                            ((OptionAdapter) adapterView.getAdapter()).notifyDataSetChanged();
                        }
                    });
                    offsetPickerDialog.show();
                } else if (optionItem.kind == -1) {
                    RepeatPickerDialog.this.selectedValues.clear();
                }
                // Sorting before the refresh fixes the order in which collectValues gathers values
                // for the custom cell.
                RepeatPickerDialog.this.reminderOptions.sortMinutes(RepeatPickerDialog.this.selectedValues);
                ((OptionAdapter) adapterView.getAdapter()).notifyDataSetChanged();
            }
        });
        // The adapter's constructor reads repeatMode, allDay and selectedValues immediately, so
        // all three must be final by this point.
        this.gridView.setAdapter(new OptionAdapter(this.context));
        TextView textView = (TextView) this.contentView.findViewById(R.id.center_text);
        // title is read here, during construction, so a value assigned to the public field
        // afterwards is not shown.
        if (StringUtils.isBlank(this.title)) {
            textView.setText(R.string.reminder_title);
        } else {
            textView.setText(this.title);
        }
        this.cancelView = (TextView) this.contentView.findViewById(R.id.left_text);
        this.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RepeatPickerDialog.this.bottomDialog.dismissPopup();
            }
        });
        this.confirmView = (TextView) this.contentView.findViewById(R.id.right_text);
        this.confirmView.setEnabled(false);
        this.confirmView.setTextColor(this.context.getResources().getColor(R.color.color_bdbdbd));
        this.confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener receives selectedValues itself, not a copy; with no listener set,
                // confirm only closes the popup.
                if (RepeatPickerDialog.this.listener != null) {
                    RepeatPickerDialog.this.listener.onSelected(RepeatPickerDialog.this.selectedValues);
                }
                RepeatPickerDialog.this.bottomDialog.dismissPopup();
            }
        });
    }

    public void setListener(SelectionListener selectionListener) {
        this.listener = selectionListener;
    }

    /**
     * Only the first call enables the button and switches it to the skin's main text colour; later
     * calls do nothing.
     */
    public final void enableConfirm() {
        if (!this.enabled) {
            this.enabled = true;
            this.confirmView.setEnabled(true);
            this.confirmView.setTextColor(SkinManager.getInstance().getColor("main_text_color", R.color.main_text_color));
        }
    }
}
