/*
 * Holds the Chinese texts for sixteen kinds of weather warning: for each kind, the trigger
 * conditions per alert level and the matching response guidance, plus three static lookups that
 * turn a free-text warning type and alert colour into a guidance string, a drawable resource id,
 * or the whole array of trigger texts. Each lookup picks the hazard by testing the type with
 * String.contains against hazards in the same fixed order, and the first hit wins. Colours are
 * then tested as yellow, blue, red, then orange or a fallback. No state is kept beyond the public
 * static arrays, and the calls can be made in any order.
 */
package app.util;


import com.telsatec.compass.R;
/**
 * Every member is static, so callers use the class name directly. The arrays are public and
 * non-final, and each lookup reads them when it is called. Any reassignment or element write done
 * elsewhere therefore shows up in later results.
 */
public class WarningTexts {
    // 气象预警文字及防御指南

    // 台风
    public static String[] typhoonWarnings = {
            "24小时内可能或者已经受热带气旋影响,沿海或者陆地平均风力达6级以上，或者阵风8级以上并可能持续。",
            "24小时内可能或者已经受热带气旋影响,沿海或者陆地平均风力达8级以上，或者阵风10级以上并可能持续。",
            "12小时内可能或者已经受热带气旋影响,沿海或者陆地平均风力达10级以上，或者阵风12级以上并可能持续。",
            "6小时内可能或者已经受热带气旋影响，沿海或者陆地平均风力达12级以上，或者阵风达14级以上并可能持续。",
    };

    /**
     * Typhoon guidance, read by getResponse as blue 0, yellow 1, orange 2, red 3. A colour
     * containing none of those four characters also gets entry 0, so this array must keep all four
     * entries. Each entry separates its numbered items with newline characters.
     */
    public static String[] typhoonResponses = {
            "1、政府及相关部门按照职责做好防台风准备工作；\n2、停止露天集体活动和高空等户外危险作业；\n3、相关水域水上作业和过往船舶采取积极的应对措施，如回港避风或者绕道航行等；\n4、加固门窗、围板、棚架、广告牌等易被风吹动的搭建物,切断危险的室外电源。",
            "1、政府及相关部门按照职责做好防台风应急准备工作；\n2、停止室内外大型集会和高空等户外危险作业；\n3、相关水域水上作业和过往船舶采取积极的应对措施，加固港口设施，防止船舶走锚、搁浅和碰撞；\n4、加固或者拆除易被风吹动的搭建物,人员切勿随意外出，确保老人小孩留在家中最安全的地方，危房人员及时转移。其它同台风蓝色预警信号。",
            "1、政府及相关部门按照职责做好防台风抢险应急工作；\n2、停止室内外大型集会、停课、停业（除特殊行业外）；\n3、相关水域水上作业和过往船舶应当回港避风，加固港口设施，防止船舶走锚、搁浅和碰撞；\n4、加固或者拆除易被风吹动的搭建物,人员应当尽可能待在防风安全的地方，当台风中心经过时风力会减小或者静止一段时间，切记强风将会突然吹袭，应当继续留在安全处避风，危房人员及时转移；\n5、相关地区应当注意防范强降水可能引发的山洪、地质灾害。",
            "1、政府及相关部门按照职责做好防台风应急和抢险工作；\n2、停止集会、停课、停业（除特殊行业外）；\n3、回港避风的船舶要视情况采取积极措施，妥善安排人员留守或者转移到安全地带；\n4、加固或者拆除易被风吹动的搭建物, 人员应当待在防风安全的地方，当台风中心经过时风力会减小或者静止一段时间，切记强风将会突然吹袭，应当继续留在安全处避风，危房人员及时转移；\n5、相关地区应当注意防范强降水可能引发的山洪、地质灾害。"
    };


    // 暴雨
    public static String[] rainstormWarnings = {
            "12小时内降雨量将达50毫米以上，或者已达50毫米以上且降雨可能持续。",
            "6小时内降雨量将达50毫米以上，或者已达50毫米以上且降雨可能持续。",
            "3小时内降雨量将达50毫米以上，或者已达50毫米以上且降雨可能持续。",
            "3小时内降雨量将达100毫米以上，或者已达100毫米以上且降雨可能持续。"
    };

    /**
     * Rainstorm guidance, read as blue 0, yellow 1, red 3, and entry 2 for orange or any
     * unrecognised colour. Entries 2 and 3 hold the same text, so an orange and a red rainstorm
     * show identical guidance.
     */
    public static String[] rainstormResponses = {
            "1、政府及相关部门按照职责做好防暴雨准备工作；\n2、学校、幼儿园采取适当措施，保证学生和幼儿安全；\n3、驾驶人员应当注意道路积水和交通阻塞，确保安全；\n4、检查城市、农田、鱼塘排水系统，做好排涝准备。",
            "1、政府及相关部门按照职责做好防暴雨工作；\n2、交通管理部门应当根据路况在强降雨路段采取交通管制措施，在积水路段实行交通引导；\n3、切断低洼地带有危险的室外电源，暂停在空旷地方的户外作业，转移危险地带人员和危房居民到安全场所避雨；\n4、检查城市、农田、鱼塘排水系统，采取必要的排涝措施。",
            "1、政府及相关部门按照职责做好防暴雨应急和抢险工作；\n2、停止集会、停课、停业（除特殊行业外）；\n3、做好山洪、滑坡、泥石流等灾害的防御和抢险工作。",
            "1、政府及相关部门按照职责做好防暴雨应急和抢险工作；\n2、停止集会、停课、停业（除特殊行业外）；\n3、做好山洪、滑坡、泥石流等灾害的防御和抢险工作。",
    };

