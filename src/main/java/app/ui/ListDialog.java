/*
 * Builds a themed dialog with an optional title, message, footer, single-choice list and up to two
 * buttons. The Builder gathers options in public fields, and create() inflates the layout, fills
 * or hides each region and wires the buttons. The inner ItemAdapter renders the list rows. On each
 * tap it updates its checked position, calls itemListener, and turns the positive button's active
 * colour and click handler on or off. While nothing is checked (position -1), the two-button form
 * shows the positive button in a fixed colour without acting on it.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsatec.compass.R;

/**
 * Dialog subclass whose only addition is the constructor that takes a theme; content comes from
 * Builder.create().
 */
public class ListDialog extends Dialog {
    public ListDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Its fields are read by create() and also by the adapter's tap handler after the dialog is
     * shown. A second create() call repoints the Button fields and the adapter field at the newest
     * dialog, so one builder backs one live dialog at a time.
     */
    public static class Builder {
        public String title, positiveText, negativeText, message, footerText;
        public Context context;
        public String[] items;
        /**
         * -1 means no item is checked; a builder that never calls setItems keeps Java's default of
         * 0, the first item.
         */
        public int checkedItem;
        public DialogInterface.OnClickListener positiveListener, negativeListener;
        public BaseAdapter adapter;
        public DialogInterface.OnClickListener itemListener;
        public boolean cancelable = true, centerMessage = false, altLayout = false;
        /**
         * Kept on the Builder rather than as locals in create(), so the item tap handler can
         * recolour and re-wire the positive button.
         */
        public Button positiveButton, negativeButton, neutralButton;
        public int titleTextColor = 0, titleTextSize = 0, messageTextColor = 0, messageTextSize = 0;
        public float titleLineSpacing = 0, messageLineSpacing = 0;
        public DialogInterface.OnKeyListener keyListener;
        /**
         * Java's default of false applies, so outside taps do not dismiss the dialog unless this
         * is set.
         */
        public boolean cancelableOnTouchOutside;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * The resource must hold unstyled text, because getText returns a CharSequence and the
         * cast to String succeeds only for plain text; the same holds for setNegativeButton.
         */
        public Builder setPositiveButton(int positiveText, DialogInterface.OnClickListener listener) {
            this.positiveText = (String) context.getText(positiveText);
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeText, DialogInterface.OnClickListener listener) {
            this.negativeText = (String) context.getText(negativeText);
            this.negativeListener = listener;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener keyListener) {
            this.keyListener = keyListener;
            return this;
        }

        /**
         * checkedPosition is an index into items, or -1 for none. The listener later receives the
         * new position on each selecting tap, and -1 when a tap clears the choice.
         */
        public Builder setItems(String[] items, int checkedPosition, DialogInterface.OnClickListener listener) {
            this.items = items;
            this.checkedItem = checkedPosition;
            this.itemListener = listener;
            return this;
        }

