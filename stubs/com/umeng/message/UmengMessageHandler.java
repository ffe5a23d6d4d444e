// Stand-in for the Umeng push SDK's message handler type (com.umeng.message): the base that the app's
// PushMessageHandler extends to be given to PushAgent.setMessageHandler. The stand-in delivers no message.
package com.umeng.message;

public class UmengMessageHandler {
}
