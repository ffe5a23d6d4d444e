/*
 * Shows a feedback conversation from a FeedbackStore cursor: sent and received messages, each
 * either text or an image. The message type picks one of four row layouts in newView and also
 * serves as the view type, so rows are recycled only within the same layout. bindView loads the
 * avatar, then either the image (taps go to the listener given to setListener) or link-enabled
 * text. It adds a date header only where a message falls on a different calendar day from the one
 * before it. Dates are parsed by one shared formatter created on first use.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.image.YdNetworkImageView;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class FeedbackAdapter extends CursorAdapter {

    private Activity activity;

    /**
     * volatile makes the double-checked creation in parseDate hand other threads a fully set-up
     * formatter.
     */
    static private volatile SimpleDateFormat dateFormat = null;

    public FeedbackAdapter(Activity activity, Cursor c) {
        super(activity, c, false);
        this.activity = activity;
    }

    /**
     * Parses the "yyyy-MM-dd HH:mm:ss" pattern in the PRC time zone; when the text does not match,
     * it prints the stack trace and returns null.
     */
    public static Date parseDate(String strDate) {
        if (dateFormat == null) {
            // Checking again inside the lock lets only one thread create the formatter, and later
            // calls skip the lock entirely.
            synchronized (TimeUtil.class) {
                if (dateFormat == null) {
                    dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                    dateFormat.setTimeZone(TimeZone.getTimeZone("PRC"));
                }
            }
        }
        Date date = null;
        try {
            date = dateFormat.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    private void linkifyText(TextView txv_message, String message) {
        ArrayList<String> pendingUrls = new ArrayList<String>();
        int index = 0;
        int nextIndex = 0;
        while (index < message.length()) {
            // The search starts from nextIndex, which sits on the character that ended the
            // previous URL. When a URL reached the end of the text, nextIndex equals the length
            // and the search returns -1.
            index = message.indexOf("http://", nextIndex);
            if (index == -1) {
                break;
            }
            nextIndex = index;
            for (; nextIndex < message.length(); nextIndex++) {
                char ch = message.charAt(nextIndex);
                // Any character above 255, such as a CJK character, ends the URL, so a link
                // written directly before Chinese text stops at that text.
                if (ch == ' ' || ch > 255) {
                    pendingUrls.add(message.substring(index, nextIndex));
                    break;
                }
            }
            // A URL that runs to the end of the message leaves the loop without meeting a
            // terminator, so it is added here.
            if (nextIndex == message.length()) {
                pendingUrls.add(message.substring(index, nextIndex));
            }
        }
        index = 0;
        nextIndex = 0;
        while (index < message.length()) {
            index = message.indexOf("https://", nextIndex);
            if (index == -1) {
                break;
            }
            nextIndex = index;
            for (; nextIndex < message.length(); nextIndex++) {
                char ch = message.charAt(nextIndex);
                if (ch == ' ' || ch > 255) {
                    pendingUrls.add(message.substring(index, nextIndex));
                    break;
                }
            }
            if (nextIndex == message.length()) {
                pendingUrls.add(message.substring(index, nextIndex));
            }
        }
        int i = 0;
        while (i < pendingUrls.size()) {
            try {
                new URL(pendingUrls.get(i));
            } catch (MalformedURLException e) {
                // After a removal, stepping i back makes the next round check the element that
                // moved into slot i.
                pendingUrls.remove(i);
                i--;
            }
            i++;
        }
        if (pendingUrls.isEmpty()) {
            txv_message.setText(message);
        } else {
            SpannableStringBuilder sb = new SpannableStringBuilder(message);
            for (String url : pendingUrls) {
                // Each span is placed at the first occurrence of its URL text in the message.
                index = message.indexOf(url);
                LinkClickableSpan linkSpan = new LinkClickableSpan(url);
                sb.setSpan(linkSpan, index, index + url.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            txv_message.setText(sb);
            // LinkMovementMethod is what lets taps on the spans reach LinkClickableSpan.onClick.
            txv_message.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public FeedbackMessage getMessage(int position) {
        Cursor c = (Cursor) getItem(position);
        return FeedbackStore.fromCursor(c);
    }

    MessageListener listener;

    /**
     * changeCursor swaps in a fresh query and closes the old cursor. The adapter was built with
     * auto-requery off, so this is how new messages appear.
     */
    protected void reloadCursor() {
        Cursor cursor = FeedbackStore.queryFeedback();
        changeCursor(cursor);
    }

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        FeedbackMessage message = FeedbackStore.fromCursor(cursor);
        YdNetworkImageView imv_avatar = (YdNetworkImageView) view.findViewById(R.id.imv_profile);
        imv_avatar.setImageUrl(message.profile, 3, true);
        imv_avatar.setDefaultImageResId(R.drawable.weibo_icon);
        if (message.hasImage()) {
            YdNetworkImageView imv_message = (YdNetworkImageView) view.findViewById(R.id.imv_message);
            imv_message.setImageUrl(message.image, 0, true);
            imv_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.showImagePreview((ImageView) v);
                }
            });
        } else {
            // Text rows are linkified on every bind because a recycled view may still hold another
            // message's text and spans.
            linkifyText((TextView) view.findViewById(R.id.txv_message), message.text);
        }
        TextView text = (TextView) view.findViewById(R.id.txv_time);
        Date date = parseDate(message.date);
        // The current message and its date are read before getMessage(pos - 1), because that call
        // moves the shared cursor to the previous row.
        int pos = cursor.getPosition();
        if (pos > 0) {
            FeedbackMessage prev = getMessage(pos - 1);
            Date prevDate = parseDate(prev.date);
            Calendar currCal = Calendar.getInstance();
            currCal.setTime(date);
            Calendar prevCal = Calendar.getInstance();
            prevCal.setTime(prevDate);
            // The header appears when the year or the day of the year differs. For example, a
            // message at 23:50 followed by one at 00:10 the next day gets a header, while two
            // messages on the same day do not.
            if (currCal.get(Calendar.YEAR) != prevCal.get(Calendar.YEAR) ||
                    currCal.get(Calendar.DAY_OF_YEAR) != prevCal.get(Calendar.DAY_OF_YEAR)) {
                // Calendar.MONTH counts from 0, hence the +1; the header gives year, month and day
                // with Chinese unit characters, then hour and minute.
                text.setText(new StringBuilder().append(currCal.get(currCal.YEAR)).append("年").append(currCal.get(currCal.MONTH) + 1).append("月").append(currCal.get(currCal.DATE)).append("日").append(" ").append(currCal.get(currCal.HOUR_OF_DAY)).append(":").append(currCal.get(currCal.MINUTE)));
                text.setVisibility(View.VISIBLE);
            } else {
                text.setVisibility(View.GONE);
            }
        } else {
            text.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        FeedbackMessage message = getMessage(position);
        return message.type;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        FeedbackMessage message = FeedbackStore.fromCursor(cursor);
        LayoutInflater inflater = LayoutInflater.from(activity);
        boolean nh = HipuApplication.getInstance().nightMode;
        View v;
        // Types 0 to 3 pick the sent-text, sent-image, received-text and received-image layouts,
        // each with a night variant; any other type gets the received-text layout.
        switch (message.type) {
            case 0:
                v = nh ? inflater.inflate(R.layout.feedback_text_send_item_nt, parent, false) : inflater.inflate(R.layout.feedback_text_send_item, parent, false);
                break;
            case 1:
                v = nh ? inflater.inflate(R.layout.feedback_image_send_item_nt, parent, false) : inflater.inflate(R.layout.feedback_image_send_item, parent, false);
                break;
            case 2:
                v = nh ? inflater.inflate(R.layout.feedback_text_receive_item_nt, parent, false) : inflater.inflate(R.layout.feedback_text_receive_item, parent, false);
                break;
            case 3:
                v = nh ? inflater.inflate(R.layout.feedback_image_receive_item_nt, parent, false) : inflater.inflate(R.layout.feedback_image_receive_item, parent, false);
                break;
            default:
                v = nh ? inflater.inflate(R.layout.feedback_text_receive_item_nt, parent, false) : inflater.inflate(R.layout.feedback_text_receive_item, parent, false);
        }
        return v;
    }
}
