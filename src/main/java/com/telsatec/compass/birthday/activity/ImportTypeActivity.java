/*
 * Lets the user choose how to import birthdays from a two-row list, and routes the user to the
 * next screen based on the result. A type 1 row asks the BirthdayManager2 created in initData to
 * loadAll, and the results come back through importCallback. importCallback shows a toast, hands
 * the items to ImportRepeatActivity, or saves them directly. A type 2 row opens
 * ImportFilterActivity instead. The back key and the title-bar back icon both open a confirmation
 * dialog that returns to BirthdayActivity. onCreate marks the result as cancelled and later
 * choices overwrite it; views are built before importer exists, so importer must be set before any
 * row can be tapped.
 */
package com.telsatec.compass.birthday.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telsatec.compass.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.birthday3.BirthdayManager2;
import model.Birthday;
import app.ui.ConfirmDialog;

public class ImportTypeActivity extends AppCompatActivity {
    /**
     * Created in initData; the type 1 row handler and the save branch of importCallback read it at
     * call time.
     */
    public BirthdayManager2 importer;

    /**
     * Receives the outcome of importer calls; both navigating branches finish this activity, so it
     * is not on the back stack afterwards.
     */
    public BirthdayManager2.BirthdayListener importCallback = new BirthdayManager2.BirthdayListener() {

        @Override
        public void onCountChanged(int count) {
            // The boolean extra "rate" is set to true here and in no other route from this screen
            // to BirthdayActivity.
            Intent intent = new Intent();
            intent.putExtra("rate",true);
            intent.setClass(ImportTypeActivity.this,BirthdayActivity.class);
            startActivity(intent);
            finish();
        }

        @Override
        public void onItemsLoaded(int listOrder, List<Birthday> items, boolean isSingleDupNotExists) {
            // An empty result only shows a toast, so the user stays on this screen and can pick
            // another type.
            if(items == null || items.size() == 0){
                Toast.makeText(ImportTypeActivity.this, R.string.import_nothing, Toast.LENGTH_SHORT).show();
            }else if(isSingleDupNotExists){
                // Each Birthday becomes one JSON object with seven keys, so two loaded items give
                // a two-element array. The array travels to ImportRepeatActivity as a string
                // extra.
                JSONArray importItems = new JSONArray();
                //提取解析出的导入数据,加入到列表
                for (Birthday b : items) {
                    JSONObject itemInfo = new JSONObject();
                    try{
                        itemInfo.put("name", b.name);
                        itemInfo.put("sex", b.sex);
                        itemInfo.put("year", b.year);
                        itemInfo.put("month", b.month);
                        itemInfo.put("day", b.day);
                        itemInfo.put("isLunar", b.lunar);
                        itemInfo.put("isDuplicated", b.duplicated);

                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    importItems.put(itemInfo);
                }
                Intent intent = new Intent();
                intent.setClass(ImportTypeActivity.this, ImportRepeatActivity.class);
                intent.putExtra("import", importItems.toString());
                // listOrder from the loader is passed on unchanged as "type".
                intent.putExtra("type",listOrder);
                startActivity(intent);
                finish();
            }else {
                //否则直接保存全部生日
                BirthdayManager2 bm = importer;
                // In this branch the activity stays open; navigation happens only if the manager
                // later calls onCountChanged.
                bm.saveItems(items);
            }

        }
    };

    public ImportTypeActivity() {
    }

    /**
     * Tapping yes opens BirthdayActivity and finishes this screen without importing anything.
     * Tapping no only dismisses the dialog.
     */
    public final void showExitDialog() {
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
        builder.setMessage(R.string.exit_import_prompt);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent();
                intent.setClass(ImportTypeActivity.this, BirthdayActivity.class);
                ImportTypeActivity.this.startActivity(intent);
                ImportTypeActivity.this.finish();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        ConfirmDialog noticeDialog = builder.create();
        noticeDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming it sends the back press through the confirmation
        // dialog instead of closing at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.showExitDialog();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public final void initListView() {
        // The adapter always holds exactly two rows, created in its constructor.
        TypeAdapter typeAdapter = new TypeAdapter(this);
        ListView typeList = (ListView) this.findViewById(R.id.typeList);
        typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The switch is on the row's type field, not its position. A type other than 1 or
                // 2 does nothing.
                switch (((TypeItem) adapterView.getAdapter().getItem(i)).type) {
                    case 1 :
                        // This replaces the RESULT_CANCELED set in onCreate.
                        ImportTypeActivity.this.setResult(RESULT_OK);
                        importer.loadAll();
                        break;
                    case 2 :
                        // setResult is called before finish so the caller sees RESULT_OK.
                        ImportTypeActivity.this.setResult(RESULT_OK);
                        Intent intent = new Intent();
                        intent.setClass(ImportTypeActivity.this, ImportFilterActivity.class);
                        intent.putExtra("type", 2);
                        ImportTypeActivity.this.startActivity(intent);
                        ImportTypeActivity.this.finish();
                }
            }
        });
        // Rows are separated by a 2-pixel white line.
        typeList.setDivider(new ColorDrawable(Color.rgb(255, 255, 255)));
        typeList.setDividerHeight(2);
        typeList.setAdapter(typeAdapter);
    }

    /**
     * The save view is hidden but keeps its layout space.
     */
    public final void initTitleBar() {
        ((TextView) this.findViewById(R.id.title)).setText(R.string.choose_import_type);
        ((TextView) this.findViewById(R.id.save)).setVisibility(View.INVISIBLE);
        ((ImageView) this.findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExitDialog();
            }
        });
    }

    public final void initViews() {
        this.initTitleBar();
        this.initListView();
    }

    public final void initData() {
        // The listener must be attached before loadAll runs, or the loaded items would have no
        // receiver.
        this.importer = new BirthdayManager2(this);
        this.importer.setListener(this.importCallback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_type);
        // This default stays in place if the user leaves through the exit dialog or the back key.
        this.setResult(RESULT_CANCELED);
        this.initViews();
        this.initData();
    }

    //listView的类
    public class TypeItem {
        public int type;
        public int iconRes;
        public int textRes;

        TypeItem() {
        }
    }

    /**
     * The type field drives navigation; iconRes and textRes only drive display.
     */
    public class TypeAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public List<TypeItem> items;

        public TypeAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            this.items = new ArrayList<>();
            TypeItem typeCsv = new TypeItem();
            // Type 1 uses the icon_import icon and the remember_birthday text; type 2 below uses
            // icon_csv and choice_csv_file.
            typeCsv.type = 1;
            typeCsv.iconRes = R.drawable.icon_import;
            typeCsv.textRes = R.string.remember_birthday;
            this.items.add(typeCsv);
            TypeItem typeSystem = new TypeItem();
            typeSystem.type = 2;
            typeSystem.iconRes = R.drawable.icon_csv;
            typeSystem.textRes = R.string.choice_csv_file;
            this.items.add(typeSystem);
        }

        @Override
        public TypeItem getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row already carries its ViewHolder in its tag, so the findViewById
            // lookups run only for newly inflated rows.
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.item_type, null);
                holder = new ViewHolder();
                holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
                holder.textView = (TextView) convertView.findViewById(R.id.text);
                holder.container = (RelativeLayout) convertView.findViewById(R.id.container);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            TypeItem item = this.getItem(position);
            holder.iconView.setBackgroundResource(item.iconRes);
            holder.textView.setText(item.textRes);
            // With two rows, position 0 gets the top background and position 1 the bottom one. Any
            // row in between would get no background call and keep its current one.
            if (position == 0) {
                holder.container.setBackgroundResource(R.drawable.itemview_bg_top);
            } else if (this.items.size() - 1 == position) {
                holder.container.setBackgroundResource(R.drawable.itemview_bg_bottom);
            }
            return convertView;
        }

        public class ViewHolder {
            public ImageView iconView;
            public TextView textView;
            public RelativeLayout container;

            ViewHolder() {
            }
        }
    }
}
