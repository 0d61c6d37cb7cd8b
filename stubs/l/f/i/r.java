// Stand-in for RxHttp (not served), under the names its callers use: r is RxHttp, p a form POST,
// k a GET. Requests go through OkHttp to AppConstants' backend address (and the WeChat web API's
// host to the address setWechatApi names, when set); answers are read with Gson.
package l.f.i;

public final class r {
    private static final String WECHAT_API = "https://api.weixin.qq.com/";
    private static String baseUrl = "";
    private static String wechatApi;

    private r() {
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /** Sends the WeChat web API's calls to this address instead; null keeps WeChat's own. */
    public static void setWechatApi(String url) {
        wechatApi = url;
    }

    /** A form POST to the backend; a relative url is read against the backend address. */
    public static t p(String url) {
        return new t("POST", resolve(url));
    }

    /** A GET. */
    public static t k(String url) {
        return new t("GET", resolve(url));
    }

    private static String resolve(String url) {
        url = wechatApi == null ? url : url.replace(WECHAT_API, wechatApi);
        return url.startsWith("http://") || url.startsWith("https://") ? url : baseUrl + url;
    }
}
