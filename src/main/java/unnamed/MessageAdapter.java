/*
 * Builds the message center's rows from cursor rows whose json column holds one message. Each
 * row's JSON is parsed into a ChatMessage or DocMessage and stored on the row view before the
 * avatar, title, text and time are filled. A row with unreadable JSON keeps its inflated view but
 * gets a null tag and no new text.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.image.YdNetworkImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows of the message list from DbHelper.queryMessages() (_id, msgid, json): who wrote, about
 * what, the text and the time; each row view carries its Message2 under the tag R.id.name.
 */
public class MessageAdapter extends CursorAdapter {

    public MessageAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Night mode is read only when a row is inflated, so recycled rows keep the layout they
        // were created with.
        return LayoutInflater.from(context).inflate(HipuApplication.getInstance().nightMode
                ? R.layout.message_center_item_night : R.layout.message_center_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        Message2 message = null;
        try {
            JSONObject json = new JSONObject(cursor.getString(cursor.getColumnIndex("json")));
            // Only type 1 gives a ChatMessage. Any other value, including a missing type (optInt
            // returns 0), gives a DocMessage.
            message = json.optInt("type") == 1 ? new ChatMessage() : new DocMessage();
            message.parse(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The tag is set even when parsing failed, so a recycled row never carries the previous
        // row's message.
        view.setTag(R.id.name, message);
        if (message == null) {
            return;
        }
        YdNetworkImageView profile = (YdNetworkImageView) view.findViewById(R.id.imv_profile);
        profile.setDefaultImageResId(R.drawable.weibo_icon);
        // Only replies (type 1) put the writer's nickname before the title, with a full-width
        // colon.
        profile.setImageUrl(message.profile, 3, true);
        ((TextView) view.findViewById(R.id.txv_title)).setText(message.getType() == 1
                ? message.nickname + "：" + message.title : message.title);
        ((TextView) view.findViewById(R.id.txv_content)).setText(message.content);
        ((TextView) view.findViewById(R.id.txv_time)).setText(message.date);
    }
}
