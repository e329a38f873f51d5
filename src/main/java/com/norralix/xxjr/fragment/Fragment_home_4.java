/*
 * Drives a settings screen: it shows the app version, hides the logout row when nobody is logged
 * in, and routes taps to dialing, the about page, the advisor page, the employee code page,
 * logout, or an update check. The update check sends the current version through Volley. The
 * response is stored in versionInfo and can open an update dialog, then a mobile-data
 * confirmation, and finally doBindService. When the service connects, a DOWNLOAD message is sent
 * to it with mHandler's messenger as the reply target. versionInfo and mIsBind are shared across
 * these steps, and onDestroy unbinds only when binding succeeded.
 */
package com.norralix.xxjr.fragment;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norralix.xxjr.BaseFragment;
import com.norralix.xxjr.R;
import com.norralix.xxjr.activity.AboutUsActivity;
import com.norralix.xxjr.activity.FinancialAdvisorActivity;
import com.norralix.xxjr.activity.LoginActivity;
import com.norralix.xxjr.activity.ShowTwoDimensionCode;
import com.norralix.xxjr.model.VersionInfo;
import com.norralix.xxjr.service.DownLoadService;
import com.norralix.xxjr.utils.AppState;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.volley.EncodeParams;
import com.norralix.xxjr.volley.GsonRequest;
import com.norralix.xxjr.volley.VolleyUrl;

import java.util.Map;

