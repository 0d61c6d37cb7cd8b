// Stand-in for RxHttp (not served), under the names its callers use: t is the request with its
// form fields (s adds one) and b, which reads the answer as the given class on an io thread.
package l.f.i;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class t {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final String method;
    private final String url;
    private final Map<String, String> params = new LinkedHashMap<>();

    t(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public t s(String key, Object value) {
        params.put(key, value == null ? "" : String.valueOf(value));
        return this;
    }

    public <T> Observable<T> b(Class<T> type) {
        return Observable.fromCallable(() -> {
            try (Response response = CLIENT.newCall(build()).execute()) {
                if (!response.isSuccessful()) {
                    // A response with a failed status ends the stream with a plain IOException in
                    // this stub, whereas RxHttp throws its own HttpStatusCodeException.
                    throw new java.io.IOException("HTTP " + response.code() + " " + url);
                }
                return new Gson().fromJson(response.body().string(), type);
            }
        }).subscribeOn(Schedulers.io());
    }

    private Request build() {
        if ("GET".equals(method)) {
            HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                query.addQueryParameter(param.getKey(), param.getValue());
            }
            return new Request.Builder().url(query.build()).get().build();
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        return new Request.Builder().url(url).post(form.build()).build();
    }
}