    // 暴雪
    public static String[] snowstormWarnings = {
            "12小时内降雪量将达4毫米以上，或者已达4毫米以上且降雪持续，可能对交通或者农牧业有影响。",
            "12小时内降雪量将达6毫米以上，或者已达6毫米以上且降雪持续，可能对交通或者农牧业有影响。",
            "6小时内降雪量将达10毫米以上，或者已达10毫米以上且降雪持续，可能或者已经对交通或者农牧业有较大影响。",
            "6小时内降雪量将达15毫米以上，或者已达15毫米以上且降雪持续，可能或者已经对交通或者农牧业有较大影响。"
    };

    public static String[] snowstormResponses = {
            "1、政府及有关部门按照职责做好防雪灾和防冻害准备工作；\n2、交通、铁路、电力、通信等部门应当进行道路、铁路、线路巡查维护，做好道路清扫和积雪融化工作；\n" +
                    "3、行人注意防寒防滑，驾驶人员小心驾驶，车辆应当采取防滑措施；\n4、农牧区和种养殖业要储备饲料，做好防雪灾和防冻害准备；" + "\u00A0\n" +
                    "5、加固棚架等易被雪压的临时搭建物。",
            "1、政府及相关部门按照职责落实防雪灾和防冻害措施；\n2、交通、铁路、电力、通信等部门应当加强道路、铁路、线路巡查维护，做好道路清扫和积雪融化工作；" + "\u00A0\n" +
                    "3、行人注意防寒防滑，驾驶人员小心驾驶，车辆应当采取防滑措施；\n4、农牧区和种养殖业要备足饲料，做好防雪灾和防冻害准备；\n5、加固棚架等易被雪压的临时搭建物。",
            "1、政府及相关部门按照职责做好防雪灾和防冻害的应急工作；\n2、交通、铁路、电力、通信等部门应当加强道路、铁路、线路巡查维护，做好道路清扫和积雪融化工作；\n" +
                    "3、减少不必要的户外活动；\n4、加固棚架等易被雪压的临时搭建物，将户外牲畜赶入棚圈喂养。",
            "1、政府及相关部门按照职责做好防雪灾和防冻害的应急和抢险工作；\n2、必要时停课、停业（除特殊行业外）；" + "\u00A0\n" +
                    "3、必要时飞机暂停起降，火车暂停运行，高速公路暂时封闭；\n4、做好牧区等救灾救济工作。"
    };

    // 寒潮
    public static String[] coldWaveWarnings = {
            "48小时内最低气温将要下降8℃以上，最低气温小于等于 4℃，陆地平均风力可达5级以上；或者已经下降8℃以上，最低气温小于等于4℃，平均风力达5级以上，并可能持续。",
            "24小时内最低气温将要下降10℃以上，最低气温小于等于 4℃，陆地平均风力可达6级以上；或者已经下降10℃以上，最低气温小于等于4℃，平均风力达6级以上，并可能持续。",
            "24小时内最低气温将要下降12℃以上，最低气温小于等于 0℃，陆地平均风力可达6级以上；或者已经下降12℃以上，最低气温小于等于0℃，平均风力达6级以上，并可能持续。",
            "24小时内最低气温将要下降16℃以上，最低气温小于等于 0℃，陆地平均风力可达6级以上；或者已经下降16℃以上，最低气温小于等于0℃，平均风力达6级以上，并可能持续。",
    };

    /**
     * Cold-wave guidance, read as blue 0, yellow 1, red 3, and entry 2 for orange or any other
     * colour. The first entry puts a no-break space before every newline, and the later entries do
     * so only in places.
     */
    public static String[] coldWaveResponses = {
            "1、政府及有关部门按照职责做好防寒潮准备工作；\u00A0\n2、注意添衣保暖；\u00A0\n3、对热带作物、水产品采取一定的防护措施；\u00A0\n4、做好防风准备工作。",
            "1、政府及有关部门按照职责做好防寒潮工作；\n2、注意添衣保暖，照顾好老、弱、病人；\u00A0\n3、对牲畜、家禽和热带、亚热带水果及有关水产品、农作物等采取防寒措施；\n4、做好防风工作。",
            "1、政府及有关部门按照职责做好防寒潮应急工作；\n2、注意防寒保暖；\u00A0\n3、农业、水产业、畜牧业等要积极采取防霜冻、冰冻等防寒措施，尽量减少损失；\u00A0\n4、做好防风工作。",
            "1、政府及相关部门按照职责做好防寒潮的应急和抢险工作；\n2、注意防寒保暖；\n3、农业、水产业、畜牧业等要积极采取防霜冻、冰冻等防寒措施，尽量减少损失；\n4、做好防风工作。",
    };

    // 大风
    public static String[] galeWarnings = {
            "24小时内可能受大风影响,平均风力可达6级以上，或者阵风7级以上；或者已经受大风影响, 平均风力为6～7级，或者阵风7～8级并可能持续。",
            "12小时内可能受大风影响,平均风力可达8级以上，或者阵风9级以上；或者已经受大风影响, 平均风力为8～9级，或者阵风9～10级并可能持续。",
            "6小时内可能受大风影响,平均风力可达10级以上，或者阵风11级以上；或者已经受大风影响, 平均风力为10～11级，或者阵风11～12级并可能持续。",
            "6小时内可能受大风影响，平均风力可达12级以上，或者阵风13级以上；或者已经受大风影响，平均风力为12级以上，或者阵风13级以上并可能持续。",

    };

