package unnamed;

import android.content.Context;
import android.content.Intent;

import com.wellatro.child.ui.content.NewsActivity;

/**
 * The intent that opens a pushed doc: the article, with the push list's source type and the push
 * id as its PT tag.
 */
public class PushIntentFactory {

    public static Intent createIntent(Context context, PushMessage msg) {
        Intent intent = new Intent(context, NewsActivity.class);
        intent.putExtra("docid", msg.docId);
        intent.putExtra("source_type", 13);
        intent.putExtra("PT", msg.pushId);
        return intent;
    }
}
