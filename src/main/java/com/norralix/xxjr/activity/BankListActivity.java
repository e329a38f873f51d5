/*
 * Shows the logged-in customer's bank cards in a paged pull-to-refresh list and lets the user
 * delete a card or open AddBankActivity to add one. LJListView's refresh and load-more callbacks
 * set page and the isrefresh/isloadmore flags. getBankList then sends a GsonRequest whose reply
 * either replaces or extends the shared list that BankListAdapter renders. Deleting goes through a
 * confirm dialog and a POST, then a full refresh; returning from AddBankActivity also refreshes.
 * Errors stop the list's spinners, and a failed list load in load-more mode rolls page back.
 */
package com.norralix.xxjr.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.adapter.BankListAdapter;
import com.norralix.xxjr.model.Bank;
import com.norralix.xxjr.model.BankList;
import com.norralix.xxjr.utils.AppState;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.view.LJListView;
import com.norralix.xxjr.volley.CustomJsonObjectRequest;
import com.norralix.xxjr.volley.EncodeParams;
import com.norralix.xxjr.volley.GsonRequest;
import com.norralix.xxjr.volley.VolleyUrl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BankListActivity extends BaseActivity implements LJListView.IXListViewListener,AbsListView.OnScrollListener {

    private static final String TAG = "BankListActivity";
    private Context context;
    private LayoutInflater inflater;
    private LJListView mListView;// 银行卡列表
    private View listLoadingView; // 进要列表时展现的加载转圈
    private View listEmptyView; // 查询为空view
    private View freshFailedView; // 刷新失败
    private List<Bank.BankBase> list;
    private BankListAdapter bankListAdapter;;
    private TextView tv_explain_above;

    /**
     * Page index sent as page_index, starting at 1; onRefresh resets it to 1, and onLoadMore
     * increments it before the request. An empty or failed load-more decrements it again, so the
     * next attempt asks for the same page.
     */
    private int page = 1;
    private boolean isPrepared = false;
    /**
     * Mode flags read by the response and error listeners: onRefresh sets refresh-only and
     * onLoadMore sets load-more-only, and the replies use them to choose between replacing and
     * appending.
     */
    private boolean isrefresh = true;
    private boolean isloadmore = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_bank_list);
	setActionBar(getActionBar(), "银行卡管理");

	context = this;

	initViews();
	// Called after initViews, so the list already has its adapter and this activity as its
	// listener.
	mListView.onFresh();

    }



    @Override
    protected void onclickLeft() {
	finish();
    }

    private void initViews() {
	tv_explain_above = (TextView) findViewById(R.id.tv_explain_above);
	inflater = getLayoutInflater();
	mListView = (LJListView) findViewById(R.id.bankList_xListView);
	mListView.setPullLoadEnable(true, null);
	mListView.setPullRefreshEnable(true);
	mListView.setIsAnimation(false);
	mListView.setDivider(getResources().getDrawable(R.drawable.transparent));
	mListView.setDividerHeight(40);

	// The same list object is handed to the adapter, so the response listener changes it in place
	// and then notifies the adapter; assigning a new list to this field would detach it from the
	// adapter.
	list = new ArrayList<Bank.BankBase>();
	bankListAdapter = new BankListAdapter(inflater, list,context);
	bankListAdapter.setUpdateListener(new BankListAdapter.updateListener() {
	    
	    @Override
	    public void updata() {
		bankListAdapter.notifyDataSetChanged();
	    }
	});
	bankListAdapter.setDeleteBankListener(new BankListAdapter.DeleteBankListener() {
	    
	    @Override
	    public void deleteBank(final int dc_id) {
		new AlertDialog.Builder(context).setTitle("删除")
		.setMessage("您确定要删除吗").setPositiveButton("确定", new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			deleteBankxi(dc_id);
		    }
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		    }
		}).show();
		
		
	    }
	});
	mListView.setAdapter(bankListAdapter);
	// These three state views are added as siblings of the list in its parent; getBankList hides
	// the failed and empty ones before each request, and the loading view is hidden once any page
	// reply with a card list arrives.
	freshFailedView = inflater.inflate(R.layout.refresh_failed, null);
	listLoadingView = inflater.inflate(R.layout.loading_list, null);
	listEmptyView = inflater.inflate(R.layout.list_empty, null);

	((ViewGroup) mListView.getParent()).addView(freshFailedView);
	((ViewGroup) mListView.getParent()).addView(listLoadingView);
	((ViewGroup) mListView.getParent()).addView(listEmptyView);
	mListView.setXListViewListener(this);
	mListView.setOnScrollListener(this);//监听滑动
	
	mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	    @Override
	    public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
		// Only the row at position list.size()+1 opens AddBankActivity; with 3 cards loaded that
		// is position 4, and every other position is ignored here.
		if((position>=1 && position == list.size()+1)){
		    Intent intent=new Intent(context,AddBankActivity.class);
		    startActivityForResult(intent, 1);    
		}

	    }
	});
    }
    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
	// Request and result codes are ignored, so any return to this activity reloads page 1.
	mListView.onFresh();
    } 
    @Override
    public void onRefresh() {
	LogUtils.v(TAG, "refresh");
	mListView.setRefreshTime(AppState.showLastReFresh(BankListActivity.this, TAG));
	isrefresh = true;
	isloadmore = false;
	page = 1;
	getBankList();

    }

    @Override
    public void onLoadMore() {
	isrefresh = false;
	isloadmore = true;
	page++;
	getBankList();

    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
	// Keeps the last-refreshed text current while the user scrolls, reading the time stored under
	// TAG by the response listener.
	mListView.setRefreshTime(AppState.showLastReFresh(BankListActivity.this, TAG));
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	
    }

    private void getBankList() {
        listEmptyView.setVisibility(View.GONE);
        freshFailedView.setVisibility(View.GONE);
	// Uses listErrorListener rather than errorListener, so a failed load-more also rolls back
	// page.
	executeRequest(new GsonRequest<BankList>(BankList.class, responseListener(), listErrorListener()) {
	    @Override
	    protected Map<String, String> getParams() {
		// Volley asks for params when it sends the request, so page and the customer id are read
		// at send time, not when the request object is created.
		return new EncodeParams()
		.add("query_flag", "1")
		.add("page_index", page + "")
		.add("customer_id", AppState.login.getCustomer().getId() + "")
		.build(VolleyUrl.GETBANKLIST);
	    }
	});
    }
    
    private void deleteBankxi(int dc_id){
        // loadingDialog is inherited from BaseActivity; it is dismissed by responseDeleteBank or
        // by errorListener.
        CommonUtils.createLoadingDialog(context, loadingDialog, "删除中...").show();
        executeRequest(new CustomJsonObjectRequest(
                com.android.volley.Request.Method.POST,
                new EncodeParams().add("dc_ids", dc_id+"").build(VolleyUrl.DELETE_DC),
                responseDeleteBank(), errorListener()));
    }
    private Response.Listener<JSONObject> responseDeleteBank(){
	return new Response.Listener<JSONObject>() {

	    @Override
	    public void onResponse(JSONObject jsonObject) {
		LogUtils.e(TAG, "delete_Dc-----" + jsonObject);
		try {
		    // A non-zero sc, or a missing sc that throws JSONException, only skips the toast; the
		    // list is reloaded either way.
		    if(jsonObject.getInt("sc")==0){
			CommonUtils.showToast(context, "删除成功");
		    }
		} catch (JSONException e) {
		    e.printStackTrace();
		}
		onRefresh();
		loadingDialog.dismiss();
		
	    }
	};
    }

    private Response.Listener<BankList> responseListener() {
	return new Response.Listener<BankList>() {
	    @Override
	    public void onResponse(BankList response) {
	        LogUtils.i(TAG, new Gson().toJson(response));
	        if (CommonUtils.isNull(String.valueOf(response.getDc_list()))) {

	            LogUtils.d(TAG, "为空了");

	        } else {

	            // An empty first page clears stale cards, so deleting the last card leaves an
	            // empty list instead of the old row.
	            if (isrefresh && response.getDc_list().size() == 0) {
	        	list.clear();
	        	bankListAdapter.notifyDataSetChanged();
	            }

	            if (response.getDc_list().size() > 0) {

	        	// Refresh replaces the list and load-more appends; a refresh returning 2 cards
	        	// leaves exactly 2, while a load-more returning 2 adds them after the existing
	        	// ones.
	        	if (isrefresh) {
	        	    list.clear();
	        	}
	        	listLoadingView.setVisibility(View.GONE);
	        	mListView.setPullLoadEnable(true, "查看更多");
	        	list.addAll(response.getDc_list());
	        	bankListAdapter.notifyDataSetChanged();
	            } else {
                        listLoadingView.setVisibility(View.GONE);
                        freshFailedView.setVisibility(View.GONE);
                        mListView.setEmptyView(listEmptyView);
	        	// An empty load-more page means the end was passed: after pages 1 and 2 and an
	        	// empty page 3, page goes back to 2, so the next load-more asks for 3 again.
	        	if(isloadmore){
                            page--;
                            LogUtils.e(TAG, page + "页");
                            mListView.setPullLoadEnable(true, "没有更多数据");

	        	}

	            }
	        }
	        // The count covers every page loaded so far, not just this reply.
	        tv_explain_above.setText("当前绑定"+list.size()+"张银行卡");

	        AppState.setRefreshTime(activity, TAG);
	        LogUtils.d(TAG, "responseListener");
	        // Both spinners are stopped on every successful reply, whichever mode started it.
	        mListView.stopRefresh();
	        mListView.stopLoadMore();
	    }
	};
    }

    @Override
    protected Response.ErrorListener errorListener() {
	return new Response.ErrorListener() {
	    @Override
	    public void onErrorResponse(VolleyError error) {
		// Both spinners and the loading dialog are stopped on error.
		LogUtils.d(TAG, "errorListener" + error);
		mListView.stopRefresh();
		mListView.stopLoadMore();
		if (loadingDialog != null) {
		    loadingDialog.dismiss();
		}
	    }
	};
    }

    private Response.ErrorListener listErrorListener() {
	// Wraps errorListener so the spinner and dialog handling stays in one place.
	final Response.ErrorListener base = errorListener();
	return new Response.ErrorListener() {
	    @Override
	    public void onErrorResponse(VolleyError error) {
		// A failed load-more undoes the page++ from onLoadMore.
		if (isloadmore) {
		    page--;
		}
		base.onErrorResponse(error);
	    }
	};
    }

    @Override
    public String getActivityName() {
	return TAG;
    }
}
