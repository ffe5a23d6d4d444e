/*
 * Renders one joke entry in the news list as a card and handles its taps. The card shows a
 * summary, a like count, a comment count and a share button. A caller must invoke setItemData. It
 * stores the list view, position, item and channel, runs initViews once to look up child views and
 * register this card as their click listener, then runs updateView to fill them from the Article
 * in itemData.data. A like tap flips the shared Article's liked flag, updates the count and icon,
 * and calls saveLikeState to store or delete the local copy and report it. Share taps open
 * ShareAppPicker, and comment taps go back to the list view.
 */
package com.wellatro.child.ui.newslist.cardWidgets;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.newslist.NewsListView;
import com.wellatro.child.ui.share.ShareAppPicker;

import unnamed.AppState;
import unnamed.ListItem;
import unnamed.Article;
import unnamed.DocumentStore;
import unnamed.Analytics;
import unnamed.ListTitles;
import unnamed.ShareData;
import unnamed.ShareType;
import unnamed.ToastUtil;
import unnamed.CommentEvent;
import unnamed.DocReadReporter;

/**
 * Night mode and display metrics are read once at construction, so a card keeps the theme it was
 * built with.
 */
public class JokeCardView extends LinearLayout implements View.OnClickListener{

	protected View topDivider = null;
	protected View middleDivider = null;
	protected View bottomDivider;
	protected ImageView hotFlag = null;
	protected ListItem itemData = null;
	/**
	 * Position in the list; 0 hides the top divider whatever hasTopDivider says.
	 */
	protected int index = 0;
	/**
	 * When true the top divider shows and the middle one hides; when false the middle divider
	 * shows and both top and bottom dividers hide.
	 */
	protected boolean hasTopDivider = false;
	protected boolean nightMode = false;
	
	protected DisplayMetrics displayMetrics = null;
	/**
	 * Default used only until initConfig copies the real value from the application's display
	 * metrics.
	 */
	protected float scaledDensity = 2.0f;
	protected String channelId = null;
	/**
	 * Holds the channelType passed to setItemData; it is sent with like events and turned into a
	 * list title for analytics.
	 */
	int sourceType = 0;
	
	protected View buttonPanel;
	protected TextView summary;
	protected TextView likeCountView;
	protected TextView commentCountView;
	protected View shareButton;
	
	NewsListView listView = null;
	/**
	 * Guards initViews so lookups and listener setup happen only on the first setItemData, even
	 * when the card is reused for another item.
	 */
	protected boolean initialized = false;
	
	public JokeCardView(Context context) {
		this(context, null);
	}

