/*
 * Drives ApiRequest against the local backend and appends each callback it makes, in order, to one
 * shared list that the tests compare as a string. The first test turns requests off in the SDK's
 * shared preferences and expects only the interstitial close callback to reach the backend. The
 * second expects a 404, a failing 202 and a refused connection to end in onFailure or onError,
 * each followed by onFinish.
 */
package me.garrevo.cheshmakplussdk.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.net.ConnectException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import me.garrevo.cheshmakplussdk.SdkTest;
import me.garrevo.cheshmakplussdk.advertise.AdUrls;

import org.junit.Test;

public class ApiRequestTest extends SdkTest {

    /**
     * Callbacks in arrival order: strings for responses, failures and finish, and the Exception
     * object itself for errors; cleared between sends.
     */
    private final List<Object> outcomes = new ArrayList<>();

    @Test
    public void whileRequestsAreOffOnlyTheCloseCallbackGoesOut() throws Exception {
        startSdk();
        // commit() writes at once, so the flag is already off when either send starts.
        app.getSharedPreferences("garrevo_plus", Context.MODE_PRIVATE).edit().putBoolean("RequestEnabled", false).commit();

        send(backend.url() + "events/", 2);
        send(AdUrls.interstitialCloseCallbackUrl, 2);
        awaitRequest("POST /provider/advertise/interstitialCloseCallback");
        // Only the close callback is awaited; the events send is expected to add nothing to
        // outcomes.
        waitFor(() -> outcomes.contains("finish"));

        assertEquals("[response {}, finish]", outcomes.toString());
        // The list is iterated here while another thread may add to it, so its lock is held for
        // the loop.
        synchronized (backend.received) {
            for (String line : backend.received) assertFalse(line, line.startsWith("POST /events/"));
        }
    }

    @Test
    public void aFailedStatusReachesOnFailureAndAnExceptionOnError() throws Exception {
        startSdk();
        send(backend.url() + "nothing/here", 1);
        waitFor(() -> outcomes.contains("finish"));
        assertEquals("[failure 404 {}, finish]", outcomes.toString());

        // a failed status below 400 comes with no error body
        outcomes.clear();
        backend.eventStatus = 202;
        send(backend.url() + "events/", 2);
        waitFor(() -> outcomes.contains("finish"));
        assertEquals("[failure 202 , finish]", outcomes.toString());

        outcomes.clear();
        // Port 0 takes a free port, and closing it leaves nothing listening there, so the send is
        // refused and reports a ConnectException before finish.
        ServerSocket socket = new ServerSocket(0);
        int closedPort = socket.getLocalPort();
        socket.close();
        send("http://127.0.0.1:" + closedPort + "/", 1);
        waitFor(() -> outcomes.contains("finish"));
        assertEquals(2, outcomes.size());
        assertTrue(outcomes.get(0).toString(), outcomes.get(0) instanceof ConnectException);
    }

    private void send(String url, int method) {
        ApiRequest request = new ApiRequest(url, method, null, null, "test");
        request.setCallback(new ApiRequest.ApiCallback() {
            public void onResponse(String response) {
                outcomes.add("response " + response);
            }
            public void onFailure(int status, String body) {
                outcomes.add("failure " + status + " " + body);
            }
            public void onError(Exception e) {
                outcomes.add(e);
            }
            public void onFinish() {
                outcomes.add("finish");
            }
        });
        request.send();
    }
}
