/*
 * A list row that shows one Channel: its name, a type badge, a subscriber count and a subscribe
 * button. setData stores the channel, looks up the child views on first use, fills them, and then
 * calls bindBookButton. That method reads the subscription state from the shared AppState's
 * ChannelManager to choose between an "added" look with no click handler and a "book" look wired
 * to bookClickListener. The click listener and the subscribe callback are both built around this
 * row, and the static refreshBookButton lets other code re-run the button binding.
 */
package com.wellatro.child.ui.explore.card;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.widgets.CenterIconTextView;

import unnamed.AppState;
import unnamed.ChannelManager;
import unnamed.Channel;
import unnamed.SubscribeCallback;
import unnamed.XChannelClickListener;
import unnamed.XChannelSubscribeCallback;

public class ExploreCardXChannelItem extends RelativeLayout{
	public Channel item = null;
	/**
	 * Guards initViews so the findViewById lookups run once; the view fields stay null until the
	 * first setData with a non-null channel.
	 */
	boolean initialized = false;
	TextView titleView = null;
	ImageView rssFlagView = null;
	TextView countView = null;
	CenterIconTextView bookButton = null;

	/**
	 * One listener serves taps on the whole row, set in setData, and on the book button while the
	 * channel is unsubscribed.
	 */
	View.OnClickListener bookClickListener = new XChannelClickListener(this);
	public SubscribeCallback subscribeListener = new XChannelSubscribeCallback(this);
	
	public ExploreCardXChannelItem(Context context) {
		super(context);
	}

	public ExploreCardXChannelItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(11)
	public ExploreCardXChannelItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@TargetApi(21)
	public ExploreCardXChannelItem(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * Looks up children on first use rather than in a constructor, because an inflated layout adds
	 * its children only after the parent view is constructed.
	 */
	private void initViews() {
		if (!initialized) {
			initialized = true;
			titleView = (TextView) findViewById(R.id.txtTitle);
			countView = (TextView) findViewById(R.id.txtCount);
			bookButton = (CenterIconTextView) findViewById(R.id.btnBook);
			rssFlagView = (ImageView) findViewById(R.id.rssFlag);
		}
	}

	/**
	 * Needs setData to have run with a non-null channel first; before that, bookButton is still
	 * null.
	 */
	public static void refreshBookButton(ExploreCardXChannelItem obj) {
		obj.bindBookButton();
	}

	private void bindBookButton() {
		AppState appState = AppState.getInstance();
		ChannelManager cd = appState.getChannelManager();
		// A null item or a missing ChannelManager is treated like "already subscribed", so the
		// button shows the added state and no subscribe tap can start.
		if (item == null || cd == null || cd.isSubscribed(item)) {
			bookButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.rss_added, 0, 0, 0);
			bookButton.setText(R.string.booked);

			bookButton.setTextColor(getResources().getColor(R.color.list_item_other_text));
			bookButton.setBackgroundResource(R.drawable.rss_button_added);

			// Removing the listener makes taps on an already subscribed channel do nothing.
			bookButton.setOnClickListener(null);
		} else {
			bookButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.rss_add, 0, 0, 0);
			bookButton.setText(R.string.book);
			// Night mode changes only the text colour of the unsubscribed button.
			if (HipuApplication.getInstance().nightMode) {
				bookButton.setTextColor(getResources().getColor(R.color.topbar_bg_nt));
			} else {
				bookButton.setTextColor(getResources().getColor(R.color.topbar_bg));
			}
			bookButton.setBackgroundResource(R.drawable.selector_rss_button_add);

			bookButton.setOnClickListener(bookClickListener);
		}
	}

	public void setData(Channel newitem) {
		item = newitem;

		// A null channel returns before any view is touched, so the views keep whatever the
		// previous channel set while item becomes null.
		if (item == null) {
			return;
		}

		initViews();

		titleView.setText(item.name);
		// "source" and "media" each show their own badge icon; any other type, or a null type,
		// hides the badge.
		if (item.type != null && newitem.type.equals("source")) {
			rssFlagView.setImageResource(R.drawable.right_rss_icon);
			rssFlagView.setVisibility(View.VISIBLE);
		} else if (item.type != null && newitem.type.equals("media")) {
			rssFlagView.setImageResource(R.drawable.explore_wemedia);
			rssFlagView.setVisibility(View.VISIBLE);
		} else {
			rssFlagView.setVisibility(View.GONE);
		}
		// A null or empty count clears the text, so a reused row does not keep an earlier
		// channel's count.
		if (TextUtils.isEmpty(item.bookCount)) {
			countView.setText("");
		} else {
			countView.setText(item.bookCount);
		}

		bindBookButton();

		// The whole row becomes clickable with the same listener, even when the button itself has
		// none because the channel is subscribed.
		this.setClickable(true);
		this.setOnClickListener(bookClickListener);
	}
}
