/*
 * Card in the news list showing a description, participant count, title, summary, an optional
 * result button and an optional image, all taken from the item's testing channel data. setItemData
 * stores the list view and item, looks up views once, then fills them. Both the whole card and the
 * result button open the item through the list view and log an analytics event.
 */
package com.wellatro.child.ui.newslist.cardWidgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.image.YdNetworkImageView;
import com.wellatro.child.ui.newslist.NewsListView;

import unnamed.Analytics;
import unnamed.AppState;
import unnamed.ListItem;
import unnamed.NetworkUtil;
import unnamed.NewsItem;
import unnamed.TestingData;

public class TestingCardView extends RelativeLayout implements View.OnClickListener{

	/**
	 * Guards bindViews so lookups, text sizes and listeners are set once per view.
	 */
	public boolean viewsBound = false;

	private NewsListView newsListView = null;
	private ListItem listItem = null;
	private NewsItem itemData = null;
	private TestingData testingData = null;

	protected boolean nightMode = false; 
	
	
	private TextView descriptionView = null;
	private TextView participatorView = null;
	private YdNetworkImageView imageView = null;
	private TextView titleView = null;
	private TextView summaryView = null;
	private TextView resultButton = null;

	
	
	public TestingCardView(Context context) {
		this(context, null);
	}

	public TestingCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initNightMode();
	}

	public TestingCardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initNightMode();
	}

	private void initNightMode(){
		nightMode = HipuApplication.getInstance().nightMode;
	}
	private void bindViews(){
		if(!viewsBound){
			viewsBound = true;
			

			descriptionView = (TextView)findViewById(R.id.description);
			participatorView = (TextView)findViewById(R.id.participator);
			imageView = (YdNetworkImageView)findViewById(R.id.image);
			titleView = (TextView)findViewById(R.id.title);
			// Title and summary sizes are set only at first binding, so a later font change does
			// not reach a card that is already bound.
			titleView.setTextSize(HipuApplication.getInstance().getTextSizeForFont());
			summaryView = (TextView)findViewById(R.id.summary);
			summaryView.setTextSize(HipuApplication.getInstance().getTextSizeForFont()-5);
			resultButton = (TextView)findViewById(R.id.resultBtn);
			resultButton.setOnClickListener(this);
			
			setOnClickListener(this);
		}
	}

	private void bindData(){
		if(listItem==null) {
			return;
		}
		boolean hasRead = AppState.getInstance().isRead(itemData.docId);
		setReadTextColor(titleView, hasRead);
		
		descriptionView.setText(testingData.description);
		// On every bind the description is made visible and recoloured for night or day mode.
		descriptionView.setVisibility(View.VISIBLE);
		if(nightMode){
			descriptionView.setTextColor(getResources().getColor(R.color.title_text_nt));
		}else{
			descriptionView.setTextColor(getResources().getColor(R.color.title_text));
		}
				
		// The count is appended straight to the label string; a count of 25 appends "25".
		String text = getResources().getString(R.string.yes_no_participator) + testingData.participantCount;
		participatorView.setText(text);

		titleView.setText(testingData.title);
		summaryView.setText(testingData.summary);

		// With no result text the button is hidden; otherwise it is shown with that text.
		if (TextUtils.isEmpty(testingData.resultText)) {
			resultButton.setVisibility(View.GONE);
		} else {
			resultButton.setText(testingData.resultText);
			resultButton.setVisibility(View.VISIBLE);
		}
		updateImage();
	}

	private void updateImage() {
		if (!NetworkUtil.isWifiAvailable()) {
			imageView.setVisibility(View.GONE);
		} else {
			if (!TextUtils.isEmpty(testingData.imageUrl)) {
				imageView.setVisibility(View.VISIBLE);
				// The last argument to setImageUrl depends on the scheme: true for URLs starting
				// with "http:", false for any other.
				if(testingData.imageUrl.startsWith("http:")) {
					imageView.setImageUrl(testingData.imageUrl, 3, true);
				}else {
					imageView.setImageUrl(testingData.imageUrl, 3, false);
				}
			} else {
				imageView.setVisibility(View.GONE);
			}
		}
	}

	protected void setReadTextColor(TextView textView, boolean hasRead){
		if(hasRead){
			if(nightMode){
				textView.setTextColor(getResources().getColor(R.color.content_text_readed_nt));
			}else{
				textView.setTextColor(getResources().getColor(R.color.content_text_readed));
			}
		}else{
			if(nightMode){
				textView.setTextColor(getResources().getColor(R.color.content_text_nt));
			}else{
				textView.setTextColor(getResources().getColor(R.color.content_text));
			}
		}
	}

	@Override
	public void onClick(View v) {
		newsListView.openNews(listItem, false);
		Analytics.logEvent(getContext(),"viewTestingCard");
	}
	
	/**
	 * The item's data must be a news record with testing data as its channel data, or the casts
	 * fail.
	 */
	public void setItemData(NewsListView newsListView, final ListItem listItem){
		this.newsListView = newsListView;
		this.listItem = listItem;
		this.itemData = (NewsItem)listItem.data;
		this.testingData = (TestingData)itemData.channelData;

		bindViews();
		bindData();
	}

}
