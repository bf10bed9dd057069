// Stand-in for TwinklingRefreshLayout's RefreshListenerAdapter (library not served): the callbacks
// the app overrides.
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    public void onFinishRefresh() {
    }
}
