/*
 * Card in the news list for a question with two answers. setItemData casts the list item's data
 * and channel data to the news and poll records, looks up child views once, fills text and image,
 * and sets the top divider from the position. A yes or no click, when a network is connected,
 * sends a vote request, raises the local tally, stores the vote and replaces the answer buttons
 * with a result button. A click on the result button opens the item through the list view. A local
 * broadcast receiver is registered only while the view is attached to a window.
 */
package com.wellatro.child.ui.newslist.cardWidgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.image.YdNetworkImageView;
import com.wellatro.child.ui.newslist.NewsListView;

import unnamed.AppState;
import unnamed.Analytics;
import unnamed.CommentLikeStore;
import unnamed.ListItem;
import unnamed.NetworkUtil;
import unnamed.NewsItem;
import unnamed.PkVoteInfo;
import unnamed.ToastUtil;
import unnamed.VoteReceiver;
import unnamed.VoteRequest;

//一个问题有两个答案
public class PKCardView extends RelativeLayout implements View.OnClickListener {

	/**
	 * Set by the first bindViews call, so lookups and click listeners happen once per view even
	 * when the card is rebound to another item.
	 */
	public boolean viewsBound = false;

	private NewsListView newsListView = null;
	private ListItem listItem = null;
	private NewsItem itemData = null;
	private PkVoteInfo pkData = null;
	/**
	 * List position of the bound item; position 0 hides the top divider.
	 */
	private int position;

	protected boolean nightMode = false;
	/**
	 * Reset to false on each yes or no click before the clicked id is checked.
	 */
	private boolean voteYes;

	private View topDivider = null;

	private TextView descriptionView = null;
	private TextView participatorView = null;
	private YdNetworkImageView imageView = null;
	private TextView titleView = null;
	private TextView summaryView = null;
	private TextView yesButton = null;
	private TextView noButton = null;
	private ImageView iconView = null;
	private TextView resultButton = null;

	/**
	 * Read from the vote store on each bind and set after a local vote. It selects the
	 * result-button layout and lets the stored count raise the shown total.
	 */
	boolean hasVoted = false;


	public PKCardView(Context context) {
		this(context, null);
	}

