package com.baidu.navi.net.http;

import android.os.Handler;
import android.os.Looper;

import com.baidu.navi.http.FileDownloader;
import com.baidu.navi.http.RequestParams;
import com.baidu.navi.http.ResponseHandler2;

import java.io.IOException;

import org.json.JSONObject;

/**
 * A request to a JSON service, run on its own thread. The named values go as the query of a GET to
 * getServerUrl(). The reply is checked by parseBaseTaskJsonReslut: no result, or an errno other
 * than 0, is a failure; otherwise parseData turns the result's data into what onSuccess gets. The
 * callback is called on the main thread, onFinish last.
 */
public abstract class BaseHttpTask {

    /**
     * The envelope of a reply: errno (0 is success) and the data.
     */
    public static class JsonResult {
        public int errno;
        public Object data;
    }

    public interface TaskCallBack<T> {
        void onSuccess(T result);

        void onFinish();

        void onFailure(Throwable e);
    }

    private final RequestParams mParams = new RequestParams();
    private TaskCallBack<Object> mCallBack;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    protected abstract String getServerUrl();

    protected abstract JsonResult parseBaseTaskJsonReslut(JSONObject retJson);

    /**
     * The data of a successful reply as the callback gets it; the data itself unless overridden.
     */
    protected Object parseData(Object data) {
        return data;
    }

    public void addNamePair(String name, String value) {
        mParams.addParam(name, value);
    }

    @SuppressWarnings("unchecked")
    public void setTaskCallBack(TaskCallBack<?> callBack) {
        mCallBack = (TaskCallBack<Object>) callBack;
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = getServerUrl();
                String query = mParams.toQueryString();
                ResponseHandler2 handler = new ResponseHandler2() {
                    @Override
                    public void onSuccess(Object json) {
                        JsonResult result = json instanceof JSONObject
                                ? parseBaseTaskJsonReslut((JSONObject) json) : null;
                        if (result == null) {
                            deliverFailure(new IOException("unexpected reply"));
                        } else if (result.errno != 0) {
                            deliverFailure(new IOException("errno " + result.errno));
                        } else {
                            deliverSuccess(parseData(result.data));
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        deliverFailure(error);
                    }
                };
                new FileDownloader().get(query.length() == 0 ? url
                        : url + (url.indexOf('?') < 0 ? "?" : "&") + query, handler);
            }
        }, getClass().getSimpleName()).start();
    }

    private void deliverSuccess(final Object data) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallBack != null) {
                    mCallBack.onSuccess(data);
                    mCallBack.onFinish();
                }
            }
        });
    }

    private void deliverFailure(final Throwable error) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallBack != null) {
                    mCallBack.onFailure(error);
                    mCallBack.onFinish();
                }
            }
        });
    }
}
