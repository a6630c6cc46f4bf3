// Stand-in for the Getui push SDK (com.igexin.sdk), which no registry serves: a notification the push SDK showed.
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
