/*
 * Fetches messages and notifications newer than the stored last ids, which are sent only when
 * present. onResponse walks each array from its end. It saves type 1 and 2 messages through
 * DbHelper and type 0 notifications through LastNotificationIdStore. It then records an id in
 * preferences and raises the application's hasNewMessage or hasNewNotice flag.
 */
package unnamed;

import android.text.TextUtils;

import com.wellatro.child.HipuApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListRequest extends BaseRequest2
{

	public MessageListRequest(RequestCallback2 callback)
	{
		this(callback, null);
	}

	public MessageListRequest(RequestCallback2 callback,
			RequestCallback readRequestCallback)
	{
		super(callback, readRequestCallback);
		config = new ApiConfig("message/get-message");
		apiName = "messageList";

		String lastMsgId = DbHelper.getLastMessageId();
		if (lastMsgId != null)
		{
			config.addParam("last_msgid", lastMsgId);
		}

		String lastNtId = LastNotificationIdStore.getLastNotificationId();
		if (lastNtId != null)
		{
			config.addParam("last_ntfid", lastNtId);
		}
	}

	@Override
	protected void onResponse(JSONObject json)
	{

		// The flag is set before the null check, so an empty reply still sets it.
		FeatureConfig.setFlag(CacheFlagKey.FETCH_MESSAGE_LIST);

		if (json != null)
		{

			boolean hasNewMsg = false;

			Message2 lastParsedMsg = null;
			try
			{
				JSONArray messages = json.getJSONArray("messages");
				if (messages != null)
				{
					// Walking from the end means lastParsedMsg ends as the first parsed entry of
					// the array: ids [a, b, c] are visited c, b, a and leave a.
					for (int i = messages.length() - 1; i >= 0; i--)
					{
						JSONObject messageJson = messages.getJSONObject(i);

						Message2 msg = null;
						int msgType = messageJson.optInt("type", -1);
						switch (msgType)
						{
						case 1:
							msg = new ChatMessage();
							break;
						case 2:
							msg = new DocMessage();
							break;
						}
						if (msg == null)
						{
							continue;
						}
						msg.parse(messageJson);

						lastParsedMsg = msg;
						// A message counts as new only when its id is non-empty and saveMessage
						// returns true.
						if (!TextUtils.isEmpty(msg.id)
								&& DbHelper.saveMessage(msg.id,
										messageJson.toString()))
						{
							hasNewMsg = true;
						}
					}
				}

				if (lastParsedMsg != null)
				{
					// The stored id comes from the last parsed message even if it was not saved or
					// its id is empty.
					PrefUtil.putString("lass_message_id", lastParsedMsg.id);
				}

				if (hasNewMsg)
				{
					HipuApplication.getInstance().hasNewMessage = true;
				}

			} catch (JSONException e)
			{
				e.printStackTrace();
			}

			// Notifications have their own try, so a missing or bad messages array does not stop
			// them.
			try
			{
				JSONArray messages = json.getJSONArray("notifications");
				if (messages != null)
				{
					boolean hasNewNotice = false;
					String lastNoticeId = null;
					for (int i = messages.length() - 1; i >= 0; i--)
					{
						JSONObject messageJson = messages.getJSONObject(i);
						int msgType = messageJson.optInt("type", -1);
						switch (msgType)
						{
						case 0:
							// getString throws on a missing msgid. That ends the loop and skips
							// the preference and flag updates below.
							String id = messageJson.getString("msgid");
							if (!TextUtils.isEmpty(id) && LastNotificationIdStore.saveNotification(id, messageJson))
							{
								lastNoticeId = id;
								hasNewNotice = true;
							}
							break;
						}
					}

					// lastNoticeId holds the last notification saved during the backward walk, the
					// lowest-index one.
					if (lastNoticeId != null)
					{
						PrefUtil.putString("last_notice_id", lastNoticeId);
					}

					if (hasNewNotice)
					{
						HipuApplication.getInstance().hasNewNotice = true;
					}
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}

		}
	}

}
