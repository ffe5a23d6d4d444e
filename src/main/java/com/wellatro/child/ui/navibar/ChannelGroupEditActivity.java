/*
 * Edits an existing channel group. The group arrives as the serialized "channel_group" intent
 * extra and feeds a ChannelGroupEditAdapter. That adapter fills a list whose header holds the
 * editable group name. Item clicks and name edits are handled by separate listener classes, which
 * reach this activity's list, adapter, done button and keyboard through the static accessors. On
 * done, the name is checked and the adapter saves its changes; then either a member edit or a
 * rename goes to ChannelManager while a loading dialog shows, and the dismiss listener passed with
 * that call closes it. With nothing changed the screen just finishes.
 */
package com.wellatro.child.ui.navibar;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.HipuBaseActivity;
import com.wellatro.child.ui.widgets.SwipableVerticalLinearLayout;

import unnamed.ActionBarListener;
import unnamed.AppState;
import unnamed.Analytics;
import unnamed.ChannelGroup;
import unnamed.ChannelManager;
import unnamed.ChannelGroupEditItemClickListener;
import unnamed.ChannelGroupEditTextWatcher;
import unnamed.ChannelGroupEditDismissListener;
import unnamed.ChannelGroupEditAdapter;
import unnamed.LoadingDialog;
import unnamed.ToastUtil;
import unnamed.Logger2;

public class ChannelGroupEditActivity extends HipuBaseActivity implements ActionBarListener
{
  private static String TAG = ChannelGroupEditActivity.class.getSimpleName();
  /**
   * Null whenever no loading dialog is held; showLoading sets it and dismissLoading clears it.
   */
  private LoadingDialog loadingDialog;
  private ChannelGroupEditAdapter adapter;
  private TextView doneButton;
  private ListView listView;
  private EditText groupNameEdit;
  private View headerView;

  // Accessors used by the listener classes of this screen.
  public static ListView getListView(ChannelGroupEditActivity activity)
  {
    return activity.listView;
  }

  public static ChannelGroupEditAdapter getAdapter(ChannelGroupEditActivity activity)
  {
    return activity.adapter;
  }

  public static TextView getDoneButton(ChannelGroupEditActivity activity)
  {
    return activity.doneButton;
  }

  public static void callHideKeyboard(ChannelGroupEditActivity activity)
  {
    activity.hideKeyboard();
  }

  /**
   * Returns the same inherited nightMode flag as isNightModeEnabled.
   */
  public static boolean isNightMode(ChannelGroupEditActivity activity)
  {
    return activity.nightMode;
  }

  public static boolean isNightModeEnabled(ChannelGroupEditActivity activity)
  {
    return activity.nightMode;
  }

  public static void callDismissLoading(ChannelGroupEditActivity activity)
  {
    activity.dismissLoading();
  }

  /**
   * Does nothing when no dialog is held, and nulling the field after dismissing makes a second
   * call a no-op.
   */
  private void dismissLoading()
  {
    if (this.loadingDialog != null)
    {
      this.loadingDialog.dismiss();
      this.loadingDialog = null;
    }
  }

  /**
   * Needs listView already assigned: the header is inflated with the list as parent but not
   * attached, then added as a header view. The title is always the existing-group string, and the
   * name field gets a text watcher bound to this activity.
   */
  private void initHeader()
  {
    LayoutInflater inflater = LayoutInflater.from(this);
    if (this.nightMode)
      this.headerView = inflater.inflate(R.layout.channel_group_create_header_nt, this.listView, false);
    else
      this.headerView = inflater.inflate(R.layout.channel_group_create_header, this.listView, false);
    this.groupNameEdit = ((EditText)this.headerView.findViewById(R.id.groupNameTv));
    ((TextView)this.headerView.findViewById(R.id.titleTv)).setText(R.string.channel_group_existed);
    this.groupNameEdit.addTextChangedListener(new ChannelGroupEditTextWatcher(this));
    this.listView.addHeaderView(this.headerView);
  }

  /**
   * Returns with no dialog when the activity is finishing. Any earlier dialog is dismissed first,
   * so only one is held at a time. If the window token is no longer valid, show throws
   * BadTokenException, which is swallowed; the field then still holds that dialog until
   * dismissLoading clears it.
   */
  private void showLoading()
  {
    if (isFinishing())
      return;
    dismissLoading();
    try
    {
      this.loadingDialog = new LoadingDialog(this, R.style.SimpleLoadingDialog);
      this.loadingDialog.show();
    }
    catch (WindowManager.BadTokenException e)
    {
    }
  }

