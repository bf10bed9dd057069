/*
 * Draws letter section headers for a RecyclerView of CityEntry items that are grouped by
 * getInitial. getItemOffsets leaves a gap of headerHeight above the first item and above every
 * item whose initial differs from the one before it, and onDraw fills each gap through drawHeader.
 * onDrawOver then paints a pinned header for the first visible item at the top of the list. As the
 * last row of that group scrolls out, the pinned header is pushed up. items must follow the
 * adapter's positions; setItems replaces the list.
 */
package decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.skin.SkinManager;

import app.weather.CityEntry;

import com.telsatec.compass.R;
public class CityHeaderDecoration extends RecyclerView.ItemDecoration {
    /**
     * Raw pixels, used both for the gap and for every header rectangle.
     */
    public int headerHeight = 60; //标题栏高度
    public List<CityEntry> items; //数据数组，要展示的内容，跟这里传入的一致
    public Paint backgroundPaint;//背景画笔
    public TextPaint textPaint;//文字画笔
    public Rect textBounds;//字体绘制范围，这里计算文字高度时用到

    public CityHeaderDecoration(Context context, List<CityEntry> items) {
        super();
        this.items = items;
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(SkinManager.getInstance().getColor("search_city_title_bg_color", R.color.search_city_title_bg_color));//背景颜色
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(25);//字体大小
        textPaint.setColor(SkinManager.getInstance().getColor("main_text_color", R.color.main_text_color));//字体颜色
        textBounds = new Rect();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();//用来标识标题栏的位置
        //判断条件数据为空，当前position大于数组最后一个元素，或者小于第一个元素时都不预留空间
        if (null == items || items.isEmpty() || position > items.size() - 1 || position <= -1) {
            return;
        }
        //注意判断顺序
        if (position == 0) {
            outRect.set(0, headerHeight, 0, 0);
        } else {//当某条数据的英文首字母和上一条不一致时需要预留空间
            // A null initial never opens a section; a non-null initial opens one when the previous
            // item's initial differs, including when that initial is null.
            if (null != items.get(position).getInitial() && !items.get(position).getInitial().equals(items.get(position - 1).getInitial())) {
                outRect.set(0, headerHeight, 0, 0);
            }
        }
    }

    /**
     * 实现内容绘制在ItemDecorator之上
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // The same position rules as getItemOffsets decide which attached children get a header
        // drawn, so drawing always lands inside a gap that was reserved.
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            int position = params.getViewLayoutPosition();
            if (null == items || items.isEmpty() || position > items.size() - 1 || position <= -1) {
                continue;
            }
            if (position == 0) {
                drawHeader(c, left, right, view, params, position);
            } else {
                if (null != items.get(position).getInitial() && !items.get(position).getInitial().equals(items.get(position - 1).getInitial())) {
                    drawHeader(c, left, right, view, params, position);
                }
            }
        }
    }

    public final void drawHeader(Canvas c, int left, int right, View child, RecyclerView.LayoutParams params, int position) {
        // The rectangle covers exactly the reserved gap, from headerHeight above the child's top
        // margin down to that margin.
        c.drawRect(left, child.getTop() - params.topMargin - headerHeight, right, child.getTop() - params.topMargin, backgroundPaint);
        textPaint.getTextBounds(items.get(position).getInitial(), 0, items.get(position).getInitial().length(), textBounds);
        // Baseline sits headerHeight / 2 − textHeight / 2 above the gap's bottom: with 60 and text
        // 18 px tall it is 30 − 9 = 21 px above the child's top, roughly centring the text.
        c.drawText(items.get(position).getInitial(), child.getPaddingLeft(), child.getTop() - params.topMargin - (headerHeight / 2 - textBounds.height() / 2), textPaint);
    }

    public void setItems(List<CityEntry> items) {
        this.items = items;
    }

    /**
     * 绘制在ItemDecorator上面的内容，实现悬浮效果
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        //获得当前可见的位置
        int position = ((LinearLayoutManager) (parent.getLayoutManager())).findFirstVisibleItemPosition();
        if (position<0){
            return;
        }

        if (null == items || items.isEmpty()) {
            return;
        }
        // The pinned header always shows the initial of the first visible item; the layout manager
        // must be a LinearLayoutManager for the cast above.
        String tag = items.get(position).getInitial();
        View child = parent.findViewHolderForLayoutPosition(position).itemView;
        boolean flag = false;//用来处理当拖动时标题栏跟着移动
        if (position + 1 < items.size() && tag != null) {//防止数组溢出
            if (!tag.equals(items.get(position + 1).getInitial())) {//当先头文字不一样时才需要移动
                //当第一个可见的view在屏幕中还剩的显示高度小于头部高度则需要移动
                if ((child.getHeight() + child.getTop()) < headerHeight) {
                    c.save();
                    flag = true;
                    // Shifts the header up by the part it would overlap: with header 60 and a
                    // first child 100 tall at top −50, 50 px remain visible and the canvas moves
                    // up by 10.
                    c.translate(0, child.getHeight() + child.getTop() - headerHeight);
                }
            }
        }

        c.drawRect(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getRight() - parent.getPaddingRight(), parent.getPaddingTop() + headerHeight, backgroundPaint);
        textPaint.getTextBounds(tag, 0, tag.length(), textBounds);
        // With the 60-pixel header and 18-pixel text from above, the baseline lands at paddingTop
        // + 60 − 21 = paddingTop + 39.
        c.drawText(tag, child.getPaddingLeft(), parent.getPaddingTop() + headerHeight - (headerHeight / 2 - textBounds.height() / 2), textPaint);
        if (flag) {
            c.restore();//还原画布
        }
    }

}
