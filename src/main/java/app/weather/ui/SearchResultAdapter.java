/*
 * Searches the city database for typed text and lists the matches in an AdapterView adapter.
 * search picks the lookup: a query made only of ASCII letters goes to queryByPinyinOrEnglish, and
 * anything else goes to searchChinese and queryByProvinceOrName. A non-empty result replaces
 * items. A null or empty result keeps the old list and shows a city-not-found toast. getView and
 * getName both format a row as the pinyin, a dash separator and the zip code.
 */
package app.weather.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import adapter.CityItemSource;
import app.citydb.CityDao;
import app.weather.CityEntry;

import java.util.ArrayList;
import java.util.List;

import com.telsatec.compass.R;
public class SearchResultAdapter extends BaseListAdapter implements CityItemSource {
    public Toast toast;
    public Context context;
    public LayoutInflater inflater;

    public class ResultViewHolder {
        public TextView resultText;

        public ResultViewHolder() {
        }
    }

    public SearchResultAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList();
    }

    /**
     * search must not be null. An empty query has no characters, so it takes the pinyin or English
     * path. For example, "Shanghai" stays on that path, while "Shang hai" or any digit switches to
     * the name search.
     */
    public void search(String search) {
        // Any character outside the Latin letters sends the query to the name search
        boolean hasNonLetter = false;
        char[] arr = search.toCharArray();
        int i = 0;
        int j = arr.length;
        while (i < j) {
            char ch = arr[i];
            if ((ch > 'z' || ch < 'a') && (ch > 'Z' || ch < 'A')) {
                searchChinese(search);
                hasNonLetter = true;
                break;
            }
            i++;
        }

        // After a name search the method returns here, so the pinyin query is never run as well.
        if (hasNonLetter) {
            return;
        }

        List<CityEntry> result = new CityDao().queryByPinyinOrEnglish(this.context, search);
        // On no match the previous results stay in place. One Toast is reused, with duration
        // LENGTH_SHORT, so repeated misses refresh a single toast instead of queuing
        // several.
        if (result == null || result.size() == 0) {
            if (this.toast == null) {
                this.toast = Toast.makeText(this.context, R.string.city_not_found, Toast.LENGTH_SHORT);
            } else {
                this.toast.setText(R.string.city_not_found);
                this.toast.setDuration(Toast.LENGTH_SHORT);
            }
            this.toast.show();
        } else {
            setResults(result);
        }
    }

    /**
     * Handles a missing result the same way as search and reuses the same single toast.
     */
    public final void searchChinese(String search) {
        List<CityEntry> result = new CityDao().queryByProvinceOrName(this.context, search);
        if (result == null || result.size() == 0) {
            if (this.toast == null) {
                this.toast = Toast.makeText(this.context, R.string.city_not_found, Toast.LENGTH_SHORT);
            } else {
                this.toast.setText(R.string.city_not_found);
                this.toast.setDuration(Toast.LENGTH_SHORT);
            }
            this.toast.show();
        } else {
            setResults(result);
        }
    }

    /**
     * Only swaps the list reference; this method asks for no redraw.
     */
    public void setResults(List<CityEntry> data) {
        this.items = data;
    }

    @Override
    public int getCount() {
        // items comes from BaseListAdapter as a raw list of CityEntry objects, which is why every
        // read below casts.
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    /** The text the row shows: the city's name, then "  -  " and more. */
    @Override
    public String getName(int position) {
        return ((CityEntry) this.items.get(position)).getPinyin() + "  -  " + ((CityEntry) this.items.get(position)).getZipCode();
    }

    /** The city's id (CityDao puts the id column in cityName). */
    @Override
    public String getId(int position) {
        return ((CityEntry) this.items.get(position)).getCityName();
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply its position.
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResultViewHolder holder;
        // The first use of a row inflates it and stores the holder as its tag. A reused view gets
        // the holder back from the tag, which avoids repeated findViewById lookups.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_search_result, null);
            holder = new ResultViewHolder();
            holder.resultText = (TextView) convertView.findViewById(R.id.city_province);
            RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.layout);
            convertView.setTag(holder);
        } else {
            holder = (ResultViewHolder) convertView.getTag();
        }
        CityEntry city = (CityEntry) this.items.get(position);
        // Builds the same text as getName for this position.
        holder.resultText.setText(((CityEntry) this.items.get(position)).getPinyin() + "  -  " + ((CityEntry) this.items.get(position)).getZipCode());
        return convertView;
    }
}
