// Stand-in for the Umeng push SDK's notification click handler type (com.umeng.message): the base that the
// app's PushClickHandler extends to be given to PushAgent.setNotificationClickHandler. No click is delivered.
package com.umeng.message;

public class UmengNotificationClickHandler {
}
