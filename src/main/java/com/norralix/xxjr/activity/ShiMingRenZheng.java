/*
 * Collects a bank card holder's name and a bank picked from a list loaded from the server, and
 * hands both back to the calling activity under result code 2. Tapping the bank row hides the
 * keyboard and POSTs to SERVER + "/bank.do" through xUtils HttpUtils; Gson parses the reply into
 * BankType, and its bank list fills a drop-down PopupWindow under the row. Picking an entry shows
 * its title and records its id in bankId, which starts at 0 and stays 0 until a pick. The confirm
 * button needs a non-empty name and a non-zero bankId before it sets the result and finishes.
 */
package com.norralix.xxjr.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.adapter.BankTypeAdapter;
import com.norralix.xxjr.model.BankType;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.volley.VolleyUrl;

import java.util.ArrayList;

public class ShiMingRenZheng extends BaseActivity implements View.OnClickListener {

    private Button oKButton;
    private static final String TAG = "ShiMingRenZheng";
    private Context context;

    private LinearLayout llOpenBank;
    private EditText etZhiHang;
    private EditText etBankUserName;// 银行卡持卡人姓名
    private ListView lv;
    private TextView openbank;
    private PopupWindow popWindow;
    private LayoutInflater inflater;
    private ArrayList<BankType.BankListEntity> list;
    private String bankZH;
    /**
     * Stays 0 until an entry is picked in the popup; checkInfo treats 0 as no bank chosen.
     */
    private int bankId;

    @Override
    public String getActivityName() {
        return "ShiMingRenZheng";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_bank);
        Log.d(TAG, "进来了.");
        context = this;
        setActionBar(getActionBar(), "实名认证");
        initView();
        // Listeners are set after initView because these fields are assigned there.
        llOpenBank.setOnClickListener(this);
        oKButton.setOnClickListener(this);
    }

    public void initView() {
        llOpenBank = (LinearLayout) findViewById(R.id.ll_open_bank);
        openbank = (TextView) findViewById(R.id.open_bank);
        etZhiHang = (EditText) findViewById(R.id.zhihang);
        etBankUserName = (EditText) findViewById(R.id.bank_username);
        oKButton = (Button) findViewById(R.id.check_idcard_action);
    }

    @Override
    protected void onclickLeft() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_open_bank:
                CommonUtils.hideSoftKeybord(this);
                // Each tap fetches the list again and builds a new ListView and popup.
                getBank();
                break;
            case R.id.check_idcard_action:
                checkInfo();

                break;
        }

    }

    public void checkInfo() {
        // With an empty holder name nothing happens and no message is shown; only a missing bank
        // gets a toast.
        if (!CommonUtils.isEditTextEmpty(etBankUserName)) {
            if (bankId == 0) {
                CommonUtils.showToast(context, "请选择开户银行");
            } else {
                bankZH = etBankUserName.getText().toString();

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                Log.d(TAG, String.valueOf(bankId));
                // The caller receives the bank id as a string under parent_bank_id and the holder
                // name under capAcntNo, together with result code 2.
                bundle.putString("parent_bank_id", String.valueOf(bankId));
                bundle.putString("capAcntNo", bankZH);
                intent.putExtras(bundle);
                setResult(2, intent);
                finish();

            }
        }
    }

    public void getBank() {
        String url = VolleyUrl.SERVER + "/bank.do";
        HttpUtils httpUtils = new HttpUtils();
        // No fields are added, so the POST has no parameters.
        RequestParams params = new RequestParams();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.d(TAG, "responseInfo:" + responseInfo.result);

                Gson gson = new Gson();
                BankType bankType = gson.fromJson(responseInfo.result, BankType.class);

                // A new list replaces the old one on each load, so its indexes always match the
                // adapter built in showPopWindow.
                list = new ArrayList<BankType.BankListEntity>();
                list.addAll(bankType.getBank_list());

                inflater = getLayoutInflater();
                lv = new ListView(ShiMingRenZheng.this);
                View tvHeader = inflater.inflate(R.layout.iv_header_bank, null);
                // The header takes position 0, so every bank row's position is one more than its
                // list index; onItemClick undoes this offset.
                lv.addHeaderView(tvHeader);
                lv.setDividerHeight(1);
                showPopWindow();

            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.d(TAG, "e:" + e);
                Log.d(TAG, s);
                CommonUtils.showToast(context, "获取银行列表失败，请稍后重试");
            }

        });
    }

    private void showPopWindow() {
        BankTypeAdapter adapter = new BankTypeAdapter(inflater, list);
        lv.setAdapter(adapter);

        // The popup is as wide as the bank row and 600 pixels high, and the true argument makes it
        // focusable so it takes input while open.
        popWindow = new PopupWindow(lv, llOpenBank.getWidth(), 600, true);
        popWindow.setAnimationStyle(R.anim.anim_pop);
        popWindow.setFocusable(true);
        popWindow.setTouchable(true);

        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets every touch go on to the popup's normal handling.
                return false;
            }
        });
        // PopupWindow needs a background drawable to dismiss on touches outside it; this colour's
        // alpha byte is zero, so the background is transparent.
        popWindow.setBackgroundDrawable(new ColorDrawable(0x000ffFFF));
        // Shown below the bank row, moved 2 pixels right and 5 pixels up from its bottom-left
        // corner.
        popWindow.showAsDropDown(llOpenBank, 2, -5);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "点击的position" + position);
                // 第0项是列表头
                if (position != 0) {
                    openbank.setText(list.get(position - 1).getTitle());
                    openbank.setTextColor(Color.parseColor("#353535"));
                    // A non-zero id here lets checkInfo accept the form; the popup closes only
                    // after a real entry is picked.
                    bankId = list.get(position - 1).getId();

                    popWindow.dismiss();
                }
            }
        });
    }

}
