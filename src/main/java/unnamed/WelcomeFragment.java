/*
 * Welcome page fragment that inflates the welcome layout and offers helpers for an error message
 * and a progress bar. onCreateView keeps the root, image, top-layer and progress views and casts
 * the host to UserGuideActivity, so any other host fails that cast. showError and setLoading do
 * nothing until onCreateView has run.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.guide.UserGuideActivity;

public class WelcomeFragment extends BaseFragment {

    private static final String TAG = WelcomeFragment.class.getSimpleName();

    LoginTask presenter = null;

    /**
     * 启动页顶部图层
     */
    View topLayer = null;

    ImageView image = null;

    View rootView = null;

    UserGuideActivity welcomeActivity = null;

    android.widget.ProgressBar progressBar = null;

    /**
     * state goes straight to setVisibility, so it should be View.VISIBLE, INVISIBLE or GONE. The
     * call is skipped when the layout has no errorMsg view.
     */
    public void showError(String errorMsg, int state) {
        if (this.rootView != null) {
            TextView errorView = (TextView) this.rootView.findViewById(R.id.errorMsg);
            if (errorView != null) {
                errorView.setText(errorMsg);
                errorView.setVisibility(state);
            }
        }
    }

    /**
     * true shows the progress bar and false removes it from the layout with GONE.
     */
    public void setLoading(boolean isLoading) {
        if (this.progressBar != null) {
            if (isLoading) {
                this.progressBar.setVisibility(View.VISIBLE);
            } else {
                this.progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // pageName is assigned here, when the view is created, rather than in a constructor.
        pageName = "uiWelcome";

        this.rootView = inflater.inflate(R.layout.guide_welcome_layout, container, false);
        this.image = (ImageView) this.rootView.findViewById(R.id.img);
        this.topLayer = this.rootView.findViewById(R.id.top_layer);
        this.welcomeActivity = (UserGuideActivity) getActivity();
        this.progressBar = (android.widget.ProgressBar) this.rootView.findViewById(R.id.progress);
        return this.rootView;
    }
}
