// Stand-in for the eeui page framework (app.eeui.framework), which no registry serves: the settings of a page.
package app.eeui.framework.extend.bean;

public class PageBean {
    private String pageName;
    private String pageTitle;
    private String url;
    private Object params;
    private String softInputMode;
    private String statusBarType;
    private String backgroundColor;
    private Boolean statusBarStyle;

    public String getPageName() { return pageName; }
    public void setPageName(String pageName) { this.pageName = pageName; }
    public String getPageTitle() { return pageTitle; }
    public void setPageTitle(String pageTitle) { this.pageTitle = pageTitle; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public Object getParams() { return params; }
    public void setParams(Object params) { this.params = params; }
    public String getSoftInputMode() { return softInputMode; }
    public void setSoftInputMode(String softInputMode) { this.softInputMode = softInputMode; }
    public String getStatusBarType() { return statusBarType; }
    public void setStatusBarType(String statusBarType) { this.statusBarType = statusBarType; }
    public String getBackgroundColor() { return backgroundColor; }
    public void setBackgroundColor(String backgroundColor) { this.backgroundColor = backgroundColor; }
    public Boolean getStatusBarStyle() { return statusBarStyle; }
    public void setStatusBarStyle(Boolean statusBarStyle) { this.statusBarStyle = statusBarStyle; }
}
