/*
 * Installs the city database and tests lookups by name, province, pinyin and id. It also checks
 * the shifted field layout that readCities gives the entries it returns.
 */
package app.citydb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.weather.CityDbLoader;
import app.weather.CityEntry;

@RunWith(RobolectricTestRunner.class)
public class CityDatabaseTest {
    @Test
    public void installedDatabaseIsSearchedByNamePinyinAndId() {
        Context context = RuntimeEnvironment.getApplication();
        // The database must be installed before any CityDao query runs.
        CityDbLoader.initCityDatabase(context);
        CityDao dao = new CityDao();

        List<CityEntry> byName = dao.queryByProvinceOrName(context, "杭州");
        assertEquals(1, byName.size());
        // readCities keeps the id in cityName, weathercnid in province and lon/lat in zipCode/shortName
        assertEquals("1185", byName.get(0).getCityName());
        assertEquals("101210101", byName.get(0).getProvince());
        assertEquals("浙江省", byName.get(0).getRegion());

        List<CityEntry> byPinyin = dao.queryByPinyinOrEnglish(context, "guangzhou");
        assertEquals("广州", byPinyin.get(0).getName());
        // 广州 and 深圳 with their districts
        assertEquals(22, dao.queryByProvinceOrName(context, "广东").size());

        // An id lookup returns a list. A known id gives its entry with the longitude in the zip
        // code field, and an unknown id gives an empty list.
        CityEntry byId = dao.queryById(context, "2").get(0);
        assertEquals("北京", byId.getName());
        assertTrue(byId.getZipCode().startsWith("116.4"));
        assertTrue(dao.queryById(context, "999999").isEmpty());
    }
}
