// Stand-in: part of the replacement for TwinklingRefreshLayout (not served); the header contract
// as the app's WeatherRefreshHeader calls it.
package v4;

import android.view.View;

public interface RefreshHeader {
    View getView();

    void onPulling(float percent, float offset, float refreshHeight);

    void onPullProgress(float percent, float offset, float refreshHeight);

    void onRefresh(float offset, float refreshHeight);

    void onRefreshComplete(OnRefreshCompleteListener listener);

    void onReset();
}
