package unnamed;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments: logs the time each page is shown, like HipuBaseActivity.
 */
public abstract class BaseFragment extends Fragment {
    protected String pageName = "undefined";
    protected String tag = BaseFragment.class.getSimpleName();
    private long resumeTime = 0;

    @Override
    public void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
        // Start and end are logged under pageName, so subclasses set it before onResume.
        Analytics.onPageStart(getActivity(), pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPageEnd(getActivity(), pageName);
        // Whole seconds; visits under one second are not logged.
        long duration = (System.currentTimeMillis() - resumeTime) / 1000;
        // Example: 1,800 ms gives 1 second and is logged; 900 ms gives 0 and is not.
        if (duration > 0) {
            Analytics.logPageDuration(pageName, duration);
        }
    }
}
