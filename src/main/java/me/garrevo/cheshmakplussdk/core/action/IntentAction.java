/*
 * Turns a JSON action into a started activity. The constructor reads type and data, and when type
 * is intent with a data object it builds an Intent from the data fields. It then starts that
 * Intent on the given context right away.
 */
package me.garrevo.cheshmakplussdk.core.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Intent action.
 */
public class IntentAction {
    /**
     * Instantiates a new Intent action.
     *
     * @param jsonObject the json object
     * @param context    the context
     */
    public IntentAction(JSONObject jsonObject, Context context) {

        String type = jsonObject.optString("type", "");
        JSONObject data = jsonObject.optJSONObject("data");

        // Any other type, or a missing data object, does nothing.
        if (type.equals("intent") && data != null) {
            startIntent(data, context);

        }
    }

    private void startIntent(JSONObject data, Context context) {
        Intent i;
        if (data != null) {
            String name = data.optString("name", "");
            String pkg = data.optString("pkg", "");
            String uri = data.optString("uri", "");
            JSONObject extras = data.optJSONObject("extras");
            // Without a name no Intent is built, so an empty or missing name also ignores uri, pkg
            // and extras.
            if (!name.isEmpty()) {
                if (!uri.isEmpty())
                    i = new Intent(name, Uri.parse(uri));
                else
                    i = new Intent(name);

                if (!pkg.isEmpty())
                    i.setPackage(pkg);
                if (extras != null) {
                    for (Iterator<String> it = extras.keys(); it.hasNext(); ) {
                        String k = it.next();
                        try {
                            // Each extra is put as a String; a key whose getString throws is
                            // logged and skipped, and the remaining keys are still added.
                            i.putExtra(k, extras.getString(k));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }


                // The launch happens synchronously inside the constructor, so any unchecked
                // exception from startActivity reaches whoever created the action.
                context.startActivity(i);
            }

        }
    }


}