	public PKCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initNightMode();
	}

	public PKCardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initNightMode();
	}

	public static NewsItem getItemData(PKCardView view) {
		return view.itemData;
	}

	private void initNightMode() {
		nightMode = HipuApplication.getInstance().nightMode;
	}
	/**
	 * Registered in onAttachedToWindow and unregistered in onDetachedFromWindow.
	 */
	private BroadcastReceiver voteReceiver = new VoteReceiver(this);
	/**
	 * Counts the vote into the in-memory poll record before refreshing the participant text, so
	 * the shown total rises at once. The vote is then saved under the document id with 1 for yes
	 * and 0 for no.
	 */
	private void recordVote(int orderedId,int voteYesNo) {
		if(voteYesNo == 1){
			pkData.yesCount++;
		}else{
			pkData.noCount++;
		}
		updateParticipatorText();
		CommentLikeStore.saveVote(itemData.docId, voteYesNo,orderedId);
	}

	public static void toggleResultButtons(PKCardView view, boolean showResult){
		view.setResultButtonVisibility(showResult);
	}

	private void bindViews() {
		if (!viewsBound) {
			viewsBound = true;
			topDivider = findViewById(R.id.topDivider);

			descriptionView = (TextView) findViewById(R.id.description);
			participatorView = (TextView) findViewById(R.id.participator);
			imageView = (YdNetworkImageView) findViewById(R.id.image);
			titleView = (TextView) findViewById(R.id.title);
			summaryView = (TextView) findViewById(R.id.summary);
			yesButton = (TextView) findViewById(R.id.yesBtn);
			yesButton.setOnClickListener(this);
			noButton = (TextView) findViewById(R.id.noBtn);
			noButton.setOnClickListener(this);
			iconView = (ImageView) findViewById(R.id.ivIcon);
			resultButton = (TextView)findViewById(R.id.resultBtn);
			resultButton.setOnClickListener(this);
		}
	}

	private void updateTopDivider() {
		if (position == 0) {
			topDivider.setVisibility(View.GONE);
		} else {
			topDivider.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Without a bound item nothing is filled. Otherwise views and poll data must already be set,
	 * which setItemData ensures by calling bindViews first.
	 */
	private void bindData() {
		if (listItem == null) {
			return;
		}

		boolean hasRead = AppState.getInstance().isRead(itemData.docId);
		setReadTextColor(titleView, hasRead);
		descriptionView.setText(pkData.description);

		hasVoted = CommentLikeStore.hasVoted(itemData.docId);
		updateParticipatorText();

		titleView.setText(pkData.title);
		titleView.setTextSize(HipuApplication.getInstance().getTextSizeForFont());
		summaryView.setText(pkData.summary);
		// The summary is five units smaller than the title's font size.
		summaryView.setTextSize(HipuApplication.getInstance().getTextSizeForFont()-5);
		
		yesButton.setText(pkData.yesText);
		noButton.setText(pkData.noText);
		if(hasVoted) {
			setResultButtonVisibility(true);
		}else {
			setResultButtonVisibility(false);
		}
		updateImage();
	}

	/**
	 * The total is yes plus no, and once voted a larger stored count wins. Example: counts 7 and 4
	 * give 11; a stored 13 shows 13, while a stored 9 leaves 11.
	 */
	private void updateParticipatorText() {
		int participator = pkData.yesCount + pkData.noCount;
		if (hasVoted) {
			int participator2 = CommentLikeStore.getVoteCount(this.itemData.docId);
			if (participator2 > participator)
				participator = participator2;
		}
		String text = getResources().getString(R.string.yes_no_participator) + participator;
		participatorView.setText(text);
	}

	/**
	 * Without Wi-Fi the image is hidden. With Wi-Fi it is changed only when the list loads content
	 * at init; otherwise its visibility stays as an earlier bind left it.
	 */
	private void updateImage() {
		if (!NetworkUtil.isWifiAvailable()) {
			imageView.setVisibility(View.GONE);
		} else {
			if(newsListView.isLoadContentWhenInit()) {
				if (!TextUtils.isEmpty(pkData.imageUrl)) {
					imageView.setVisibility(View.VISIBLE);
					imageView.setImageUrl(pkData.imageUrl, 3, false);
				} else {
					imageView.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 *  投票后显示结果按钮
	 */
	private void setResultButtonVisibility(boolean yes) {
		if (yes) {
			iconView.setVisibility(View.GONE);
			yesButton.setVisibility(View.GONE);
			noButton.setVisibility(View.GONE);

			resultButton.setVisibility(View.VISIBLE);
		} else {
			iconView.setVisibility(View.VISIBLE);
			yesButton.setVisibility(View.VISIBLE);
			noButton.setVisibility(View.VISIBLE);

			resultButton.setVisibility(View.GONE);
		}
	}

	protected void setReadTextColor(TextView textView, boolean hasRead) {
		if (hasRead) {
			if (nightMode) {
				textView.setTextColor(getResources().getColor(R.color.content_text_readed_nt));
			} else {
				textView.setTextColor(getResources().getColor(R.color.content_text_readed));
			}
		} else {
			if (nightMode) {
				textView.setTextColor(getResources().getColor(R.color.content_text_nt));
			} else {
				textView.setTextColor(getResources().getColor(R.color.content_text));
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		IntentFilter filter = new IntentFilter("com.wellatro.topicpkcardView");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(voteReceiver, filter);
	}

	@Override
	public void onClick(View v) {
		// Any click other than the result button comes from the yes or no button.
		if (v.getId() == R.id.resultBtn) {
			newsListView.openNews(listItem, false);
			Analytics.logEvent(getContext(),"listVoteResult");
		} else {
			voteYes = false;
			if (v.getId() == R.id.yesBtn) {
				voteYes = true;
				Analytics.logEvent(getContext(),"listVoteYes");
			} else
				Analytics.logEvent(getContext(),"listVoteNo");

			// With no connection nothing is sent or recorded and the buttons stay, so the user can
			// try again.
			if (!NetworkUtil.isAnyNetworkConnected()) {
				ToastUtil.showToast(R.string.network_error_not_commit, false);
				return;
			}

			VoteRequest voteRequest = new VoteRequest(null);
			voteRequest.setVote(itemData.docId, voteYes);
			voteRequest.dispatch();
			// recordVote raises the tally; the id passed is the new total, e.g. 12 when the yes and
			// no counts add up to 11 before the vote.
			recordVote(pkData.yesCount+pkData.noCount+1,voteYes?1:0);
			setResultButtonVisibility(true);
			hasVoted = true;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(voteReceiver);
		super.onDetachedFromWindow();
	}

	/**
	 * The item's data must be a news record whose channel data is a poll record, or the casts
	 * fail. The label and pendingIndex arguments are not read here.
	 */
	public void setItemData(NewsListView newsListView, final int position, final ListItem listItem, String label, int pendingIndex) {
		this.newsListView = newsListView;
		this.position = position;
		this.listItem = listItem;
		this.itemData = (NewsItem) listItem.data;
		this.pkData = (PkVoteInfo)itemData.channelData;

		bindViews();
		bindData();
		updateTopDivider();

	}

}
