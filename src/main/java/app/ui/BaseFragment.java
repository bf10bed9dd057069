package app.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's pager fragments: keeps the inflated view in rootView and reports to
 * onFragmentVisibleChange when the page becomes visible to the user or stops being so.
 */
public class BaseFragment extends Fragment {
    public View rootView;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (rootView != null) {
            onFragmentVisibleChange(isVisibleToUser);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (rootView == null) {
            rootView = view;
        }
        if (getUserVisibleHint()) {
            onFragmentVisibleChange(true);
        }
    }

    public void onFragmentVisibleChange(boolean isVisible) {
    }
}
