/*
 * Subclasses the push SDK's PushService without adding anything.
 */
package com.ralbenix.BroadcastReceiver;

import com.igexin.sdk.PushService;

public class MyGetuiPushService extends PushService {

}
