/*
 * Sends one HTTP request per ApiRequest on a background task and reports the outcome through an
 * optional ApiCallback. The caller builds the request, sets the callback, then calls send, which
 * copies the fields into an ApiRequestTask and hands it to TaskExecutor. Every task shares a fair
 * lock around its start-up checks, a ready flag and a CountLatch throttle, which gate requests
 * while PreferenceStore reports requests disabled. executeRequest opens the connection, adds SDK
 * headers, writes any body, reads the reply, fires onResponse, onFailure or onError, then
 * onFinish.
 */
package me.garrevo.cheshmakplussdk.core.network;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import me.garrevo.cheshmakplussdk.advertise.AdUrls;
import me.garrevo.cheshmakplussdk.core.GarrevoPlus;
import me.garrevo.cheshmakplussdk.core.ConfigManager;
import me.garrevo.cheshmakplussdk.core.PreferenceStore;
import me.garrevo.cheshmakplussdk.core.log.Logger;
import me.garrevo.cheshmakplussdk.core.utils.MetaDataReader;
import me.garrevo.cheshmakplussdk.eventlib.core.utils.CountLatch;
import me.garrevo.cheshmakplussdk.core.utils.RequestUtils;
import me.garrevo.cheshmakplussdk.core.utils.TaskExecutor;

/**
 * The type Api request.
 */
public class ApiRequest {
  /**
   * Full URL text; the task compares it to AdUrls values with exact equality for test-mode and
   * close-callback handling.
   */
  private String endpoint;
  private HashMap<String, String> headers;
  /**
   * 1 selects GET; every other value sends POST.
   */
  private int method;
  /**
   * Written as UTF-8 body text on POST and ignored for GET.
   */
  private String postData;
  /**
   * Raw body bytes, written ahead of postData on POST.
   */
  private byte[] data;
  /**
   * Used only to label log text.
   */
  private String tag;
  private ApiCallback callback;

  /**
   * Instantiates a new Api request.
   *
   * @param endpoint   the endpoint
   * @param methodType the method type
   * @param postData   the post data
   * @param headers    the headers
   * @param tag        the tag
   */
  public ApiRequest(
      String endpoint,
      int methodType,
      String postData,
      HashMap<String, String> headers,
      String tag) {
    this.endpoint = endpoint;
    this.postData = postData;
    this.headers = headers;
    this.method = methodType;
    this.tag = tag;
  }

  /**
   * Send.
   */
  public void send() {
    // The task receives the current field references, so a callback set after this call is not
    // seen by the request already sent.
    TaskExecutor.execute(
        (new ApiRequestTask(data, postData, endpoint, headers, method, callback, tag)), new Void[0]);
  }

  /**
   * Sets callback.
   *
   * @param callback the callback
   */
  public void setCallback(ApiCallback callback) {
    this.callback = callback;
  }

  /**
   * Receives the outcome of a request.
   */
  public interface ApiCallback {

    /**
     * On response.
     *
     * @param response the response
     */
    void onResponse(String response);

    /**
     * On failure.
     *
     * @param status       the status
     * @param errorMessage the error message
     */
    void onFailure(int status, String errorMessage);

    /**
     * On error.
     *
     * @param e the e
     */
    void onError(Exception e);

    /**
     * On finish.
     */
    void onFinish();
  }

  /**
   * Runs one request off the main thread; its instance fields hold the values passed at send time,
   * while the static members coordinate all tasks in the process.
   */
  private static class ApiRequestTask extends AsyncTask<Void, Void, Void> {

    private byte[] data;
    private String endpoint;
    private Map<String, String> headers;
    private int method;
    private String postData;
    private ApiCallback callback;
    /**
     * Shared by every task: a task calls acquire when ready is false, and each task releases it
     * when it finishes, including when executeRequest throws.
     */
    private static CountLatch throttle = new CountLatch(1);
    /**
     * Set to false after a task runs while requests are disabled; later tasks then call
     * throttle.acquire before their checks.
     */
    private static AtomicBoolean ready = new AtomicBoolean(true);
    /**
     * A fair lock, so waiting tasks enter the check section in arrival order; it is released
     * before any network work starts.
     */
    private static final ReentrantLock lock = new ReentrantLock(true);
    private String tag;

    /**
     * Instantiates a new Api request task.
     *
     * @param data       the data
     * @param postData   the post data
     * @param endpoint   the endpoint
     * @param headers    the headers
     * @param methodType the method type
     * @param tag        the tag
     */
    public ApiRequestTask(
        byte[] data,
        String postData,
        String endpoint,
        Map<String, String> headers,
        int methodType,
        ApiCallback callback,
        String tag) {
      this.data = data;
      this.postData = postData;
      this.endpoint = endpoint;
      this.headers = headers;
      this.method = methodType;
      this.callback = callback;
      this.tag = tag;
    }

