#!/usr/bin/env python3
"""Builds src/main/assets/Huangli, the almanac database AlmanacDao reads.

Usage: python3 build/huangli_db.py DAYS.tsv OUT
DAYS.tsv has one line a day, 1901-01-01 .. 2049-12-31: "yyyy-MM-dd<TAB>month pillar<TAB>day pillar",
as almanac.LunarCalendarHelper.getMonthGanZhi / getDayGanZhi give them.
Rules: the day officer (jx, 建除) follows from the month and day branches; yi/ji come from the officer,
less what the day's stem and branch forbid (彭祖百忌); gods from the officer; hour luck from the
yellow/black path gods of each hour; the fetus god from the day pillar.
"""
import sqlite3, sys

STEMS = "甲乙丙丁戊己庚辛壬癸"
BRANCHES = "子丑寅卯辰巳午未申酉戌亥"
OFFICERS = "建除满平定执破危成收开闭"
GZ = [STEMS[i % 10] + BRANCHES[i % 12] for i in range(60)]

YI = {
    "建": "出行 赴任 会亲友 求职入学 签订合同 祈福",
    "除": "解除 沐浴 求医 针灸 除虫 房屋清洁 祭祀 祈福",
    "满": "祭祀 祈福 结婚 开业 交易 纳财 买衣服",
    "平": "祭祀 修造 铺路 补垣 塞穴 装修",
    "定": "结婚 合婚订婚 祭祀 祈福 签订合同 纳畜 牧养 成人礼 买房",
    "执": "祭祀 打猎 打鱼 纳财 栽种 签订合同 习艺 雇庸",
    "破": "求医 破屋 针灸 除虫",
    "危": "祭祀 祈福 安床 纳畜 买车 安装器具",
    "成": "结婚 开业 搬新房 搬家 出行 交易 签订合同 动土 上梁 求子 收养子女 买房 买车",
    "收": "纳财 开仓 打猎 打鱼 纳畜 收养子女 造仓 出货财",
    "开": "开业 出行 结婚 赴任 求职入学 动土 破土 上梁 修造 搬新房 掘井 美甲浴足 理发",
    "闭": "筑堤 补垣 塞穴 安葬 迁坟 造仓",
}
JI = {
    "建": "动土 破土 开仓 掘井 乘船 安葬",
    "除": "结婚 出行 搬家 赴任",
    "满": "动土 栽种 求医 赴任 诉讼",
    "平": "结婚 开业 搬家 出行 安葬",
    "定": "诉讼 出行 求医 乘船",
    "执": "开业 搬家 出行 出货财 开仓",
    "破": "结婚 开业 搬家 出行 签订合同 动土 安葬",
    "危": "乘船 出行 安葬 迁坟",
    "成": "诉讼 破屋",
    "收": "安葬 出行 针灸 伐木",
    "开": "安葬 迁坟 伐木",
    "闭": "开业 出行 求医 赴任 动土 结婚",
}
# 彭祖百忌: what a day's stem and branch forbid
STEM_JI = {"甲": "开仓", "乙": "栽种", "丙": "修造", "丁": "理发", "戊": "买房", "己": "签订合同",
           "庚": "安装器具", "辛": "交易", "壬": "掘井", "癸": "诉讼"}
BRANCH_JI = {"子": "求医", "丑": "成人礼", "寅": "祭祀", "卯": "掘井", "辰": "安葬", "巳": "出行",
             "午": "上梁", "未": "针灸", "申": "安床", "酉": "会亲友", "戌": "纳畜", "亥": "结婚"}
JS = {"建": "天恩 王日", "除": "吉期 续世", "满": "天巫 福德", "平": "民日 天巫", "定": "时德 三合",
      "执": "解神 六合", "破": "驿马 天后", "危": "天恩 敬安", "成": "天喜 天医", "收": "月恩 天仓",
      "开": "时阳 生气", "闭": "王日 鸣吠对"}
