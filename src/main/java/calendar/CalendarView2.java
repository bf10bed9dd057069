/*
 * Draws a one-month calendar as a Monday-first grid of 4 to 6 rows, with a weekday header, day
 * numbers and a per-day status mark shown as coloured text or as an icon. setCalendar or
 * setSelected rebuilds the cell data through resetDate and updateDays, then setBounds turns the
 * view size into cell sizes, grid lines and cached text positions. Drawing uses only those cached
 * arrays and dayLabels, whose entries carry the day number plus a one-letter status code from
 * CycleCalculator. Taps go through a GestureDetector to onDayClicked, which turns a cell into a
 * date and reports in-month dates to the listener. The cycle inputs, the calculator, the shared
 * preferences and dayText are static, so every instance shares them.
 */
package calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.period.CycleCalculator;
import app.prefs.IconPrefs;
import app.settings.SettingsStore;

import java.util.Calendar;

import com.telsatec.compass.R;
/**
 * Every per-cell array is sized for at most 42 cells (6 rows of 7), which is the largest grid
 * updateDays can produce.
 */
@SuppressLint({"DrawAllocation", "SimpleDateFormat"})
public class CalendarView2 extends RelativeLayout {
    // Line segments for Canvas.drawLines, four floats (x0, y0, x1, y1) each; entries past the last
    // written segment stay zero.
    public float[] horizontalLines;
    // Grid cell index that drawDayLabels highlights; it is set by taps and by resetDate.
    public int selectedIndex;
    public float[] verticalLines;
    // Date of the last tap, or the date passed to setCalendar or setSelected.
    public Calendar clickTime;
    public OnDateClickListener listener;
    public Context context;
    public float xDensity;
    // These static fields are rewritten by each instance's loadSettings, so the last call wins for
    // every instance.
    public static SharedPreferences sharedPrefs;
    public static CycleCalculator cycleCalculator;
    public static String deleteFlag;
    public SettingsStore deleteFlagReader;

    // Static copy of the base calendar that updateDays uses to fill in the status codes.
    public static Calendar monthCalendar = Calendar.getInstance();

    public static int startYear;
    public static int startMonth;
    public static int startDay;

    // These keep their last loaded values when later loads skip the preference branch in
    // loadSettings.
    public static int menstruationDays = 28;
    public static int cycleDays = 5;

    // One entry per cell: "" for padding cells, otherwise the day number followed by one status
    // letter, such as "15N".
    public String[] dayLabels;
    // Cell index of the 1st of the month, which equals the number of leading blank cells.
    public int firstDayOffset;
    // Cell index of today, or the sentinel 100 when today is not in the shown month.
    public int todayIndex;
    // Cell index of the last day of the month.
    public int nextMonthIndex;

    // Reloaded on every drawMarks call, according to the values in IconPrefs.
    public Bitmap safeIcon;//安全期
    public Bitmap ovulationIcon;//排卵日
    public Bitmap fertileIcon;//易孕期
    public Bitmap menstruationIcon;//月经期

    public int rowCount;
    public int columnCount;
    public float cellWidth;
    public float cellHeight;
    // D-pad selection, tracked on its own and separate from selectedIndex.
    public int selectedColumn;
    public int selectedRow;
    public final Rect selectedRect = new Rect();
    // Area of the calendar in view coordinates; dispatchDraw translates to its top-left corner.
    public Rect gridBounds;
    // An x and y baseline pair for each cell's day number, relative to gridBounds.
    public float[] textPositions;
    public String[] weekdayNames;
    public float headerHeight;
    public float headerCellWidth;
    public GestureDetector gestureDetector;
    public float[] weekdayPositions;
    // Four ints per cell (left, top, right, bottom), shifted 3dp to the left, that drawMarks uses
    // to place marks.
    public int[] cellBounds;

    public int cellCount;

    public Calendar getClickTime() {
        return this.clickTime;
    }

    // Returns the number of week rows in the current month, from 4 to 6.
    public int getLineNum() {
        return this.rowCount;
    }

    public OnDateClickListener getOnDateClick() {
        return this.listener;
    }