    @Override
    protected Void doInBackground(Void... args) {
      // Holding the lock means the read of ready, the online decision and the update of ready
      // happen without another task running this section in between.
      lock.lock();
      boolean isOnlineRequest;
      boolean isCloseURL;
      try {
        if (!ready.get()) {
          try {
            throttle.acquire();
          } catch (InterruptedException e) {
            // interruption is ignored
          }
        }

        // Starts from the stored request setting, which test mode can override for ad requests.
        isOnlineRequest = PreferenceStore.currentInstance().isRequestEnabled();

        // Only the exact banner and interstitial URLs qualify, such as baseUrl followed by
        // bannerAdPath; any query string added to either makes equals fail.
        if ((endpoint.equals(AdUrls.baseUrl + AdUrls.bannerAdPath) || endpoint.equals(AdUrls.baseUrl + AdUrls.interstitialAdPath))) {
          if (GarrevoPlus.isTestMode()) {
            isOnlineRequest = true;
          }
        }

        // The interstitial close callback is sent even while requests are disabled.
        isCloseURL = TextUtils.equals(AdUrls.interstitialCloseCallbackUrl, endpoint);

        // With requests disabled the task marks the shared state not ready and calls
        // throttle.block while still holding the lock.
        if (!isOnlineRequest) {
          ready.set(false);
          throttle.block();
        }
      } finally {
        lock.unlock();
      }

      // Only online requests and the close callback reach the network; any other request goes
      // straight to releasing the throttle.
      if (isOnlineRequest || isCloseURL) {
        boolean sent;
        try {
          sent = executeRequest(endpoint, data, postData, headers, method, callback);
        } catch (Throwable e) {
          // The throttle is released and ready is reset before rethrowing, so the shared state is
          // updated on this path just as on the normal one.
          throttle.release();
          ready.set(isOnlineRequest);
          throw e;
        }
        // After a send the task counts as online unless the send failed and it was not online to
        // begin with; for example, a successful close callback with requests disabled sets ready
        // back to true, while a failed one leaves it false.
        if (!sent && !isOnlineRequest) isOnlineRequest = false;
        else isOnlineRequest = true;
      }
      // Every task that finishes normally releases the throttle once and publishes its online
      // result for the tasks that follow.
      throttle.release();
      ready.set(isOnlineRequest);
      return null;
    }