    /**
     * Gale guidance, read as blue 0, yellow 1, red 3, otherwise 2. getResponse reaches this array
     * only when the type contains 大风 but not 雷雨大风, so thunder-gale warnings never use these texts.
     */
    public static String[] galeResponses = {
            "1、政府及相关部门按照职责做好防大风工作；\n2、关好门窗，加固围板、棚架、广告牌等易被风吹动的搭建物，妥善安置易受大风影响的室外物品，遮盖建筑物资；\n" +
                    "3、 相关水域水上作业和过往船舶采取积极的应对措施，如回港避风或者绕道航行等；\n4、行人注意尽量少骑自行车，刮风时不要在广告牌、临时搭建物等下面逗留；\n" +
                    "5、有关部门和单位注意森林、草原等防火。",
            "1、政府及相关部门按照职责做好防大风工作；\n2、停止露天活动和高空等户外危险作业，危险地带人员和危房居民尽量转到避风场所避风；\n" +
                    "3、相关水域水上作业和过往船舶采取积极的应对措施，加固港口设施，防止船舶走锚、搁浅和碰撞；" + "\u00A0\n" +
                    "4、切断户外危险电源，妥善安置易受大风影响的室外物品，遮盖建筑物资；" + "\u00A0\n" +
                    "5、机场、高速公路等单位应当采取保障交通安全的措施，有关部门和单位注意森林、草原等防火。",
            "1、政府及相关部门按照职责做好防大风应急工作；\n2、房屋抗风能力较弱的中小学校和单位应当停课、停业，人员减少外出；\n" +
                    "3、相关水域水上作业和过往船舶应当回港避风，加固港口设施，防止船舶走锚、搁浅和碰撞；" + "\u00A0\n" +
                    "4、切断危险电源，妥善安置易受大风影响的室外物品，遮盖建筑物资；\n" +
                    "5、机场、铁路、高速公路、水上交通等单位应当采取保障交通安全的措施，有关部门和单位注意森林、草原等防火。",
            "1、政府及相关部门按照职责做好防大风应急和抢险工作；\n" +
                    "2、人员应当尽可能停留在防风安全的地方，不要随意外出；\n" +
                    "3、回港避风的船舶要视情况采取积极措施，妥善安排人员留守或者转移到安全地带；\n" +
                    "4、切断危险电源，妥善安置易受大风影响的室外物品，遮盖建筑物资；" + "\u00A0\n" +
                    "5、机场、铁路、高速公路、水上交通等单位应当采取保障交通安全的措施，有关部门和单位注意森林、草原等防火。"
    };

    // 高温
    public static String[] heatWarnings = {
            "连续三天日最高气温将在35℃以上。",
            "24小时内最高气温将升至37℃以上。",
            "24小时内最高气温将升至40℃以上。",
    };

    /**
     * Heat guidance has three entries, one fewer than the four colours. getResponse sends both
     * blue and yellow to entry 0, red to entry 2, and orange or any other colour to entry 1.
     */
    public static String[] heatResponses = {
            "1、有关部门和单位按照职责做好防暑降温准备工作；" + "\u00A0\n" +
                    "2、午后尽量减少户外活动；\n3、对老、弱、病、幼人群提供防暑降温指导；\n" +
                    "4、高温条件下作业和白天需要长时间进行户外露天作业的人员应当采取必要的防护措施。",
            "1、有关部门和单位按照职责落实防暑降温保障措施；\n2、尽量避免在高温时段进行户外活动，高温条件下作业的人员应当缩短连续工作时间；\n" +
                    "3、对老、弱、病、幼人群提供防暑降温指导，并采取必要的防护措施；\n" +
                    "4、有关部门和单位应当注意防范因用电量过高，以及电线、变压器等电力负载过大而引发的火灾",
            "1、有关部门和单位按照职责采取防暑降温应急措施；\n2、停止户外露天作业（除特殊行业外）；\n" +
                    "3、对老、弱、病、幼人群采取保护措施；\n4、有关部门和单位要特别注意防火。",
    };

    // 雷电
    public static String[] thunderWarnings = {
            "6小时内可能发生雷电活动，可能会造成雷电灾害事故。",
            "2小时内发生雷电活动的可能性很大，或者已经受雷电活动影响，且可能持续，出现雷电灾害事故的可能性比较大。",
            "2小时内发生雷电活动的可能性非常大，或者已经有强烈的雷电活动发生，且可能持续，出现雷电灾害事故的可能性非常大。",
    };

    /**
     * Thunder guidance uses the three-entry mapping: blue and yellow 0, red 2, otherwise 1. Entry
     * 0 joins its two items with a space and a different item marker instead of a newline, so they
     * display on one line.
     */
    public static String[] thunderResponses = {
            "1、政府及相关部门按照职责做好防雷工作； 2.密切关注天气，尽量避免户外活动。",
            "1、政府及相关部门按照职责落实防雷应急措施；\n2、人员应当留在室内，并关好门窗；\n" +
                    "3、户外人员应当躲入有防雷设施的建筑物或者汽车内；\n4、切断危险电源，不要在树下、电杆下、塔吊下避雨；\n" +
                    "5、在空旷场地不要打伞，不要把农具、羽毛球拍、高尔夫球杆等扛在肩上。",
            "1、政府及相关部门按照职责做好防雷应急抢险工作；\n2、人员应当尽量躲入有防雷设施的建筑物或者汽车内，并关好门窗；\n" +
                    "3、切勿接触天线、水管、铁丝网、金属门窗、建筑物外墙，远离电线等带电设备和其他类似金属装置；\n" +
                    "4、尽量不要使用无防雷装置或者防雷装置不完备的电视、电话等电器；\n5、密切注意雷电预警信息的发布。",
    };

    // 霜冻
    public static String[] frostWarnings = {
            "48小时内地面最低温度将要下降到0℃以下，对农业将产生影响，或者已经降到0℃以下，对农业已经产生影响，并可能持续。",
            "24小时内地面最低温度将要下降到零下3℃以下，对农业将产生严重影响，或者已经降到零下3℃以下，对农业已经产生严重影响，并可能持续。",
            "24小时内地面最低温度将要下降到零下5℃以下，对农业将产生严重影响，或者已经降到零下5℃以下，对农业已经产生严重影响，并将持续。",
    };

