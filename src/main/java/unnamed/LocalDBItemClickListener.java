/*
 * Handles taps on the fragment's list of saved items. In select mode a tap toggles the item's
 * selection and updates the delete icon and count; otherwise the tap opens the item.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.settings.LocalDBListFragment;

public class LocalDBItemClickListener implements AdapterView.OnItemClickListener {
    final LocalDBListFragment fragment;

    public LocalDBItemClickListener(LocalDBListFragment localDBListFragment) {
        fragment = localDBListFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position runs one ahead of the adapter index, so position 1 reads adapter item
        // 0, and the same shifted index is passed to openNews.
        NewsItem item = LocalDBListFragment.getAdapter(fragment).getItemAt(position - 1);
        if (item != null) {
            if (LocalDBListFragment.isSelectMode(fragment)) {
                LocalDBListFragment.getAdapter(fragment).toggleSelection(item.docId, view);
                int size = LocalDBListFragment.getAdapter(fragment).getSelectedCount();
                // For example, three selected items show "(3)" with the active delete icon, while
                // zero shows the disabled icon and an empty count.
                if (size > 0) {
                    LocalDBListFragment.getDeleteIcon(fragment).setImageResource(R.drawable.collection_delete);
                    LocalDBListFragment.getDeleteCountView(fragment).setText("(" + size + ")");
                } else {
                    LocalDBListFragment.getDeleteIcon(fragment).setImageResource(R.drawable.collection_delete_disabled);
                    LocalDBListFragment.getDeleteCountView(fragment).setText("");
                }
            } else {
                LocalDBListFragment.openNews(fragment, item, position - 1, false);
            }
        }
    }
}
