package com.baidu.navi.http;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * The named values of a request, in the order added; a name may repeat.
 */
public class RequestParams {

    private final List<NameValuePair> mParams = new ArrayList<NameValuePair>();

    public void addParam(String name, String value) {
        mParams.add(new BasicNameValuePair(name, value));
    }

    public void addParams(List<? extends NameValuePair> params) {
        mParams.addAll(params);
    }

    public List<NameValuePair> getParams() {
        return mParams;
    }

    /**
     * "a=1&b=x+y": names and values URL-encoded as UTF-8.
     */
    public String toQueryString() {
        return URLEncodedUtils.format(mParams, "UTF-8");
    }

    /**
     * "a=1&b=x y": names and values as given, for values encoded already.
     */
    public String toRawQueryString() {
        StringBuilder sb = new StringBuilder();
        for (NameValuePair pair : mParams) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(pair.getName()).append('=').append(pair.getValue() == null ? "" : pair.getValue());
        }
        return sb.toString();
    }
}
