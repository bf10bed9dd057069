/*
 * Lets the user pick one schedule category from a grid and returns its title to the caller as the
 * "category" extra with RESULT_OK. The list comes from an embedded JSON string, and a custom entry
 * with id 10 is appended at the end. Tapping a cell stores its id in selectedId, and the adapter
 * reads that field to highlight the matching cell. The save button returns the selected title, or
 * an empty string when nothing is selected. Tapping the last cell opens a dialog for a custom name
 * of at most maxLength characters, and that dialog returns the name directly.
 */
package com.telsatec.compass.schedule;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telsatec.compass.R;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ui.ConfirmDialog;
import app.util.AppUtils;
import app.util.StringUtils;

public class ScheduleCategoryActivity extends AppCompatActivity {

	private GridView categoryGrid;
	/**
	 * Parsed list with the custom entry last; stays null if parsing fails, and then the grid gets
	 * no adapter.
	 */
	private List<Category> categories = null;
	/**
	 * Category id of the highlighted cell, -1 for none; it is compared with Category ids, which
	 * works because getItemId returns the category id.
	 */
	private long selectedId  = -1;
	/**
	 * Entry whose title the save button returns; null makes save return an empty string.
	 */
	private Category selectedCategory;
	private TextView saveView;
	private Context context;
	/**
	 * A new field is inflated each time the custom dialog opens, and the shared textWatcher reads
	 * whichever one is current.
	 */
	private EditText customEditText;
	private CategoryAdapter adapter;
	/**
	 * Title passed in under "tag_cat"; it drives preselection in loadCategories and the prefill of
	 * the custom dialog.
	 */
	private String initialCategory;
	private int maxLength = 8;
	/**
	 * Written in onTextChanged and read in afterTextChanged to check the new length.
	 */
	private CharSequence currentText;
	private int selectionStart;
	private int selectionEnd;
	/**
	 * Set only when a regular cell is tapped; when true, leaving asks for confirmation.
	 */
	private boolean edited = false;
	/**
	 * Embedded category data: state "ok" plus five entries with id, title and pic.
	 */
	private String categoryJson = "{\"state\":\"ok\",\"category\":[{\"id\":5,\"title\":\"生活\",\"pic\":\"http://www.365rili.com/schedule_category/life.png\"},{\"id\":1,\"title\":\"生日\",\"pic\":\"http://www.365rili.com/schedule_category/birthday.png\"},{\"id\":9,\"title\":\"工作\",\"pic\":\"http://www.365rili.com/schedule_category/work.png\"},{\"id\":7,\"title\":\"学习\",\"pic\":\"http://www.365rili.com/schedule_category/study.png\"},{\"id\":3,\"title\":\"娱乐\",\"pic\":\"http://www.365rili.com/schedule_category/entertainment.png\"}]}";
	