    /**
     * Frost guidance has three entries, and its mapping differs from the other three-entry arrays.
     * Blue reads 0, yellow reads 1, and both red and any other colour, orange included, read entry
     * 2.
     */
    public static String[] frostResponses = {
            "1、政府及农林主管部门按照职责做好防霜冻准备工作；\n2、对农作物、蔬菜、花卉、瓜果、林业育种要采取一定的防护措施；\n" +
                    "3、农村基层组织和农户要关注当地霜冻预警信息，以便采取措施加强防护。",
            "1、政府及农林主管部门按照职责做好防霜冻应急工作；\u00A0\n" +
                    "2、农村基层组织要广泛发动群众，防灾抗灾；\n" +
                    "3、对农作物、林业育种要积极采取田间灌溉等防霜冻、冰冻措施，尽量减少损失；\u00A0\n" +
                    "4、对蔬菜、花卉、瓜果要采取覆盖、喷洒防冻液等措施，减轻冻害。",
            "1、政府及农林主管部门按照职责做好防霜冻应急工作；\n" +
                    "2、农村基层组织要广泛发动群众，防灾抗灾；\n3、对农作物、蔬菜、花卉、瓜果、林业育种要采取积极的应对措施，尽量减少损失。",
    };

    // 大雾
    public static String[] fogWarnings = {
            "12小时内可能出现能见度小于500米的雾，或者已经出现能见度小于500米、大于等于200米的雾并将持续",
            "6小时内可能出现能见度小于200米的雾，或者已经出现能见度小于200米、大于等于50米的雾并将持续。",
            "2小时内可能出现能见度小于50米的雾，或者已经出现能见度小于50米的雾并将持续。",
    };

    /**
     * Fog guidance, read as blue and yellow 0, red 2, otherwise 1. Only the last entry contains a
     * no-break space, which comes before its second newline.
     */
    public static String[] fogResponses = {
            "1、有关部门和单位按照职责做好防雾准备工作；\n2、机场、高速公路、轮渡码头等单位加强交通管理，保障安全；\n" +
                    "3、驾驶人员注意雾的变化，小心驾驶；\n4、户外活动注意安全。",
            "1、有关部门和单位按照职责做好防雾工作；\n2、机场、高速公路、轮渡码头等单位加强调度指挥；\n" +
                    "3、驾驶人员必须严格控制车、船的行进速度；\n4、减少户外活动。",
            "1、有关部门和单位按照职责做好防雾应急工作；\n2、有关单位按照行业规定适时采取交通安全管制措施，如机场暂停飞机起降，高速公路暂时封闭，轮渡暂时停航等；"+"\u00A0\n" +
                    "3、驾驶人员根据雾天行驶规定，采取雾天预防措施，根据环境条件采取合理行驶方式，并尽快寻找安全停放区域停靠；\n" +
                    "4、不要进行户外活动。",
    };

    // 道路结冰
    public static String[] roadIceWarnings = {
            "当路表温度低于0℃，出现降水，12小时内可能出现对交通有影响的道路结冰。",
            "当路表温度低于0℃，出现降水，6小时内可能出现对交通有较大影响的道路结冰。",
            "当路表温度低于0℃，出现降水，2小时内可能出现或者已经出现对交通有很大影响的道路结冰。",
    };

    /**
     * Road-icing guidance, read as blue and yellow 0, red 2, and entry 1 for orange or any
     * unrecognised colour.
     */
    public static String[] roadIceResponses = {
            "1、交通、公安等部门要按照职责做好道路结冰应对准备工作；\n2、驾驶人员应当注意路况，安全行驶；\n" +
                    "3、行人外出尽量少骑自行车，注意防滑。",
            "1、交通、公安等部门要按照职责做好道路结冰应急工作；\n" +
                    "2、驾驶人员必须采取防滑措施，听从指挥，慢速行使；\n3、行人出门注意防滑。",
            "1、交通、公安等部门做好道路结冰应急和抢险工作；\n" +
                    "2、交通、公安等部门注意指挥和疏导行驶车辆，必要时关闭结冰道路交通；\n3、人员尽量减少外出。",
    };

    // 冰雹
    public static String[] hailWarnings = {
            "6小时内可能出现冰雹天气，并可能造成雹灾。",
            "2小时内出现冰雹可能性极大，并可能造成重雹灾。",
    };

    /**
     * Hail guidance has only two entries. Red alone selects entry 1, while yellow, blue, orange
     * and any unrecognised colour all select entry 0.
     */
    public static String[] hailResponses = {
            "1、政府及相关部门按照职责做好防冰雹的应急工作；\n2、气象部门做好人工防雹作业准备并择机进行作业；\n" +
                    "3、户外行人立即到安全的地方暂避；\n4、驱赶家禽、牲畜进入有顶蓬的场所，妥善保护易受冰雹袭击的汽车等室外物品或者设备；\n5、注意防御冰雹天气伴随的雷电灾害。",
            "1、政府及相关部门按照职责做好防冰雹的应急和抢险工作；\n2、气象部门适时开展人工防雹作业；\n" +
                    "3、户外行人立即到安全的地方暂避；\n4、驱赶家禽、牲畜进入有顶蓬的场所，妥善保护易受冰雹袭击的汽车等室外物品或者设备；\n5、注意防御冰雹天气伴随的雷电灾害。",
    };

    // 干旱
    public static String[] droughtWarnings = {
            "预计未来一周综合气象干旱指数达到重旱(气象干旱为25～50年一遇)，或者某一县（区）有40%以上的农作物受旱。",
            "预计未来一周综合气象干旱指数达到特旱(气象干旱为50年以上一遇)，或者某一县（区）有60%以上的农作物受旱。",
    };

    /**
     * Drought guidance, two entries read like hail: red gives entry 1 and every other colour gives
     * entry 0. The two texts differ only in whether water supply may be limited by amount as well
     * as by time.
     */
    public static String[] droughtResponses = {
            "1、注意节约用水。\n2、请注意必要的生活蓄水，以防限时供应城镇居民生活用水带来的不便。",
            "1、注意节约用水。\n2、请注意必要的生活蓄水，以防限时或者限量供应城镇居民生活用水带来的不便。",
    };

