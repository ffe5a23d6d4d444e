/*
 * Holds a recommendation row's child views, found once at inflation, so rebinding a recycled row
 * needs no view lookups.
 */
package unnamed;

import android.widget.TextView;

import com.wellatro.child.image.YdNetworkImageView;

public class AppRecommendationViewHolder {
    TextView name = null;
    YdNetworkImageView icon = null;
    TextView description = null;
    TextView downloadButton = null;

    AppRecommendationViewHolder() {
    }
}