  /**
   * Uses the name field's window token, so it only works once initHeader has created that field.
   */
  private void hideKeyboard()
  {
    ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.groupNameEdit.getWindowToken(), 0);
  }

  /**
   * Closes the screen with no enter animation for the screen beneath and a slide-out to the right
   * for this one.
   */
  @Override
  public void onSwipeBack()
  {
    finish();
    overridePendingTransition(0, R.anim.slide_out_right);
  }

  @Override
  public void onSwipeForward()
  {
  }

  @Override
  public void onSwipeCancel()
  {
  }

  public void onBack(View view)
  {
    onBackPressed();
  }

  /**
   * Adds the same slide-out used by the swipe-back path to the default back handling.
   */
  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
    overridePendingTransition(0, R.anim.slide_out_right);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // Assigned before super.onCreate so the value is already in place while the base class's
    // onCreate runs.
    this.pageName = "uiEditChannelGroup";
    super.onCreate(savedInstanceState);
    // The inherited night flag picks the status bar argument. The decor background color is set
    // only when setStatusBarTransparent returns true.
    if (this.nightMode)
    {
      if (HipuApplication.setStatusBarTransparent(this, false))
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.navi_bar_bg_nt));
    }
    else if (HipuApplication.setStatusBarTransparent(this, true))
    {
      getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.navi_bar_bg));
    }
    // The layout is picked from the application-wide night flag.
    if (HipuApplication.getInstance().nightMode)
      setContentView(R.layout.channel_group_edit_layout_nt);
    else
      setContentView(R.layout.channel_group_edit_layout);
    ((SwipableVerticalLinearLayout)findViewById(R.id.rootView)).setOnSwipingListener(this);
    this.listView = ((ListView)findViewById(R.id.listview));
    // initHeader must follow the listView lookup. The header is also added before setAdapter,
    // which older ListView versions require.
    initHeader();
    this.doneButton = ((TextView)findViewById(R.id.btnFinish));
    ChannelGroup channelGroup;
    // Without an intent the adapter is built with a null group and the name field is left empty.
    if (getIntent() != null)
    {
      channelGroup = (ChannelGroup)getIntent().getSerializableExtra("channel_group");
    }
    else
    {
      Logger2.debug(TAG, "Intent is null.");
      channelGroup = null;
    }
    this.adapter = new ChannelGroupEditAdapter(this, this, channelGroup);
    if (channelGroup != null)
      this.groupNameEdit.setText(channelGroup.name);
    this.listView.setAdapter(this.adapter);
    this.listView.setOnItemClickListener(new ChannelGroupEditItemClickListener(this));
    this.adapter.notifyDataSetChanged();
    Analytics.logEvent(this, "PageEditGroup");
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    dismissLoading();
  }

  /**
   * Empty text is rejected after trimming, so a name of only spaces is refused.
   */
  public void onDone(View view)
  {
    Editable nameText = this.groupNameEdit.getText();
    if (TextUtils.isEmpty(nameText.toString().trim()))
    {
      ToastUtil.showToast(R.string.channel_group_name_empty_warning, false);
      return;
    }
    String groupName = nameText.toString().trim();
    ChannelGroup newGroup = new ChannelGroup();
    newGroup.name = groupName;
    // Compares the stored name with the untrimmed text; a match skips the duplicate check, so
    // keeping the group's own name is not rejected. Example: for group "Kids", typing an existing
    // name "Toys" shows the duplicate toast, while typing "Kids" goes on to saving.
    boolean nameUnchanged = this.adapter.getGroup().name.equals(nameText.toString());
    if ((!nameUnchanged) && (AppState.getInstance().getChannelManager().containsGroupName(newGroup)))
    {
      ToastUtil.showToast(R.string.channel_group_duplicated_name, false);
      return;
    }
    // Sends the members and the name when the members changed, else renames when the name
    // changed. The loading dialog is closed by the dismiss listener, not here.
    boolean membersChanged = this.adapter.saveChanges(!nameUnchanged);
    if (membersChanged || (!nameUnchanged))
    {
      ChannelGroup group = this.adapter.getGroup();
      // Both calls pass the trimmed name and a new dismiss listener bound to this activity.
      if (membersChanged)
        ChannelManager.getInstance().editGroup(group.id, group.channels, groupName, new ChannelGroupEditDismissListener(this));
      else
        ChannelManager.getInstance().renameGroup(group.id, group.groupType, groupName, new ChannelGroupEditDismissListener(this));
      showLoading();
      return;
    }
    // Neither members nor name changed, so the screen closes without calling ChannelManager.
    finish();
  }
}