	public JokeCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initConfig();
	}

	@TargetApi(11)
	public JokeCardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initConfig();
	}
	
	/**
	 * Reached from the two- and three-argument constructors; the one-argument constructor gets
	 * here through the two-argument one.
	 */
	private void initConfig(){
		HipuApplication app = HipuApplication.getInstance();
		nightMode = app.nightMode;
		displayMetrics = app.getDisplayMetrics();
		scaledDensity = displayMetrics.scaledDensity;
	}
		
	/**
	 * Persists or removes the local copy to match the new liked flag, then reports the like state.
	 */
	private void saveLikeState(Article doc){
		if (doc.liked) {
			DocumentStore.saveDoc(doc);
		} else {
			DocumentStore.deleteDoc(doc.docId, doc.displayType);
		}
		
		//-------------feedback
		CommentEvent displayItem = new CommentEvent(null);
		// fromPush is fixed to false for likes made from this card.
		boolean fromPush = false;
		displayItem.setParams(doc.docId, channelId, doc.displayType, sourceType, fromPush, null, doc.logMeta);
		displayItem.setLike(doc.liked);
		displayItem.dispatch();
		
		Analytics.logLike(getContext(), doc.docId, channelId, ListTitles.fromSourceType(sourceType), doc.logMeta);				
	}
	
	private void initViews(){
		if(!initialized){
			initialized = true;
			
			topDivider = findViewById(R.id.topDivider);
			middleDivider = findViewById(R.id.middleDivider);
			bottomDivider = findViewById(R.id.bottomDivider);
			hotFlag = (ImageView)findViewById(R.id.hotFlag);
			summary = (TextView)findViewById(R.id.summary);
			
			likeCountView = (TextView)findViewById(R.id.txtLikeCount);
			likeCountView.setOnClickListener(this);
			
			commentCountView = (TextView)findViewById(R.id.txtCommentCount);		
			commentCountView.setOnClickListener(this);
			
			shareButton = findViewById(R.id.shareBtn);
			shareButton.setOnClickListener(this);
			
			buttonPanel = findViewById(R.id.buttonPanel);
			

			// The flag starts hidden; updateView shows it again for tags 1 and 2.
			hotFlag.setVisibility(GONE);
		
			//adjust font				
			if(displayMetrics.widthPixels<481){
				summary.setTextSize(16.5f);

				likeCountView.setTextSize(11.0f);
				commentCountView.setTextSize(11.0f);
			}					
		}
	}
	
	/**
	 * Picks one of four drawables from the liked and night-mode flags and places it left of the
	 * text; a null view is ignored.
	 */
	private void setLikeIcon(TextView textView, boolean liked){
		if (textView != null) {
			if (liked) {
				if (nightMode) {
					textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_joke_like_h_nt, 0, 0, 0);
				} else {
					textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_joke_like_h, 0, 0, 0);
				}
			} else {
				if (nightMode) {
					textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_joke_like_nt, 0, 0, 0);
				} else {
					textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_joke_like, 0, 0, 0);
				}
			}	
		}
	}
	
	/**
	 * Needs initViews to have run and itemData.data to hold an Article, or the cast below throws
	 * ClassCastException.
	 */
	private void updateView(){
		if (hasTopDivider) {
			topDivider.setVisibility(View.VISIBLE);
			middleDivider.setVisibility(View.GONE);			
		} else {
			topDivider.setVisibility(View.GONE);
			middleDivider.setVisibility(View.VISIBLE);
			bottomDivider.setVisibility(View.GONE);
		}

		// Applied after the divider choice so the first card never gets a top line, even with
		// hasTopDivider set.
		if (index == 0) {
			topDivider.setVisibility(View.GONE);
		}
		
		Article item = (Article)itemData.data;
	
		// Tag 1 shows the hot badge, tag 2 the recommend badge, and any other tag hides it.
		if(item.tag==1){
			hotFlag.setImageResource(R.drawable.tag_hot_small);
			hotFlag.setVisibility(View.VISIBLE);
		}else if(item.tag==2){
			hotFlag.setImageResource(R.drawable.tag_recommend_small);
			hotFlag.setVisibility(View.VISIBLE);
		}else{
			hotFlag.setVisibility(View.GONE);
		}
		// The read state only changes the summary color below.
		boolean read = AppState.getInstance().isRead(item.docId);
		
		String summaryString = item.summary;
		if (summaryString == null) {
			summaryString = "";
		}
		int length = summaryString.length();
		// Removes one trailing newline: "abc\n" (length 4) becomes "abc", while a newline before
		// it is kept.
		if (length>0 && summaryString.charAt(length-1) == '\n') {
			length--;
			summaryString = summaryString.substring(0,length);
		}
		summary.setText(summaryString);
		summary.setTextSize(HipuApplication.getInstance().getTextSizeForFont());
		setTitleColor(summary, read);		
		
        // Only a positive count changes visibility here; with zero the view keeps whatever
        // visibility it had before.
        if(item.likeCount>0){
        	likeCountView.setVisibility(View.VISIBLE);
        }      
		likeCountView.setText(String.valueOf(item.likeCount));
		setLikeIcon(likeCountView, item.liked); 
		commentCountView.setText(String.valueOf(item.commentCount));
	}
	
	/**
	 * Edits the Article held by the list item in place, so the new liked flag and count survive
	 * when the card is rebound.
	 */
	private void onLikeClicked() {		
		Analytics.logEvent(getContext(), "jokeLike");
		
	    Article doc = (Article)itemData.data;
	    doc.liked = !doc.liked;
	    
		// Starts with the day-mode unliked icon, which is kept when unliking in day mode; the
		// other three cases replace it.
		int drawableId = R.drawable.list_joke_like;
		if (doc.liked) {
			if (nightMode) {
				drawableId = R.drawable.list_joke_like_h_nt;
			} else {
				drawableId = R.drawable.list_joke_like_h;
			}
			doc.likeCount++;		
			ToastUtil.showToast(R.string.feedback_joke_like_tip, true);
		} else {
			if (nightMode) {
				drawableId = R.drawable.list_joke_like_nt;
			}
			// The count is clamped at zero, so unliking with a count of 0 leaves 0 rather than -1.
			doc.likeCount--;
			if(doc.likeCount<0)
				doc.likeCount = 0;
			
		}
		likeCountView.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
		likeCountView.setText(String.valueOf(doc.likeCount));
		// Unlike updateView, this hides the count when it drops to zero.
		if(doc.likeCount>0){
        	likeCountView.setVisibility(View.VISIBLE);
        }else{
        	likeCountView.setVisibility(View.GONE);
        }

	    // Runs after the UI update so the stored copy and the events carry the new liked flag and
	    // count.
	    saveLikeState(doc);
	}
	
	/**
	 * The card's context must be an Activity, since the last two lines cast it to start the picker
	 * and set its slide-in animation.
	 */
	private void onShareClicked() {
		Analytics.logEvent(getContext(), "jokeShare");
		
		Article doc = (Article)itemData.data;
		
		Intent intent = new Intent(getContext(), ShareAppPicker.class);
		ShareData shareData = new ShareData(doc);
		shareData.shareType = ShareType.SHARE_JOKE;
		intent.putExtra("shareData", shareData);
		
		//-------------feedback
		DocReadReporter articleView = new DocReadReporter(null);
		articleView.setParams(doc.docId, channelId, "newsContentView", doc.logMeta);
		articleView.dispatch();
		
		listView.showMaskIfNeeded(true);
		
		((Activity) getContext()).startActivity(intent);
		((Activity) getContext()).overridePendingTransition(R.anim.slide_in_from_bot,0);
	}
	
	/**
	 * Chooses among four colors: read items use the content_text_readed pair, unread ones
	 * content_text, each with a night variant.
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
				titleView.setTextColor(getResources().getColor(R.color.content_text_nt));
			}else {
				titleView.setTextColor(getResources().getColor(R.color.content_text));
			}			
		}
	}
	
	@Override
	public void onClick(View view) {
		// Only the three views wired in initViews register this listener; any other id does
		// nothing.
		switch (view.getId()) {
		case R.id.shareBtn:
			onShareClicked();
			break;
		case R.id.txtLikeCount:
			onLikeClicked();
			break;
		case R.id.txtCommentCount:
			listView.openJoke(itemData, true, false);
			break;
		default:
			break;
		}

	}	
	
	/**
	 * channelType is stored in sourceType; channelId and channelType are both reported with likes.
	 */
	public void setItemData(NewsListView listView, int index, ListItem itemData, boolean hasTopDivider, String channelId, int channelType) {	
		this.listView = listView;
		this.index = index;
		this.hasTopDivider = hasTopDivider;
		this.itemData = itemData;	
		
		this.channelId = channelId;
		this.sourceType = channelType;
		
		// initViews must come first because updateView writes to the child views it looks up.
		initViews();
		updateView();
	}	
}