    // 雾霾
    public static String[] hazeWarnings = {
            "未来24小时内可能出现下列条件之一： （1）能见度小于3000米且相对湿度小于80%的霾。 （2）能见度小于3000米且相对湿度大于等于80%，PM2.5浓度大于115微克/立方米且小于等于150微克/立方米。 （3）能见度小于5000米，PM2.5浓度大于150微克/立方米且小于等于250微克/立方米。",
            "未来24小时内可能出现下列条件之一： （1）能见度小于2000米且相对湿度小于80%的霾。 （2）能见度小于2000米且相对湿度大于等于80%，PM2.5浓度大于150微克/立方米且小于等于250微克/立方米。 （3）能见度小于5000米，PM2.5浓度大于250微克/立方米且小于等于500微克/立方米。",
            "未来24小时内可能出现下列条件之一： （1）能见度小于1000米且相对湿度小于80%的霾。 （2）能见度小于1000米且相对湿度大于等于80%，PM2.5浓度大于250微克/立方米且小于等于500微克/立方米。 （3）能见度小于5000米，PM2.5浓度大于500微克/立方米。",
    };

    /**
     * Haze guidance, read as blue and yellow 0, red 2, otherwise 1. getResponse matches the single
     * character 霾, so any type containing it lands here, provided no earlier hazard in the lookup
     * order matched first.
     */
    public static String[] hazeResponses = {
            "1、空气质量明显降低，人员需适当防护；\n2、一般人群适量减少户外活动，儿童、老人及易感人群应减少外出。",
            "1、空气质量差，人员需适当防护；\n2、一般人群减少户外活动，儿童、老人及易感人群应尽量避免外出",
            "1、政府及相关部门按照职责采取相应措施，控制污染物排放。\n2、空气质量很差，人员需加强防护；\n" +
                    "3、一般人群避免户外活动，儿童、老人及易感人群应当留在室内；\n4、机场、高速公路、轮渡码头等单位加强交通管理，保障安全；\n5、驾驶人员谨慎驾驶。",
    };

    // 沙尘暴
    public static String[] sandstormWarnings = {
            "12小时内可能出现沙尘暴天气（能见度小于1000米），或者已经出现沙尘暴天气并可能持续。",
            "6小时内可能出现强沙尘暴天气（能见度小于500米），或者已经出现强沙尘暴天气并可能持续。",
            "6小时内可能出现特强沙尘暴天气（能见度小于50米），或者已经出现特强沙尘暴天气并可能持续。",
    };

    /**
     * Sandstorm guidance, read as blue and yellow 0, red 2, otherwise 1. The second entry has a
     * space after its first newline, so its second item displays slightly indented.
     */
    public static String[] sandstormResponses = {
            "1、政府及相关部门按照职责做好防沙尘暴工作；\n2、关好门窗，加固围板、棚架、广告牌等易被风吹动的搭建物，妥善安置易受大风影响的室外物品，遮盖建筑物资，做好精密仪器的密封工作；\n3、注意携带口罩、纱巾等防尘用品，以免沙尘对眼睛和呼吸道造成损伤；\n4、呼吸道疾病患者、对风沙较敏感人员不要到室外活动。",
            "1、政府及相关部门按照职责做好防沙尘暴应急工作；\n 2、停止露天活动和高空、水上等户外危险作业；\n" +
                    "3、机场、铁路、高速公路等单位做好交通安全的防护措施，驾驶人员注意沙尘暴变化，小心驾驶；\n4、行人注意尽量少骑自行车，户外人员应当戴好口罩、纱巾等防尘用品，注意交通安全。",
            "1、政府及相关部门按照职责做好防沙尘暴应急抢险工作；\n2、人员应当留在防风、防尘的地方，不要在户外活动；\n" +
                    "3、学校、幼儿园推迟上学或者放学，直至特强沙尘暴结束；\n4、飞机暂停起降，火车暂停运行，高速公路暂时封闭。",
    };

    // 雷雨大风
    public static String[] thunderGaleWarnings = {
            "6小时内可能受雷雨大风影响，平均风力可达到6级以上，或阵风7级以上并伴有雷电；或者已经受雷雨大风影响，平均风力已达到6—7级，或阵风7—8级并伴有雷电，且可能持续。",
            "6小时内可能受雷雨大风影响,平均风力可达8级以上，或阵风9级以上并伴有强雷电；或者已经受雷雨大风影响, 平均风力达8—9级，或阵风9-10级并伴有强雷电，且可能持续。",
            "2小时内可能受雷雨大风影响,平均风力可达10级以上，或阵风11级以上，并伴有强雷电；或者已经受雷雨大风影响, 平均风力为10—11级，或阵风11—12级并伴有强雷电，且可能持续。",
            "2小时内可能受雷雨大风影响,平均风力可达12级以上并伴有强雷电；或者已经受雷雨大风影响, 平均风力为12以上并伴有强雷电，且可能持续。",
    };

    /**
     * Thunder-gale guidance with four entries, read as blue 0, yellow 1, red 3, otherwise 2. The
     * third entry, and the fifth item of the second, end with a full-width semicolon instead of a
     * full stop.
     */
    public static String[] thunderGaleResponses = {
            "1、做好防风、防雷电准备；\n2、注意有关媒体报道的雷雨大风最新消息和有关防风通知，学生停留在安全地方；\n" +
                    "3、把门窗、围板、棚架、临时搭建物等易被风吹动的搭建物固紧," + " 人员应当尽快离开临时搭建物，妥善安置易受雷雨大风影响的室外物品。",
            "1、妥善保管易受雷击的贵重电器设备，断电后放到安全的地方；\n2、危险地带和危房居民，以及船舶应到避风场所避风，" +
                    "千万不要在树下、电杆下、塔吊下避雨，出现雷电时应当关闭手机；\n3、切断霓虹灯招牌及危险的室外电源；\n4、停止露天集体活动，立即疏散人员；\n5、高空、水上等户外作业人员停止作业，危险地带人员撤离；",
            "1、人员切勿外出，确保留在最安全的地方；\n2、相关应急处置部门和抢险单位随时准备启动抢险应急方案；\n3、加固港口设施，防止船只走锚和碰撞；",
            "1、进入特别紧急防风状态；\n" +
                    " 2、相关应急处置部门和抢险单位随时准备启动抢险应急方案；",
    };

