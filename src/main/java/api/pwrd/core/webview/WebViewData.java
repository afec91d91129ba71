/*
 * Mutable holder for one web view's name, URL and pixel insets, defaulting to empty strings and
 * zero insets.
 */
package api.pwrd.core.webview;

public class WebViewData {
    public WebViewData(){
        name = "";
        url = "";
        top= 0;
        left = 0;
        bottom = 0;
        right = 0;

    }
    public String name;
    public String url;
    public int top;
    public int left;
    public int bottom;
    public int right;
}
