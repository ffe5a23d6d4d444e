/*
 * Handles the app list request for the recommendation screen. When both the task and the API
 * result succeed, it hides the loading view and, only if the new list differs from the shown one,
 * stores it, refreshes the adapter and schedules an AppListDelayedRunnable 600 ms later.
 */
package unnamed;

import android.os.Handler;
import android.view.View;

import com.wellatro.child.ui.settings.AppRecommendationActivity;

public class AppRecommendationCallback implements RequestCallback2 {

    final AppRecommendationActivity activity;

    public AppRecommendationCallback(AppRecommendationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskStarted(BaseTask task) {
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        // The task must have run successfully and the server's API result must report success; a
        // failure of either leaves the loading view visible.
        if (task.getResult().isSuccess()) {
            AppListRequest uploadTask = (AppListRequest) task;

            if (uploadTask.getApiResult().isSuccess()) {
                AppRecommendationActivity.getLoadingView(activity).setVisibility(View.GONE);

                AppInfo[] appList = uploadTask.getAppList();
                if (!AppRecommendationActivity.callIsSameApps(activity, appList)) {
                    AppRecommendationActivity.setApps(activity, appList);
                    AppRecommendationActivity.getAppAdapter(activity).notifyDataSetChanged();

                    // The no-argument Handler binds to the calling thread's looper, so this must
                    // run on a thread that has one.
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new AppListDelayedRunnable(this, appList), 600);
                }
            }
        }
    }

    @Override
    public void onCancel() {
    }
}
