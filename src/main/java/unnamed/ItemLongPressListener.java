package unnamed;

import android.view.View;

/**
 * Told by DynamicGridView around taking the picture of a picked-up item: before (onCloseHidden)
 * and after (onCloseShown).
 */
public interface ItemLongPressListener {
    void onCloseShown(View view, int position, long id);

    void onCloseHidden(View view, int position, long id);
}
