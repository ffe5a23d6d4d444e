/*
 * Lets the user create a new channel group or edit an existing one, using a name field, a list of
 * channels to tick and a grid of the ticked ones. startCreate and startEdit pack the mode, group
 * id, name and default-group flag into the intent, and onCreate reads them back before building
 * the views. GroupChannelAdapter holds the selection. refreshSelected copies it into the grid
 * adapter and resizes the grid, and item clicks and onActivityResult change it. onDone checks the
 * name and the selection, then hands the result to ChannelManager with a listener and shows the
 * loading view. Private fields and methods are exposed through public static methods at the end.
 */
package com.wellatro.child.ui.navibar;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.HipuBaseActivity;
import com.wellatro.child.ui.widgets.SwipableVerticalLinearLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.ChannelGroup;
import unnamed.AppState;
import unnamed.Analytics;
import unnamed.ChannelManager;
import unnamed.GroupScrollListener;
import unnamed.ChannelGroupCreateTextWatcher;
import unnamed.ChannelGroupCreateDismissListener;
import unnamed.ChannelGroupCreateDeleteListener;
import unnamed.ChannelGroupCreateItemClickListener;
import unnamed.ChannelGroupCreateSearchClickListener;
import unnamed.GroupChannelAdapter;
import unnamed.ChannelAdapter2;
import unnamed.ActionBarListener;
import unnamed.ToastUtil;
import unnamed.Channel;

public class ChannelGroupCreateActivity extends HipuBaseActivity implements ActionBarListener {
	private static String TAG = ChannelGroupCreateActivity.class.getSimpleName();

	/**
	 * These intent extra keys are shared by the start methods and onCreate. A missing extra reads
	 * back as false or null.
	 */
	private static final String VAL_IS_EDIT = "is_edit";
	private static final String VAL_GROUP_ID = "group_id";
	private static final String VAL_GROUP_NAME = "group_name";
	private static final String VAL_DEFAULT_GROUP = "is_default_group";
	private GridView selectedGrid;
	private ChannelAdapter2 selectedAdapter;

	/**
	 * isEdit is true only when launched through startEdit. isDefaultGroup is true only through
	 * startCreate with a non-null group, whose name then counts as the preset name.
	 */
	private boolean isEdit;
	private String groupId;
	private String groupName;
	private boolean isDefaultGroup;

	private GroupChannelAdapter channelAdapter;

	private TextView finishButton;
	private View loadingView;

	private ListView listView;
	private EditText groupNameEdit;
	/**
	 * Both listeners are built during field initialization with this activity, before onCreate,
	 * and are attached to the views there.
	 */
	private AdapterView.OnItemClickListener channelClickListener = new ChannelGroupCreateItemClickListener(this);
	private AdapterView.OnItemClickListener selectedClickListener = new ChannelGroupCreateSearchClickListener(this);

	public static void startEdit(Activity activity, ChannelGroup group) {
		// Editing requires a group, and nothing is launched without one. Any exception from
		// startActivity is printed and swallowed.
		if (activity == null || activity.isFinishing() || group == null) {
			return;
		}
		Intent intent = new Intent(activity, ChannelGroupCreateActivity.class);
		intent.putExtra(VAL_IS_EDIT, true);
		intent.putExtra(VAL_GROUP_ID, group.id);
		intent.putExtra(VAL_GROUP_NAME, group.name);
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void startCreate(Activity activity, ChannelGroup group) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		Intent intent = new Intent(activity, ChannelGroupCreateActivity.class);
		// With a preset group, startCreate still opens create mode, but it carries the group's id
		// and name and sets the default-group flag. With a null group, it opens a blank create
		// page.
		if (group != null) {
			intent.putExtra(VAL_GROUP_ID, group.id);
			intent.putExtra(VAL_GROUP_NAME, group.name);
			intent.putExtra(VAL_DEFAULT_GROUP, true);
		}
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSwipeBack() {
		finish();
		overridePendingTransition(0, R.anim.slide_out_right);
	}

	@Override
	public void onSwipeForward() {
	}

	@Override
	public void onSwipeCancel() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for request 1234 is handled. A returned Channel joins the selection
		// only if it is not already subscribed, and anything that is not a Channel is ignored.
		if (resultCode == RESULT_OK && requestCode == 1234) {
			if (data != null) {
				Serializable result = data.getSerializableExtra("channel_result");
				if (result instanceof Channel) {
					Channel channelItem = (Channel) result;
					if (!AppState.getInstance().getChannelManager().isSubscribed(channelItem)) {
						channelAdapter.select(channelItem);
						refreshSelected();
					}
				}
			}
		}
	}

	public void onBack(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The slide-out transition is set after super has finished the activity, and the keyboard
		// is hidden afterwards.
		overridePendingTransition(0, R.anim.slide_out_right);

		hideKeyboard();
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// This uses the name field's window token, so it needs onCreate to have run.
		imm.hideSoftInputFromWindow(groupNameEdit.getWindowToken(), 0);
	}

