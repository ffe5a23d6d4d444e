/*
 * Lets the user reorder, remove and add subscribed channels on one screen. A draggable grid backed
 * by ChannelAdapter holds the current channels, and a second grid backed by ChannelAddAdapter
 * holds channels to add. A navigator request loads data while the progress bar shows. Listener
 * classes toggle an edit mode through the static accessors: it swaps the sort label, shows close
 * buttons, hides red dots and fades the add panel out, and leaving it reverses each step. Going
 * back or opening a channel builds a ChannelEditor from the stored subscriptions, the grid's order
 * and the added channels, and syncs them.
 */
package com.wellatro.child.ui.navibar;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.HipuBaseActivity;
import com.wellatro.child.ui.widgets.SwipableVerticalLinearLayout;

import org.askerov.dynamicgrid.DynamicGridView;
import org.askerov.dynamicgrid.LockableScrollView;

import unnamed.ChannelGroup;
import unnamed.Analytics;
import unnamed.ChannelManager;
import unnamed.ChannelListBackListener;
import unnamed.ChannelListItemLongClickListener;
import unnamed.ChannelListItemClickListener;
import unnamed.ChannelListCloseButtonListener;
import unnamed.ChannelListAddClickListener;
import unnamed.ChannelListFadeOutListener;
import unnamed.ChannelListFadeInListener;
import unnamed.ChannelListFinishRunnable;
import unnamed.ChannelListReorderClickListener;
import unnamed.ChannelListCreateGroupClickListener;
import unnamed.ChannelListSearchClickListener;
import unnamed.ChannelListDataListener;
import unnamed.ChannelListDragEnabler;
import unnamed.ChannelListDragListener;
import unnamed.ChannelAddAdapter;
import unnamed.ChannelAdapter;
import unnamed.ChannelViewHolder2;
import unnamed.ChannelActionListener;
import unnamed.ChannelEditor;
import unnamed.ActionCallback;
import unnamed.ChannelListRequest;
import unnamed.Channel;