    // 森林火险
    public static String[] forestFireWarnings = {
            "较高火险，森林火险气象等级为三级，林内可燃物较易燃烧，森林火灾较易发生。",
            "高火险，森林火险气象等级为四级，林内可燃物容易燃烧，森林火灾容易发生，火势蔓延速度快。",
            "极高火险，森林火险气象等级为五级，林内可燃物极易燃烧，森林火灾极易发生，火势蔓延速度极快。",
    };

    /**
     * Forest-fire guidance, read as blue and yellow 0, red 2, otherwise 1. Each entry separates
     * its items with a newline, and the red entry has six items.
     */
    public static String[] forestFireResponses = {
            "1、进入森林防火防御状态，有关单位应当加强森林防火宣传教育，普及用火安全指引。\n" +
                    "2、加强巡山护林和野外用火的监管工作。\n" +
                    "3、进入森林防火区，注意防火；森林防火区用火要做好防范措施，勿留火种。\n" +
                    "4、充分做好扑火救灾准备工作。",
            "1、进入森林防火临战状态，有关单位应当进一步加强森林防火宣传教育。\n" +
                    "2、加大巡山护林和野外用火的监管力度。\n" +
                    "3、加强检查，禁止携带火种进山，严格管制野外火源。\n" +
                    "4、充分做好扑火救灾准备工作。",
            "1、进入紧急防火状态，有关单位加强值班调度，密切注意林火信息动态。\n" +
                    "2、进一步加强巡山护林，落实各项防范措施，及时消除森林火灾隐患。\n" +
                    "3、严格检查，禁止携带火种进山，严格管制野外火源。\n" +
                    "4、政府可以发布命令，禁止一切野外用火，严格管理可能引发森林火灾的居民生活用火。\n" +
                    "5、做好扑火救灾充分准备工作，森林消防队伍要严阵以待。\n" +
                    "6、发生森林火灾时要及时、科学、安全扑救，确保人民群众生命财产安全。",
    };


    //根据预警类型和颜色获取对应的防御指南，未匹配的类型返回空字符串
    public static String getResponse(String warningType, String alertColor){
        // Starting from an empty string means an unmatched warning type returns "" rather than
        // null, so callers can display the result without a null check.
        String response = "";
        // Types are matched by substring in a fixed order, and the first matching branch wins:
        // "台风暴雨" takes this typhoon branch and never reaches rainstorm. A null warningType throws
        // NullPointerException here. alertColor is read only after a type matches, so a null
        // colour with an unmatched type still returns "".
        if(warningType.contains("台风")){
            // Yellow is tested before blue, red and orange, so a colour string holding both 黄 and
            // 红 resolves to yellow, index 1.
            if(alertColor.contains("黄")){
                response = typhoonResponses[1];
            }else if(alertColor.contains("蓝")){
                response = typhoonResponses[0];
            }else if(alertColor.contains("红")){
                response = typhoonResponses[3];
            }else if(alertColor.contains("橙")){
                response = typhoonResponses[2];
            }else{
                response = typhoonResponses[0];
            }
        }else if(warningType.contains("暴雨")){
            if(alertColor.contains("黄")){
                response = rainstormResponses[1];
            }else if(alertColor.contains("蓝")){
                response = rainstormResponses[0];
            }else if(alertColor.contains("红")){
                response = rainstormResponses[3];
            }else{
                response = rainstormResponses[2];
            }
        }else if(warningType.contains("寒潮")){
            if(alertColor.contains("黄")){
                response = coldWaveResponses[1];
            }else if(alertColor.contains("蓝")){
                response = coldWaveResponses[0];
            }else if(alertColor.contains("红")){
                response = coldWaveResponses[3];
            }else{
                response = coldWaveResponses[2];
            }
        }else if(warningType.contains("大风") && !warningType.contains("雷雨大风")){
            if(alertColor.contains("黄")){
                response = galeResponses[1];
            }else if(alertColor.contains("蓝")){
                response = galeResponses[0];
            }else if(alertColor.contains("红")){
                response = galeResponses[3];
            }else{
                response = galeResponses[2];
            }
        }else if(warningType.contains("沙尘")){
            if(alertColor.contains("黄")){
                response = sandstormResponses[0];
            }else if(alertColor.contains("蓝")){
                response = sandstormResponses[0];
            }else if(alertColor.contains("红")){
                response = sandstormResponses[2];
            }else{
                response = sandstormResponses[1];
            }
        }else if(warningType.contains("高温")){
            if(alertColor.contains("黄")){
                response = heatResponses[0];
            }else if(alertColor.contains("蓝")){
                response = heatResponses[0];
            }else if(alertColor.contains("红")){
                response = heatResponses[2];
            }else{
                response = heatResponses[1];
            }
        }else if(warningType.contains("干旱")){
            if(alertColor.contains("黄")){
                response = droughtResponses[0];
            }else if(alertColor.contains("蓝")){
                response = droughtResponses[0];
            }else if(alertColor.contains("红")){
                response = droughtResponses[1];
            }else{
                response = droughtResponses[0];
            }
        }else if(warningType.contains("雷电")){
            if(alertColor.contains("黄")){
                response = thunderResponses[0];
            }else if(alertColor.contains("蓝")){
                response = thunderResponses[0];
            }else if(alertColor.contains("红")){
                response = thunderResponses[2];
            }else{
                response = thunderResponses[1];
            }
        }else if(warningType.contains("雷雨大风")){
            if(alertColor.contains("黄")){
                response = thunderGaleResponses[1];
            }else if(alertColor.contains("蓝")){
                response = thunderGaleResponses[0];
            }else if(alertColor.contains("红")){
                response = thunderGaleResponses[3];
            }else{
                response = thunderGaleResponses[2];
            }
        }else if(warningType.contains("冰雹")){
            if(alertColor.contains("黄")){
                response = hailResponses[0];
            }else if(alertColor.contains("蓝")){
                response = hailResponses[0];
            }else if(alertColor.contains("红")){
                response = hailResponses[1];
            }else{
                response = hailResponses[0];
            }
        }else if(warningType.contains("霜冻")){
            if(alertColor.contains("黄")){
                response = frostResponses[1];
            }else if(alertColor.contains("蓝")){
                response = frostResponses[0];
            }else if(alertColor.contains("红")){
                response = frostResponses[2];
            }else{
                response = frostResponses[2];
            }
        }else if(warningType.contains("大雾")){
            if(alertColor.contains("黄")){
                response = fogResponses[0];
            }else if(alertColor.contains("蓝")){
                response = fogResponses[0];
            }else if(alertColor.contains("红")){
                response = fogResponses[2];
            }else{
                response = fogResponses[1];
            }
        }else if(warningType.contains("霾")){
            if(alertColor.contains("黄")){
                response = hazeResponses[0];
            }else if(alertColor.contains("蓝")){
                response = hazeResponses[0];
            }else if(alertColor.contains("红")){
                response = hazeResponses[2];
            }else{
                response = hazeResponses[1];
            }
        }else if(warningType.contains("道路结冰")){
            if(alertColor.contains("黄")){
                response = roadIceResponses[0];
            }else if(alertColor.contains("蓝")){
                response = roadIceResponses[0];
            }else if(alertColor.contains("红")){
                response = roadIceResponses[2];
            }else{
                response = roadIceResponses[1];
            }
        }else if(warningType.contains("森林火险")){
            if(alertColor.contains("黄")){
                response = forestFireResponses[0];
            }else if(alertColor.contains("蓝")){
                response = forestFireResponses[0];
            }else if(alertColor.contains("红")){
                response = forestFireResponses[2];
            }else{
                response = forestFireResponses[1];
            }
        }else if(warningType.contains("暴雪")){
            if(alertColor.contains("黄")){
                response = snowstormResponses[1];
            }else if(alertColor.contains("蓝")){
                response = snowstormResponses[0];
            }else if(alertColor.contains("红")){
                response = snowstormResponses[3];
            }else{
                response = snowstormResponses[2];
            }
        }

        // Returns a reference to one of the shared String constants, or "" when no hazard matched.
        return response;
    }

