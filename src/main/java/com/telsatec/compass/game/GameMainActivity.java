/*
 * Runs a timed "make 24" puzzle: it draws four distinct numbers from 1 to 10, the player builds an
 * expression on an on-screen keypad, and each edit is evaluated on a background thread. The
 * main-thread handler applies new number draws and clock text posted from the spinner and timer
 * threads. The text watcher, the keypad's "=" key and the solver share solverThread so that only
 * one evaluation runs at a time. The shared flags solved, giveUpMode, spinnerDone and progress
 * decide what the "next" button does and whether a correct answer still counts.
 */
package com.telsatec.compass.game;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.skin.SkinManager;

import com.telsatec.compass.R;
import com.telsatec.compass.skin.BaseActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import app.util.AppUtils;

import app.util.StringUtils;

import app.weather.ViewHolderListener;

import calculator.KeyAdapter;
import calculator.KeyItem;
import calculator.NumberCombination;

import evaluator.ExpressionEvaluator;

public class GameMainActivity extends BaseActivity implements ViewHolderListener{
	@BindView(R.id.layout)
	public RelativeLayout layout;
	@BindView(R.id.titleLayout)
	public RelativeLayout titleLayout;
	@BindView(R.id.backBt)
	public TextView backBt;
	@BindView(R.id.titleText)
	public TextView titleText;
	@BindView(R.id.mRecyclerView)
	public RecyclerView mRecyclerView;

	@BindView(R.id.answerText)
	public EditText answerText;
	@BindView(R.id.textView_a)
	public TextView textViewA;
	@BindView(R.id.textView_b)
	public TextView textViewB;
	@BindView(R.id.textView_c)
	public TextView textViewC;
	@BindView(R.id.textView_d)
	public TextView textViewD;

	@BindView(R.id.next_bt)
	public TextView nextBt;
	@BindView(R.id.result_text)
	public TextView resultText;

	@BindView(R.id.gameSuccess)
	public ImageView gameSuccess;
	@BindView(R.id.timeText)
	public TextView timeText;


	private static final Pattern exps = Pattern.compile("[0123456789x]");


	/**
	 * progress rises by 5 per spinner step, and the spinner stops only when it hits exactly 1000,
	 * so one spin posts 200 redraws; both this field and spinnerDone must be reset to 0 and false
	 * before a new spinner can run.
	 */
	public int progress = 0;
	public boolean spinnerDone = false;
	/**
	 * Non-null while an evaluation is in flight; it is cleared only on the UI thread, once the
	 * solver's result has been handled.
	 */
	public Thread solverThread;

	/**
	 * Keypad labels in row order for the 4-column grid; each KeyItem's index is its position here,
	 * and the click listener uses that index to look the label up.
	 */
	public static String keys[] = {
			"(",")","del","÷",
			"7","8","9","*",
			"4","5","6","-",
			"1","2","3","+",
			"0",".","%","="
	};

	public List<KeyItem> keyItems = new ArrayList<>();
	/**
	 * True while the button offers "give up"; false after a solve or a give-up, when the button
	 * offers the next puzzle.
	 */
	public boolean giveUpMode = true;

	public Timer timer;
	public long startTime, elapsed;

	/**
	 * Rebuilt by refreshTimer on the timer thread under the activity's lock; only its toString()
	 * copy is handed to the UI thread.
	 */
	public StringBuilder timeBuilder = new StringBuilder();

