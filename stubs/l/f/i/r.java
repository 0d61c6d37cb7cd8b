// Stand-in for RxHttp (not served), under the names its callers use: r is RxHttp, p a form POST,
// k a GET. Requests go through OkHttp to AppConstants' backend address; answers are read with Gson.
package l.f.i;

public final class r {
    private static String baseUrl = "";

    private r() {
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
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
        return url.startsWith("http://") || url.startsWith("https://") ? url : baseUrl + url;
    }
}