    //根据预警类型和颜色获取对应的图标资源ID（drawable），未匹配的类型使用通用图标
    public static int getIconResId(String warningType, String alertColor){
        // This initial value survives only when the typhoon branch matched and the colour named
        // none of its four colours. Every other matched branch assigns an icon, and the final else
        // assigns the generic one.
        int iconResId = R.drawable.alert_typhon_orange;
        // The hazard tests mirror getResponse in order and substrings, so a given type resolves to
        // the same hazard for both text and icon. As there, a null warningType throws
        // NullPointerException.
        if(warningType.contains("台风")){
            if(alertColor.contains("黄")){
                iconResId = R.drawable.alert_typhon_yellow;
            }else if(alertColor.contains("蓝")){
                iconResId = R.drawable.alert_typhon_blue;
            }else if(alertColor.contains("红")){
                iconResId = R.drawable.alert_typhon_red;
            }else if(alertColor.contains("橙")){
                iconResId = R.drawable.alert_typhon_orange;
            }
        }else if(warningType.contains("暴雨")){
            if(alertColor.contains("黄")){
                iconResId = R.drawable.alert_rain_storm_yellow;
            }else if(alertColor.contains("蓝")){
                iconResId = R.drawable.alert_rain_storm_blue;
            }else if(alertColor.contains("红")){
                iconResId = R.drawable.alert_rain_storm_red;
            }else{
                iconResId = R.drawable.alert_rain_storm_orange;
            }
        }else if(warningType.contains("寒潮")){
            if(alertColor.contains("黄")){
                iconResId = R.drawable.alert_code_wave_yellow;
            }else if(alertColor.contains("蓝")){
                iconResId = R.drawable.alert_code_wave_blue;
            }else if(alertColor.contains("红")){
                iconResId = R.drawable.alert_code_wave_red;
            }else{
                iconResId = R.drawable.alert_code_wave_orange;
            }
        }else if(warningType.contains("大风") && !warningType.contains("雷雨大风")){
            if(alertColor.contains("黄")){
                iconResId = R.drawable.alert_gale_yellow;
            }else if(alertColor.contains("蓝")){
                iconResId = R.drawable.alert_gale_blue;
            }else if(alertColor.contains("红")){
                iconResId = R.drawable.alert_gale_red;
            }else{
                iconResId = R.drawable.alert_gale_orange;
            }
        }else if(warningType.contains("沙尘")){
            if(alertColor.contains("黄")){
                iconResId = R.drawable.alert_sand_storm_yellow;
            }else if(alertColor.contains("蓝")){
                iconResId = R.drawable.alert_sand_storm_blue;
            }else if(alertColor.contains("红")){
                iconResId = R.drawable.alert_sand_storm_red;
            }else{
                iconResId = R.drawable.alert_sand_storm_orange;
            }
        }else if(warningType.contains("高温")){
            if(alertColor.contains("黄")){
                iconResId = R.drawable.alert_high_temp_yellow;
            }else if(alertColor.contains("蓝")){
                iconResId = R.drawable.alert_high_temp_blue;
            }else if(alertColor.contains("红")){
                iconResId = R.drawable.alert_high_temp_red;
            }else{
                iconResId = R.drawable.alert_high_temp_orange;
            }
        }else if(warningType.contains("干旱")){
            if(alertColor.contains("黄")){
                iconResId = R.drawable.alert_drought_yellow;
            }else if(alertColor.contains("蓝")){
                iconResId = R.drawable.alert_drought_blue;
            }else if(alertColor.contains("红")){
                iconResId = R.drawable.alert_drought_red;
            }else{
                iconResId = R.drawable.alert_drought_orange;
            }
        }else if(warningType.contains("雷电")){
            if(alertColor.contains("黄")){
                iconResId = R.drawable.alert_lignting_yellow;
            }else if(alertColor.contains("蓝")){
                iconResId = R.drawable.alert_lignting_blue;
            }else if(alertColor.contains("红")){
                iconResId = R.drawable.alert_lignting_red;
            }else{
                iconResId = R.drawable.alert_lignting_orange;
            }
        }else if(warningType.contains("雷雨大风")){
            if(alertColor.contains("黄")){
                iconResId = R.drawable.alert_thunder_gust_yellow;
            }else if(alertColor.contains("蓝")){
                iconResId = R.drawable.alert_thunder_gust_blue;
            }else if(alertColor.contains("红")){
                iconResId = R.drawable.alert_thunder_gust_red;
            }else{
                iconResId = R.drawable.alert_thunder_gust_orange;
            }
        }else if(warningType.contains("冰雹")){
            if(alertColor.contains("黄")){
                iconResId = R.drawable.alert_hail_yellow;
            }else if(alertColor.contains("蓝")){
                iconResId = R.drawable.alert_hail_blue;
            }else if(alertColor.contains("红")){
                iconResId = R.drawable.alert_hail_red;
            }else{
                iconResId = R.drawable.alert_hail_orange;
            }
        }else if(warningType.contains("霜冻")){
            if(alertColor.contains("黄")){
                iconResId = R.drawable.alert_frost_yellow;
            }else if(alertColor.contains("蓝")){
                iconResId = R.drawable.alert_frost_blue;
            }else if(alertColor.contains("红")){
                iconResId = R.drawable.alert_frost_red;
            }else{
                iconResId = R.drawable.alert_frost_orange;
            }
        }else if(warningType.contains("大雾")){
            if(alertColor.contains("黄")){
                iconResId = R.drawable.alert_heavy_fog_yellow;
            }else if(alertColor.contains("蓝")){
                iconResId = R.drawable.alert_heavy_fog_blue;
            }else if(alertColor.contains("红")){
                iconResId = R.drawable.alert_heavy_fog_red;
            }else{
                iconResId = R.drawable.alert_heavy_fog_orange;
            }
        }else if(warningType.contains("霾")){
            if(alertColor.contains("黄")){
                iconResId = R.drawable.alert_haze_yellow;
            }else if(alertColor.contains("蓝")){
                iconResId = R.drawable.alert_haze_blue;
            }else if(alertColor.contains("红")){
                iconResId = R.drawable.alert_haze_red;
            }else{
                iconResId = R.drawable.alert_haze_orange;
            }
        }else if(warningType.contains("道路结冰")){
            if(alertColor.contains("黄")){
                iconResId = R.drawable.alert_road_icing_yellow;
            }else if(alertColor.contains("蓝")){
                iconResId = R.drawable.alert_road_icing_blue;
            }else if(alertColor.contains("红")){
                iconResId = R.drawable.alert_road_icing_red;
            }else{
                iconResId = R.drawable.alert_road_icing_orange;
            }
        }else if(warningType.contains("森林火险")){
            if(alertColor.contains("黄")){
                iconResId = R.drawable.alert_wild_fire_yellow;
            }else if(alertColor.contains("蓝")){
                iconResId = R.drawable.alert_wild_fire_blue;
            }else if(alertColor.contains("红")){
                iconResId = R.drawable.alert_wild_fire_red;
            }else{
                iconResId = R.drawable.alert_wild_fire_orange;
            }
        }else if (warningType.contains("暴雪")) {
            if (alertColor.contains("黄")) {
                iconResId = R.drawable.alert_snow_storm_yellow;
            } else if (alertColor.contains("蓝")) {
                iconResId = R.drawable.alert_snow_storm_blue;
            } else if (alertColor.contains("红")) {
                iconResId = R.drawable.alert_snow_storm_red;
            } else {
                iconResId = R.drawable.alert_snow_storm_orange;
            }
        }else{
            iconResId = R.drawable.unknow_alarm;
        }
        // The returned int refers to the app's generated R resources and is meant for drawable
        // loading, not for display as a number.
        return iconResId;
    }