XS = {"建": "月建 土府", "除": "天吏 致死", "满": "灾煞 天火", "平": "天罡 死神", "定": "死气 五虚",
      "执": "小耗 劫煞", "破": "月破 大耗", "危": "月厌 地火", "成": "天贼 五墓", "收": "河魁 月刑",
      "开": "五离 往亡", "闭": "血支 归忌"}
HOUR_GODS = "青龙 明堂 天刑 朱雀 金匮 天德 白虎 玉堂 天牢 玄武 司命 勾陈".split()
GOOD_GODS = {"青龙", "明堂", "金匮", "天德", "玉堂", "司命"}
# where 青龙 stands by day branch: 子午 申, 丑未 戌, 寅申 子, 卯酉 寅, 辰戌 辰, 巳亥 午
QINGLONG = [8, 10, 0, 2, 4, 6]
FETUS_STEM = ["门", "碓磨", "厨灶", "仓库", "房床"]
FETUS_BRANCH = ["碓", "厕", "炉", "门", "栖", "床"]
FETUS_PLACE = (["外东南"] * 2 + ["外正南"] * 5 + ["外西南"] * 6 + ["外正西"] * 5 + ["外西北"] * 6
               + ["外正北"] * 5 + ["房内北"] * 5 + ["房内中"] * 2 + ["房内南"] * 4 + ["房内东"] * 5
               + ["外东北"] * 6 + ["外正东"] * 5 + ["外东南"] * 4)
EXPLAIN = {
    "出行": "外出旅行、远行。", "赴任": "走马上任，到新的岗位任职。", "会亲友": "拜访亲友、宴请宾客。",
    "求职入学": "求职面试、入学拜师。", "签订合同": "订立各种契约、合同。", "祈福": "祈求神明降福，设醮还愿。",
    "解除": "打扫房屋、清除污秽。", "打扫": "打扫房屋、清除污秽。", "沐浴": "洗浴、斋戒沐浴。", "求医": "看病求医、治病。", "针灸": "针灸治疗。",
    "除虫": "清除虫害。", "房屋清洁": "大扫除，清洁屋舍。", "祭祀": "祭祀祖先、庙祭。", "结婚": "男女婚嫁、举行婚礼。",
    "开业": "开张营业、新店开市。", "交易": "买卖交易、订立商约。", "纳财": "收账、购置产业、进货。",
    "买衣服": "置办衣物。", "栽种": "种植、插秧、栽树。", "修造": "修建、改造房屋。", "铺路": "修铺道路。",
    "补垣": "修补墙垣。", "塞穴": "堵塞洞穴、蚁穴。", "装修": "装饰房屋、修饰垣墙。", "合婚订婚": "订婚、合八字。",
    "纳畜": "买入家畜。", "牧养": "放牧饲养牲畜。", "成人礼": "冠笄之礼，男女成年仪式。", "买房": "购置房产。",
    "打猎": "狩猎。", "打鱼": "捕鱼。", "习艺": "学习技艺。", "雇庸": "雇用人员。", "破屋": "拆除房屋或围墙。",
    "安床": "安放床铺。", "买车": "购置车辆。", "安装器具": "安装机械器具。", "搬新房": "迁入新居。",
    "搬家": "迁徙搬家。", "动土": "建筑房屋时第一次开挖。", "上梁": "安装房屋大梁。", "求子": "祈求子嗣。",
    "收养子女": "收养、过继子女。", "开仓": "开启仓库、出货。", "造仓": "建造仓库。", "出货财": "发货、出售财物。",
    "破土": "安葬时开挖墓穴。", "掘井": "开凿水井。", "伐木": "砍伐树木。", "美甲浴足": "修剪指甲、洗脚。",
    "理发": "剃头、理发。", "筑堤": "修筑堤坝。", "安葬": "埋葬、入殓下葬。", "迁坟": "迁移坟墓。",
    "乘船": "乘船渡水。", "诉讼": "打官司、起诉。",
}
for o, text in zip(OFFICERS, ["万物之始，宜起始之事。", "除旧布新，宜清除扫舍。", "丰收美满，宜祭祀纳财。",
                              "平常之日，宜修饰平整。", "安定之日，宜订盟嫁娶。", "固执之日，宜捕捉收纳。",
                              "破败之日，诸事不宜，唯宜破屋求医。", "危险之日，宜小心行事。", "成功之日，诸事皆宜。",
                              "收获之日，宜收财纳畜。", "开通之日，宜开业出行。", "闭塞之日，宜筑堤补垣。"]):
    EXPLAIN[o + "日"] = text