	/**
	 * Created during field setup on the main thread, so it runs there; what 0 draws a new number
	 * set and what 1 shows the clock text in obj.
	 */
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case 0:
					Random random = new Random();
					// Retries with no upper bound until the four values are all different and
					// NumberCombination.isValid accepts them.
					while (true){
						//使用nextInt()方法生成1-10的随机数
						number1 = random.nextInt(10) +1;
						number2 = random.nextInt(10) +1;
						number3 = random.nextInt(10) +1;
						number4 = random.nextInt(10) +1;

						if (number1 == number2 || number1 == number3 || number1 == number4 ||
								number2 == number3 || number2 == number4 || number3 == number4) {
							continue;
						}
						if (isValidCombination(number1, number2, number3, number4)){
							break;
						}
					}
					textViewA.setText(String.valueOf(number1));
					textViewB.setText(String.valueOf(number2));
					textViewC.setText(String.valueOf(number3));
					textViewD.setText(String.valueOf(number4));
					break;
				case 1:
					timeText.setText((String) msg.obj);
					break;
			}
		}
	};
	/**
	 * Set once the current puzzle is solved or given up, so later correct evaluations neither show
	 * success again nor switch the button back to "give up".
	 */
	public boolean solved = false;
	/**
	 * Written by checkAnswer and read by afterTextChanged to colour each number black when it is
	 * used and red when it is not.
	 */
	public boolean digit1Used = false;
	public boolean digit2Used = false;
	public boolean digit3Used = false;
	public boolean digit4Used = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.setStatusBarStyle(this, 0, true);

		setContentView(R.layout.activity_game);
		//绑定到butterknife
		ButterKnife.bind(this);

		setupViews();
		initData();
	}

	public final void setupViews(){
		backBt.setBackground(SkinManager.getInstance().getDrawable("back_icon", R.drawable.back_icon_black));
		titleText.setTextColor(SkinManager.getInstance().getColor("main_text_color", R.color.text_black));
		titleText.setText("速算24点");

		// The answer field must take input only from the keypad, so the soft keyboard is
		// suppressed: on API 10 or lower by dropping the input type, otherwise by hiding it and
		// reflectively turning off show-on-focus so the cursor still works. Reflection failures
		// are printed and ignored.
		if (Build.VERSION.SDK_INT <= 10) {
			answerText.setInputType(InputType.TYPE_NULL);
		} else {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			try {
				Class<EditText> cls = EditText.class;
				Method setShowSoftInputOnFocus;
				setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(answerText, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		//初始化数据
		for (int i = 0; i < keys.length; i++) {
			KeyItem keyItem = new KeyItem();
			keyItem.setHint("");
			keyItem.setLabel(keys[i]);
			keyItem.setIndex(i);
			keyItem.setKind(0);
			keyItem.setIcon("");
			keyItem.setEnabled(true);
			keyItems.add(keyItem);

		}
		int width = AppUtils.dpToPxFloat(this,45);
		KeyAdapter keyAdapter = new KeyAdapter(this, keyItems, this,width,false);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setAdapter(keyAdapter);
		mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));

		keyAdapter.setOnKeyClickListener(new KeyAdapter.OnKeyClickListener() {
			@Override
			public void onKeyClick(View view, String label, int index) {
				// The label is read from keyItems by index rather than taken from the label
				// argument.
				String key = keyItems.get(index).label;
				if (key.equals("=")){
					// A press while a solver is running is dropped rather than queued.
					if (solverThread != null) {
						return;
					} else {
						solverThread = new ExpressionSolver(answerText.getText().toString());
						solverThread.start();
					}
				} else if (key.equals("del")){
					Editable edit = answerText.getText();
					int start = answerText.getSelectionStart();
					int end = answerText.getSelectionEnd();
					// With no selection it deletes the one character before the cursor, and does
					// nothing at position 0; otherwise it deletes the selected range.
					if (start == end) {
						if (start == 0) {
							return;
						} else {
							edit.delete(start-1, start);
						}
					} else {
						edit.delete(start, end);
					}
				} else if (key.equals("menu")
						|| key.equals("setting")
						|| key.equals("history")
						|| key.equals("+/-")){

				} else {
					inputText(key);
				}
			}

			@Override
			public boolean onKeyLongClick(int index) {

				return false;
			}

			@Override
			public boolean onKeyTouch(boolean isDown) {

				return false;
			}
		});
	}

	/**
	 * Returns true only when the answer uses each drawn number and exactly four number tokens; it
	 * also sets the digitNUsed flags as a side effect. A number used twice raises the token count
	 * to five, so it fails.
	 */
	public final boolean  checkAnswer(){
		digit1Used = false;
		digit2Used = false;
		digit3Used = false;
		digit4Used = false;
		String  thisText = answerText.getText().toString();
		if (!StringUtils.isBlank(thisText)){
			thisText = thisText.replace("(", "").replace(")", "");
			// Splits at each boundary between a digit and a non-digit: "8*3+2-1" gives
			// 8,*,3,+,2,-,1 and keeps 8,3,2,1. Other symbols stay as tokens: "5.5" gives 5,.,5,
			// which adds to the count.
			String[] parts = thisText.split("(?<=\\D)(?=\\d)|(?<=\\d)(?=\\D)");
			List<String> chars = new ArrayList<>();
			if (parts != null ) {
				for (int i = 0; i< parts.length;i++) {
					String token = parts[i];
					if (token.equals("*")
							|| token.equals("+")
							|| token.equals("-")
							|| token.equals("÷")) {
						continue;
					}
					chars.add(token);
				}
			}
			if (chars.contains(String.valueOf(number1))) {
				digit1Used = true;
			}
			if (chars.contains(String.valueOf(number2))) {
				digit2Used = true;
			}
			if (chars.contains(String.valueOf(number3))) {
				digit3Used = true;
			}
			if (chars.contains(String.valueOf(number4))) {
				digit4Used = true;
			}
			return digit1Used && digit2Used && digit3Used && digit4Used && chars.size() == 4;
		}
		return false;
	}

	public int number1, number2, number3, number4;
	public boolean isValidCombination(int number1, int number2, int number3, int number4) {
		return NumberCombination.isValid(number1,number2,number3,number4);
	}

	/**
	 * Inserts at the cursor, or replaces the selected range.
	 */
	public final void inputText(String text){
		int start = answerText.getSelectionStart();
		int end = answerText.getSelectionEnd();
		if (start == end){
			answerText.getText().insert(start, text);
		} else {
			answerText.getText().replace(start, end, text);
		}
	}

	/**
	 * Restarts the clock from zero, cancelling any earlier timer first, and posts a fresh reading
	 * about every 10 ms from the Timer's own thread.
	 */
	public final void startTimer(){
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		startTime = System.currentTimeMillis();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The 500 passed here is overwritten by what = 1 on the next line.
				Message msg = handler.obtainMessage(500);
				msg.what = 1;
				// Locks the activity while refreshTimer writes timeBuilder and the text is copied
				// out.
				synchronized (GameMainActivity.this) {
					refreshTimer();
					msg.obj = timeBuilder.toString();
				}
				handler.sendMessage(msg);
			}
		}, 0, 10);
	}

	/**
	 * Formats the elapsed time as mm:ss.cc into the reused timeBuilder. minu holds whole minutes,
	 * seconds whole seconds within the minute, and hundredths the hundredths. Worked example:
	 * 75,430 ms is 7543 cs, giving minu 1, seconds 15 and hundredths 43, so the text is "01:15.43".
	 */
	public final void refreshTimer() {
		timeBuilder = timeBuilder.delete(0, timeBuilder.length());
		elapsed = System.currentTimeMillis() - startTime;
		long centiSeconds = elapsed / 10;
		long seconds;
		long hundredths;
		long minu = centiSeconds / 6000;

		seconds = (centiSeconds -  minu * 6000) / 100;
		hundredths = (centiSeconds -  minu * 6000 - seconds * 100) ;
		if (hundredths == 100) {
			seconds = 0;
		}
		if(minu <= 0){
			timeBuilder.append("00");

		} else if(minu < 10) {
			timeBuilder.append("0").append(minu);

		} else  {
			timeBuilder.append(minu);
		}

		timeBuilder.append(":");
		if(seconds <= 0){
			timeBuilder.append("00");

		} else if(seconds < 10) {
			timeBuilder.append("0").append(seconds);

		} else {
			timeBuilder.append(seconds);
		}

		timeBuilder.append(".");

		if(hundredths <= 0){
			timeBuilder.append("00");

		} else if(hundredths < 10) {
			timeBuilder.append("0").append(hundredths);

		} else  {
			timeBuilder.append(hundredths);
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.open_translate, R.anim.close_translate);
	}

	/**
	 * Posts draw messages in a tight loop until progress hits 1000; the set drawn by the last
	 * message handled becomes the puzzle.
	 */
	public class NumberSpinner implements Runnable {
		@Override
		public void run(){
			while (true){
				Message msg = new Message();
				try {
					if (spinnerDone){
						return;
					} else {
						msg.what = 0;
						handler.sendMessage(msg);
						progress += 5;
						if (progress == 1000) {
							spinnerDone = true;
						}
					}
				} catch (Exception e){

				}
			}
		}
	}

	/**
	 * Starts the first spin and the clock, then wires the next/give-up button and the answer
	 * watcher.
	 */
	public final void initData(){
		new Thread(new NumberSpinner()).start();
		startTimer();

		if (giveUpMode) {
			nextBt.setText("放弃");
		} else {
			nextBt.setText("下一题");
		}

		nextBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is flipped first, so true here means the button was just pressed as
				// "next puzzle".
				giveUpMode = !giveUpMode;
				if (giveUpMode) {
					//下一题
					gameSuccess.setVisibility(View.GONE);
					solved = false;
					// Clearing the text fires onTextChanged, which empties resultText and, because
					// solved is now false, keeps giveUpMode true.
					answerText.setText("");
					nextBt.setText("放弃");
					new Thread(new NumberSpinner()).start();
					startTimer();
				} else {
					//放弃
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					// Resetting these lets the next spinner loop run; otherwise it would return at
					// once with spinnerDone still true.
					spinnerDone = false;
					progress = 0;
					// solved is set before the answer is filled in, so the solver's success check
					// on the revealed expression shows no success image.
					solved = true;
					nextBt.setText("下一题");
					// Shows the first entry from NumberCombination.generate and moves the cursor
					// to its end.
					String expression = (String) NumberCombination.generate(number1,number2,number3,number4).get(0);
					answerText.setText(expression);
					answerText.setSelection(expression.length());
				}
			}
		});

		answerText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(s)) {
					resultText.setText("");
					if (!solved) {
						giveUpMode = true;
					}
					return;
				}
				// While a solver runs, further edits start none. The running solver evaluates only
				// the text it was given, and starts another if the text changed meanwhile.
				if (solverThread == null) {
					solverThread = new ExpressionSolver(s.toString());
					solverThread.start();
				}
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Called only to refresh the digitNUsed flags for colouring; its return value is
				// not used here.
				checkAnswer();
				if (digit1Used) {
					textViewA.setTextColor(Color.BLACK);
				} else {
					textViewA.setTextColor(Color.parseColor("#EA4851"));
				}
				if (digit2Used) {
					textViewB.setTextColor(Color.BLACK);
				} else {
					textViewB.setTextColor(Color.parseColor("#EA4851"));
				}
				if (digit3Used) {
					textViewC.setTextColor(Color.BLACK);
				} else {
					textViewC.setTextColor(Color.parseColor("#EA4851"));
				}
				if (digit4Used) {
					textViewD.setTextColor(Color.BLACK);
				} else {
					textViewD.setTextColor(Color.parseColor("#EA4851"));
				}
			}
		});
	}

	/**
	 * Evaluates a snapshot of the answer text off the UI thread, then handles the result on the UI
	 * thread.
	 */
	public class ExpressionSolver extends Thread implements Runnable{
		public String expression;

		public ExpressionSolver(String expression){
			this.expression = expression;
		}

		@Override
		public void run() {
			// The unedited text is kept so the UI-thread step can tell whether the field changed
			// while this thread was evaluating.
			final String source = expression;
			expression = expression.replace("*", "*");
			expression = expression.replace("÷", "/");
			expression = expression.replace("³√", "cbrt");
			// Before evaluating, ÷ becomes / and ³√ becomes cbrt.
			String[] results = ExpressionEvaluator.evaluate(expression);

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String current = answerText.getText().toString();
					// If the text changed meanwhile, this result is discarded and a new solver
					// starts on the current text, unless the field is now empty.
					if (!current.equals(source)) {
						solverThread = null;
						if (!TextUtils.isEmpty(current)) {
							solverThread = new ExpressionSolver(current);
							solverThread.start();
						}
						return;
					}
					gameSuccess.setVisibility(View.GONE);
					// Results longer than 1000 bytes, or containing Chinese characters, are left
					// off the screen.
					if (results[0].getBytes().length > 1000 || (!StringUtils.isBlank(results[0]) && AppUtils.containsChinese(results[0]))) {

					} else {
						String result = results[0];
						// A blank or "nan" result leaves the previous resultText in place.
						if (StringUtils.isBlank(result) || result.equals("nan")){
							solverThread = null;
							return;
						}

						resultText.setText("= " + result);
						// Success needs both valid use of the four numbers and a result string of
						// exactly "24"; it stops the clock and resets the spinner state only on
						// the first success for this puzzle.
						if (checkAnswer() && result.equals("24")) {
							nextBt.setText("下一题");
							if (!solved) {
								giveUpMode = false;
								if (timer != null) {
									timer.cancel();
									timer = null;
								}
								gameSuccess.setVisibility(View.VISIBLE);
								spinnerDone = false;
								progress = 0;
								solved = true;
							}
						} else {
							if (!solved) {
								nextBt.setText("放弃");
								giveUpMode = true;
							}
						}

					}
					// Releasing the slot lets the next edit or "=" press start a solver.
					solverThread = null;
				}
			});
		}
	}


	@Override
	public void onViewHolderAction(RecyclerView.ViewHolder holder) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the timer so its task no longer posts clock messages after the activity is gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@OnClick({R.id.backBt})
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.backBt) {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
