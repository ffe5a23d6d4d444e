/*
 * Lets the user pick a new city from a searchable list and submit it as a reset of the current
 * city. start launches the screen with the current city name and id as extras, and onCreate reads
 * them and wires the views. Each onResume rebuilds the list adapter from the search text. A picked
 * city goes through requestCities, which sends a reset request and shows a loading dialog until
 * something dismisses it. Static accessors expose private state to code outside the class.
 */
package com.wellatro.child.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.HipuBaseActivity;
import com.wellatro.child.ui.widgets.SwipableVerticalLinearLayout;

import unnamed.CityItem;
import unnamed.CityStore;
import unnamed.CityListAdapter;
import unnamed.ResetCityBackListener;
import unnamed.ClearSearchClickListener3;
import unnamed.CityFilterTextWatcher;
import unnamed.CityListScrollListener;
import unnamed.CityItemClickListener;
import unnamed.ResetCityCallback2;
import unnamed.CityFilterCompleteListener;
import unnamed.LoadingDialog;
import unnamed.CityResetResponse;

public class ResetCityActivity extends HipuBaseActivity
{
  private SwipableVerticalLinearLayout swipeContainer;
  private EditText searchEdit;
  private ListView cityList;
  private CityListAdapter cityAdapter;
  private Filter.FilterListener filterListener = new CityFilterCompleteListener(this);
  private CityFilterTextWatcher cityFilterWatcher = new CityFilterTextWatcher(this);
  private View clearInputView;
  private String currentCity;
  private String currentCid;
  private LoadingDialog loadingDialog;

  /**
   * Only the current adapter's cursor is closed, so this must run before cityAdapter is
   * reassigned, or the old cursor can no longer be reached.
   */
  private void closeCursor()
  {
    if ((this.cityAdapter != null) && (this.cityAdapter.getCursor() != null))
      this.cityAdapter.getCursor().close();
  }

  /**
   * Nulling the field after dismissing makes repeated calls, or a call with no dialog, do nothing.
   */
  private void dismissLoading()
  {
    if (this.loadingDialog != null)
    {
      this.loadingDialog.dismiss();
      this.loadingDialog = null;
    }
  }

  private void hideKeyboard()
  {
    ((InputMethodManager)HipuApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.searchEdit.getWindowToken(), 0);
  }

  /**
   * Runs on every resume, so the list is rebuilt from whatever is in the search box at that
   * moment, including an empty string when nothing is typed.
   */
  private void refreshCityList()
  {
    String query = this.searchEdit.getText().toString();
    closeCursor();
    this.cityAdapter = new CityListAdapter(this, CityStore.queryCities(query));
    this.cityList.setAdapter(this.cityAdapter);
    // The one text watcher is removed before it is added again, so resumes do not stack it.
    this.searchEdit.removeTextChangedListener(this.cityFilterWatcher);
    this.searchEdit.addTextChangedListener(this.cityFilterWatcher);
    this.cityList.setOnScrollListener(new CityListScrollListener(this));
    this.cityList.setOnItemClickListener(new CityItemClickListener(this));
  }

  /**
   * The request carries the picked city's id and name plus the current city's id, and its callback
   * receives the picked city. The loading dialog appears after dispatch and stays until
   * dismissLoading runs.
   */
  private void requestCities(CityItem city)
  {
    CityResetResponse resetRequest = new CityResetResponse(new ResetCityCallback2(this, city));
    resetRequest.prepareReset(city.id, city.name, this.currentCid);
    resetRequest.dispatch();
    showLoading();
  }

  private void showLoading()
  {
    // An earlier dialog is dismissed first, so only one is ever referenced and none is left
    // showing without a handle.
    dismissLoading();
    this.loadingDialog = new LoadingDialog(this, R.style.SimpleDialog);
    this.loadingDialog.show();
  }

  /**
   * Does nothing when the caller is null or finishing, or when the city name or id is null or
   * empty, so onCreate can expect both extras when started this way.
   */
  public static void start(Activity activity, String city, String cid)
  {
    if ((activity != null) && (!activity.isFinishing()) && (!TextUtils.isEmpty(city)) && (!TextUtils.isEmpty(cid)))
    {
      Intent intent = new Intent(activity, ResetCityActivity.class);
      intent.putExtra("current_city", city);
      intent.putExtra("current_cid", cid);
      activity.startActivity(intent);
    }
  }

  /**
   * These static methods hand private fields and methods to code that holds an instance of this
   * activity.
   */
  public static EditText getSearchEdit(ResetCityActivity activity)
  {
    return activity.searchEdit;
  }

  public static void callRequestCities(ResetCityActivity activity, CityItem city)
  {
    activity.requestCities(city);
  }

  public static View getClearInputView(ResetCityActivity activity)
  {
    return activity.clearInputView;
  }

  public static CityListAdapter getCityAdapter(ResetCityActivity activity)
  {
    return activity.cityAdapter;
  }

  public static Filter.FilterListener getFilterListener(ResetCityActivity activity)
  {
    return activity.filterListener;
  }

  public static void callHideKeyboard(ResetCityActivity activity)
  {
    activity.hideKeyboard();
  }

  public static String getCurrentCid(ResetCityActivity activity)
  {
    return activity.currentCid;
  }

  public static void callDismissLoading(ResetCityActivity activity)
  {
    activity.dismissLoading();
  }

  public void onBack(View view)
  {
    onBackPressed();
  }

  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
    // Replaces the default exit animation with a slide out to the right.
    overridePendingTransition(0, R.anim.slide_out_right);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    this.pageName = "uiResetCity";
    super.onCreate(savedInstanceState);
    // The status bar check reads the base class's nightMode, while the layout choice below reads
    // the application's flag.
    if (this.nightMode)
    {
      if (HipuApplication.setStatusBarTransparent(this, false))
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.navi_bar_bg_nt));
    }
    else if (HipuApplication.setStatusBarTransparent(this, true))
      getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.navi_bar_bg));
    if (HipuApplication.getInstance().nightMode)
      setContentView(R.layout.reset_city_night);
    else
      setContentView(R.layout.reset_city);
    Intent intent = getIntent();
    this.currentCity = intent.getStringExtra("current_city");
    this.currentCid = intent.getStringExtra("current_cid");
    this.swipeContainer = ((SwipableVerticalLinearLayout)findViewById(R.id.bind_container));
    this.swipeContainer.setOnSwipingListener(new ResetCityBackListener(this));
    ((TextView)findViewById(R.id.txv_title)).setText(getString(R.string.reset_city_title) + " " + this.currentCity);
    this.cityList = ((ListView)findViewById(R.id.lsv_city));
    this.clearInputView = findViewById(R.id.imv_clear_input);
    this.clearInputView.setOnClickListener(new ClearSearchClickListener3(this));
    this.searchEdit = ((EditText)findViewById(R.id.edt_search));
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Each adapter replaced in refreshCityList had its cursor closed then, so only the last
    // adapter's cursor is left to close here.
    closeCursor();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    refreshCityList();
  }
}