    /**
     * Returns true only when the final response code is 200; any other code, even 201 or 204,
     * counts as not sent and goes to onFailure.
     */
    private boolean executeRequest(
        String endpoint,
        byte[] data,
        String postData,
        Map<String, String> headers,
        int method,
        ApiCallback callback) {
      InputStreamReader is = null;
      BufferedReader br = null;
      HttpURLConnection conn = null;
      boolean sent = false;

      try {
        // One id per call, reused by every attempt so all of them carry the same requestid header.
        String requestId = RequestUtils.generateRequestId();
        // With one attempt the loop body runs once, so neither the sleep nor a continue leads to
        // another try.
        int numRetries = 1;
        for (int attempt = 0; attempt < numRetries; ++attempt) {
          try {
            if (attempt > 0) { // sleep between tries
              Thread.sleep(ConfigManager.getInstance().getRetryInterval());
            }

            URL url = new URL(endpoint);
            conn = (HttpURLConnection) url.openConnection();

            // Caller headers are set first, so SDK headers set below with the same name replace
            // them.
            if (headers != null && !headers.isEmpty()) {
              for (java.util.Map.Entry<String, String> entry : headers.entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
              }
            }

            if (method == 1) {
              conn.setRequestMethod("GET");
            } else {
              conn.setRequestMethod("POST");
            }

            Logger.logDebug("GarrevoApi", "Url: " + endpoint);

            // SDK headers are skipped for any URL containing the excluded host text; the timeouts
            // and the ci header still apply.
            if (!endpoint.contains(NetworkConfig.getInstance().getExcludedHost())) {
              conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
              conn.setRequestProperty("Accept", "application/json");
              conn.setRequestProperty("plusVersion", "2.0.4");
              conn.setRequestProperty("apiVersion", "2");
              conn.setRequestProperty("appVersion", "" + GarrevoPlus.appVersion);
              // String concatenation turns a null value into the text null instead of throwing.
              conn.setRequestProperty(
                  "plusVersionNumber",
                  "" + MetaDataReader.getValue(GarrevoPlus.applicationContext, "CHES_PLUS_SDK_VERSION"));
              conn.setRequestProperty(
                  "sdkVersionNumber",
                  "" + MetaDataReader.getValue(GarrevoPlus.applicationContext, "CHES_SDK_VERSION"));
              conn.setRequestProperty(
                  "deviceId", PreferenceStore.currentInstance().getDeviceId());
              conn.setRequestProperty(
                  "appKey", PreferenceStore.currentInstance().getAppKeyPreference());
              conn.setRequestProperty(
                  "firstInstalledTime",
                  String.valueOf(RequestUtils.getFirstInstallTime(GarrevoPlus.applicationContext)));
              conn.setRequestProperty("requestid", requestId);
            }

            // The same NetworkConfig timeout is used for both connecting and reading.
            conn.setConnectTimeout(NetworkConfig.getInstance().getTimeout());
            conn.setReadTimeout(NetworkConfig.getInstance().getTimeout());

            if (ConfigManager.getInstance().getConfigHash() != null) {
              conn.setRequestProperty("ci", ConfigManager.getInstance().getConfigHash());
            }

            // GET sends no body even when data or postData is set.
            if (method == 1) {
              conn.connect();
            } else {
              // For POST the body is data followed by postData; with both null nothing is written
              // before the response code is read.
              if (data != null || postData != null) {
                conn.setDoOutput(true);
                conn.setDoInput(true);

                DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                if (data != null) {
                  Logger.logDebug("JSON 1",new String(data));
                  dos.write(data);
                }
                if (postData != null) {
                  Logger.logDebug("JSON 2 ",postData);
                  dos.write(postData.getBytes("UTF-8"));
                }
                dos.flush();
                dos.close();
              }
            }

            // Reading the response code sends the request first if it has not gone out yet.
            int responseCode = conn.getResponseCode();
            Logger.logDebug("STATUS", String.valueOf(conn.getResponseCode()));
            sent = (responseCode == HttpURLConnection.HTTP_OK);
            // below 400 (a 204, say) there is no error stream: the failure then has an empty body
            InputStream stream = sent ? conn.getInputStream() : conn.getErrorStream();
            is = new InputStreamReader(stream != null ? stream : new ByteArrayInputStream(new byte[0]));
            br = new BufferedReader(is);
            String responseString;
            // Lines are joined without separators, so a body with the lines a and b becomes ab; an
            // empty body gives an empty string.
            String firstLine = br.readLine();
            StringBuilder responseBuilder = new StringBuilder(firstLine != null ? firstLine : "");
            while ((responseString = br.readLine()) != null) {
              responseBuilder.append(responseString);
            }

            // A completed attempt triggers exactly one of onResponse or onFailure; onError is used
            // only for exceptions.
            if (callback != null) {
              if (sent) {
                callback.onResponse(responseBuilder.toString());
              } else {
                callback.onFailure(responseCode, responseBuilder.toString());
              }
            }

            if (sent) {
              String baseText =
                  " \n ["
                      + tag
                      + "] task completed \n endPoint: "
                      + endpoint
                      + " \n server responseCode: "
                      + responseCode
                      + " \n server response: "
                      + responseBuilder.toString()
                      + " \n ";
              if (postData != null) {
                baseText = baseText + "mPostData: " + postData + " \n " ;
              }
              if (data != null) {
                baseText = baseText + "mData: " + new String(data) + " \n ";
              }

              Logger.logDebug("GarrevoApi", baseText);
              Logger.logWarn(
                  "GarrevoApi",
                  "----------------------------------------------------------------------------------------------------------------------------------------------------------------");
              // A 200 ends the loop with sent still true, which becomes the return value.
              break;
            } else {
              String errorText =
                  " \n "
                      + "["
                      + tag
                      + "] "
                      + " task not complete"
                      + " \n endPoint: "
                      + endpoint
                      + " \n server responseCode: "
                      + responseCode
                      + "\n server response: "
                      + responseBuilder.toString();

              if(postData != null){
                errorText = errorText + " \n mPostData: "+postData+" \n ";
              }
              if(data != null){
                errorText = errorText + "mData: "+new String(data)+" \n ";
              }
              Logger.logDebug("GarrevoApi", errorText);
              Logger.logWarn(
                      "GarrevoApi",
                      "----------------------------------------------------------------------------------------------------------------------------------------------------------------");
              // listed response codes are retried, any other failure ends the loop
              if (ConfigManager.getInstance().getRetryStatusCodes().contains(String.valueOf(responseCode))) {
                continue;

              }
              break;
            }

          } catch (Exception e) {
            // An exception on the last attempt goes to reportFailure; on an earlier attempt the
            // loop would try again.
            Logger.logDebug("base network", "ooops error", e);
            if (attempt == numRetries - 1) {
              reportFailure(endpoint, callback, e);
            } else {
              continue;
            }
          }
        }
      } catch (Exception e) {
        // Catches failures outside the per-attempt handling, such as one raised while generating
        // the request id.
        reportFailure(endpoint, callback, e);
      } finally {
        // onFinish runs on every path and after any other callback, including after onError.
        if (callback != null) {
          callback.onFinish();
        }
        // The readers are closed before the connection is disconnected, and any failure while
        // closing them is ignored.
        try {
          if (is != null) {
            is.close();
          }
          if (br != null) {
            br.close();
          }
        } catch (java.lang.Exception e) {
          // close errors are ignored
        }

        if (conn != null) {
          conn.disconnect();
        }
      }
      // False when an exception occurred or the final status was not 200.
      return sent;
    }

    /**
     * Calls onError first and then logs the tagged message; onFinish is left to the finally block
     * in executeRequest.
     */
    private void reportFailure(String endpoint, ApiCallback callback, Exception e) {
      if (callback != null) callback.onError(e);
      Logger.logDebug("GarrevoApi", "\n[" + tag + "] task not complete , \n Exception: " + e.getMessage());
      Logger.logWarn("GarrevoApi", "----------------------------------------------------------------------------------------------------------------------------------------------------------------");


    }
  }
}
