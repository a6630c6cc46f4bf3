// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: a web page to share.
// No share reaches a target app, so the page's address and texts are not kept.
package com.umeng.socialize.media;

public class UMWeb {
    public UMWeb(String url) {
    }

    public void setTitle(String title) { }

    public void setDescription(String description) { }
}
