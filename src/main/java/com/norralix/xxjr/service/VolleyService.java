/*
 * Bound service that can send two POST requests through RequestManager, a login with name and
 * password and an account lookup by id, and only logs the Gson-parsed results. Clients bind and
 * get a VolleyBinder whose getService returns this instance. Both requests use the service itself
 * as their RequestManager tag.
 */
package com.norralix.xxjr.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norralix.xxjr.model.Login;
import com.norralix.xxjr.model.MyAccount;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.volley.EncodeParams;
import com.norralix.xxjr.volley.GsonRequest;
import com.norralix.xxjr.volley.RequestManager;
import com.norralix.xxjr.volley.VolleyUrl;

import java.util.Map;

public class VolleyService extends Service {
    private final static String TAG = "VolleyService";

    public VolleyService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new binder is made for each bind, and each one returns the same enclosing service.
        return new VolleyBinder();
    }

    private void autoLogin(final String username, final String password) {
        RequestManager.addRequest(new GsonRequest<Login>(Login.class, responseLogin(), errorLogin()) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the POST body, so the captured final
                // values are read at send time.
                return new EncodeParams().add("login_name", username)
                        .add("password", password).build(VolleyUrl.LOGIN);
            }
        }, this);
    }

    private Response.Listener<Login> responseLogin() {
        return new Response.Listener<Login>() {
            @Override
            public void onResponse(Login response) {
                // Serialises the parsed Login back to JSON only so it can be logged.
                LogUtils.e(TAG, new Gson().toJson(response));
                LogUtils.d(TAG, "responseListener");
            }
        };
    }

    protected Response.ErrorListener errorLogin() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d(TAG, "errorListener");
            }
        };
    }

    private void getAccount(final int amountId) {
        RequestManager.addRequest(new GsonRequest<MyAccount>(VolleyUrl.GETACCOUNT,MyAccount.class, responseMyAccount(), errorMyAccount()) {
            @Override
            protected Map<String, String> getParams() {
                // The int id becomes a string by concatenation, e.g. 42 becomes "42".
                return new EncodeParams().add("account_id", "" + amountId).build(VolleyUrl.GETACCOUNT);
            }
        }, this);
    }

    private Response.Listener<MyAccount> responseMyAccount() {
        return new Response.Listener<MyAccount>() {
            @Override
            public void onResponse(MyAccount response) {
                LogUtils.e(TAG, new Gson().toJson(response));
                LogUtils.d(TAG, "responseListener");
            }
        };
    }

    protected Response.ErrorListener errorMyAccount() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d(TAG, "errorListener");
            }
        };
    }

    public class VolleyBinder extends Binder {
        /**
         * Returns the enclosing service instance, so the client can call its methods directly.
         */
        public VolleyService getService(){
            return VolleyService.this;
        }
    }


}
