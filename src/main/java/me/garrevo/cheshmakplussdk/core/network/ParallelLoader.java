package me.garrevo.cheshmakplussdk.core.network;

import org.json.JSONArray;

/**
 * Requests each URL of a list (GET), all at once.
 */
public class ParallelLoader {
    private JSONArray urls;

    public ParallelLoader(JSONArray urls) {
        this.urls = urls;
    }

    public void start() {
        for (int i = 0; i < urls.length(); i++) {
            new ApiRequest(urls.optString(i), 1, null, null, "parallel").send();
        }
    }
}
