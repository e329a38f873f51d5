/*
 * Shows the logged-in account's redeemable investments in a paged pull-to-refresh list, and
 * redeems one after the user confirms a transaction password. onRefresh and onLoadMore set page
 * and the isrefresh/isloadmore flags, then getKeShuHui posts the query. Its response either
 * replaces or extends the one list the adapter shares. Tapping redeem in the adapter stores
 * change_bid_id and opens the password dialog. checkTPass verifies the password, and only on
 * success does shuHuiAction post the redemption for that bid, then reload page 1 and reset
 * change_bid_id to -1.
 */
package com.norralix.xxjr.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.adapter.KeShuHuiAdapter;
import com.norralix.xxjr.model.Bid;
import com.norralix.xxjr.model.MyPanYingDai;
import com.norralix.xxjr.utils.ACache;
import com.norralix.xxjr.utils.AppState;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.view.LJListView;
import com.norralix.xxjr.volley.CustomJsonObjectRequest;
import com.norralix.xxjr.volley.EncodeParams;
import com.norralix.xxjr.volley.VolleyUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可赎回
 * 
 */
public class KeShuiHuiActivity extends BaseActivity implements LJListView.IXListViewListener, AbsListView.OnScrollListener {
    private String TAG = "KeShuiHuiActivity";
    private Gson myGson = new Gson();
    /**
     * One-based page index sent as page_index; onLoadMore raises it before the request, and it is
     * lowered again when that load fails or comes back empty.
     */
    private int page = 1;
    private Context context;
    private LJListView mListView;
    private View freshFailedView, listLoadingView, listEmptyView;
    private LayoutInflater inflater;
    private ACache mCache;
    private KeShuHuiAdapter keShuHuiAdapter;
    List<Bid> list;
    private Dialog WithdrawDialog = null;
    private EditText etDialogPassword;
    private boolean isPrepared = false;
    /**
     * onRefresh sets isrefresh true and isloadmore false, and onLoadMore the opposite; the
     * response and error handlers read them to decide whether to replace rows or roll back page.
     */
    private boolean isrefresh = true;
    private boolean isloadmore = true;
    /**
     * Bid picked for redemption, or -1 when none is pending; checkTPass sends nothing while it is
     * -1, and a successful redemption sets it back to -1.
     */
    private int change_bid_id = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chenggu_product);
        setActionBar(getActionBar(), "可赎回的投资");
        context = this;
        init();
        // Runs after init, so the adapter and the refresh/load-more listener are already attached
        // when the list view is told to refresh.
        mListView.onFresh();
    }

    private void init() {
        mCache = ACache.get(this);
        inflater = getLayoutInflater();
        mListView = (LJListView) findViewById(R.id.tyb_xListView_chenggu);
        mListView.setPullLoadEnable(true, null);
        mListView.setPullRefreshEnable(true);
        mListView.setIsAnimation(false);
        mListView.setDivider(getResources().getDrawable(R.drawable.transparent));
        mListView.setDividerHeight(20);
        list = new ArrayList<Bid>();
        // The adapter is built on the same list instance that the response handler clears and
        // fills, so every change is followed by notifyDataSetChanged.
        keShuHuiAdapter = new KeShuHuiAdapter(inflater, list);
        keShuHuiAdapter.setShuHuiListener(new KeShuHuiAdapter.ShuHuiListener() {
            @Override
            public void shuHui(int bid_id) {
                change_bid_id = bid_id;
                createCheckPwsDialog();
            }
        });
        mListView.setAdapter(keShuHuiAdapter);
        freshFailedView = inflater.inflate(R.layout.refresh_failed, null);
        listLoadingView = inflater.inflate(R.layout.loading_list, null);
        // The placeholder views are added to the list's parent so that they sit in the layout,
        // which ListView.setEmptyView needs to display listEmptyView.
        listEmptyView = inflater.inflate(R.layout.list_empty, null);
        ((ViewGroup) mListView.getParent()).addView(freshFailedView);
        ((ViewGroup) mListView.getParent()).addView(listLoadingView);
        ((ViewGroup) mListView.getParent()).addView(listEmptyView);
        mListView.setXListViewListener(this);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Row positions run one ahead of the data, so position 3 opens list.get(2) and
                // position 0 opens nothing.
                if (position >= 1) {
                    Intent intent = new Intent(KeShuiHuiActivity.this, ProductDetailActivity.class);
                    intent.putExtra("LOAN_ID", list.get(position - 1).getLoanId());
                    startActivity(intent);
                }

            }
        });
    }

    private void getKeShuHui() {

        // Numbers are sent as strings; success goes to responseKeShuHui and any failure to
        // listErrorListener.
        executeRequest(new CustomJsonObjectRequest(Request.Method.POST, new EncodeParams().add("account_id", "" + AppState.login.getCustomer().getAccountId())
                .add("page_index", "" + page).build(VolleyUrl.QUERY_REDEEM), responseKeShuHui(), listErrorListener()));
    }

    private Response.ErrorListener listErrorListener() {
        // Wraps the shared error listener so the page rollback and list cleanup happen before the
        // base handling.
        final Response.ErrorListener base = errorListener();
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed load-more undoes the page++ from onLoadMore.
                if (isloadmore) {
                    page--;
                }
                // Both spinners are stopped because the failed request may have come from either a
                // refresh or a load-more.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                base.onErrorResponse(error);
            }
        };
    }

    private Response.Listener<JSONObject> responseKeShuHui() {

        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                LogUtils.v(TAG, "responseKeShuHui==>" + "   ：" + response);
                // The whole response is mapped onto MyPanYingDai with Gson; the code below reads
                // getBid_list without a null check.
                MyPanYingDai mp = myGson.fromJson(response.toString(), MyPanYingDai.class);
                LogUtils.v(TAG, "responseKeShuHui==>" + "   ：" + mp.getBid_list().size());
                if (mp.getBid_list().size() > 0) {
                    // A refresh replaces the rows with page 1, while a load-more appends the new
                    // page after the existing rows.
                    if (isrefresh) {
                        list.clear();
                    }
                    mListView.setPullLoadEnable(true, "查看更多");
                    list.addAll(mp.getBid_list());
                    keShuHuiAdapter.notifyDataSetChanged();
                } else {
                    // An empty refresh still clears old rows, so bids that are no longer
                    // redeemable vanish from the list.
                    if (isrefresh) {
                        list.clear();
                        keShuHuiAdapter.notifyDataSetChanged();
                    }
                    listLoadingView.setVisibility(View.GONE);
                    freshFailedView.setVisibility(View.GONE);
                    mListView.setEmptyView(listEmptyView);
                    // An empty load-more undoes the page++ so the next attempt asks for the same
                    // page, e.g. page 3 returns nothing, page drops back to 2, and the next
                    // onLoadMore asks for 3 again.
                    if (isloadmore) {
                        page--;
                        LogUtils.e(TAG, page + "页");
                        mListView.setPullLoadEnable(true, "没有更多数据");
                    }

                }
                // Stores the refresh time under TAG, which showLastReFresh reads back for the pull
                // header.
                AppState.setRefreshTime(activity, TAG);
                LogUtils.d(TAG, "responseListener");
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }
        };
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    @Override
    protected void onDestroy() {
        isPrepared = false;
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        mListView.setRefreshTime(AppState.showLastReFresh(this, TAG));
        isrefresh = true;
        isloadmore = false;
        // A refresh always restarts from the first page, whatever page load-more had reached.
        page = 1;
        getKeShuHui();

    }

    @Override
    public void onLoadMore() {
        isrefresh = false;
        isloadmore = true;
        page++;
        getKeShuHui();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mListView.setRefreshTime(AppState.showLastReFresh(this, TAG));

    }

    @Override
    protected void onclickLeft() {
        super.onclickLeft();
        finish();
    }

    // 弹出密码输入框
    private void createCheckPwsDialog() {
        WithdrawDialog = new Dialog(this, R.style.Theme_dialog);
        CommonUtils.initCustomDialog(WithdrawDialog, this, R.layout.dialog_input_password);
        etDialogPassword = (EditText) WithdrawDialog.findViewById(R.id.etPassworld);

        WithdrawDialog.findViewById(R.id.tvForget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.launchActivity(context, PhoneCheckActivity.class);
                WithdrawDialog.dismiss();
            }
        });
        WithdrawDialog.findViewById(R.id.btCanncel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WithdrawDialog.dismiss();
            }
        });
        TextView tv_next = (TextView) WithdrawDialog.findViewById(R.id.btNext_step);
        tv_next.setText("确认");
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty password only marks the field with an error; otherwise the check
                // request is sent and a loading dialog covers the wait.
                if (!TextUtils.isEmpty(etDialogPassword.getText().toString())) {
                    String pwsPassWord = etDialogPassword.getText().toString();
                    checkTPass(pwsPassWord);
                    CommonUtils.createLoadingDialog(context, loadingDialog, "验证中").show();
                } else {
                    etDialogPassword.setError("密码不能为空");
                }
            }
        });
        WithdrawDialog.show();
    }

    private void checkTPass(String tpass) {
        if (change_bid_id == -1) {

            return;
        }
        // The password check is keyed by customer id, while the list and redemption requests use
        // the account id.
        executeRequest(new CustomJsonObjectRequest(Request.Method.POST, new EncodeParams().add("trans_passwd", tpass)
                .add("customer_id", "" + AppState.login.getCustomer().getId()).build(VolleyUrl.CHECKTPASS), responseCheckTPassListener(), errorListener()));
    }

    private Response.Listener<JSONObject> responseCheckTPassListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    LogUtils.e(TAG, "CHECKTPASS" + response.toString());
                    // An sc of "0" counts as success; only then are both dialogs closed and the
                    // redemption sent, so no redemption is sent without a passed check.
                    if ("0".equals(response.getString("sc"))) {
                        loadingDialog.dismiss();
                        WithdrawDialog.dismiss();
                        shuHuiAction();
                    } else {
                        CommonUtils.showToast(activity, response.getString("msg") + " ");
                        loadingDialog.dismiss();
                        // On a rejected password the dialog stays open, with the server's msg on
                        // the field, so the user can retry.
                        etDialogPassword.setError(response.getString("msg"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private void shuHuiAction() {
        CommonUtils.createLoadingDialog(this, loadingDialog, "赎回中...").show();
        // Redeems the bid stored by the adapter callback, which stays in change_bid_id until a
        // successful redemption resets it.
        executeRequest(new CustomJsonObjectRequest(Request.Method.POST, new EncodeParams().add("account_id", "" + AppState.login.getCustomer().getAccountId())
                .add("bid_id", "" + change_bid_id).build(VolleyUrl.TRANSFER2), responseShuiHuiAction(), errorListener()));
        Log.v(TAG + "bbl", "" + change_bid_id);
    }

    private Response.Listener<JSONObject> responseShuiHuiAction() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    LogUtils.e(TAG, "CHECKTPASS" + response.toString());
                    if ("0".equals(response.getString("sc"))) {
                        loadingDialog.dismiss();
                        // Reloading page 1 drops the redeemed bid from the list before the
                        // confirmation dialog appears.
                        onRefresh();
                        change_bid_id = -1;
                        createShuHuiSuccessDialog();
                    } else {
                        CommonUtils.showToast(activity, "赎回失败");
                        loadingDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private void createShuHuiSuccessDialog() {
        new AlertDialog.Builder(context).setTitle("提示").setMessage("已赎回").setPositiveButton("确定", null).show();

    }

}
