/*
 * Runs one cache operation for SettingsFragment on a background thread, picked by the first
 * integer given to execute: 1 counts the cache and 2 clears it. onPreExecute swaps the size label
 * for a spinner on the UI thread, doInBackground hands off to computeInBackground, and
 * onPostExecute swaps them back. Both fragment methods write fragment.cacheSize, which the result
 * step shows.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;

class CacheSizeTask extends AsyncTask<Integer, Void, Long> {
    final SettingsFragment fragment;

    CacheSizeTask(SettingsFragment fragment){
        super();
        this.fragment = fragment;
    }

    /**
     * flags[0] is unboxed, so execute needs at least one non-null argument; any value other than 1
     * or 2 does nothing and returns 0.
     */
    protected Long computeInBackground(Integer... flags) {
        if (flags[0] == 1) {
            return fragment.calculateCacheSize();
        }
        else if (flags[0] == 2) {
            fragment.clearCache();
            return Long.valueOf(0L);
        }
        return Long.valueOf(0L);
    }

    protected void showCacheResult(Long size) {
        TextView cache_size = (TextView) fragment.rootView.findViewById(R.id.cache_size);
        ProgressBar progress = (ProgressBar) fragment.rootView.findViewById(R.id.clear_progress_bar);
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
        if (cache_size != null) {
            cache_size.setVisibility(View.VISIBLE);
            // The text comes from fragment.cacheSize, not from size: after a 5 MB count it reads
            // 5M, and after a clear it reads 0M.
            cache_size.setText(String.format("%dM", fragment.cacheSize));
        }
    }

    @Override
    protected Long doInBackground(Integer... params) {
        return computeInBackground(params);
    }

    @Override
    protected void onPostExecute(Long result) {
       showCacheResult(result);
    }

    @Override
    protected void onPreExecute() {
        TextView cache_size = (TextView) fragment.rootView.findViewById(R.id.cache_size);
        ProgressBar progress = (ProgressBar) fragment.rootView.findViewById(R.id.clear_progress_bar);
        cache_size.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
    }
}