        public ListDialog create() {
            LayoutInflater layout = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Returns the dialog unshown. The button and item handlers read positiveListener,
            // negativeListener and itemListener from this builder at tap time, so later changes to
            // those fields take effect.
            final ListDialog dialog = new ListDialog(context, R.style.dialog_start_privacy);
            View contentView = layout.inflate(R.layout.dialog_list, null);
            dialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
            dialog.setCancelable(cancelable);
            dialog.setOnKeyListener(keyListener);
            // An empty title hides the whole top area.
            if (title != null && !title.equals("")) {
                contentView.findViewById(R.id.top).setVisibility(View.VISIBLE);
                ((TextView) contentView.findViewById(R.id.title)).setText(title);
                if (titleTextColor != 0)
                    ((TextView) contentView.findViewById(R.id.title)).setTextColor(titleTextColor);
                if (titleLineSpacing != 0)
                    ((TextView) contentView.findViewById(R.id.title)).setLineSpacing(0, titleLineSpacing);
                if (titleTextSize != 0)
                    ((TextView) contentView.findViewById(R.id.title)).setTextSize(titleTextSize);
                // centerMessage is applied here too, so with a title the message view is centred
                // even when it is hidden below.
                if (centerMessage) {
                    ((TextView) contentView.findViewById(com.telsatec.calendarview.R.id.message)).setGravity(Gravity.CENTER);
                }
            } else {
                contentView.findViewById(R.id.top).setVisibility(View.GONE);
            }
            contentView.findViewById(R.id.bottom).setVisibility(View.VISIBLE);
            positiveButton = (Button) contentView.findViewById(R.id.positiveButton);
            negativeButton = (Button) contentView.findViewById(R.id.negativeButton);
            neutralButton = (Button) contentView.findViewById(R.id.button);
            // Both texts non-empty selects the two-button form.
            if (positiveText != null && !positiveText.equals("") && negativeText != null && !negativeText.equals("")) {
                // 双按钮
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setText(positiveText);
                // With nothing checked, the positive button gets a fixed text colour and no click
                // handler, so tapping it neither calls positiveListener nor closes the dialog
                // until an item is chosen.
                if (checkedItem == -1) {
                    positiveButton.setTextColor(0xFF888E92);
                } else {
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (positiveListener != null)
                                positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            dialog.cancel();
                        }
                    });
                }
                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setText(negativeText);
                // The negative button acts whatever the checked state: it calls its listener, then
                // cancels.
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (negativeListener != null)
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        dialog.cancel();
                    }
                });
                neutralButton.setVisibility(View.GONE);
            } else {
                positiveButton.setVisibility(View.GONE);
                negativeButton.setVisibility(View.GONE);
                // The single button is wired straight away and does not depend on the checked
                // item.
                neutralButton.setVisibility(View.VISIBLE);
                // An empty text counts as absent here too, so "" on one side with text on the
                // other shows the single button for that text.
                if ((positiveText == null || positiveText.equals("")) && negativeText != null && !negativeText.equals("")) {
                    // 单按钮(负面按钮)
                    neutralButton.setText(negativeText);
                    neutralButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (negativeListener != null)
                                negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            dialog.cancel();
                        }
                    });
                } else if ((negativeText == null || negativeText.equals("")) && positiveText != null && !positiveText.equals("")) {
                    // 单按钮(正面按钮)
                    neutralButton.setText(positiveText);
                    neutralButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (positiveListener != null)
                                positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            dialog.cancel();
                        }
                    });
                } else {
                    // 空按钮
                    neutralButton.setVisibility(View.GONE);
                    // With no text on either side, the bottom bar is hidden.
                    contentView.findViewById(R.id.bottom).setVisibility(View.GONE);
                }
            }
            // The footer is toggled in both directions according to whether footerText has text.
            if (footerText != null && !footerText.equals("")) {
                contentView.findViewById(R.id.edit).setVisibility(View.VISIBLE);
                ((TextView) contentView.findViewById(R.id.edit)).setText(footerText);
            } else {
                contentView.findViewById(R.id.edit).setVisibility(View.GONE);
            }
            // Unlike the title area, the message view itself is toggled in both directions.
            if (message != null && !message.equals("")) {
                ((TextView) contentView.findViewById(com.telsatec.calendarview.R.id.message)).setVisibility(View.VISIBLE);
                ((TextView) contentView.findViewById(com.telsatec.calendarview.R.id.message)).setText(message);
                if (centerMessage) {
                    ((TextView) contentView.findViewById(com.telsatec.calendarview.R.id.message)).setGravity(Gravity.CENTER);
                }
                if (messageTextColor != 0)
                    ((TextView) contentView.findViewById(com.telsatec.calendarview.R.id.message)).setTextColor(messageTextColor);
                if (messageLineSpacing != 0)
                    ((TextView) contentView.findViewById(com.telsatec.calendarview.R.id.message)).setLineSpacing(0, messageLineSpacing);
                if (messageTextSize != 0)
                    ((TextView) contentView.findViewById(com.telsatec.calendarview.R.id.message)).setTextSize(messageTextSize);
            } else {
                ((TextView) contentView.findViewById(com.telsatec.calendarview.R.id.message)).setVisibility(View.GONE);
            }
            // The list is shown only for a non-empty items array; with a null or empty array no
            // adapter is built.
            if (items != null && items.length > 0) {
                ((ListView) contentView.findViewById(R.id.list_view)).setVisibility(View.VISIBLE);
                // The adapter gets the initial checkedItem. Its listener argument is not kept;
                // taps call the Builder's itemListener field.
                adapter = new ItemAdapter(context, items, checkedItem, itemListener, dialog, altLayout);
                ((ListView) contentView.findViewById(R.id.list_view)).setAdapter(adapter);
                if (checkedItem == -1) {
                    // With no initial choice, itemListener is called once during create(), before
                    // the dialog is shown, so it must be non-null here.
                    // DialogInterface.BUTTON_POSITIVE equals -1, the same value a cleared choice
                    // reports.
                    itemListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            } else {
                ((ListView) contentView.findViewById(R.id.list_view)).setVisibility(View.GONE);
            }
            // Sets the filled contentView as the window content once every region is configured.
            dialog.setContentView(contentView);
            return dialog;
        }

        /**
         * Row adapter over the items array. It keeps its own checkedPosition, seeded from the
         * Builder, and as an inner class it reaches the Builder's listeners, buttons and adapter
         * fields.
         */
        public class ItemAdapter extends BaseAdapter {
            public LayoutInflater inflater;
            public String[] items;
            public int checkedPosition;
            public DialogInterface dialog;
            public boolean altLayout;

            public ItemAdapter(Context context, String[] items, int checkedItem, DialogInterface.OnClickListener listener, DialogInterface dialog, boolean altLayout) {
                inflater = LayoutInflater.from(context);
                this.items = items;
                this.checkedPosition = checkedItem;
                this.dialog = dialog;
                this.altLayout = altLayout;
            }

            @Override
            public int getCount() {
                // items is non-null and non-empty here, since create() builds the adapter only in
                // that case.
                return items.length;
            }

            @Override
            public Object getItem(int position) {
                return items[position];
            }

            @Override
            public long getItemId(int position) {
                // Every row reports id 0; rows are identified by position throughout.
                return 0;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                final ViewHolder holder;
                // Each inflated row keeps its ViewHolder in the view tag, so the layout choice and
                // the findViewById lookups happen once per inflated row, not once per bind.
                if (convertView == null) {
                    if (altLayout) {
                        convertView = inflater.inflate(R.layout.dialog_list_item_alt, null);
                    } else {
                        convertView = inflater.inflate(R.layout.dialog_list_item, null);
                    }
                    holder = new ViewHolder();
                    holder.label = (TextView) convertView.findViewById(R.id.text);
                    holder.icon = (ImageView) convertView.findViewById(R.id.select);
                    holder.container = (RelativeLayout) convertView.findViewById(R.id.layout);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                String str = items[position];
                holder.label.setText(str);
                // A new tap handler is attached on every bind, capturing this position and holder,
                // so a recycled row acts for the item it currently shows.
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the checked row clears the choice. checkedPosition becomes -1
                        // and itemListener receives -1. In the two-button form, the positive
                        // button then takes the same fixed colour create() uses for no choice.
                        if (checkedPosition == position) {
                            holder.icon.setImageResource(R.drawable.group_dialog_check_yes);
                            checkedPosition = -1;
                            itemListener.onClick(dialog, checkedPosition);
                            // notifyDataSetChanged rebinds the rows, and getView then sets each
                            // icon from checkedPosition, replacing the icon set just above.
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                            // Only the two-button form changes here; in the single-button form
                            // positiveButton is gone and the single button stays active whatever
                            // the choice.
                            if (positiveButton.getVisibility() == View.VISIBLE) {
                                positiveButton.setTextColor(0xFF888E92);
                                // setClickable(false) stops the earlier handler from firing; a
                                // later setOnClickListener makes the button clickable again.
                                positiveButton.setClickable(false);
                            }
                        } else {
                            holder.icon.setImageResource(R.drawable.group_dialog_check_no);
                            // e.g. with row 2 checked, tapping row 4 sets checkedPosition to 4 and
                            // passes 4 to itemListener; the rebind then moves the checked icon
                            // from row 2 to row 4.
                            checkedPosition = position;
                            itemListener.onClick(dialog, checkedPosition);
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                            if (positiveButton.getVisibility() == View.VISIBLE) {
                                positiveButton.setTextColor(0xFF35ADEC);
                                // The handler is installed again on each new choice and does what
                                // the create() version does: it calls positiveListener, then
                                // cancels.
                                positiveButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (positiveListener != null)
                                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                                        dialog.cancel();
                                    }
                                });
                            }
                        }
                    }
                });
                // The icon follows checkedPosition on every bind, which keeps recycled rows from
                // carrying a stale check mark.
                if (checkedPosition == position) {
                    holder.icon.setImageResource(R.drawable.group_dialog_check_yes);
                } else {
                    holder.icon.setImageResource(R.drawable.group_dialog_check_no);
                }
                return convertView;
            }

            /**
             * Holds a row's views so getView can skip repeated lookups.
             */
            public class ViewHolder {
                public TextView label;
                public ImageView icon;
                public RelativeLayout container;
            }
        }
    }
}
