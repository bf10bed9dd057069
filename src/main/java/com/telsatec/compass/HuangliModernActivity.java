/*
 * Shows the almanac details for one day as a vertical list of titled sections. onCreate reads a
 * serialized DayInfo from the launching intent. initData then turns its fields into ten EntryGroup
 * sections in the shared items list, and initViews hands that same list to an EntryAdapter inside
 * the RecyclerView. Most entries pair a text from DayInfo with an explanation looked up through
 * AlmanacDao, and space-separated fields yield one entry per token. initData must run before
 * initViews, because the adapter is created over the already-filled list and nothing notifies it
 * of later changes.
 */
package com.telsatec.compass;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fortune.ui.EntryAdapter;
import almanac.LunarAlmanac;
import almanac2.AlmanacDao;
import almanac2.DayInfo;
import almanac3.EntryGroup;
import app.util.AppUtils;
import app.util.StringUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telsatec.compass.skin.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class HuangliModernActivity extends BaseActivity {

    /**
     * Day being shown, set from the intent extra in onCreate; when it is null, initData leaves
     * items empty.
     */
    public DayInfo almanac;

    /**
     * Shared by reference with the adapter, so what initData puts here is exactly what the list
     * displays.
     */
    public List<EntryGroup> items = new ArrayList<>();

    @BindView(R.id.backBt)
    public ImageView backBt;

    @BindView(R.id.recyclerView)
    public RecyclerView mRecyclerView;

    public EntryAdapter adapter;

    /**
     * Needs ButterKnife to have bound mRecyclerView and backBt first, or these calls would hit
     * null fields.
     */
    public final void initViews() {
        adapter = new EntryAdapter(this, items);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        backBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HuangliModernActivity.this.finish();
            }
        });
    }

    /**
     * Plays the left_in/right_out exit transition after every finish, so the back button below
     * gets the same animation as any other caller.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    /**
     * Clearing first keeps a repeat call from duplicating sections; when almanac is non-null
     * exactly ten sections are appended in a fixed order.
     */
    public final void initData(){
        items.clear();
        // One lookup object serves every getExplain call below, each given this activity as its
        // context.
        AlmanacDao dao = new AlmanacDao();
        if (almanac!=null){
            EntryGroup section1 = new EntryGroup();
            section1.setTitle("宜忌");
            section1.setSubtitle("");
            List<EntryGroup.EntryGroupItem> items1 = new ArrayList<>();
            // The first half of the first section comes from getSolarDate(), split on single
            // spaces with one entry per token. For example, "a b c" yields three highlighted,
            // unselected entries titled a, b and c, each with its looked-up explanation. A doubled
            // space yields an empty token and an entry for it.
            String solarDate = almanac.getSolarDate();
            if (!StringUtils.isBlank(solarDate)) {
                String[] split = solarDate.split(" ");
                if (split!=null&&split.length>0){
                    for (int i = 0;i < split.length; i++){
                        EntryGroup.EntryGroupItem item1 = new EntryGroup.EntryGroupItem();
                        item1.setTitle(split[i]);
                        item1.setHighlighted(true);
                        item1.setSelected(false);
                        item1.setSubtitle(dao.getExplain(split[i],this));
                        items1.add(item1);
                    }
                }
            }else {
                // A blank value still yields one placeholder entry, so this half of the section is
                // never empty.
                EntryGroup.EntryGroupItem item = new EntryGroup.EntryGroupItem();
                item.setTitle("暂无");
                item.setHighlighted(true);
                item.setSelected(false);
                item.setSubtitle("");
                items1.add(item);
            }

            // Same pattern for getJixiong(), but with the flags reversed (not highlighted,
            // selected); the flags are all that set these entries apart from the first half's in
            // the same list.
            String jixiong = almanac.getJixiong();
            if (!StringUtils.isBlank(jixiong)) {
                String[] split = jixiong.split(" ");
                if (split!=null&&split.length>0){
                    for (int i = 0;i < split.length; i++){
                        EntryGroup.EntryGroupItem item1 = new EntryGroup.EntryGroupItem();
                        item1.setTitle(split[i]);
                        item1.setHighlighted(false);
                        item1.setSelected(true);
                        item1.setSubtitle(dao.getExplain(split[i],this));
                        items1.add(item1);
                    }
                }
            }else {
                EntryGroup.EntryGroupItem item = new EntryGroup.EntryGroupItem();
                item.setTitle("暂无");
                item.setHighlighted(false);
                item.setSelected(true);
                item.setSubtitle("");
                items1.add(item);
            }
            section1.setEntries(items1);
            items.add(section1);

            EntryGroup section2 = new EntryGroup();
            section2.setTitle("冲煞");
            section2.setSubtitle("");
            List<EntryGroup.EntryGroupItem> items2 = new ArrayList<>();
            EntryGroup.EntryGroupItem item2 = new EntryGroup.EntryGroupItem();
            // The clash entry's text comes from getYi() and is used whole as the title.
            String chongSha = almanac.getYi();
            item2.setTitle(chongSha);

            // Single characters at fixed positions of the clash text
            String dizhi = chongSha.substring(0, 1);
            // Requires the text to be non-null and at least seven characters long, or substring
            // throws. For "ABCDEFG", dizhi is "A", tianGan "D" and shengXiao "G"; indexes 1, 2, 4
            // and 5 are unused.
            String tianGan = chongSha.substring(3, 4);
            String shengXiao = chongSha.substring(6, 7);
            // tianGan fills several slots of the template, dizhi and tianGan both pass through
            // LunarAlmanac.zodiacToBranch, and getStar() and shengXiao fill two more.
            String chongSt = "冲"+tianGan + "日将冲到所有的" + tianGan + "，" + LunarAlmanac.zodiacToBranch(dizhi)
                    + LunarAlmanac.zodiacToBranch(tianGan) + "相冲，即" + tianGan + "和" + dizhi +
                    "相冲，本日地支为" + almanac.getStar() + "，" + tianGan + "为被冲的生肖，按传统黄历的观点，本日对于属"+tianGan+"的人不太有利，不宜做重大的事，比如嫁娶、开业等。本日"+shengXiao+"，属"+tianGan+"的人向北方行事要小心。";
            item2.setSubtitle(chongSt);
            items2.add(item2);
            section2.setEntries(items2);
            items.add(section2);

            EntryGroup section3 = new EntryGroup();
            section3.setTitle("值神");
            section3.setSubtitle("古人认为每天都有一个星神值日，如果遇到青龙、明堂、金匮、天德、玉堂、司命六个吉神值日，诸事皆宜，称为黄道吉日。" +
                    "  如果遇到天刑、朱雀、白虎、天牢、玄武、勾陈六个凶神当道，或遇到天象异常如日食、月食、日中黑子、彗星见、变星见、陨石坠落等，这一天就是不吉利的，称为黑道凶日。");
            // Single-entry pattern, shared by the sections built from getChongSha(), getJi(),
            // getGanzhi() and getAdvice(): the DayInfo field is the title and its looked-up
            // explanation is the subtitle.
            List<EntryGroup.EntryGroupItem> items3 = new ArrayList<>();
            EntryGroup.EntryGroupItem item3 = new EntryGroup.EntryGroupItem();
            item3.setTitle(almanac.getPengzu());
            item3.setSubtitle(dao.getExplain(almanac.getPengzu(), this));
            items3.add(item3);
            section3.setEntries(items3);
            items.add(section3);

            EntryGroup section4 = new EntryGroup();
            section4.setTitle("五行");
            section4.setSubtitle("今日的日柱干支纳音。");
            List<EntryGroup.EntryGroupItem> items4 = new ArrayList<>();
            EntryGroup.EntryGroupItem item4 = new EntryGroup.EntryGroupItem();
            item4.setTitle(almanac.getChongSha());
            item4.setSubtitle(dao.getExplain(almanac.getChongSha(), this));
            items4.add(item4);
            section4.setEntries(items4);
            items.add(section4);


            EntryGroup section5 = new EntryGroup();
            section5.setTitle("吉神宜趋");
            section5.setSubtitle("宜接近，会有吉利的神明，吉神或凶神统称为神煞，一般代表的是天干地支特殊组合的关系，有年、月、日时四类神煞。");
            // Sections five, six and eight split getCode(), getDirection() and getExplanation() on
            // spaces, one entry per token, without setting the flags. When the value is blank, the
            // section is still added, but setEntries is never called on it.
            String jishen = almanac.getCode();
            if (!StringUtils.isBlank(jishen)) {
                String[] split = jishen.split(" ");
                if (split!=null&&split.length>0){
                    List<EntryGroup.EntryGroupItem> items5 = new ArrayList<>();
                    for (int i = 0;i < split.length; i++){
                        EntryGroup.EntryGroupItem item5 = new EntryGroup.EntryGroupItem();
                        item5.setTitle(split[i]);
                        item5.setSubtitle(dao.getExplain(split[i],this));
                        items5.add(item5);
                    }
                    section5.setEntries(items5);
                }
            }
            items.add(section5);


            EntryGroup section6 = new EntryGroup();
            section6.setTitle("凶神宜忌");
            section6.setSubtitle("应远离，会有冲犯不好的事发生的神明，吉神或凶神统称为神煞，一般代表的是天干地支特殊组合的关系，有年、月、日时四类神煞。");
            String direction = almanac.getDirection();
            if (!StringUtils.isBlank(direction)) {
                String[] split = direction.split(" ");
                if (split!=null&&split.length>0){
                    List<EntryGroup.EntryGroupItem> items6 = new ArrayList<>();
                    for (int i = 0;i < split.length; i++){
                        EntryGroup.EntryGroupItem item6 = new EntryGroup.EntryGroupItem();
                        item6.setTitle(split[i]);
                        item6.setSubtitle(dao.getExplain(split[i],this));
                        items6.add(item6);
                    }
                    section6.setEntries(items6);
                }
            }
            items.add(section6);

            EntryGroup section7 = new EntryGroup();
            section7.setTitle("今日胎神");
            section7.setSubtitle("古老的传说里，一直有所谓的[胎神]存在，黄历上可见[胎神]的项目，胎神是保护胎儿的神明，与胎儿的成长安危息息相关，因此胎神每日的位置所在，就不可以随意敲打或移动物件，会让[胎神]不高兴，使得胎儿不利，甚至造成孕妇的流产。");
            List<EntryGroup.EntryGroupItem> items7 = new ArrayList<>();
            EntryGroup.EntryGroupItem item7 = new EntryGroup.EntryGroupItem();
            item7.setTitle(almanac.getJi());
            item7.setSubtitle(dao.getExplain(almanac.getJi(), this));
            items7.add(item7);
            section7.setEntries(items7);
            items.add(section7);

            EntryGroup section8 = new EntryGroup();
            section8.setTitle("彭祖百忌");
            section8.setSubtitle("彭祖百忌指的是在天干地支记日中的某日或当日里的某时不要做某事否则会发生某事。");
            String explanation = almanac.getExplanation();
            if (!StringUtils.isBlank(explanation)) {
                String[] split = explanation.split(" ");
                if (split!=null&&split.length>0){
                    List<EntryGroup.EntryGroupItem> items8 = new ArrayList<>();
                    for (int i = 0;i < split.length; i++){
                        EntryGroup.EntryGroupItem item8 = new EntryGroup.EntryGroupItem();
                        item8.setTitle(split[i]);
                        item8.setSubtitle(dao.getExplain(split[i],this));
                        items8.add(item8);
                    }
                    section8.setEntries(items8);
                }
            }
            items.add(section8);

            EntryGroup section9 = new EntryGroup();
            section9.setTitle("建除十二神");
            section9.setSubtitle("建除十二神即指建、除、满、平、定、执、破、危、成、收、开、闭。在农民历上有一字段，叫值星栏内即以此十二字为序，周而复始。");
            List<EntryGroup.EntryGroupItem> items9 = new ArrayList<>();
            EntryGroup.EntryGroupItem item9 = new EntryGroup.EntryGroupItem();
            item9.setTitle(almanac.getGanzhi());
            item9.setSubtitle(dao.getExplain(almanac.getGanzhi(), this));
            items9.add(item9);
            section9.setEntries(items9);
            items.add(section9);

            EntryGroup section10 = new EntryGroup();
            section10.setTitle("二十八星宿");
            section10.setSubtitle("二十八星宿，又名二十八舍或二十八星，它把南中天的恒星分为二十八群，且其沿黄道或天球赤道（地球赤道延伸到天上）所分布的一圈星宿。它分为四组，又称为四象、四兽、四维、四方神，每组各有七个星宿，其起源至今尚不完全清楚。");
            List<EntryGroup.EntryGroupItem> items10 = new ArrayList<>();
            EntryGroup.EntryGroupItem item10 = new EntryGroup.EntryGroupItem();
            item10.setTitle(almanac.getAdvice());
            item10.setSubtitle(dao.getExplain(almanac.getAdvice(), this));
            items10.add(item10);
            section10.setEntries(items10);
            items.add(section10);


        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarStyle(this, 0, true);
        // The layout must be inflated before ButterKnife.bind, since binding looks the views up in
        // it.
        setContentView(R.layout.activity_detail);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The launching intent must carry extras, or getExtras returns null and this line throws.
        // The "structure" value must be a DayInfo or the cast fails; a missing key leaves almanac
        // null and the list empty.
        almanac = (DayInfo) extras.getSerializable("structure");
        initData();
        initViews();
    }

}
