package com.baidu.navisdk.util.common;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * HTTP helpers: query strings, request signing, reply bodies.
 */
public class HttpUtils {

	/** "a=1&b=2" with the values URL-encoded (UTF-8), in the order given. */
	public static String buildParamListInHttpRequestUrlEncode(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (NameValuePair pair : params) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(pair.getName()).append('=').append(StringUtils.getUrlEncodeString(pair.getValue()));
			}
		}
		return sb.toString();
	}

	/**
	 * The signature of a request: the MD5 of its parameters sorted by name and joined as an
	 * encoded query string, so that any change to a name or value changes it.
	 */
	public static String calcUrlSign(List<NameValuePair> params) {
		if (params == null) {
			return null;
		}
		List<NameValuePair> sorted = new ArrayList<NameValuePair>(params);
		Collections.sort(sorted, new Comparator<NameValuePair>() {
			@Override
			public int compare(NameValuePair a, NameValuePair b) {
				return a.getName().compareTo(b.getName());
			}
		});
		return MD5.toMD5(buildParamListInHttpRequestUrlEncode(sorted));
	}

	/** The reply body as UTF-8 text, "" without a body. */
	public static String getContent(HttpResponse response) throws IOException {
		HttpEntity entity = response.getEntity();
		return entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
	}
}
