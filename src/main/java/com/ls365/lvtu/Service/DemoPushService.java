/*
 * Empty subclass of the Getui SDK push service, adding no behaviour.
 */
package com.ls365.lvtu.Service;

import com.igexin.sdk.PushService;

public class DemoPushService extends PushService {

}