	/**
	 * One watcher instance shared by every custom dialog field, so its selection fields belong to
	 * the field that is currently open.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
			currentText = s;
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			
			selectionStart = customEditText.getSelectionStart();
			selectionEnd = customEditText.getSelectionEnd();
			// Assumes one character was typed past the limit: with 9 characters and the cursor at
			// 9, delete(8, 9) removes the last typed character.
			if (currentText.length() > maxLength) {
				
				Toast.makeText(ScheduleCategoryActivity.this, "类别名最多" + maxLength + "个字", Toast.LENGTH_LONG).show();
				s.delete(selectionStart - 1, selectionEnd);
				// Captured before setText, because setText re-runs this watcher and changes
				// selectionStart.
				int tempSelection = selectionStart;
				// The delete runs this watcher again, which reads selectionStart anew, so the
				// cursor goes back where the removed character was.
				customEditText.setText(s);
				customEditText.setSelection(tempSelection);
				
			}
			
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    AppUtils.setStatusBarStyle(this, 0, true);
	    setContentView(R.layout.schedule_category);
	    context = this;

	    // Read before loadCategories, which uses it to preselect a cell.
	    Intent intent = getIntent();
	    if (intent != null && intent.hasExtra("tag_cat")) {
			initialCategory = intent.getStringExtra("tag_cat");
		}
	    // The grid must be found before loadCategories sets its adapter, and saveView must be set
	    // by initViews before any click handler uses it.
	    categoryGrid = (GridView)findViewById(R.id.category_grid);
	    initViews();
	    loadCategories();
	    categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
			
			// The last position is always the custom entry appended by parseCategories.
			if(categories != null && categories.size() > 0 && (categories.size() - 1) == position){
				
				// The dialog is built before selectedId is updated, so its prefill check sees the
				// previous selection: it prefills only when the custom entry was already selected.
				showCustomDialog();
				selectedId = id;
				saveView.setTextColor(getResources().getColorStateList(R.color.color_ff42c0df)); 
				selectedCategory = (Category) ScheduleCategoryActivity.this.adapter.getItem(position);
				((CategoryAdapter)adapter.getAdapter()).notifyDataSetChanged();
				
			}else {
				
				edited = true;
				saveView.setTextColor(getResources().getColorStateList(R.color.color_ff42c0df));
				saveView.setEnabled(true);
				// The id here comes from getItemId, so it is the category id; tapping the selected
				// cell again clears the selection.
				if (selectedId == id) {
					
					selectedId = -1;
					selectedCategory = null;
					((CategoryAdapter)adapter.getAdapter()).notifyDataSetChanged();
					
				}else {
					
					selectedId = id;
					selectedCategory = (Category) ScheduleCategoryActivity.this.adapter.getItem(position);
					((CategoryAdapter)adapter.getAdapter()).notifyDataSetChanged();
					
				}
				
			}
			
		}
	    
	});
	TextView textView = (TextView) findViewById(R.id.text);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Only the first back press is handled; repeats from a held key go straight to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			
			if (edited) {
				
				confirmExit();
				// keep the activity open until the user confirms
				return true;
				
			}else {
				
				finish();
				
			}
			
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Confirming finishes without calling setResult, so the caller gets the default result.
	 */
	private void confirmExit() {
		
		ConfirmDialog.Builder builder = new ConfirmDialog.Builder(context);  
        builder.setTitle("温馨提示");  
        builder.setMessage("确定退出此次编辑？");  
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
            @Override  
            public void onClick(DialogInterface dialog, int which) {  
                finish();
            }  
        });  
        builder.setNegativeButton("取消", null);  
        builder.create().show();
		
	}

	/**
	 * The dialog bypasses the save button: a non-blank name is returned as "category" with
	 * RESULT_OK, and a blank name shows a toast and leaves the dialog open.
	 */
	private void showCustomDialog() {
		
		final ConfirmDialog dialog = new ConfirmDialog(this, R.style.MyDialog);
		View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_layout_category_custom, null);
		customEditText = (EditText)dialogView.findViewById(R.id.edit_custom);
		// 取得焦点并弹出软键盘
		customEditText.setFocusable(true); 
		customEditText.setFocusableInTouchMode(true);
		customEditText.requestFocus();
		//已选自定义类别时,赋原值
		if (selectedId == 10 && !StringUtils.isBlank(initialCategory)) {
			customEditText.setText(initialCategory);
			customEditText.setSelection(initialCategory.length());
		}
		// Added after the prefill, so the prefilled text does not pass through the length check.
		customEditText.addTextChangedListener(textWatcher);
		TextView cancel = (TextView)dialogView.findViewById(R.id.bt_cancel);
		TextView confirm = (TextView)dialogView.findViewById(R.id.bt_confirm);
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StatService.onEvent(ScheduleCategoryActivity.this, "ScheduleCategoryActivity", "自定义类别取消");
				dialog.dismiss();
				
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String customCategory = customEditText.getText().toString();
				if (StringUtils.isBlank(customCategory)) {
					
					Toast.makeText(ScheduleCategoryActivity.this, "类别不能为空", Toast.LENGTH_LONG).show();
					
				}else {
					
					StatService.onEvent(ScheduleCategoryActivity.this, "ScheduleCategoryActivity", "自定义类别确定");
					dialog.dismiss();
					
					Intent intent = new Intent();
					intent.putExtra("category", customCategory);
					setResult(RESULT_OK, intent);
					finish();
					
				}
				
			}
		});
		dialog.setContentView(dialogView);
		dialog.setCanceledOnTouchOutside(false);
		// Asks both the dialog window and the input manager to show the soft keyboard for the
		// focused field.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		InputMethodManager inputManager =(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(customEditText, 0);
		dialog.show();
		
	}
	
	/**
	 * Preselects the entry whose title equals initialCategory. The second test checks whether it
	 * equals any title in the list. A non-blank value equal to no title matches every entry, so
	 * the last one, the custom entry with id 10, is selected.
	 */
	private void loadCategories() {
		
		categories = parseCategories(categoryJson);
		if (categories != null) {
			
			int size = categories.size();
			for (int i = 0; i < size; i++) {
				
				if (categories.get(i).getTitle().equals(initialCategory)
						|| ((!StringUtils.isBlank(initialCategory)) && (!hasTitle(initialCategory)))) {

					// The loop does not break, so when several indexes qualify, the last one wins.
					selectedId = categories.get(i).getId();

				}

			}
			
			// The adapter wraps the same list object, so the positions used in onItemClick match
			// the list.
			adapter = new CategoryAdapter(context, categories);
			categoryGrid.setAdapter(adapter);
			
		}
		
	}
	
	/**
	 * A linear scan over all entries, including the custom one; it is only called with a non-blank
	 * title.
	 */
	private boolean hasTitle(String title) {
		for (Category category : categories) {
			if (title.equals(category.getTitle())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Save starts grey and disabled; a tap on a regular cell colours it and enables it.
	 */
	private void initViews() {
		
		saveView = (TextView)findViewById(R.id.title_save);
		TextView cancelView = (TextView)findViewById(R.id.title_cancel);
		TextView titleView = (TextView)findViewById(R.id.tv_title);
		cancelView.setText("取消");
		saveView.setText("保存");
		saveView.setTextColor(getResources().getColor(R.color.color_ffd7d7d7));
		//不可点击
		saveView.setEnabled(false);
		saveView.setBackgroundDrawable(null);
		saveView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// With no selection, an empty "category" is still returned with RESULT_OK, which
				// tells the caller the category was cleared.
				if (selectedCategory != null) {
					
					String title = selectedCategory.getTitle();
					Intent intent = new Intent();
					intent.putExtra("category", title);
					setResult(RESULT_OK, intent);
					finish();
					
				}else {
					
					Intent intent = new Intent();
					intent.putExtra("category", "");
					setResult(RESULT_OK, intent);
					finish();
					
				}
				
			}
		});
		cancelView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (edited) {
					
					confirmExit();
					
				}else {
					
					finish();
					
				}
				
			}
		});
		titleView.setText("类别");
		
	}
	
	/**
	 * Returns null for blank input, a missing "state", a state other than "ok", or any
	 * JSONException. Because getJSONArray throws when the array is missing, that case also ends in
	 * the catch. Entries lacking "id" keep id 0.
	 */
	private List<Category> parseCategories(String json) {
		
		if (StringUtils.isBlank(json)) {
			
			return null;
			
		}
		List<Category> categories = new ArrayList<ScheduleCategoryActivity.Category>();
		try {
			JSONObject object = new JSONObject(json);
			if (object.has("state")) {
				
				String state =  object.getString("state");
				if (state.equals("ok")) {
					
					JSONArray categoryArray = object.getJSONArray("category");
					if (categoryArray != null) {
						
						int size = categoryArray.length();
						for (int i = 0; i < size; i++) {
							
							Category category = new Category();
							JSONObject categoryObject = categoryArray.getJSONObject(i);
							if (categoryObject.has("id")) {
								
								category.setId(categoryObject.getInt("id"));
								
							}
							if (categoryObject.has("title")) {
								
								category.setTitle(categoryObject.getString("title"));
								
							}
							if (categoryObject.has("pic")) {
								
								category.setPic(categoryObject.getString("pic"));
								
							}
							categories.add(category);
							
						}
						
						// 自定义
						Category category = new Category();
						// Id 10 is not one of the embedded ids (5, 1, 9, 7, 3), so selectedId ==
						// 10 identifies the custom entry alone.
						category.setId(10);
						category.setTitle("自定义");
						categories.add(category);

						return categories;
						
					}
					
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
		
	}
	
	/**
	 * Plain data holder; pic is stored but only read by toString.
	 */
	@SuppressWarnings("unused")
	private class Category {
		
	    private int id;
	    private String title;
	    private String pic;
		public int getId() {
			return id;
		}
		public String getTitle() {
			return title;
		}
		public void setId(int id) {
			this.id = id;
		}
		public void setPic(String pic) {
			this.pic = pic;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		@Override
		public String toString() {
			return "Category [id=" + id + ", title=" + title + ", pic=" + pic
					+ "]";
		}
	    
	}
	
	/**
	 * Renders titles and highlights the cell whose category id equals the activity's selectedId.
	 * getItemId returns that id, so onItemClick receives category ids rather than positions.
	 */
	private class CategoryAdapter extends BaseAdapter {
		
		private float density;
		private LayoutInflater inflater;
		private List<Category> categories;
		
		CategoryAdapter(Context context, List<Category> categories) {
			
			inflater = LayoutInflater.from(context);
			DisplayMetrics metrics = context.getResources().getDisplayMetrics(); 
			density = metrics.density;
			this.categories = categories;
			
		}
		
		@Override
		public int getCount() {
			
			return categories.size();
			
		}

		@Override
		public Object getItem(int position) {
			
			return categories.get(position);
			
		}

		@Override
		public long getItemId(int position) {
			
			return categories.get(position).getId();
			
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder viewHolder;
			// Reuses the holder stored in the tag of recycled views, so lookups run only when a
			// view is inflated.
			if (convertView == null) {
				
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.schedule_category_item, null);
				viewHolder.titleView = (TextView)convertView.findViewById(R.id.tv_category_title);
				ImageView pictureView = (ImageView)convertView.findViewById(R.id.iv_category_picture);
				viewHolder.container = (LinearLayout)convertView.findViewById(R.id.container);
				convertView.setTag(viewHolder);
				
			}else {
				
				viewHolder = (ViewHolder)convertView.getTag();
				
			}
			Category category = categories.get(position);
			viewHolder.titleView.setText(category.getTitle());
			// Every bind resets the background and selected state, so a recycled view never keeps
			// a stale highlight.
			if (category.getId() == selectedId) {
				
				viewHolder.container.setBackgroundColor(Color.parseColor("#def4ff"));
				viewHolder.container.setSelected(true);
				
			}else {
				
				viewHolder.container.setBackgroundColor(Color.WHITE);
				viewHolder.container.setSelected(false);
				
			}
			return convertView;
			
		}

		private class ViewHolder{
			
			private TextView titleView;
			private  LinearLayout container;
			
			@SuppressWarnings("unused")
			private ViewHolder() {}
			
		}
		
	}
	
}