public class ChannelListActivity extends HipuBaseActivity
implements ChannelActionListener
{
  private static final String TAG = ChannelListActivity.class.getSimpleName();
  private ChannelAdapter channelAdapter;
  private ChannelAddAdapter addChannelAdapter;
  private GridView addChannelsGrid;
  private DynamicGridView channelsGrid;
  /**
   * Screen-level edit flag, flipped by toggleEditMode and settable through setEditMode. It is kept
   * apart from the grid's own edit state, which isGridEditing reads.
   */
  private boolean editMode = false;
  /**
   * Set by the first back press so later presses are ignored; listeners can reset it through
   * setFinishing.
   */
  private boolean finishing = false;
  private View addChannelPanel;
  private String channelId;
  private View contentPanel;
  private View progressBar;
  private LockableScrollView scrollView;
  private View sortBtn;
  private View dragNotice;
  private View createGroupBtn;
  private View searchBtn;
  private TextView sortTv;
  /**
   * Filled from the result of request code 6718 and read by listeners through isGroupChanged.
   */
  private boolean groupChanged = false;
  private SwipableVerticalLinearLayout editContainer = null;

  // Accessors used by the listener classes of this screen.
  public static void callToggleEditMode(ChannelListActivity activity, int position)
  {
    activity.toggleEditMode(position);
  }

  public static void callOpenChannelPage(ChannelListActivity activity, String channelName)
  {
    activity.openChannelPage(channelName);
  }

  public static void callStartChannelTask(ChannelListActivity activity, String channelName, boolean callbackEnabled, ActionCallback callback)
  {
    activity.startChannelTask(channelName, callbackEnabled, callback);
  }

  public static boolean callIsGridEditing(ChannelListActivity activity)
  {
    return activity.isGridEditing();
  }

  /**
   * Returns the value it stores, so a caller can set and test the flag in one expression.
   */
  public static boolean setEditMode(ChannelListActivity activity, boolean editMode)
  {
    activity.editMode = editMode;
    return editMode;
  }

  public static View getProgressBar(ChannelListActivity activity)
  {
    return activity.progressBar;
  }

  public static String getLogTag()
  {
    return TAG;
  }

  public static void callEnterEditMode(ChannelListActivity activity, int position)
  {
    activity.enterEditMode(position);
  }

  /**
   * Like setEditMode, hands back the stored value.
   */
  public static boolean setFinishing(ChannelListActivity activity, boolean finishing)
  {
    activity.finishing = finishing;
    return finishing;
  }

  public static ChannelAddAdapter getAddChannelAdapter(ChannelListActivity activity)
  {
    return activity.addChannelAdapter;
  }

  public static ChannelAdapter getChannelAdapter(ChannelListActivity activity)
  {
    return activity.channelAdapter;
  }

  public static SwipableVerticalLinearLayout getEditContainer(ChannelListActivity activity)
  {
    return activity.editContainer;
  }

  public static boolean isEditMode(ChannelListActivity activity)
  {
    return activity.editMode;
  }

  public static View getAddChannelPanel(ChannelListActivity activity)
  {
    return activity.addChannelPanel;
  }

  public static boolean isGroupChanged(ChannelListActivity activity)
  {
    return activity.groupChanged;
  }

  /**
   * The sort label and close buttons change first, then the grid enters edit mode at the pressed
   * position and the first child gets its fixed-item style. From API 11 the add panel fades out
   * through an animation listener; below that it is hidden at once.
   */
  private void enterEditMode(int position)
  {
    this.sortTv.setText(getResources().getString(R.string.nav_finish_btn));
    updateItemVisibility(View.VISIBLE);
    this.channelsGrid.startEditMode(position);
    this.channelAdapter.updateFixedItemStyle(this.channelsGrid.getChildAt(0), true);
    if (Build.VERSION.SDK_INT >= 11)
    {
      fadeOutAddPanel();
      return;
    }
    this.addChannelPanel.setVisibility(View.GONE);
  }

  /**
   * The listener receives the animation's callbacks; a view animation by itself leaves the panel's
   * visibility property unchanged.
   */
  @TargetApi(11)
  private void fadeInAddPanel()
  {
    Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
    fadeInAnimation.setAnimationListener(new ChannelListFadeInListener(this));
    this.addChannelPanel.startAnimation(fadeInAnimation);
  }

  @TargetApi(11)
  private void fadeOutAddPanel()
  {
    Animation fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
    fadeOutAnimation.setAnimationListener(new ChannelListFadeOutListener(this));
    this.addChannelPanel.startAnimation(fadeOutAnimation);
  }

  /**
   * Reads the grid's own edit state, which can differ from the editMode field.
   */
  private boolean isGridEditing()
  {
    return this.channelsGrid.isEditMode();
  }

  /**
   * Both grids are wired to listener classes that call back into this activity. The channel grid
   * is linked to the scroll view and has wobble turned off. This activity is the adapter's sort
   * listener and receives onChannelAction.
   */
  private void initGrids()
  {
    this.channelsGrid = ((DynamicGridView)findViewById(R.id.channels_grid));
    this.channelAdapter = new ChannelAdapter(this.channelsGrid, 3);
    this.channelAdapter.setSortListener(this);
    this.channelsGrid.setWobbleInEditMode(false);
    this.channelsGrid.setAdapter(this.channelAdapter);
    this.channelsGrid.setScrollViewIntegation(this.scrollView);
    this.channelsGrid.setOnDropListener(new ChannelListDragEnabler(this));
    this.channelsGrid.setOnDragListener(new ChannelListDragListener(this));
    this.channelsGrid.setOnItemLongClickListener(new ChannelListItemLongClickListener(this));
    this.channelsGrid.setOnItemClickListener(new ChannelListItemClickListener(this));
    this.channelsGrid.setOnSelectedItemBitmapCreationListener(new ChannelListCloseButtonListener(this));
    this.addChannelsGrid = ((GridView)findViewById(R.id.add_channels_grid));
    this.addChannelAdapter = new ChannelAddAdapter(this);
    this.addChannelsGrid.setAdapter(this.addChannelAdapter);
    this.addChannelsGrid.setOnItemClickListener(new ChannelListAddClickListener(this));
  }

  /**
   * The progress bar is shown before dispatch, and listeners reach it through getProgressBar. The
   * request is registered with the base activity through addListener before it is dispatched.
   */
  private void loadNavigator()
  {
    this.progressBar.setVisibility(View.VISIBLE);
    ChannelListRequest request = new ChannelListRequest(new ChannelListDataListener(this), 0, "navigator", null);
    addListener(request);
    request.dispatch();
  }

  private void openChannelPage(String channelName)
  {
    openChannelPageWithCallback(channelName, null);
  }

  /**
   * The delay is the list animation duration plus 100 ms; a 300 ms duration, for example, gives
   * 400 ms. The add list is cleared right away, before the runnable runs. The Handler posts to the
   * calling thread's looper.
   */
  public void openChannelDelayed(String targetChannelId, boolean reloadAll)
  {
    new Handler().postDelayed(new ChannelListFinishRunnable(this, targetChannelId, reloadAll), getResources().getInteger(R.integer.channel_list_anim_duration) + 100);
    this.addChannelAdapter.clear();
  }

  /**
   * Callbacks are always enabled on this path; the callback itself may be null.
   */
  private void openChannelPageWithCallback(String channelName, ActionCallback callback)
  {
    startChannelTask(channelName, true, callback);
  }

  @TargetApi(11)
  private void showContentPanel()
  {
    this.contentPanel.setVisibility(View.VISIBLE);
  }

  /**
   * Reverses enterEditMode: the label goes back to sort, the grid leaves edit mode, close buttons
   * hide and red dots return. The add panel then fades in, or below API 11 is shown at once.
   */
  private void exitEditMode()
  {
    this.sortTv.setText(getResources().getString(R.string.nav_sort_btn));
    this.channelsGrid.stopEditMode();
    updateItemVisibility(View.INVISIBLE);
    this.channelAdapter.updateFixedItemStyle(this.channelsGrid.getChildAt(0), false);
    if (Build.VERSION.SDK_INT >= 11)
    {
      fadeInAddPanel();
      return;
    }
    this.addChannelPanel.setVisibility(View.VISIBLE);
  }

  /**
   * Builds the resulting channel list from the stored list, the current grid order and the newly
   * added channels, then syncs it; channelName is the channel to open, null in onBackPressed.
   */
  private void startChannelTask(String channelName, boolean callbackEnabled, ActionCallback callback)
  {
    // The grid's channels are copied into a new list, so later grid changes do not alter what the
    // editor received.
    ChannelEditor channelEditor = new ChannelEditor(this, ChannelManager.getInstance().getSubscribedChannels(), new ArrayList<Channel>(this.channelAdapter.getChannels()), this.addChannelAdapter.getAddedChannels());
    channelEditor.setCallbackEnabled(callbackEnabled);
    channelEditor.setListener(callback);
    channelEditor.syncChannels(channelName);
  }

  /**
   * The flag is flipped only after the mode change, so the branch tests the state being left.
   * Leaving edit mode also refreshes the add list.
   */
  private void toggleEditMode(int position)
  {
    if (this.editMode)
    {
      exitEditMode();
      this.createGroupBtn.setVisibility(View.VISIBLE);
      this.dragNotice.setVisibility(View.GONE);
      this.addChannelAdapter.notifyDataSetChanged();
    }
    else
    {
      enterEditMode(position);
      this.createGroupBtn.setVisibility(View.GONE);
      this.dragNotice.setVisibility(View.VISIBLE);
    }
    this.editMode = !this.editMode;
  }

  /**
   * Must follow initGrids because it writes into channelAdapter; a missing extra gives a null id.
   */
  private void initSelectedChannel()
  {
    this.channelId = getIntent().getStringExtra("channel_id");
    this.channelAdapter.setSelectedChannelId(this.channelId);
  }

  /**
   * Takes a View visibility value for the close buttons. Red dots get the opposite: VISIBLE when
   * the buttons are INVISIBLE or GONE, GONE otherwise. Only items whose channel is in the recent
   * list get their red dot changed.
   */
  private void updateItemVisibility(int visibility)
  {
    // Only children currently laid out are touched, and child 0 is skipped because enterEditMode
    // and exitEditMode style it separately. Example: VISIBLE shows close buttons and hides red
    // dots; INVISIBLE hides the buttons and shows red dots.
    int childCount = this.channelsGrid.getChildCount();
    int redDotVisibility;
    if ((visibility == View.INVISIBLE) || (visibility == View.GONE)){
    	 redDotVisibility=View.VISIBLE;
    }
    else{
    	redDotVisibility =View.GONE;
    }
    // With fewer than two children nothing changes, not even the visibility stored in the adapter.
    if (childCount >= 2)
    {
      for (int k = 1; k < childCount; k++)
      {
        ChannelViewHolder2 holder = (ChannelViewHolder2)this.channelsGrid.getChildAt(k).getTag();
        if (holder.closeBtn != null)
          holder.closeBtn.setVisibility(visibility);
        if ((holder.redDot != null) && (holder.closeBtn != null))
        {
        	// The channel comes from the close button's tag under R.id.channelName. Its red dot
        	// changes only when the application's recent items contain that channel id.
        	Channel channel = (Channel)holder.closeBtn.getTag(R.id.channelName);
        	if (channel != null && HipuApplication.getInstance().containsRecentItem(channel.id))
        	{
        		holder.redDot.setVisibility(redDotVisibility);
        	}
        }
      }
      this.channelAdapter.setCloseBtnVisibility(visibility);
    }
  }

  /**
   * A plain channel is put at the front of the add list, while a group is not re-added; the add
   * list is refreshed either way.
   */
  @Override
  public void onChannelAction(Channel channel, int position)
  {
    if (!(channel instanceof ChannelGroup))
      this.addChannelAdapter.insertChannel(0, channel);
    this.addChannelAdapter.notifyDataSetChanged();
  }

  public void openCurrentChannel(boolean reloadAll)
  {
    // Uses the adapter's current channel id with the same delayed opening as other channel taps.
    openChannelDelayed(this.channelAdapter.getCurrentChannelId(), reloadAll);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Only a result with data for request 6718 updates groupChanged, which falls back to false
    // when the extra is absent.
    if ((requestCode == 6718) && (data != null))
      this.groupChanged = data.getBooleanExtra("groupChanged", false);
    super.onActivityResult(requestCode, resultCode, data);
  }

  public void onBack(View view)
  {
    onBackPressed();
  }

  @Override
  public void onBackPressed()
  {
    // super.onBackPressed is not called. The first press leaves grid editing if it is active, then
    // syncs the channels with no channel to open.
    if (!this.finishing)
    {
      this.finishing = true;
      if (isGridEditing())
        exitEditMode();
      openChannelPage(null);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // Assigned before super.onCreate so the value is already in place while the base class's
    // onCreate runs.
    this.pageName = "uiChnList";
    super.onCreate(savedInstanceState);
    if (this.nightMode)
    {
      if (HipuApplication.setStatusBarTransparent(this, false))
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.navi_bar_bg_nt));
    }
    else if (HipuApplication.setStatusBarTransparent(this, true))
    {
      getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.navi_bar_bg));
    }
    if (HipuApplication.getInstance().nightMode)
      setContentView(R.layout.navi_channel_edit_night);
    else
      setContentView(R.layout.navi_channel_edit);
    // All views are looked up before loadNavigator and initGrids. The request is dispatched before
    // the adapters are created later in this same call. initSelectedChannel comes after initGrids
    // because it needs channelAdapter.
    this.scrollView = ((LockableScrollView)findViewById(R.id.scrollView));
    this.editContainer = ((SwipableVerticalLinearLayout)findViewById(R.id.channelEditContainer));
    this.editContainer.setOnSwipingListener(new ChannelListBackListener(this));
    this.addChannelPanel = findViewById(R.id.addChannelPanel);
    this.sortBtn = findViewById(R.id.sortBtn);
    this.sortTv = ((TextView)findViewById(R.id.sortTv));
    this.sortBtn.setOnClickListener(new ChannelListReorderClickListener(this));
    this.createGroupBtn = findViewById(R.id.createGroupBtn);
    this.createGroupBtn.setOnClickListener(new ChannelListCreateGroupClickListener(this));
    this.dragNotice = findViewById(R.id.dragNotice);
    this.dragNotice.setVisibility(View.GONE);
    this.contentPanel = findViewById(R.id.contentPanel);
    this.progressBar = findViewById(R.id.progressBar);
    this.searchBtn = findViewById(R.id.tv_channel_search_btn);
    this.searchBtn.setOnClickListener(new ChannelListSearchClickListener(this));
    loadNavigator();
    initGrids();
    initSelectedChannel();
    // From API 11 the content panel is made visible here; below that it keeps the visibility set
    // by the layout.
    if (Build.VERSION.SDK_INT >= 11)
      showContentPanel();
    Analytics.logEvent(this, "PageChnEdt");
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // The adapter is unregistered after the base class's teardown.
    this.channelAdapter.unregister();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // Reloads the channel list each time the screen comes back to the foreground, guarded in case
    // the adapter was never created.
    if (this.channelAdapter != null)
      this.channelAdapter.loadChannels();
  }
}
