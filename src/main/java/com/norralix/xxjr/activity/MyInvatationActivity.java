/*
 * Lists the users invited by the logged-in account inside a pull-to-refresh scroll view, with an
 * award amount for each invitee. Opening the screen shows a loading dialog and sends the invite
 * query; each pull repeats the query. If the response has any invitees, it rebuilds the rows from
 * scratch; otherwise it opens ShowTwoDimensionCode and closes this screen. Both the response and
 * error paths end the pull header.
 */
package com.norralix.xxjr.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollViewExtend;
import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.model.Invite;
import com.norralix.xxjr.model.Invite_list;
import com.norralix.xxjr.utils.AppState;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.volley.CustomJsonObjectRequest;
import com.norralix.xxjr.volley.EncodeParams;
import com.norralix.xxjr.volley.VolleyUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyInvatationActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ScrollView> {
    private PullToRefreshScrollViewExtend pullToRefreshView;
    private String TAG = "MyInvatationActivity";
    /**
     * Invitees from the latest response. It is cleared on each pull and again when the response
     * arrives, then refilled.
     */
    private List<Invite> list = new ArrayList<>();
    private Gson mGson = new Gson();
    private LinearLayout ll_group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_invatation);

        setActionBar(getActionBar(), "我的邀请");
        initView();
        initRefresh();
        CommonUtils.createLoadingDialog(this, loadingDialog, "加载中").show();
        getInvite();
    }

    /**
     * The isShowing check makes this do nothing after a pull, which never shows the dialog.
     */
    private void dissmisLoadingDialog() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void initView() {
        ll_group = (LinearLayout) findViewById(R.id.ll_group);
    }

    /**
     * Removes every existing row first so repeated refreshes do not stack duplicates, then
     * inflates one item_invatation row per invitee.
     */
    private void initGroupView() {
        if (list != null && list.size() >= 0) {
            ll_group.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                View v = LayoutInflater.from(this).inflate(R.layout.item_invatation, null);
                TextView tv = (TextView) v.findViewById(R.id.tv_account);
                tv.setText(CommonUtils.isSnull(list.get(i).getUsername()));
                TextView nameView = (TextView) v.findViewById(R.id.tv_name);
                nameView.setText(CommonUtils.isSnull(list.get(i).getName()));
                TextView registerTimeView = (TextView) v.findViewById(R.id.tv_register_time);
                registerTimeView.setText(CommonUtils.isSnull(list.get(i).getCreateTime()));
                TextView awardView = (TextView) v.findViewById(R.id.tv_award);
                // The award shows 200.00 when type3 is 1 and 0.00 for any other value. If
                // CommonUtils.isNull rejects the type3 text, the award keeps the layout's text.
                if (CommonUtils.isNull(String.valueOf(list.get(i).getType3()))){

                    LogUtils.d(TAG, "为空了");
                }else {
                    awardView.setText((list.get(i).getType3() == 1) ? "200.00" : "0.00");
                }
                ll_group.addView(v);
            }
        }
    }

    private void getInvite() {
        // The query sends the logged-in account id as invite_id, with query_flag set to 1.
        CustomJsonObjectRequest request = new CustomJsonObjectRequest(Request.Method.POST,
                new EncodeParams().add("query_flag", "1")
                        .add("invite_id", String.valueOf(AppState.login.getCustomer().getAccountId())).build(VolleyUrl.GET_INVITE),
                queryInviteResponse(), errorListener());
        executeRequest(request);

    }

    private Response.Listener<JSONObject> queryInviteResponse() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                LogUtils.v(TAG, jsonObject);
                list.clear();
                Invite_list il = mGson.fromJson(jsonObject.toString(), Invite_list.class);
                // With no invitees the screen switches to ShowTwoDimensionCode and finishes,
                // including after a pull whose response comes back empty.
                if (il.getInvite_list() != null && il.getInvite_list().size() >= 1) {
                    list.addAll(il.getInvite_list());
                    initGroupView();
                } else {
                    CommonUtils.launchActivity(MyInvatationActivity.this, ShowTwoDimensionCode.class);
                    finish();
                }
                // Both branches end the pull header and dismiss the loading dialog, even after
                // finish() has been called.
                pullToRefreshView.onRefreshComplete();
                dissmisLoadingDialog();
            }
        };
    }

    @Override
    protected Response.ErrorListener errorListener() {
        // Stops the pull header when an error arrives, then hands the error to the base listener.
        final Response.ErrorListener base = super.errorListener();
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pullToRefreshView.onRefreshComplete();
                base.onErrorResponse(error);
            }
        };
    }

    private void initRefresh() {
        pullToRefreshView = (PullToRefreshScrollViewExtend) findViewById(R.id.mycenter_pull_refresh_view);
        pullToRefreshView.setOnRefreshListener(this);
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Clears the stored invitees before re-querying; the rows on screen stay until the
        // response rebuilds them.
        list.clear();
        getInvite();
    }

    @Override
    protected void onclickLeft() {
        // Closes the screen directly, without calling the base class handler.
        finish();
    }
}