for g in HOUR_GODS:
    EXPLAIN[g] = ("黄道吉神值日，诸事皆宜。" if g in GOOD_GODS else "黑道凶神值日，诸事宜慎。")


def main(days_path, out_path):
    db = sqlite3.connect(out_path)
    c = db.cursor()
    c.executescript("""
        CREATE TABLE IndexTable(_Date TEXT, day INTEGER, jx TEXT, gz TEXT);
        CREATE TABLE YJData(jx TEXT, gz TEXT, yi TEXT, ji TEXT);
        CREATE TABLE huanglijixiong(id INTEGER PRIMARY KEY, jx TEXT, gz TEXT, js TEXT, xs TEXT);
        CREATE TABLE advices(AutoCode INTEGER PRIMARY KEY, Code TEXT, dayGz TEXT, fetus TEXT);
        CREATE TABLE explain(ancient TEXT, prose TEXT);
        CREATE TABLE shichen(id INTEGER PRIMARY KEY, gz TEXT, sc TEXT, yi TEXT, ji TEXT);
    """)
    rows = []
    for line in open(days_path, encoding="utf-8"):
        date, month_gz, day_gz = line.split()
        jx = OFFICERS[(BRANCHES.index(day_gz[1]) - BRANCHES.index(month_gz[1])) % 12]
        rows.append((date, int(date.replace("-", "")), jx, day_gz))
    c.executemany("INSERT INTO IndexTable VALUES(?,?,?,?)", rows)
    for jx in OFFICERS:
        for gz in GZ:
            forbidden = {STEM_JI[gz[0]], BRANCH_JI[gz[1]]}
            yi = [w for w in YI[jx].split() if w not in forbidden]
            ji = JI[jx].split() + [w for w in sorted(forbidden) if w not in JI[jx].split()]
            c.execute("INSERT INTO YJData VALUES(?,?,?,?)", (jx, gz, " ".join(yi), " ".join(ji)))
            c.execute("INSERT INTO huanglijixiong(jx,gz,js,xs) VALUES(?,?,?,?)", (jx, gz, JS[jx], XS[jx]))
    for i, gz in enumerate(GZ):
        fetus = "占" + FETUS_STEM[i % 5] + FETUS_BRANCH[i % 6] + FETUS_PLACE[i]
        for code in range(1, 13):
            c.execute("INSERT INTO advices(Code,dayGz,fetus) VALUES(?,?,?)", (str(code), gz, fetus))
        start = QINGLONG[BRANCHES.index(gz[1]) % 6]
        for h in range(12):
            god = HOUR_GODS[(h - start) % 12]
            clash = BRANCHES[(h + 6) % 12]
            if god in GOOD_GODS:
                yi, ji = "祈福 出行 会亲友 交易 结婚", "诉讼"
            else:
                yi, ji = "祭祀", "出行 结婚 开业 动土"
            c.execute("INSERT INTO shichen(gz,sc,yi,ji) VALUES(?,?,?,?)", (gz, god + " 冲" + clash, yi, ji))
    c.executemany("INSERT INTO explain VALUES(?,?)", sorted(EXPLAIN.items()))
    db.commit()
    c.execute("VACUUM")
    db.close()


if __name__ == "__main__":
    main(sys.argv[1], sys.argv[2])
