// Stand-in for the Facebook SDK (outside SDK that can't be had here): a "me" request answered from the local
// account the token belongs to (the requested fields of id, name and link), on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject obj, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            GraphResponse response = execute();
            if (callback != null) callback.onCompleted(response.getJSONObject(), response);
        });
    }

    private GraphResponse execute() {
        LocalAccount account = accessToken == null ? null : LocalAccount.forToken(accessToken.getToken());
        if (account == null) return new GraphResponse(null, "Invalid OAuth access token.");
        String fields = parameters.getString("fields", "id,name");
        JSONObject me = new JSONObject();
        try {
            // Fields other than id, name and link are skipped without a word, whereas the Graph
            // API answers a request for a field that does not exist with an error.
            for (String field : fields.split(",")) {
                switch (field.trim()) {
                    case "id": me.put("id", account.id); break;
                    case "name": me.put("name", account.name); break;
                    // The link is given whatever permissions the token holds, whereas the Graph
                    // API returns it only to a token granted user_link.
                    case "link": me.put("link", "https://www.facebook.com/app_scoped_user_id/" + account.id + "/"); break;
                    default: break;
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new GraphResponse(me, null);
    }
}
