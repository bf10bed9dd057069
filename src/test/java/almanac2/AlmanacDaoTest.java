package almanac2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlmanacDaoTest {

    @Test
    public void shippedDatabaseAnswersTheDayAndTheLuckyDaySearch() {
        Context context = RuntimeEnvironment.getApplication();
        AlmanacDao dao = new AlmanacDao();
        // 2024-02-10: a 满 day (寅 month, 辰 day) of the pillar 甲辰; 甲 days forbid 开仓, 辰 days 安葬
        String[] yiJi = dao.getYiJi("2024-02-10", context).split("\\|");
        assertTrue(yiJi[0].contains("结婚"));
        assertTrue(yiJi[1].contains("开仓") && yiJi[1].contains("安葬"));
        assertEquals("天巫 福德|灾煞 天火", dao.getLuck("2024-02-10", context));
        assertEquals(12, dao.getHours("2024-02-10", context).size());
        assertEquals("占门栖房内东", dao.getAdvice(5, "甲辰", context));
        // February 2024 (months zero-based): the 定 and 成 days, less the 戊 day that forbids it;
        // the month turns from 丑 to 寅 at 立春 on the 4th
        List<DayInfo> days = dao.queryDays(true, context, "买房", 1, 1, 2024, 29, 1, 2024);
        assertEquals(4, days.size());
        assertEquals(20240203, days.get(0).getDayCode());
        assertEquals(20240212, days.get(1).getDayCode());
    }
}