	private void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED toggles the soft keyboard open even though no view asked for it.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		pageName = "uiCreateChannelGroup";
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		isEdit = intent.getBooleanExtra(VAL_IS_EDIT, false);
		groupId = intent.getStringExtra(VAL_GROUP_ID);
		groupName = intent.getStringExtra(VAL_GROUP_NAME);
		isDefaultGroup = intent.getBooleanExtra(VAL_DEFAULT_GROUP, false);

		// set the status bar
		if (nightMode) {
			if (HipuApplication.setStatusBarTransparent(ChannelGroupCreateActivity.this, false)) {
				getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.navi_bar_bg_nt));
			}
		} else {
			if (HipuApplication.setStatusBarTransparent(ChannelGroupCreateActivity.this, true)) {
				getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.navi_bar_bg));
			}
		}

		// The layout choice reads nightMode from the application, while the status-bar branch
		// above uses the inherited nightMode field.
		if (HipuApplication.getInstance().nightMode)
			setContentView(R.layout.channel_group_create_layout_nt);
		else
			setContentView(R.layout.channel_group_create_layout);

		SwipableVerticalLinearLayout rootView = (SwipableVerticalLinearLayout) findViewById(R.id.rootView);
		rootView.setOnSwipingListener(this);

		TextView titleView = (TextView) findViewById(R.id.txtTitle);
		if (isEdit) {
			titleView.setText(R.string.channel_group_edit);
		} else {
			titleView.setText(R.string.channel_group_create);
		}
		finishButton = (TextView) findViewById(R.id.btnFinish);
		loadingView = findViewById(R.id.loadingAnimation);

		listView = (ListView) findViewById(R.id.listview);
		// groupId is null when creating a blank group, and the adapter receives it as given.
		channelAdapter = new GroupChannelAdapter(this, groupId);
		listView.setAdapter(channelAdapter);
		listView.setOnItemClickListener(channelClickListener);
		listView.setOnScrollListener(new GroupScrollListener(this));

		groupNameEdit = (EditText) findViewById(R.id.groupNameTv);
		groupNameEdit.addTextChangedListener(new ChannelGroupCreateTextWatcher(this));

		// The preset name replaces the field text. The keyboard pops up only if the trimmed field
		// is empty, so a name of only spaces also shows it.
		if (!TextUtils.isEmpty(groupName)) {
			groupNameEdit.getEditableText().clear();
			groupNameEdit.getEditableText().append(groupName);
		}
		if (TextUtils.isEmpty(groupNameEdit.getText().toString().trim())) {
			groupNameEdit.requestFocus();
			showKeyboard();
		}

		// 已选频道
		selectedGrid = (GridView) findViewById(R.id.gdv_selected_channel);
		selectedAdapter = new ChannelAdapter2(this);
		selectedGrid.setAdapter(selectedAdapter);
		selectedGrid.setOnItemClickListener(selectedClickListener);

		// The first refresh makes the grid match whatever the adapter selected at start.
		refreshSelected();
		Analytics.logEvent(this, "PageCreateGroup");
	}

	/**
	 * 更新已选频道列表，并按数量调整高度<br>
	 * <br>
	 */
	private void refreshSelected() {
		selectedAdapter.setChannels(channelAdapter.getSelectedChannels());
		// Grid height steps with the count: 0–3 channels give 30dp, 4–6 give 70dp and 7 or more
		// give 110dp. Example: at density 3 with 5 selected, the height is 70*3 = 210 px. The grid
		// then scrolls to the last item.
		if (selectedAdapter.getCount() <= 3) {
			ViewGroup.LayoutParams lp = selectedGrid.getLayoutParams();
			lp.height = (int) (30 * HipuApplication.getInstance().getDisplayMetrics().density);
			selectedGrid.setLayoutParams(lp);
		} else if (selectedAdapter.getCount() <= 6) {
			ViewGroup.LayoutParams lp = selectedGrid.getLayoutParams();
			lp.height = (int) (70 * HipuApplication.getInstance().getDisplayMetrics().density);
			selectedGrid.setLayoutParams(lp);
		} else {
			ViewGroup.LayoutParams lp = selectedGrid.getLayoutParams();
			lp.height = (int) (110 * HipuApplication.getInstance().getDisplayMetrics().density);
			selectedGrid.setLayoutParams(lp);
		}

		selectedAdapter.notifyDataSetChanged();
		selectedGrid.smoothScrollToPosition(selectedAdapter.getCount() - 1);
	}

	public void onDone(View v) {
		String name = groupNameEdit.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			ToastUtil.showToast(R.string.channel_group_name_empty_warning, false);
			return;
		}

		if (isEdit) {
			// When editing, the duplicate-name check runs only if the name changed, so keeping the
			// old name never collides with the group itself.
			if (!name.equals(groupName)) {
				ChannelGroup group = new ChannelGroup();
				group.name = name;
				if (AppState.getInstance().getChannelManager().containsGroupName(group)) {
					ToastUtil.showToast(R.string.channel_group_duplicated_name, false);
					return;
				}
			}
		} else {
			ChannelGroup group = new ChannelGroup();
			group.name = name;
			// When creating, the duplicate check is skipped only for a default group that keeps
			// its preset name.
			if (!isDefaultGroup || !name.equals(groupName)) {
				if (AppState.getInstance().getChannelManager().containsGroupName(group)) {
					ToastUtil.showToast(R.string.channel_group_duplicated_name, false);
					return;
				}
			}
		}

		List<Channel> itemList = channelAdapter.getSelectedChannels();
		// An empty selection blocks creating but not editing, so an edit may send an empty list.
		if (!isEdit && (itemList == null || itemList.isEmpty())) {
			ToastUtil.showToast(R.string.channel_empty_warning, false);
			return;
		}
		if (isEdit) {
			boolean changed = true;
			if (name.equals(groupName)) {
				List<Channel> groupItems = AppState.getInstance().getChannelManager().getSubscribedChannels();
				Channel channelItem = null;
				for (Channel item : groupItems) {
					// This finds the group among the subscribed channels by id. If it is not found
					// or is not a ChannelGroup, the comparison is skipped and the edit is always
					// sent.
					if (item.id.equals(groupId)) {
						channelItem = item;
						break;
					}
				}

				if (channelItem instanceof ChannelGroup) {
					ChannelGroup group = (ChannelGroup) channelItem;
					List<Channel> preGroupItemList = new ArrayList<Channel>();
					if (group.channels != null) {
						preGroupItemList.addAll(group.channels);
					}
					List<Channel> currGroupItemList = new ArrayList<Channel>();
					currGroupItemList.addAll(itemList);
					// Matching ids are removed pairwise from copies, and i-- keeps the index valid
					// after a removal. Example: before [a,b] and now [b,a] leave both lists empty,
					// so the page closes with no request. Before [a,b] and now [a,c] leave [b] and
					// [c], so the edit is sent.
					for (int i = 0; i < currGroupItemList.size(); ++i) {
						Channel currItem = currGroupItemList.get(i);
						for (int j = 0; j < preGroupItemList.size(); ++j) {
							Channel preItem = preGroupItemList.get(j);
							if (preItem.id.equals(currItem.id)) {
								currGroupItemList.remove(i);
								i--;
								preGroupItemList.remove(j);
								break;
							}
						}
					}
					if (preGroupItemList.isEmpty() && currGroupItemList.isEmpty()) {
						finish();
						return;
					}
				}
				// changed reports only a name change; a change in membership alone is logged as
				// "0".
				changed = false;
			}
			ChannelManager.getInstance().editGroup(groupId, itemList, name, new ChannelGroupCreateDismissListener(this));

			ContentValues contentValues = new ContentValues();
			contentValues.put("nameChanged", changed ? "1" : "0");
			contentValues.put("chnCount", "" + itemList.size());
			Analytics.logEvent(this.getBaseContext(), "editGroup", "editGroup", contentValues);
		} else {
			// groupId is passed as the parent only when it is exactly "g0" or "g1"; otherwise the
			// parent is null.
			String parentId = ("g0".equals(groupId) || "g1".equals(groupId)) ? groupId : null;
			ChannelManager.getInstance().createGroup(name, parentId, itemList, new ChannelGroupCreateDeleteListener(this));

			// 日志跟踪：关注订阅数、推荐数、搜索词数
			String chnBooked = "" + channelAdapter.getBookedCount();
			String chnRecommend = "" + channelAdapter.getRecommendSelectedCount();
			String chnSearch = "" + channelAdapter.getPendingCount();
			String chnCount = "" + itemList.size();

			ContentValues contentValues = new ContentValues();
			contentValues.put("chnCount", chnCount);
			contentValues.put("chnBooked", chnBooked);
			contentValues.put("chnRecommend", chnRecommend);
			contentValues.put("chnSearch", chnSearch);

			// The same counts are logged under emptyGroup for a preset group and under normalGroup
			// otherwise. A separate event records a renamed preset group.
			if (isDefaultGroup) {
				Analytics.logEvent(HipuApplication.getInstance(), "createGroup", "emptyGroup", contentValues);
				if (!name.equals(groupName)) {
					Analytics.logEvent("emptyGroupNameChanged");
				}
			} else {
				Analytics.logEvent(HipuApplication.getInstance(), "createGroup", "normalGroup", contentValues);
			}
		}
		// The loading view appears only after a request has been sent; every check failure and the
		// unchanged-edit finish return before this line.
		loadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * These public static methods give code outside the class access to private members.
	 */
	public static void hideKeyboardOf(ChannelGroupCreateActivity activity) {
		activity.hideKeyboard();
	}

	public static TextView getFinishButton(ChannelGroupCreateActivity activity) {
		return activity.finishButton;
	}

	public static View getLoadingView(ChannelGroupCreateActivity activity) {
		return activity.loadingView;
	}

	public static boolean isDefaultGroupOf(ChannelGroupCreateActivity activity) {
		return activity.isDefaultGroup;
	}

	public static String getGroupIdOf(ChannelGroupCreateActivity activity) {
		return activity.groupId;
	}

	public static GroupChannelAdapter getChannelAdapterOf(ChannelGroupCreateActivity activity) {
		return activity.channelAdapter;
	}

	public static void refreshSelectedOf(ChannelGroupCreateActivity activity) {
		activity.refreshSelected();
	}
}
