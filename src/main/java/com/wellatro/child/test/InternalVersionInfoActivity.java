/*
 * Builds a read-only list of build and configuration facts and shows it with one text row per
 * entry. onCreate gathers the version code from the package manager, values from AppInfo,
 * ApiConfig and PushConfig, and SDK keys from the manifest's application meta-data. It then hands
 * the whole list to an ArrayAdapter on the activity's ListView. A lookup that fails leaves its row
 * absent or printed as null; it does not stop the screen.
 */
package com.wellatro.child.test;

import android.app.ListActivity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.LinkedList;

import unnamed.AppInfo;
import unnamed.PushConfig;
import unnamed.ApiConfig;

public class InternalVersionInfoActivity extends ListActivity {

    /**
     * Switches on the constant 3, which equals Log.DEBUG, so the result is always "debug" and no
     * other branch is taken.
     */
    private String getLogLevelName() {
        String ret;
        switch (3) {
            case Log.VERBOSE:
                ret = "verbose";
                break;
            case Log.DEBUG:
                ret = "debug";
                break;
            case Log.INFO:
                ret = "info";
                break;
            case Log.ERROR:
                ret = "error";
                break;
            case Log.ASSERT:
                ret = "assert";
                break;
            case Log.WARN:
                ret = "warning";
                break;
            default:
                ret = "unknown";
                break;
        }
        return ret;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ListView lv = getListView();

        // Stays null when the package lookup throws, and then the VersionCode row below is left
        // out.
        PackageInfo info = null;
        try {
            info = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (Exception e) {

            e.printStackTrace();
        }

        LinkedList<String> infoList = new LinkedList<String>();
        infoList.add("版本: " + AppInfo.getClientVersion());

        if (info != null) {
            infoList.add("VersionCode: " + info.versionCode);
        }
        infoList.add("发行渠道: " + AppInfo.getDistribution());
        infoList.add("APPID: child");
        infoList.add("缓存PATH: .child");
        infoList.add("API: http://a1.service.example/Website/");
        infoList.add("MAA ENABLED :" + false);
        infoList.add("当前API: " + ApiConfig.getBaseUrl());
        infoList.add("当前LOG LEVEL: " + getLogLevelName());
        infoList.add("AndroidManifest配置：");

        // Declared before the try, so any value not read by the time an exception occurs prints as
        // "null" in its row.
        String umeng_appkey = null;
        String umeng_channel = null;
        String umeng_message_secret = null;
        String iflytek_appkey = null;
        String iflytek_channel = null;
        String push_appid = null, push_appkey = null, push_appsecret = null;
        String umeng_share_appkey = null;

        try {
            // GET_META_DATA is needed for metaData to be filled in. If the manifest has no
            // meta-data entries, metaData is null, the first get throws NullPointerException, and
            // every value below stays null.
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA);
            // The cast throws ClassCastException when a meta-data value is not a string, for
            // example a purely numeric value, and that also ends the reading of every later key.
            umeng_appkey = (String) appInfo.metaData.get("UMENG_APPKEY");
            umeng_channel = (String) appInfo.metaData.get("UMENG_CHANNEL");
            umeng_message_secret = (String) appInfo.metaData.get("UMENG_MESSAGE_SECRET");

            iflytek_appkey = (String) appInfo.metaData.get("IFLYTEK_APPKEY");
            iflytek_channel = (String) appInfo.metaData.get("IFLYTEK_CHANNEL");

            push_appid = (String) appInfo.metaData.get("PUSH_APPID");
            push_appkey = (String) appInfo.metaData.get("PUSH_APPKEY");
            push_appsecret = (String) appInfo.metaData.get("PUSH_APPSECRET");

            // Reads the same key as umeng_appkey, so the 友盟APPKEY row always matches the Umeng id
            // row.
            umeng_share_appkey = (String) appInfo.metaData.get("UMENG_APPKEY");

        } catch (Exception e) {
            // values not read yet stay null
        }
        infoList.add("   Umeng id: " + umeng_appkey);
        infoList.add("   Umeng 渠道号: " + umeng_channel);
        infoList.add("   Umeng PUSH SECRET: " + umeng_message_secret);
        infoList.add("   讯飞ID：" + iflytek_appkey);
        infoList.add("   讯飞渠道：" + iflytek_channel);
        infoList.add(" ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
        infoList.add("umeng log打开: true");
        infoList.add("umeng push打开: " + PushConfig.umengPushEnabled);
        infoList.add("友盟APPKEY: " + umeng_share_appkey);
        infoList.add("           ");
        infoList.add("个推 app_id: " + push_appid);
        infoList.add("个推 appkey: " + push_appkey);
        infoList.add("个推 app_secret: " + push_appsecret);
        infoList.add("个推 push打开: " + PushConfig.getuiPushEnabled);
        infoList.add("           ");
        infoList.add("小米PUSH打开: true");
        infoList.add("小米ID: YOUR_XIAOMI_APP_ID");
        infoList.add("小米APPKEY: YOUR_XIAOMI_APP_KEY");
        infoList.add("小米SECRET:YOUR_XIAOMI_APP_SECRET");
        infoList.add("小米 CallBack URL:http://www.company.example");

        infoList.add("           ");
        infoList.add("新浪APPID: YOUR_WEIBO_APP_ID");
        infoList.add("新浪CallBack Url:http://www.company.example");


        infoList.add("           ");

        infoList.add("微信APPID：YOUR_WECHAT_APP_ID");

        infoList.add("           ");
        String infos[] = new String[infoList.size()];
        int i = 0;
        for (String s : infoList) {
            infos[i++] = s;
        }

        // Backed directly by infoList, so rows appear in the order the entries were added;
        // simple_list_item_1 renders each string as a single text line.
        final ListAdapter adapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_list_item_1, infoList);

        lv.setAdapter(adapter);
    }

}