    // context, xDensity and deleteFlagReader are set before setCalendar, because updateDays and
    // loadSettings read the context and setBounds scales by the density.
    public CalendarView2(Context context, Calendar calendar) {
        super(context);
        this.horizontalLines = new float[32];
        this.verticalLines = new float[32];
        this.gridBounds = new Rect();
        this.context = context;
        this.xDensity = context.getResources().getDisplayMetrics().density;
        deleteFlagReader = new SettingsStore(context);
        setCalendar(calendar);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Single taps reach onDayClicked through DayTapListener.
        this.gestureDetector = new GestureDetector(context, new DayTapListener());
        // This full-size child is drawn over the grid, because dispatchDraw calls the superclass
        // after drawing the calendar.
        FrameLayout calendarFrameLayout = new FrameLayout(context);
        LayoutParams calendarFrameLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        calendarFrameLayout.setLayoutParams(calendarFrameLayoutParams);
        addView(calendarFrameLayout);
    }

    // Maps a cell index to its pixel rectangle below the header. For example, index 9 with 7
    // columns gives column 2 and row 1.
    public Rect getCellRect(int index) {
        return new Rect((int) (this.cellWidth * (index % this.columnCount)), (int) (this.headerHeight + this.cellHeight * (index / this.columnCount)), (int) (this.cellWidth * (1 + index % this.columnCount)), (int) (this.headerHeight + this.cellHeight * (1 + index / this.columnCount)));
    }

    // Returns -1 for points in the header. With gridBounds at 0,0, a header 90 high, cells 154 by
    // 120 and a tap at (400, 350), it gives row 2 and column 2, so index 16.
    public int getDayIndexAt(float x, float y) {
        if (y - this.gridBounds.top < this.headerHeight)
            return -1;
        return (int) ((y - this.gridBounds.top - this.headerHeight) / this.cellHeight) * 7 + (int) ((x - this.gridBounds.left) / this.cellWidth);
    }

    // Weekday names are filled before the days, since later layout steps measure both.
    public final void initData(Context context) {
        initWeekdayNames();
        updateDays();
    }

    // Walks every grid cell from the first Monday-aligned date to find firstDayOffset,
    // nextMonthIndex and todayIndex, then reloads the cycle settings and writes one dayLabels
    // entry per cell.
    public void updateDays() {
        int k;
        boolean inMonth;
        monthCalendar = (Calendar) baseCalendar.clone();
        Calendar cellDate = (Calendar) this.baseCalendar.clone();
        cellDate.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7; mapping Sunday to 8 and subtracting 2
        // gives Monday 0 through Sunday 6.
        int i = cellDate.get(Calendar.DAY_OF_WEEK);
        if (i == Calendar.SUNDAY)
            i = 8;
        // 以周一为首列时，本月1号之前的空格数
        i -= 2;
        // This is a ceiling division. A 31-day month starting on Sunday gives (6+31+6)/7 = 6 rows,
        // and a 28-day month starting on Monday gives 34/7 = 4.
        this.rowCount = ((i + this.baseCalendar.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7);
        this.columnCount = 7;
        this.cellCount = (7 * this.rowCount);
        // cellDate now holds the date of grid cell 0, which falls in the previous month when there
        // are leading blanks.
        cellDate.add(Calendar.DAY_OF_MONTH, -1 * i);
        // With leading blanks the walk starts outside the month, and firstDayOffset is set later,
        // when the day counter rolls over into the base month.
        if (i > 0) {
            k = 0;
            inMonth = false;
        } else {
            this.firstDayOffset = 0;
            k = 0;
            inMonth = true;
        }
        // l is the day number that follows the current cell, and actualMaximum is the length of
        // cellDate's month, used to detect the rollover.
        int l = cellDate.get(Calendar.DAY_OF_MONTH);
        int actualMaximum = cellDate.getActualMaximum(Calendar.DAY_OF_MONTH);
        int m = cellDate.get(Calendar.DAY_OF_WEEK);
        this.nextMonthIndex = this.cellCount;
        // 100 lies beyond any cell index (0 to 41), so it serves as "today not shown".
        this.todayIndex = 100;
        for (int n = k; n < this.cellCount; n++) {
            boolean nextInMonth;
            // Today is matched only on an in-month cell whose day, month and year equal the
            // current date's.
            if ((inMonth) && (l == Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) && (this.baseCalendar.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH)) && (this.baseCalendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR))) {
                this.todayIndex = n;
            }
            l += 1;
            m += 1;
            // Rollover. With 3 leading blanks, it happens at n = 2 and sets firstDayOffset to 3.
            // In a 30-day month it happens again at n = 32, which sets nextMonthIndex to 32, the
            // last day of the month.
            if (l > actualMaximum) {
                l = 1;
                cellDate.add(Calendar.MONTH, 1);
                cellDate.set(Calendar.DAY_OF_MONTH, l);
                if (cellDate.get(Calendar.MONTH) == this.baseCalendar.get(Calendar.MONTH)) {
                    nextInMonth = true;
                    this.firstDayOffset = (n + 1);
                } else {
                    nextInMonth = false;
                    this.nextMonthIndex = n;
                }
                actualMaximum = cellDate.getActualMaximum(Calendar.DAY_OF_MONTH);
            } else {
                nextInMonth = inMonth;
            }
            inMonth = nextInMonth;
            if (m > 7)
                m = k + 1;
        }
        // resetDate later replaces this selectedIndex with the base calendar's day, but clickTime
        // stays at the current time.
        if (this.todayIndex != 100) {
            this.selectedIndex = this.todayIndex;
            this.clickTime = Calendar.getInstance();
        }
        // Must run before the label loop, because it creates the cycleCalculator used there.
        loadSettings(context);
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the time fields, so each date passed to getStatusCode is at midnight.
        calendar.clear();
        calendar.set(monthCalendar.get(Calendar.YEAR), monthCalendar.get(Calendar.MONTH), monthCalendar.get(Calendar.DAY_OF_MONTH));