    //根据不同预警类型，匹配对应的预警数组
    public static String[] getWarningTexts(String warningType) {
        // Returns the shared static array itself, not a copy, so writing into the result changes
        // what every later caller sees. Each returned array has as many entries as the matching
        // responses array, for example four for typhoon and two for hail.
        if (warningType.contains("台风")) {
            return typhoonWarnings;
        } else if (warningType.contains("暴雨")) {
            return rainstormWarnings;
        } else if (warningType.contains("寒潮")) {
            return coldWaveWarnings;
        } else if (warningType.contains("大风") && !warningType.contains("雷雨大风")) {
            return galeWarnings;
        } else if (warningType.contains("沙尘暴")) {
            return sandstormWarnings;
        } else if (warningType.contains("高温")) {
            return heatWarnings;
        } else if (warningType.contains("干旱")) {
            return droughtWarnings;
        } else if (warningType.contains("雷电")) {
            return thunderWarnings;
        } else if (warningType.contains("雷雨大风")) {
            return thunderGaleWarnings;
        } else if (warningType.contains("冰雹")) {
            return hailWarnings;
        } else if(warningType.contains("霜冻")){
            return frostWarnings;
        } else if(warningType.contains("大雾")){
            return fogWarnings;
        } else if(warningType.contains("霾")){
            return hazeWarnings;
        } else if(warningType.contains("道路结冰")){
            return roadIceWarnings;
        } else if(warningType.contains("森林火险")){
            return forestFireWarnings;
        } else if (warningType.contains("暴雪")){
            return snowstormWarnings;
        }
        // Unmatched types return null, not an empty array. Callers must check for null before
        // reading length or indexing, unlike getResponse, which returns "".
        return null;
    }
}
