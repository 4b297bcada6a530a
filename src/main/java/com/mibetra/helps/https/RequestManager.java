/*
 * Sends the app's backend GET requests through one shared OkHttp client and parses each answer
 * with Gson into the matching entity class. Each public method builds a path, passes it to get,
 * and maps the parsed answer to the listener's success or fail call by its status (code 1, or
 * error_code 0 for news). get runs the call on OkHttp's threads and posts every listener call to
 * the main looper, so listeners may touch views.
 */
package com.mibetra.helps.https;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.mibetra.helps.entity.CompositionDetail;
import com.mibetra.helps.entity.CompositionKind;
import com.mibetra.helps.entity.CompostionList;
import com.mibetra.helps.https.listener.OnCompositionDetailListener;
import com.mibetra.helps.https.listener.OnCompositionKindListener;
import com.mibetra.helps.https.listener.OnCompositionListListener;
import com.mibetra.helps.ui.fragment.news.entity.News;
import com.mibetra.helps.ui.fragment.news.listener.OnNewsListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Requests to the helper app's backend at Urls.BASE_URL; every answer reaches its listener on the
 * main thread. A network, HTTP or parse failure answers with code -1.
 */
public class RequestManager {

    private static RequestManager instance;

    private final OkHttpClient mClient = new OkHttpClient();
    private final Gson mGson = new Gson();
    /**
     * Bound to the main looper; every answer and failure is posted here before a listener runs.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Lazily created; synchronized keeps two threads from building two instances.
     */
    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public void compositionKind(final OnCompositionKindListener listener) {
        get("composition/kind", CompositionKind.class, kind -> {
            // The server's own status: 1 is success, and anything else is passed on with its
            // message.
            if (kind.getCode() == 1) {
                listener.onCompositionKindSuccess(kind);
            } else {
                listener.onCompositionKindFail(kind.getCode(), kind.getMsg());
            }
        }, listener::onCompositionKindFail);
    }

    /**
     * One page of compositions; word, type and level 0 mean any. requestType comes back with the
     * answer.
     */
    public void compositionList(int page, int grade, int word, int type, int level, final int requestType,
                                final OnCompositionListListener listener) {
        // Values are appended as they are; all are ints, so no escaping is needed. E.g. page 2,
        // grade 3 and the rest 0 give composition/list?page=2&grade=3&word=0&type=0&level=0.
        String path = "composition/list?page=" + page + "&grade=" + grade + "&word=" + word
                + "&type=" + type + "&level=" + level;
        get(path, CompostionList.class, list -> {
            if (list.getCode() == 1) {
                listener.onCompositionListSuccess(requestType, list);
            } else {
                // requestType goes back on every outcome, including the network failure lambda
                // below, so the caller can match the answer to its request.
                listener.onCompositionListFail(list.getCode(), list.getMsg(), requestType);
            }
        }, (code, msg) -> listener.onCompositionListFail(code, msg, requestType));
    }

    public void compositionDetail(int id, final OnCompositionDetailListener listener) {
        get("composition/detail?id=" + id, CompositionDetail.class, detail -> {
            if (detail.getCode() == 1) {
                listener.onCompositionDetailSuccess(detail);
            } else {
                listener.onCompositionDetailFail(detail.getCode(), detail.getMsg());
            }
        }, listener::onCompositionDetailFail);
    }

    /**
     * The news of one channel (top, shehui, guonei, guoji, junshi, keji, caijing, tiyu, shishang).
     */
    public void requestNews(String channel, final OnNewsListener listener) {
        get("news?type=" + channel, News.class, news -> {
            // The news answer uses error_code 0 for success, unlike the composition answers' code
            // 1.
            if (news.getError_code() == 0) {
                listener.onNewsSuccess(news.getResult().getData());
            } else {
                listener.onNewsFail(news.getError_code(), news.getReason());
            }
        }, listener::onNewsFail);
    }

    /**
     * GETs BASE_URL + path and parses the body as type, then answers on the main thread.
     */
    private <T> void get(String path, final Class<T> type, final OnAnswer<T> onAnswer, final OnFail onFail) {
        // BASE_URL ends in "/", so the paths here start without one.
        Request request = new Request.Builder().url(Urls.BASE_URL + path).build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.post(() -> onFail.onFail(-1, e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status becomes an IOException, so it takes the same -1 path as a
                    // network failure.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // The body is read and parsed on OkHttp's background thread; only the result
                    // is posted.
                    T answer = mGson.fromJson(response.body().string(), type);
                    // Gson returns null for an empty body; that is treated as a parse failure
                    // rather than handed to the answer lambdas, which would dereference it.
                    if (answer == null) {
                        throw new JsonParseException("empty answer");
                    }
                    mHandler.post(() -> onAnswer.onAnswer(answer));
                } catch (IOException | JsonParseException e) {
                    mHandler.post(() -> onFail.onFail(-1, e.toString()));
                } finally {
                    // Closing in finally releases the response on success and on each failure
                    // path.
                    response.close();
                }
            }
        });
    }

    /**
     * Success half of get: receives the parsed, non-null answer on the main thread.
     */
    private interface OnAnswer<T> {
        void onAnswer(T answer);
    }

    private interface OnFail {
        void onFail(int code, String msg);
    }
}