        int j1 = 1;
        int i1;
        int i2=monthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        for (i1 = 0; i1 < this.cellCount; i1++) {
            // Cells before the offset and after the last day get empty labels, which drawing code
            // skips.
            if (i1 < i) {
                // 前一个月补全空白
                dayLabels[i1] = "";
            } else if (i1 < (i2 + i)) {
                calendar.set(Calendar.DAY_OF_MONTH, j1);

                String code = "N";
                // The preference is read again for each cell. While "isDelete" is missing or "1",
                // every day gets "N".
                String fileName = context.getSharedPreferences("slq_preference", Context.MODE_PRIVATE).getString("isDelete", "1");
                if (fileName != null && !fileName.equals("1")) {
                    code = cycleCalculator.getStatusCode(calendar);
                }

                // 格式化日期，如: 15N
                dayLabels[i1] = j1 + code;
                j1++;
            } else {
                // 下一个月补全空白
                dayLabels[i1] = "";
            }
        }
    }

    // Monday-first order, matching the offset calculation in updateDays.
    public final void initWeekdayNames() {
        weekdayNames = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    }

    // computeTextPositions runs here with the current cell sizes. The positions become correct for
    // the new month only after setBounds runs computeLayout again.
    public final void resetDate() {
        initData(context);
        computeTextPositions();
        // Selects the base calendar's day. With firstDayOffset 3 and day 15, the index is 3 + 15 -
        // 1 = 17.
        this.selectedIndex = (this.firstDayOffset + this.baseCalendar.get(Calendar.DAY_OF_MONTH) - 1);
    }

    // Month being shown. Only its year and month shape the grid.
    public Calendar baseCalendar;

    // Every cached position depends on the sizes set by setBounds, so setBounds calls this last.
    public final void computeLayout() {
        computeWeekdayPositions();
        computeTextPositions();
        computeCellBounds();
    }

    // Sums the per-character advance widths from Paint.getTextWidths, and returns 0 for an empty
    // string.
    public float measureText(Paint paint, String text) {
        int i = text.length();
        float[] widths = new float[i];
        paint.getTextWidths(text, widths);
        float f = 0;
        for (int j = 0; j < i; j++)
            f += widths[j];
        return f;
    }

    // Each x centres the full label, status letter included, in its column at 12dp text size. Each
    // y is the row top plus the text size plus a 13dp gap for 6 rows or 16dp otherwise.
    public void computeTextPositions() {
        this.textPositions = new float[84];
        Paint localPaint = new Paint();
        setPaint(localPaint);
        localPaint.setTextSize(this.xDensity * 12.0F);
        for (int i = 0; i < this.cellCount; i++){
            float f1 = 0.5F * this.cellWidth + i % 7 * this.cellWidth - measureText(localPaint, this.dayLabels[i]) / 2.0F;
            float f2;
            if (this.rowCount == 6) {
                f2 = this.headerHeight + this.cellHeight * (i / 7) + localPaint.getTextSize() + 13.0F * this.xDensity;
            } else {
                f2 = this.headerHeight + this.cellHeight * (i / 7) + localPaint.getTextSize() + 16.0F * this.xDensity;
            }
            this.textPositions[(i * 2)] = f1;
            this.textPositions[(i * 2 + 1)] = f2;
        }
    }

    // Stores four ints per cell at index i*4, giving room for 42 cells.
    public final void computeCellBounds() {
        this.cellBounds = new int[168];

        for (int i = 0; i < this.cellCount; i++) {
            this.cellBounds[(i * 4)] = (int)(this.cellWidth * (i % 7) - this.xDensity * 3.0F);
            this.cellBounds[(i * 4 + 1)] = (int)(this.headerHeight + this.cellHeight * (i / 7));
            this.cellBounds[(i * 4 + 2)] = (int)(this.cellWidth * (1 + i % 7) - this.xDensity * 3.0F);
            this.cellBounds[(i * 4 + 3)] = (int)(this.headerHeight + this.cellHeight * (1 + i / 7));
        }
    }

    // Centres each weekday name in its header column.
    public final void computeWeekdayPositions() {
        this.weekdayPositions = new float[14];
        Paint localPaint = new Paint();
        setPaint(localPaint);
        localPaint.setTextSize(this.xDensity * 12.0F);
        for (int i = 0; i < 7; i++) {
            this.weekdayPositions[(i * 2)] = (i * this.headerCellWidth + 0.5F * this.headerCellWidth - measureText(localPaint, this.weekdayNames[i]) / 2.0F);
            // Baseline at three quarters of the header height, raised by 2dp.
            this.weekdayPositions[(i * 2 + 1)] = (3.0F * this.headerHeight / 4.0F - 2.0F * this.xDensity);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Draws a fully transparent colour.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.save();
        // All cached positions are relative to gridBounds, so the canvas is shifted to its origin;
        // restore() undoes this before the children are drawn.
        canvas.translate(this.gridBounds.left, this.gridBounds.top);
        drawContent(canvas);
        canvas.restore();
        super.dispatchDraw(canvas);
    }

    // Highlights today and the selected cell, then draws day numbers only for cells from
    // firstDayOffset through nextMonthIndex.
    public void drawDayLabels(Canvas canvas) {
        Paint localPaint = new Paint();
        setPaint(localPaint);
        localPaint.setColor(Color.BLACK);
        // True while the cell belongs to the shown month.
        boolean selected = false;
        for (int i = 0; i < this.cellCount; i++) {
            if (i == this.firstDayOffset) {
                selected = true;
            } else if (i == (this.nextMonthIndex + 1)) {
                selected = false;
            }

            //当天标志
            if (selected && i == this.todayIndex){
                Paint tmpPaint = new Paint();
                tmpPaint.setColor(Color.parseColor("#90fbd9dd"));
                canvas.drawRect(getCellRect(i), tmpPaint);
            }

            //选中当日样式
            if (i == this.selectedIndex && selected) {
                Paint tmpPaint = new Paint();
                tmpPaint.setColor(Color.parseColor("#90fbd9dd"));
                canvas.drawRect(getCellRect(i), tmpPaint);
            }

            if ((selected) && dayLabels[i].length() > 0) {
                // Drops the trailing status letter, so "15N" is drawn as "15".
                dayText = dayLabels[i].substring(0, dayLabels[i].length()-1);
                canvas.drawText(dayText + "", this.textPositions[(i * 2)], this.textPositions[(i * 2 + 1)], localPaint);
            }
        }
    }

    // Static, so it is shared by every instance and overwritten for each cell drawn.
    public static String dayText;

    // Each array holds four floats per segment; segments left at zero collapse to the origin.
    public void drawGridLines(Canvas canvas) {
        Paint localPaint = new Paint();
        localPaint.setColor(Color.parseColor("#80fcc3cd"));
        canvas.drawLines(this.horizontalLines, localPaint);
        canvas.drawLines(this.verticalLines, localPaint);
    }

    // Grid lines are drawn after the highlights and the numbers, and the status marks come last.
    public void drawContent(Canvas canvas) {
        drawWeekdayHeader(canvas);
        drawDayLabels(canvas);
        drawGridLines(canvas);
        drawMarks(canvas);
    }

    // Decodes the icons chosen in IconPrefs on every draw. A preference value outside the listed
    // cases leaves the previous bitmap in place.
    public void drawMarks(Canvas canvas) {
        Paint finalPaint = new Paint();
        IconPrefs iconPrefs = new IconPrefs(context);
        if(iconPrefs.getSafeIcon() == 1){
            this.safeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.safe_date1);
        }else if(iconPrefs.getSafeIcon() == 2){
            this.safeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.safe_date2);
        }else if(iconPrefs.getSafeIcon() == 3){
            this.safeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.safe_date0);
        }

        if(iconPrefs.getDangerIcon() == 1){
            this.fertileIcon = BitmapFactory.decodeResource(getResources(), R.drawable.unsafe_date1);
        }else if(iconPrefs.getDangerIcon() == 2){
            this.fertileIcon = BitmapFactory.decodeResource(getResources(), R.drawable.unsafe_date2);
        }else if(iconPrefs.getDangerIcon() == 3){
            this.fertileIcon = BitmapFactory.decodeResource(getResources(), R.drawable.unsafe_date0);
        }else if(iconPrefs.getDangerIcon() == 4){
            this.fertileIcon = BitmapFactory.decodeResource(getResources(), R.drawable.unsafe_date0);
        }else if(iconPrefs.getDangerIcon() == 5){
            this.fertileIcon = BitmapFactory.decodeResource(getResources(), R.drawable.unsafe_date0);
        }

        if(iconPrefs.getOvulateIcon() == 1){
            this.ovulationIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ovulate_date1);
        }else if(iconPrefs.getOvulateIcon() == 2){
            this.ovulationIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ovulate_date2);
        }else if(iconPrefs.getOvulateIcon() == 3){
            this.ovulationIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ovulate_date0);
        }

        if(iconPrefs.getRealMcIcon() == 1){
            this.menstruationIcon = BitmapFactory.decodeResource(getResources(), R.drawable.mc_date1);
        }else if(iconPrefs.getRealMcIcon() == 2){
            this.menstruationIcon = BitmapFactory.decodeResource(getResources(), R.drawable.mc_date0);
        }else if(iconPrefs.getRealMcIcon() == 3){
            this.menstruationIcon = BitmapFactory.decodeResource(getResources(), R.drawable.mc_date2);
        }

        // Every icon, whatever its type, is positioned using safeIcon's height and width.
        int bitmap_R = this.safeIcon.getHeight();
        int dx = this.safeIcon.getWidth();
        Paint localPaint = new Paint();
        setPaint(localPaint);
        // This size is in raw pixels and is not scaled by density.
        localPaint.setTextSize(22f);

        String text = "";
        // false draws a text label and true draws an icon.
        boolean flag = deleteFlagReader.isMonthShowIconOrText();
        for (int label_i = 0; label_i < this.cellCount; label_i++) {
            if(dayLabels[label_i].length() > 0){
                if(!flag){
                    // Centred using the width of one three-character label; all four labels have
                    // three characters.
                    float left = this.cellBounds[(label_i * 4)] + 0.5F * this.cellWidth - measureText(localPaint, "月经期") / 2.0F + 3F * this.xDensity;
                    float top;
                    if (this.rowCount == 6) {
                        top = this.cellBounds[(label_i * 4 + 1)] + this.cellHeight - this.xDensity * 10.0F;
                    } else {
                        top = this.cellBounds[(label_i * 4 + 1)] + this.cellHeight - this.xDensity * 13.0F;
                    }
                    // The status letter is the last character of the label. "Y", "D", "S" and "P"
                    // draw a mark, and any other letter draws nothing.
                    String showStatus = dayLabels[label_i].substring(dayLabels[label_i].length()-1, dayLabels[label_i].length());
                    if(showStatus.equals("Y")){
                        text = "月经期";
                        localPaint.setColor(context.getResources().getColor(R.color.sql_yjq_text_color));
                        canvas.drawText(text, left, top, localPaint);
                    }else if(showStatus.equals("D")){
                        text = "易孕期";
                        localPaint.setColor(context.getResources().getColor(R.color.sql_wxq_text_color));
                        canvas.drawText(text, left, top, localPaint);
                    }else if(showStatus.equals("S")){
                        text = "安全期";
                        localPaint.setColor(context.getResources().getColor(R.color.sql_anqq_text_color));
                        canvas.drawText(text, left, top, localPaint);
                    }else if(showStatus.equals("P")){
                        localPaint.setColor(Color.parseColor("#ec911c"));
                        localPaint.setColor(context.getResources().getColor(R.color.sql_prq_text_color));
                        canvas.drawText("排卵日", left, top, localPaint);
                    }
                }else{
                    float left = this.cellBounds[(label_i * 4)] + 0.5F * this.cellWidth - dx / 2.0F + 3F * this.xDensity;
                    float top;
                    if (this.rowCount == 6) {
                        // A six-row grid places the icon flush with the cell bottom; fewer rows
                        // raise it a further 5dp.
                        top = this.cellBounds[(label_i * 4 + 1)] + this.cellHeight - bitmap_R;
                    } else {
                        top = this.cellBounds[(label_i * 4 + 1)] + this.cellHeight - bitmap_R - 5F * this.xDensity;
                    }
                    String showStatus = dayLabels[label_i].substring(dayLabels[label_i].length()-1, dayLabels[label_i].length());
                    if(showStatus.equals("Y")){
                        canvas.drawBitmap(menstruationIcon, left, top, finalPaint);
                    }else if(showStatus.equals("D")){
                        canvas.drawBitmap(fertileIcon, left, top, finalPaint);
                    }else if(showStatus.equals("S")){
                        canvas.drawBitmap(safeIcon, left, top, finalPaint);
                    }else if(showStatus.equals("P")){
                        canvas.drawBitmap(ovulationIcon, left, top, finalPaint);
                    }
                }
            }
        }
    }

    // Draws the seven weekday names at the positions cached by computeWeekdayPositions, at 13dp
    // text size.
    public void drawWeekdayHeader(Canvas canvas) {
        Rect localRect = new Rect(0, 0, this.gridBounds.width(), (int) this.headerHeight);
        Paint localPaint = new Paint();
        setPaint(localPaint);
        localPaint.setTextSize(13.0F * this.xDensity);
        localPaint.setColor(Color.BLACK);
        int i = 0;
        while (i < 7) {
            localRect.set((int) (i * this.headerCellWidth), 0, (int) ((i + 1) * this.headerCellWidth), (int) this.headerHeight);
            canvas.drawText(this.weekdayNames[i], this.weekdayPositions[(i * 2)], this.weekdayPositions[(i * 2 + 1)], localPaint);
            i++;
        }

    }

    // Header taps are ignored. The tapped cell becomes selectedIndex even if the date check below
    // rejects it.
    public void onDayClicked(float x, float y) {
        if (y - this.gridBounds.top < this.headerHeight)
            return;
        this.selectedIndex = getDayIndexAt(x, y);
        Calendar calendar = (Calendar) this.baseCalendar.clone();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Counts from the 1st. With firstDayOffset 3, cell 10 gives the 1st plus 7, the 8th, and
        // cell 1 gives two days before the 1st.
        calendar.add(Calendar.DAY_OF_MONTH, this.selectedIndex - this.firstDayOffset);
        // Dates outside 1901 to 2049 return early, leaving clickTime unchanged and skipping the
        // redraw.
        if (calendar.get(Calendar.YEAR) < 1901 || calendar.get(Calendar.YEAR) > 2049) {
            return;
        }
        // Only dates in the shown month reach the listener, but clickTime below is updated for any
        // date.
        if(calendar.get(Calendar.MONTH) == this.baseCalendar.get(Calendar.MONTH)){
            if (this.listener != null) {
                this.listener.onDateClick(calendar);
            }
        }
        this.clickTime = (Calendar) calendar.clone();
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    // The d-pad moves selectedColumn and selectedRow through selectCell and consumes the key. All
    // other keys go to the superclass.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            default:
                return super.onKeyDown(keyCode, event);
            case KeyEvent.KEYCODE_DPAD_LEFT:
                selectCell(this.selectedColumn - 1, this.selectedRow);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                selectCell(this.selectedColumn + 1, this.selectedRow);
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                selectCell(this.selectedColumn, this.selectedRow - 1);
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                selectCell(this.selectedColumn, this.selectedRow + 1);
                break;
        }
        return true;
    }

    // The grid height is fixed at 350dp whatever h is; at density 2 that is 700 pixels.
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        setBounds(0, 0, w, (int) (350.0F * this.xDensity));
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so the view keeps receiving the rest of each gesture.
        this.gestureDetector.onTouchEvent(event);
        return true;
    }

    // Rebuilds labels and status codes but not the geometry, so it suits changes that keep the
    // same month.
    public void refresh() {
        updateDays();
        invalidate();
    }

    // The label and name arrays are allocated before resetDate fills them. setBounds runs after it
    // because it divides by rowCount.
    public void setCalendar(Calendar calendar) {
        this.baseCalendar = ((Calendar) calendar.clone());
        this.clickTime = ((Calendar) calendar.clone());
        this.dayLabels = new String[42];
        this.weekdayNames = new String[7];
        resetDate();
        getHeight();
        // getWidth() is 0 before the first layout; onSizeChanged then rebuilds the bounds with the
        // real width.
        setBounds(0, 0, getWidth(), (int) (350.0F * this.xDensity));
    }

    public void setOnDateClick(OnDateClickListener listener) {
        this.listener = listener;
    }

    // Base paint shared by the drawing methods: pink, 18dp and anti-aliased. Callers override the
    // size or colour afterwards.
    public void setPaint(Paint paint) {
        paint.setColor(Color.parseColor("#ee7389"));
        paint.setTextSize(18.0F * this.xDensity);
        paint.setAntiAlias(true);
    }

    // Switches to the month of the given date and selects that day.
    public void setSelected(Calendar calendar) {
        this.baseCalendar = ((Calendar) calendar.clone());
        resetDate();
        // Set after resetDate, because updateDays may have set clickTime to the current time.
        this.clickTime = ((Calendar) calendar.clone());
        int i = getWidth();
        int j = getHeight();
        // Reruns setBounds, since the new month may have a different row count.
        onSizeChanged(i, j, i, j);
        invalidate();
    }

    // Divides the given box into a header and rowCount by 7 cells, fills the line arrays, then
    // recomputes the cached positions. It needs rowCount > 0, which updateDays guarantees.
    public final void setBounds(int l, int t, int r, int b) {
        this.gridBounds = new Rect(l, t, r, b);
        int viewHeight = b - t;
        int viewWidth = r - l;
        this.headerCellWidth = (1.0F * viewWidth / this.columnCount);
        // With a width of 1080 the header is 90 high and cells are about 154 wide. With a height
        // of 700 and 5 rows, cells are (700 - 1 - 90) / 5, about 122 high.
        this.headerHeight = (viewWidth / 12.0F);

        this.cellWidth = (1 * 1.0F * viewWidth / this.columnCount);
        this.cellHeight = (1 * 1.0F * (viewHeight - 1 - this.headerHeight) / this.rowCount);

        setCellRect(this.selectedColumn, this.selectedRow, this.selectedRect);
        // The loop's i = 0 entry overwrites these four values, so the first horizontal line lies
        // along the bottom of the header.
        this.horizontalLines[0] = 0.0F;
        this.horizontalLines[1] = 0.0F;
        this.horizontalLines[2] = viewWidth;
        this.horizontalLines[3] = 0.0F;

        for (int i = 0; i <= this.columnCount; i++) {
            // Only the six inner column dividers are stored, running from the header bottom to the
            // full height.
            if (i != 0 && i != this.columnCount) {
                this.verticalLines[(i * 4)] = (i * this.cellWidth);
                this.verticalLines[(i * 4 + 1)] = this.headerHeight;
                this.verticalLines[(i * 4 + 2)] = (i * this.cellWidth);
                this.verticalLines[(i * 4 + 3)] = viewHeight;
            }
            // Writes rowCount + 1 row lines, from the header bottom to the grid bottom.
            if (i <= this.rowCount) {
                this.horizontalLines[(i * 4)] = 0.0F;
                this.horizontalLines[(i * 4 + 1)] = (i * this.cellHeight + this.headerHeight);
                this.horizontalLines[(i * 4 + 2)] = viewWidth;
                this.horizontalLines[(i * 4 + 3)] = (i * this.cellHeight + this.headerHeight);
            }
        }
        computeLayout();
    }

    public final void setCellRect(int column, int row, Rect rect) {
        rect.set((int) (column * this.cellWidth), (int) (row * this.cellHeight + this.headerHeight), (int) (column * this.cellWidth + this.cellWidth), (int) (row * this.cellHeight + this.cellHeight + this.headerHeight));
    }

    // Defaults the cycle start to today. When "isDelete" is set and not "1", it reads the two
    // lengths and a start date stored as epoch milliseconds, then builds a new shared calculator.
    public void loadSettings(Context context) {
        Calendar calendar = Calendar.getInstance();
        startYear = calendar.get(Calendar.YEAR);
        startMonth = calendar.get(Calendar.MONTH);
        startDay = calendar.get(Calendar.DAY_OF_MONTH);

        sharedPrefs = context.getSharedPreferences("slq_preference", Context.MODE_PRIVATE);
        deleteFlag = sharedPrefs.getString("isDelete", "1");
        if(deleteFlag != null && !deleteFlag.equals("1")){
            // Both values are parsed with Integer.parseInt, which throws NumberFormatException on
            // non-numeric text.
            menstruationDays = Integer.parseInt(sharedPrefs.getString("yueJingZhouQi", "28"));
            cycleDays = Integer.parseInt(sharedPrefs.getString("xingJingZhouqi", "5"));
            //替换起始生理日期
            calendar.setTimeInMillis(Long.parseLong(sharedPrefs.getString("shangCiYueJingRiQi", calendar.getTimeInMillis() + "")));
            startYear = calendar.get(Calendar.YEAR);
            startMonth = calendar.get(Calendar.MONTH);
            startDay = calendar.get(Calendar.DAY_OF_MONTH);
        }
        cycleCalculator = new CycleCalculator(startYear, startMonth, startDay, menstruationDays, cycleDays);
    }

    // Clamps the coordinates to the grid's columns and rows and invalidates both the old and the
    // new selection rectangle.
    public final void selectCell(int column, int row) {
        invalidate(this.selectedRect);
        // A column of -1 becomes 0, and a column of 7 becomes 6.
        this.selectedColumn = Math.min(Math.max(column, 0), this.columnCount - 1);
        this.selectedRow = Math.min(Math.max(row, 0), this.rowCount - 1);
        setCellRect(this.selectedColumn, this.selectedRow, this.selectedRect);
        invalidate(this.selectedRect);
    }

    // Receives the tapped date, only for dates in the shown month between 1901 and 2049.
    public static interface OnDateClickListener {
        public abstract void onDateClick(Calendar calendar);
    }

    // Passes single taps inside gridBounds to onDayClicked, with coordinates truncated to int, and
    // reports every tap as handled.
    public class DayTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            int i = (int) motionEvent.getX();
            int j = (int) motionEvent.getY();
            if ((CalendarView2.this.gridBounds != null) && (CalendarView2.this.gridBounds.contains(i, j))) {
                CalendarView2.this.onDayClicked(i, j);
            }
            return true;
        }
    }
}
