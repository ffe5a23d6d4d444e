/*
 * Renders the shared parts of an article card in the news list and handles its taps. setItemData
 * stores the list context, splits itemData.description into a header title and a channel source,
 * then calls initViews and bindData. The lookups in initViews run once, and subclasses extend it
 * to load images. bindData fills the title, source, time and counters, then calls updateLayout for
 * dividers, header and badge. The subscribe button starts a channel subscription guarded by
 * subscribing. The toggle opens a delete popup whose button removes the document, reports a
 * dislike and has the list view animate the row out.
 */
package com.wellatro.child.ui.newslist.cardWidgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.image.YdNetworkImageView;
import com.wellatro.child.ui.newslist.NewsListView;

import java.util.HashMap;

import unnamed.AppState;
import unnamed.CardSubscribeCallback;
import unnamed.ListItem;
import unnamed.Article;
import unnamed.ListItemType;
import unnamed.ColumnInfo;
import unnamed.ChannelManager;
import unnamed.BaseChannel;
import unnamed.DocumentStore;
import unnamed.Analytics;
import unnamed.FlingGuard;
import unnamed.SubscribeCallback;
import unnamed.ColorUtil;
import unnamed.ToastUtil;
import unnamed.ExperimentConfig;
import unnamed.TimeUtil;
import unnamed.DislikeRequest;
import unnamed.Channel;

/**
 * Subclasses provide the layout and any image views; they must call super.initViews before using
 * the views looked up here.
 */
public abstract class NewsBaseCardView extends LinearLayout implements View.OnClickListener {

	protected View topDivider = null;
	protected View middleDivider = null;
	protected TextView headerTitle = null;
	protected ImageView hotFlag = null;
	protected TextView newsTitle = null;
	protected TextView newsSource = null;
	protected TextView newsTime = null;
	protected TextView likeCountView = null;
	protected TextView commentCountView = null;
	protected ImageView videoTag = null;
	protected ImageView multiImageTag = null;
	protected View unusedView = null;
	protected View headerTitleLine = null;
	public TextView bookChannelView = null;// 订阅频道
	View toggleButton = null;
	
	protected ListItem itemData = null;
	protected Article newsItem = null;
	protected int position = 0;
	/**
	 * When false the middle divider shows and the top one hides; when true, position decides, as
	 * worked out in updateLayout.
	 */
	protected boolean showDivider = false;
	protected boolean hasSingleColumn = false;
	protected boolean showSource = false;
	protected boolean nightMode = false;
	
	protected DisplayMetrics displayMetrics = null;
	protected float scaledDensity = 2.0f;
	protected String channelId = null;
	/**
	 * Sent with the dislike request; -1 until setItemData supplies a value.
	 */
	int cardIndex = -1;
	
	NewsListView listView = null;
	protected boolean initialized = false;
	
	/**
	 * Header title and channel id parsed from itemData.description in setItemData, then used by
	 * updateLayout and subscribeBook.
	 */
	String title = null;
	String source = null;
	public boolean subscribing = false;// 是否正在订阅

	public NewsBaseCardView(Context context) {
		this(context, null);
	}