public class Fragment_home_4 extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "Fragment_home_4";

    private TextView versionView;
    //添加处理服务端数据的Messengeer对象
    private Messenger rMessenger = null;
    //添加用来接收服务端数据的Messengeer对象
    private Messenger mMessenger = null;

    /**
     * Holds the result of bindService; onDestroy unbinds only when this is true and then resets
     * it, so a second destroy does not unbind again.
     */
    private boolean mIsBind;
    private Intent intent = null;

    private Context context;
    /**
     * Set in onResponse before any update dialog is built; buildDialog, notWifiDialog and
     * doBindService all dereference it, so they may run only after a successful update response.
     */
    private VersionInfo versionInfo = null;
    private LinearLayout ll_logout;
    private ProgressBar mProgressBar = null;

    /**
     * Receives replies from DownLoadService through mMessenger. For what DOWNLOAD it logs arg1.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DownLoadService.DOWNLOAD:
                    Log.e(TAG, "Get Message From MessengerService. i= " + msg.arg1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Once bound, this builds both messengers and sends the DOWNLOAD message, so the service has a replyTo
     * target to answer on.
     */
    private ServiceConnection serConn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "onServiceDisconnected()...");
            // Only the service-side messenger is cleared; sendMessage is reached only from
            // onServiceConnected, so a later reconnect rebuilds it before any send.
            rMessenger = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "onServiceConnected()...");
            rMessenger = new Messenger(service);
            // Must exist before sendMessage, which puts it into replyTo; replies then arrive on
            // mHandler on the main thread.
            mMessenger = new Messenger(mHandler);
            sendMessage(DownLoadService.DOWNLOAD);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cached activity context used by the login toasts and by the logout confirmation.
        context = getActivity();
        versionView = (TextView) view.findViewById(R.id.setting_version);
        view.findViewById(R.id.setting_aboutus).setOnClickListener(this);
        view.findViewById(R.id.setting_service).setOnClickListener(this);
        view.findViewById(R.id.setting_suggest).setOnClickListener(this);
        view.findViewById(R.id.setting_update).setOnClickListener(this);
        view.findViewById(R.id.employee_code).setOnClickListener(this);

        ll_logout = (LinearLayout) view.findViewById(R.id.ll_logout);
        ll_logout.setOnClickListener(this);

        versionView.setText(CommonUtils.softVersion(activity));
        refreshLBGravity();
    }

    /**
     * Public so the logout row can be re-evaluated whenever AppState.login changes; a null login
     * hides it with GONE, so it takes no layout space.
     */
    public void refreshLBGravity(){
        ll_logout.setVisibility(AppState.login == null ? View.GONE:View.VISIBLE);
    }

    private void checkUpdate() {
        // The loading dialog opened here is dismissed by both onResponse and onErrorResponse, so
        // every request outcome closes it.
        CommonUtils.createLoadingDialog(activity, loadingDialog, "检查更新...").show();
        executeRequest(new GsonRequest<VersionInfo>(VersionInfo.class, responseListener(), errorListener()) {

            @Override
            protected Map<String, String> getParams() {
                // Sends the installed version under the key "version", encoded for the CHECKUPDATE
                // endpoint.
                return new EncodeParams()
                        .add("version", CommonUtils.softVersion(activity))
                        .build(VolleyUrl.CHECKUPDATE);
            }
        });
    }

    private Response.Listener<VersionInfo> responseListener() {
        return new Response.Listener<VersionInfo>() {

            @Override
            public void onResponse(VersionInfo response) {
                LogUtils.e(TAG, new Gson().toJson(response));
                Log.d(TAG, "response::::::::::::::::::::::" + response);
                // Stored before buildDialog runs, because the dialog and the later bind read the
                // enforce flag, change log and download URL from this field.
                versionInfo = response;
                // Only a checkVersion result of exactly 1 opens the update dialog; any other
                // result shows the already-latest toast.
                if (CommonUtils.checkVersion(response.getApp().getVersion(),
                        CommonUtils.softVersion(activity)) == 1) {
                    buildDialog();
                } else {
                    CommonUtils.showToast(activity, "已是最新版本");
                }
                loadingDialog.dismiss();
            }
        };
    }

    @Override
    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d(TAG, "errorListener");
                loadingDialog.dismiss();
                CommonUtils.showToast(activity, "网络不稳定");
            }
        };
    }

    private void buildDialog() {
        AlertDialog.Builder build = new AlertDialog.Builder(activity);
        // An enforce value of 1 makes the dialog non-cancelable and omits the cancel button,
        // leaving only update; for example, enforce 0 gives a cancelable dialog with both buttons.
        build.setCancelable(versionInfo.getApp().getEnforce() != 1);
        build.setTitle("发现新版本").setMessage("" + versionInfo.getApp().getChangeLog());
        build.setPositiveButton("更新", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // On Wi-Fi the download starts at once; on any other network the user must confirm
                // mobile-data use first.
                if (CommonUtils.isWifi(activity)) {
                    doBindService();
                    CommonUtils.showToast(activity, "新版本开始下载");
                } else {
                    notWifiDialog();
                }
            }
        });
        if (versionInfo.getApp().getEnforce() != 1) {
            build.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
        build.show();
    }

    private void notWifiDialog() {
        AlertDialog.Builder build = new AlertDialog.Builder(activity);
        // Applies the same enforce rule as buildDialog, so a forced update cannot be dismissed at
        // this step either.
        build.setCancelable(versionInfo.getApp().getEnforce() != 1);
        build.setTitle("下载确认").setMessage("当前没有连接wifi，是否用流量下载");
        build.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Binds regardless of network type, because the user has accepted mobile data
                // here.
                doBindService();
                CommonUtils.showToast(activity, "新版本开始下载");
            }
        });
        if (versionInfo.getApp().getEnforce() != 1) {
            build.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
        build.show();
    }

    private void doBindService() {
        Log.i(TAG, "doBindService()...");
        // A fresh Intent is built on each call; each confirmation binds again with the current
        // download URL.
        intent = new Intent(activity, DownLoadService.class);
        // Restricts the Intent to the given package, so the system resolves the service only
        // within that package.
        intent.setPackage("com.cloudpeng.pydai.service");
        intent.putExtra("URL", versionInfo.getApp().getDownloadUrl());
        // BIND_AUTO_CREATE creates the service if needed; a false result leaves mIsBind false, so
        // onDestroy skips unbinding.
        mIsBind = activity.bindService(intent, serConn, Context.BIND_AUTO_CREATE);
        Log.e(TAG, "Is bind: " + mIsBind);
    }

    private void sendMessage(int what) {
        //其中arg1和arg2是Message用来携带int类型信息的两个变量
        Message msg = Message.obtain(null, what);
        // replyTo lets the service answer on mHandler; it is null if sendMessage ran before
        // onServiceConnected set mMessenger.
        msg.replyTo = mMessenger;
        try {
            rMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_service:
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself.
                Uri uri = Uri.parse("tel:4000000000");
                Intent it = new Intent();
                it.setAction(it.ACTION_DIAL);
                it.setData(uri);
                activity.startActivity(it);
                break;
            case R.id.setting_aboutus:
                CommonUtils.launchActivity(activity, AboutUsActivity.class);
                break;
            case R.id.setting_suggest:
                // Requires a login; a customer with a non-empty referee opens the advisor page,
                // otherwise a notice dialog explains no advisor is bound.
                if (AppState.login == null) {
                    Toast.makeText(context, "您需要先登录", Toast.LENGTH_LONG).show();
                } else if (!TextUtils.isEmpty(AppState.login.getCustomer().getReferee())) {
                    CommonUtils.launchActivity(activity, FinancialAdvisorActivity.class);
                } else {
                    AlertDialog.Builder build = new AlertDialog.Builder(activity);
                    build.setTitle("友情提示:");
                    build.setMessage("您没有绑定理财顾问");
                    build.setPositiveButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    build.setNegativeButton("", null).show();
                }
                break;
            case R.id.setting_update:
                checkUpdate();
                break;
            case R.id.employee_code:
                // The employee code page is opened only for a logged-in user; otherwise a long
                // toast is shown.
                if (AppState.login == null) {
                    Toast.makeText(context, "您需要先登录", Toast.LENGTH_LONG).show();
                } else {
                    CommonUtils.launchActivity(context, ShowTwoDimensionCode.class);
                }
                break;
            case R.id.ll_logout:
                AlertDialog.Builder build = new AlertDialog.Builder(activity);
                build.setTitle("是否退出账号");
                // The confirm action sits on the negative button and cancel on the positive button
                // with a null listener, which just dismisses.
                build.setNegativeButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        // Clears the in-memory login and the stored user name, hides the logout
                        // row, opens the login screen, and finishes the host activity so back does
                        // not return here.
                        AppState.login = null;
                        AppState.setUserName(context, null);
                        CommonUtils.showToast(context, "已退出账号！");
                        ll_logout.setVisibility(View.GONE);
                        CommonUtils.launchActivity(getContext(), LoginActivity.class);
                        getActivity().finish();
                    }
                });
                build.setPositiveButton("取消", null).show();
                break;

        }
    }

    @Override
    public void onDestroy() {
        // Unbinds only after a successful bind; unbinding a connection that was never bound throws
        // IllegalArgumentException on Android.
        if (mIsBind) {
            activity.unbindService(serConn);
            mIsBind = false;
        }
        super.onDestroy();
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }
}
