/*
 * Base for one HTTP call. The constructor prefixes the given path with the server from
 * AppHTTPManager, and subclasses add name-value pairs in addUrlParams. Before each request the
 * build methods refill mHTTPParams from those pairs, then either append them as a URL-encoded
 * query or leave them for the subclass to send. excute starts the call, the subclass reports back
 * through notifySuccess or notifyFailure, and mState tracks READY, RUNNING and FINISH. abort shuts
 * down mHTTPClient when a subclass has set one.
 */
package com.baidu.test.tools.base;

import com.baidu.test.tools.AppHTTPManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * 数据访问基类，实现参数数据和访问URL的储存，子类决定是GET/POST方式。支持两种类型：
 * 1. 请求/响应网络数据类型，此时需要父类HTTPRequestAction；
 * 2. 文件上传下载类型，此时需要父类HTTPTransferAction；
 *
 */
public abstract class HTTPBaseAction {

    protected HttpClient mHTTPClient;

    /**
     * Starts READY, and subclasses move it to RUNNING or FINISH. The excute methods only refuse to
     * start while RUNNING, so a finished action can run again.
     */
    private State mState = State.READY;
    protected List<NameValuePair> mHTTPParams = new ArrayList<NameValuePair>();
    private final String mHTTPUrl;

    protected enum State {
        READY, RUNNING, FINISH
    }

    /**
     * 请求参数名称-时间轴
     */
    public static final String PARAM_ACCESS_TIME = "at";
    /**
     * 响应参数名称-状态标识
     */
    public static final String KEY_STATE_FLAG = "state_flag";
    /**
     * 响应参数名称-错误消息
     */
    public static final String KEY_ERROR_MESSAGE = "error_msg";
    /**
     * 请求成功的状态标识
     */
    public static final int STATE_REQUEST_SUCCESS = 0;

    public HTTPBaseAction(String url) {
        mHTTPUrl = AppHTTPManager.getInstance().getServer() + url;
    }

    /**
     * 设置当前状态
     *
     * @param state
     */
    protected void notifyState(State state) {
        if (mState != state) {
            mState = state;
        }
    }

    /**
     * 判断是否已完成
     *
     * @return true 运行完成
     */
    public boolean isFinish() {
        return mState == State.FINISH;
    }

    /**
     * 判断是否正运行中
     *
     * @return true -》运行中
     */
    public boolean isRunning() {
        return mState == State.RUNNING;
    }

    /**
     * 构造包含参数的URL地址
     *
     * @return 带参数的URL
     */
    protected String buildHTTPUrlWithParams() {
        // Each call rebuilds mHTTPParams from the subclass parameters, so building twice
        // gives the same pairs.
        mHTTPParams.clear();
        addUrlParams();
        // The query is appended directly to the stored URL; no '?' or '&' is inserted between them
        // here.
        return mHTTPUrl.concat(buildUrlParams());
    }

    /**
     * 构造不包含参数的URL地址
     *
     * @return 不带参数的URL
     */
    protected String buildHTTPUrl() {
        // This is the same refill as above, so the pairs are current for a body-based request even
        // though the URL is returned bare.
        mHTTPParams.clear();
        addUrlParams();
        return mHTTPUrl;
    }

    /**
     * 添加参数键值对，用于构建URL
     */
    public abstract void addUrlParams();

    /**
     * 添加参数键值对到队列中
     *
     * @param name
     * @param value
     */
    public void addUrlParam(String name, String value) {
        NameValuePair param = new BasicNameValuePair(name, value);
        mHTTPParams.add(param);
    }

  private String buildUrlParams() {
    return concatParams(mHTTPParams);
  }

  private String concatParams(List<NameValuePair> params) {
    // Joins pairs as name=value separated by '&', encoding only the values. For ("at", "1 2") and
    // ("k", "v") the result is at=1+2&k=v, and an empty list gives an empty string.
    StringBuffer uriStringBuffer = new StringBuffer();
    int size = params.size();
    for (int i = 0; i < size; i++) {
      NameValuePair nvp = params.get(i);
      uriStringBuffer.append(nvp.getName());
      uriStringBuffer.append("=");
      uriStringBuffer.append(urlEncode(nvp.getValue()));
      if (i < (params.size() - 1)) {
        uriStringBuffer.append("&");
      }
    }
    return uriStringBuffer.toString();
  }

  private String urlEncode(String value) {
    // Falls back to an empty value when encoding throws, including for a null value, so the pair
    // still appears as name=.
    String result = "";
    try {
      result = URLEncoder.encode(value, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * 执行HTTP访问操作
   */
  public abstract void excute();

  /**
   * 返回错误信息
   *
   * @param errorstr 错误消息
   */
  protected abstract void notifyFailure(String errorstr);

  /**
   * 返回成功的信息
   *
   * @param jsonstr JSON格式的返回值
   */
  protected abstract void notifySuccess(String jsonstr);

  /**
   * 中断网络操作<br/>
   * 停止网络连接，断开客户端通讯
   */
  public void abort() {
    if (null != mHTTPClient) {
      mHTTPClient.getConnectionManager().shutdown();
    }
  }

  /**
   * 比较请求是否一致
   *
   * @return true 等效请求
   */
  @Override
  public boolean equals(Object o) {
    if (o instanceof HTTPBaseAction) {
      HTTPBaseAction other = (HTTPBaseAction) o;
      // Compares the full URL and the query text, ignoring case, using whatever pairs each action
      // last built; the pairs are only filled once a build method has run.
      return mHTTPUrl.equalsIgnoreCase(other.mHTTPUrl) && buildUrlParams().equalsIgnoreCase(other.buildUrlParams());
    } else {
      return false;
    }
  }

}
