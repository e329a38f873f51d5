/*
 * Loads one customer's record by id. getlogin shows a loading dialog and posts a get_customer
 * request tagged with the caller's TAG, and the Volley listener parses the reply into a Login with
 * Gson. Success and error both dismiss the dialog and then call the registered getLoanLitsener, so
 * setGetLoginListener must be called before a response arrives.
 */
package com.norralix.xxjr.net;

import android.app.Dialog;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norralix.xxjr.R;
import com.norralix.xxjr.model.Login;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.volley.CustomJsonObjectRequest;
import com.norralix.xxjr.volley.EncodeParams;
import com.norralix.xxjr.volley.RequestManager;

import org.json.JSONObject;

public class Netlogin extends BaseNet {

    private Context context;
    private getLoanLitsener getLoginListener;
    private String userId;

    public interface getLoanLitsener {
        void OnResponse(Login login);

        void OnError(String message);

    }

    public Netlogin(Context context, String userId) {
        super();
        this.context = context;
        this.userId = userId;
        // The dialog uses the loading_dialog style and is filled in later by
        // CommonUtils.createLoadingDialog when a request starts.
        this.loadingDialog = new Dialog(context, R.style.loading_dialog);
    }

    public void getlogin(String TAG) {
        // With a null id nothing happens: no dialog is shown, no request is sent and no callback
        // ever fires.
        if (userId != null) {
            CommonUtils.createLoadingDialog(context, loadingDialog, "更新信息中").show();
            CustomJsonObjectRequest customJsonObjectRequest = new CustomJsonObjectRequest(Request.Method.POST,
                    new EncodeParams()
                            .add("customer_id", userId)
                            .build("get_customer"), responseGetLogin(),
                    errorListener());
            RequestManager.addRequest(customJsonObjectRequest, TAG);
        }
    }

    private Response.Listener<JSONObject> responseGetLogin() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A null response neither dismisses the dialog nor calls the listener.
                if (response != null) {
                   Login  login =
                            mGson.fromJson(response.toString(), Login.class);
                    dismissDialog();
                    getLoginListener.OnResponse(login);
                }
            }
        };
    }

    public Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                // String.valueOf turns a null error message into the text "null" instead of
                // passing null on.
                getLoginListener.OnError(String.valueOf(error.getMessage()));
            }
        };
    }


    public void setGetLoginListener(getLoanLitsener listener) {
        getLoginListener = listener;
    }
}