	public NewsBaseCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initConfig();
	}

	@TargetApi(11)
	protected NewsBaseCardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initConfig();
	}
	
	/**
	 * Colors each stretch that starts and ends with the character of code 8203, markers included,
	 * in navi_tab_color_h. Markers pair left to right: with markers at 2, 5, 8 and 10 the spans
	 * are [2,6) and [8,11), and a last unpaired marker stays plain. A title with no marker is
	 * returned unchanged.
	 */
	private  CharSequence colorizeSeparators(String title) {
		CharSequence text = title;

		if (!TextUtils.isEmpty(title) && title.indexOf(8203) >= 0) {
			SpannableStringBuilder spansb = new SpannableStringBuilder(title);

			int from = 0;
			int max = title.length();

			while (from < max) {
				int start = title.indexOf(8203, from);

				if (start == -1)
					break;

				int end = title.indexOf(8203, start + 1);

				if (end == -1)
					break;

				ForegroundColorSpan span = new ForegroundColorSpan(HipuApplication
						.getInstance().getResources()
						.getColor(R.color.navi_tab_color_h));
				spansb.setSpan(span, start, end + 1,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				from = end + 1;
			}

			text = spansb;
		}

		return text;
	}
	
	/**
	 * displayType 4 or 5 always shows the topics badge, whatever the tag. Tags 1 and 3 show their
	 * badges. Tag 2 shows the recommend badge unless the item is read and getTagName gives a name
	 * other than null or "-999". Other tags hide the badge.
	 */
	private void updateTagIcon(boolean read) {
		if (newsItem.displayType == 4 || newsItem.displayType == 5) {
			hotFlag.setImageResource(R.drawable.list_tag_topics);
			hotFlag.setVisibility(View.VISIBLE);
		} else {
			if (newsItem.tag == 1) {
				hotFlag.setImageResource(R.drawable.list_tag_hot);
				hotFlag.setVisibility(View.VISIBLE);
			} 
			else if (newsItem.tag == 2) {
				hotFlag.setImageResource(R.drawable.list_tag_recommend);
				boolean hide = false;
				if(read){
					String tagName = getTagName(newsItem.docId);
					if(tagName!=null && !tagName.equals("-999"))
						hide = true;
				}
				if(hide)
					hotFlag.setVisibility(View.GONE);
				else
					hotFlag.setVisibility(View.VISIBLE);
			}  
			else if (newsItem.tag == 3) {
				hotFlag.setImageResource(R.drawable.list_tag_live);
				hotFlag.setVisibility(View.VISIBLE);
			} else {
				hotFlag.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * In a layout editor preview the application singleton is skipped and scaledDensity keeps its
	 * 2.0 default.
	 */
	private void initConfig() {
		if (!isInEditMode()) {
			HipuApplication app = HipuApplication.getInstance();
			nightMode = app.nightMode;
			displayMetrics = app.getDisplayMetrics();
			scaledDensity = displayMetrics.scaledDensity;
		}
		title = null;
		source = null;
	}
	
	/**
	 * At most one popup per card: showDeletePopup returns while one is showing, and
	 * dismissDeletePopup clears this field.
	 */
	PopupWindow deletePopup = null;
	
	/**
	 * Size and offset scale with scaledDensity. At 2.0 the popup is 200 by 66 pixels, shifted 146
	 * left and 84 up from its drop-down spot under the toggle.
	 */
	private void showDeletePopup() {
		if (deletePopup != null && deletePopup.isShowing()) {
			return;
		}
		
		View deleteNewsView = null;
		if (nightMode) {
			deleteNewsView = LayoutInflater.from(getContext()).inflate(R.layout.pop_delete_news_night, null);
		} else {
			deleteNewsView = LayoutInflater.from(getContext()).inflate(R.layout.pop_delete_news, null);
		}
		
		if (deleteNewsView != null) {
			View deleteButton = deleteNewsView.findViewById(R.id.btnDelete);
			deleteButton.setOnClickListener(this);
			deletePopup = new PopupWindow(deleteNewsView, (int)(100*scaledDensity), (int)(33*scaledDensity));
			deletePopup.setOutsideTouchable(false);
			deletePopup.setAnimationStyle(R.style.fb_popup_from_right);
			deletePopup.showAsDropDown(toggleButton, (int)(-73*scaledDensity), (int)(-42*scaledDensity));			
			// Registers the popup with FlingGuard; dismissDeletePopup clears that registration by
			// passing null.
			FlingGuard.setPopup(deletePopup);
		}
	}
	
	/**
	 * Reached from the popup's delete button: the popup closes first, then a toast shows and the
	 * item is removed.
	 */
	private void onDislike() {
		dismissDeletePopup();
		
		ToastUtil.showToast(R.string.feedback_dislike_tip, true);
		dislikeNews();
	}
	
	/**
	 * Does nothing when no popup exists; it also runs on detach and for any unlisted click id.
	 */
	private void dismissDeletePopup() {
		if (deletePopup != null) {
			if (deletePopup.isShowing()) {
				deletePopup.dismiss();
			}
			deletePopup = null;
			
			FlingGuard.setPopup(null);
		}
	}
	
	/**
	 * Deletes the local copy, sends a dislike request and an analytics event, and marks the doc as
	 * disliked. It then finds this row's child view and has the list view slide it out.
	 */
	private void dislikeNews() {	
		DocumentStore.deleteDoc(newsItem.docId, newsItem.displayType);
		
		DislikeRequest dislikeRequest = new DislikeRequest(null);
		boolean fromPush = false;
		dislikeRequest.setParams(newsItem.docId, channelId, cardIndex, -1, fromPush, null, newsItem.logMeta);
		dislikeRequest.dispatch();
		
        AppState.getInstance().markDisliked(newsItem.docId);
        
        Analytics.logDislike(getContext(), newsItem.docId, channelId, "newsListView", -1, newsItem.logMeta);
        
        ListView lsitView = listView.getRefreshableView();        
        // Maps the adapter position to a child index among the visible rows: position minus the
        // first visible position plus one, or plus two with more than one header. For example,
        // position 7 with first visible 5 gives child 3, or 4 with two headers.
        int firstVisibleIdx = lsitView.getFirstVisiblePosition();
        View view = lsitView.getChildAt(position-firstVisibleIdx+1);
        View viewEx = view;
        if (listView.getRefreshableView().getHeaderViewsCount() > 1) {
        	viewEx = lsitView.getChildAt(position-firstVisibleIdx+2);
        }
        listView.animateSlideOut(viewEx, position);
	}
	
	/**
	 * 订阅频道
	 */
	private void subscribeBook() {
		// Built from the header title and the source parsed in setItemData.
		Channel cItem = new Channel();
		cItem.name = title;
		cItem.id = source;

		ChannelManager subscribedChannels = AppState.getInstance().getChannelManager();
		// Subscribes only when not already subscribed; the callback of a sent request clears subscribing.
		boolean isContains = (subscribedChannels != null && subscribedChannels.isSubscribed(cItem));
		if (!isContains) {
			ChannelManager.getInstance().subscribe("newsListView", new CardSubscribeCallback(
					this), cItem);
			// 推荐卡 1 订阅
			Analytics.logAction(getContext(), 1,
					"recommendCard");
		}
	}

	/**
	 * @param docid
	 * @return 根据docid返回tagname
	 */
	public String getTagName(String docid) {
		String name = null;
		
		HashMap<String, ColumnInfo> tags = AppState.getInstance().docTags;
		// Returns null when no tag map is loaded or the doc has no entry.
		if(tags==null)
			return null;
		
		ColumnInfo columnInfo = tags.get(docid);
		if(columnInfo!=null)
			name = columnInfo.name;
		
		return name;
	}
	/**
	 * Subclasses override this to add image handling and call it first. bookChn is searched inside
	 * headerTitleLine, so the layout must nest it there.
	 */
	protected void initViews(){
		if(!initialized){
			initialized = true;
			
			topDivider = findViewById(R.id.topDivider);
			middleDivider = findViewById(R.id.middleDivider);
			headerTitle = (TextView)findViewById(R.id.headerTitle);
			headerTitleLine = findViewById(R.id.headerTitleLine);
			bookChannelView = (TextView) headerTitleLine
					.findViewById(R.id.bookChn);
			bookChannelView.setOnClickListener(this);
			newsTitle = (TextView)findViewById(R.id.news_title);
			newsSource = (TextView)findViewById(R.id.news_source);
			newsTime = (TextView)findViewById(R.id.news_time);
			likeCountView = (TextView)findViewById(R.id.txtLikeCount);
			hotFlag = (ImageView)findViewById(R.id.hotFlag);
			commentCountView = (TextView)findViewById(R.id.txtCommentCount);
			videoTag = (ImageView)findViewById(R.id.video_tag);
			multiImageTag = (ImageView)findViewById(R.id.multi_img_tag);
			toggleButton = findViewById(R.id.btnToggle);
			toggleButton.setOnClickListener(this);
			
			// Screens at most 480 pixels wide get smaller fixed sizes. bindData later replaces the
			// title size with the app's font setting, so only the source, time and counters keep
			// these.
			if(displayMetrics.widthPixels<481){
				newsTitle.setTextSize(16.5f);
				
				newsSource.setTextSize(11.0f);
				newsTime.setTextSize(11.0f);
				likeCountView.setTextSize(11.0f);
				commentCountView.setTextSize(11.0f);
			}
		}
	}
	
	/**
	 * Unread titles use the title_text colors and read ones content_text_readed, each with a night
	 * variant.
	 */
	protected void setTitleColor(TextView titleView, boolean read){
		if(read){
			if (nightMode) {
				titleView.setTextColor(getResources().getColor(R.color.content_text_readed_nt));
			}else {
				titleView.setTextColor(getResources().getColor(R.color.content_text_readed));
			}			
		}else{
			if (nightMode) {
				titleView.setTextColor(getResources().getColor(R.color.title_text_nt));
			}else {
				titleView.setTextColor(getResources().getColor(R.color.title_text));
			}			
		}
	}
	
	/**
	 * Does nothing unless the list view loads content on init. An empty URL hides the image,
	 * except for displayType 20, which shows list_video_empty instead. A present URL shows the
	 * view with a placeholder chosen by displayType and night mode, then starts the network load
	 * with the given clip.
	 */
	protected void loadImage(YdNetworkImageView newsImage, String url, int clip, boolean isSmall) {
		if (listView.isLoadContentWhenInit()) {
			if (!TextUtils.isEmpty(url)) {
		    	newsImage.setVisibility(View.VISIBLE);				    	    	
		    	if(newsItem.displayType == 20) {
		    		newsImage.setDefaultImageResId(R.drawable.list_video_empty);
		    	} else {
					if (nightMode) {
						newsImage.setDefaultImageResId(R.drawable.article_placeholder_nt);
					} else {
						newsImage.setDefaultImageResId(R.drawable.article_placeholder);
					}
				}
		    
		    	newsImage.setImageUrl(url, clip, false);
		    }else{
		    	if (newsItem.displayType == 20) {
		    		newsImage.setImageResource(R.drawable.list_video_empty);
		    	} else {
					newsImage.setVisibility(View.GONE);
				}
		    }			
		}	
	}
	

	
	/**
	 * With showDivider set, positions 0 and 1 hide the top divider when hasSingleColumn is set;
	 * otherwise only position 0 hides it. Position 2 and beyond show the top divider and hide the
	 * middle one. Without showDivider the middle divider shows instead.
	 */
	protected void updateLayout(boolean read) {
		if (showDivider) {
			if (position < 2) {
				if (hasSingleColumn) {
					topDivider.setVisibility(View.GONE);	
				} else {				
					if(position==0){
						topDivider.setVisibility(View.GONE);
					}
					else{
						topDivider.setVisibility(View.VISIBLE);
					}
				}
				// When the experiment is on, the middle divider is hidden for the first two
				// positions; otherwise it keeps its earlier visibility.
				if (ExperimentConfig.getInstance().isEnabled()) {
					middleDivider.setVisibility(View.GONE);
				}
			} else { //两条以上情况
				topDivider.setVisibility(View.VISIBLE);
				middleDivider.setVisibility(View.GONE);
			}
		} else {
			topDivider.setVisibility(View.GONE);
			middleDivider.setVisibility(View.VISIBLE);
		}	
		
		//只有如果是最上面的一条才需要加顶部标题
		if (itemData.type == ListItemType.NEWSLIST) {
			// The first item of a NEWSLIST group forces the top divider on, overriding the divider
			// rules above, and shows the header.
			if(itemData.index == 0){
				topDivider.setVisibility(View.VISIBLE);
				headerTitleLine.setVisibility(View.VISIBLE);
				headerTitle.setText(title);
				
				// The subscribe button shows only for a source that is not yet subscribed.
				if (TextUtils.isEmpty(source)) {
					bookChannelView.setVisibility(View.GONE);
				} else {
					ChannelManager subscribedChannels = AppState.getInstance()
							.getChannelManager();
					Channel cItem = new Channel();
					cItem.id = source;
					cItem.name = title;
					boolean isContains = (subscribedChannels != null
							&& subscribedChannels.isSubscribed(cItem));

					if (isContains) {
						bookChannelView.setVisibility(View.GONE);
					} else {
						bookChannelView.setVisibility(View.VISIBLE);
					}
				}
				
				BaseChannel channel = itemData.channel;
				// -1 stands for no color. Night mode always uses gray 0x999999, and day mode falls
				// back to 0x444444 when no title color was given.
				int color = -1;
				if(channel!=null && !TextUtils.isEmpty(channel.titleColor))
					color = ColorUtil.parseColorSafe(channel.titleColor);
				if (nightMode) {
					color = Color.rgb(0x99, 0x99, 0x99);
				}else if(color==-1){
					color = Color.rgb(0x44, 0x44, 0x44);	
				}
				headerTitle.setTextColor(color);
				
				int color2 = -1;
				if(channel!=null && !TextUtils.isEmpty(channel.flagColor))
					color2 = ColorUtil.parseColorSafe(channel.flagColor);
				// The flag color, when present, replaces the color set above; otherwise the
				// extended color resource is used, so this step decides the header's final text
				// color.
				if(color2 == -1)
					headerTitle.setTextColor(getResources().getColor(R.color.extended));
				else
					headerTitle.setTextColor(color2);
			}
			else
				headerTitleLine.setVisibility(View.GONE);
		}
		else{
			headerTitleLine.setVisibility(View.GONE);
		}
		
		updateTagIcon(read);
	}
	
	/**
	 * Fills the views from newsItem, which setItemData casts from itemData.data; does nothing when
	 * itemData is null.
	 */
	protected void bindData(){
		if(itemData!=null){
			newsTitle.setText(colorizeSeparators(newsItem.title));
			newsTitle.setTextSize(HipuApplication.getInstance().getTextSizeForFont());

			newsSource.setText(newsItem.source);
			newsTime.setText(TimeUtil.format(newsItem.date, getContext(), AppState
					.getInstance().serverTime));

			{
				// The counter hides only when the count is below 1 and the item is not liked, so a
				// liked item with a count of 0 still shows it.
				if(newsItem.likeCount<1 && newsItem.liked==false){
					likeCountView.setVisibility(View.GONE);
				}else {
					likeCountView.setVisibility(View.VISIBLE);
					likeCountView.setText(String.valueOf(newsItem.likeCount));
					setLikeIcon(likeCountView, newsItem.liked);
				}
			}
			
			if (newsItem.commentCount > 0) {
				commentCountView.setText(String.valueOf(newsItem.commentCount));
				commentCountView.setVisibility(View.VISIBLE);
			} else {
				commentCountView.setVisibility(View.GONE);
			}
			
			if (videoTag != null) {
				if (newsItem.displayType == 20 && itemData.type == ListItemType.NEWS) {
					videoTag.setVisibility(View.VISIBLE);
				} else {
					videoTag.setVisibility(View.GONE);
				}
			}
			
			if (multiImageTag != null) {
				if ((HipuApplication.getInstance().getNetworkType() == 0) && newsItem.imageUrls != null && newsItem.imageUrls.size()>=3) {
					multiImageTag.setVisibility(View.VISIBLE);
				} else {
					multiImageTag.setVisibility(View.GONE);				
				}
			}
			
			// Read state is computed once here and drives both the badge in updateLayout and the
			// title color.
			boolean read = AppState.getInstance().isRead(newsItem.docId);
			updateLayout(read);	
			setTitleColor(newsTitle, read);	
		}
	}
	
	/**
	 * Liked items use the same highlighted icon in both modes; only the unliked icon depends on
	 * night mode.
	 */
	protected void setLikeIcon(TextView textView, boolean liked){
		if (textView != null) {
			if (liked) {
				textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_like_small_h, 0, 0, 0);
			} else {
				if (nightMode) {
					textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_like_small_nt, 0, 0, 0);
				} else {
					textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_like_small, 0, 0, 0);
				}				
			}		
		}
	}
	
	/**
	 * Applies the read title color directly, without asking AppState.
	 */
	public void refreshTitleColor() {
		setTitleColor(newsTitle, true);
	}	
	
	public ListItem getItemData(){
		return itemData;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// subscribing blocks repeated subscribe taps until something clears it; any id not listed
		// here dismisses the popup.
		switch (v.getId()) {
		case R.id.bookChn:
			if (subscribing)
				return;
			subscribing = true;
			subscribeBook();
			break;
		case R.id.btnToggle:
			showDeletePopup();
			break;
		case R.id.btnDelete:
			onDislike();
			break;

		default:
			dismissDeletePopup();
			break;
		}
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		dismissDeletePopup();
	}
	/**
	 * itemData must be non-null, since its description is read below; its data is cast to Article.
	 */
	public void setItemData(NewsListView listView, int position, ListItem itemData, boolean showDivider, boolean showSource, String channelId, int cardIndex) {
		this.listView = listView;
		this.position = position;
		this.showDivider = showDivider;
		this.itemData = itemData;
		
		if(this.itemData!=null){
			this.newsItem = (Article)this.itemData.data;
		}		
		this.showSource = showSource;
		
		this.channelId = channelId;
		this.cardIndex = cardIndex;
		
		if (TextUtils.isEmpty(itemData.description)) {
			title = null;
			source = null;
		} else {
			title = itemData.description;
			// A description of the form title##-#source is split at the marker; for example,
			// "Kids##-#c12" gives title "Kids" and source "c12".
			int separator = title.indexOf("##-#");
			if (title.contains("##-#")) {
				source = title.substring(separator + 4);
				title = title.substring(0, separator);
				Channel cItem = new Channel();
				cItem.id = source;
				cItem.name = title;
				ChannelManager subscribedChannels = AppState.getInstance()
						.getChannelManager();
				// An already subscribed source is dropped, so updateLayout hides the subscribe
				// button.
				if (subscribedChannels != null && subscribedChannels.isSubscribed(cItem)) {
					source = null;
				}
			}
		}

		// initViews runs before bindData because subclasses load images from newsItem there, and
		// bindData needs the looked-up views.
		initViews();
		bindData();
	}
}
