/*
 * Fetches the repayment-type dictionary from the server and caches it as a map from numeric code
 * to title. getModeOfRepayment returns the cache when it is filled. When it is empty, it queues a
 * POST through RequestManager and returns null, and the response listener later fills the static
 * map so a later call gets it. Errors are ignored, which leaves the map empty.
 */
package com.norralix.xxjr.net;

import android.app.Dialog;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norralix.xxjr.model.ModeOfRepayment;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.volley.CustomJsonObjectRequest;
import com.norralix.xxjr.volley.EncodeParams;
import com.norralix.xxjr.volley.RequestManager;

import java.util.HashMap;

import org.json.JSONObject;

public class NetGetModeOfRepayment extends BaseNet {

    private Context context;
    private String TAG = NetGetModeOfRepayment.class.getSimpleName();
    /**
     * Static, so every instance shares one cache and it outlives the object that filled it.
     */
    public static HashMap<Integer, String> maps = new HashMap<Integer, String>();

    public NetGetModeOfRepayment(Context context) {
        super();
        this.context = context;
        this.loadingDialog = new Dialog(context);
    }

    private void getModeList(String TAG) {
        CustomJsonObjectRequest customJsonObjectRequest = new CustomJsonObjectRequest(Request.Method.POST, new EncodeParams()
                .add("dict_name", "repay_type")
                .add("dict_category", "Product")
                .build("repay_type"), responseGetLogin(), errorListener());
        RequestManager.addRequest(customJsonObjectRequest, TAG);
    }

    public Response.ErrorListener errorListener() {

        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        };
    }

    private Response.Listener<JSONObject> responseGetLogin() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    LogUtils.v(TAG, response.toString());
                    ModeOfRepayment mr =
                            mGson.fromJson(response.toString(), ModeOfRepayment.class);
                    // Cleared before refilling so titles from an earlier response do not linger;
                    // if a code appears twice, the last title wins.
                    maps.clear();
                    for (ModeOfRepayment.ProductRepayTypeEntity r : mr.getProduct_repay_type()) {
                        // The value string must hold an integer, e.g. "2" becomes key 2; a
                        // non-numeric value throws NumberFormatException.
                        maps.put(Integer.parseInt(r.getValue()), r.getTitle());
                    }
                }
            }
        };
    }

    public HashMap<Integer, String> getModeOfRepayment() {
        // The first call therefore gets null and only starts the fetch, so callers must handle
        // null and ask again once the reply has arrived.
        if (maps.size() == 0) {
            getModeList(TAG);
            return null;
        } else return maps;
    }
}
