/*
 * Runs a settings screen as an activity. Its rows open the about and feedback screens, dial a
 * service number, handle the employee code, log out and check for updates. The update check sends
 * the current version, compares it with the server's version, and shows a dialog whose cancel
 * option depends on the enforce flag. Accepting the update, on Wi-Fi or after a mobile-data
 * confirmation, binds DownLoadService with the download URL. Once connected, a message is sent
 * through the service's Messenger, with a reply Messenger backed by mHandler. onDestroy releases
 * the binding, and finish always sets result code 2.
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
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.activity.AboutUsActivity;
import com.norralix.xxjr.activity.BindEmployeeCodeActivity;
import com.norralix.xxjr.activity.LoginActivity;
import com.norralix.xxjr.activity.ShowTwoDimensionCode;
import com.norralix.xxjr.activity.SuggestActivity;
import com.norralix.xxjr.model.VersionInfo;
import com.norralix.xxjr.service.DownLoadService;
import com.norralix.xxjr.utils.AppState;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.volley.EncodeParams;
import com.norralix.xxjr.volley.GsonRequest;
import com.norralix.xxjr.volley.VolleyUrl;

import java.util.Map;

public class SettingFragment extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SettingFragment";
    private Context context;
    private TextView versionView;
    /**
     * Holds the return value of bindService; onDestroy checks it so that unbindService is only
     * called after a successful bind.
     */
    private boolean mIsBind;
    /**
     * Messenger to the service; it is set on connect and cleared on disconnect.
     */
    private Messenger rMessenger = null;
    /**
     * Reply channel handed to the service in each message's replyTo field.
     */
    private Messenger mMessenger = null;
    private Intent intent = null;
    /**
     * The last update-check response. Both dialogs read its app fields, so they run only after
     * onResponse has set it.
     */
    private VersionInfo versionInfo = null;
    private ProgressBar mProgressBar = null;
    private LinearLayout ll_logout;

    // receives progress messages from the download service
    private Handler mHandler = new Handler() {
        // Only DOWNLOAD messages are handled, and only by logging arg1; other what values are
        // ignored.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DownLoadService.DOWNLOAD:
                    Log.e(TAG, "Get Message From MessengerService. i= " + msg.arg1);
                    break;
            }
        }
    };

    private ServiceConnection serConn = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName name) {
            Log.i("SettingFragment", "onServiceDisconnected()...");
            rMessenger = null;
        }

        // Both messengers are created before sendMessage runs, because it uses rMessenger to send
        // and mMessenger as the reply address.
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i("SettingFragment", "onServiceConnected()...");
            rMessenger = new Messenger(service);
            mMessenger = new Messenger(mHandler);
            SettingFragment.this.sendMessage(DownLoadService.DOWNLOAD);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_setting);
        // Kept so the logout dialog callback can show its toast.
        context = this;
        setActionBar(getActionBar(), "设置");
        versionView = (TextView) findViewById(R.id.setting_version);
        findViewById(R.id.setting_aboutus).setOnClickListener(this);
        findViewById(R.id.setting_service).setOnClickListener(this);
        findViewById(R.id.setting_suggest).setOnClickListener(this);
        findViewById(R.id.setting_update).setOnClickListener(this);
        findViewById(R.id.employee_code).setOnClickListener(this);

        ll_logout = (LinearLayout) findViewById(R.id.ll_logout);
        ll_logout.setOnClickListener(this);
        // The logout row is hidden at start and again after logout; nothing in this class makes it
        // visible.
        ll_logout.setVisibility(View.GONE);

    }

    @Override
    protected void onclickLeft() {
        finish();
    }

    @Override
    public void onResume() {
        // The version label is refreshed on every resume.
        versionView.setText(CommonUtils.softVersion(activity));
        super.onResume();
    }

    private void checkUpdate() {
        // The loading dialog is dismissed in both the success and the error listener.
        CommonUtils.createLoadingDialog(activity, loadingDialog, "检查更新...").show();
        executeRequest(new GsonRequest<VersionInfo>(VersionInfo.class, responseListener(),
                errorListener()) {

            @Override
            protected Map<String, String> getParams() {
                // The installed version is sent so the server can answer with the latest release
                // information.
                return new EncodeParams().add("version", CommonUtils.softVersion(activity)).build(
                        VolleyUrl.CHECKUPDATE);
            }

        });
    }

    private Response.Listener<VersionInfo> responseListener() {
        return new Response.Listener<VersionInfo>() {

            @Override
            public void onResponse(VersionInfo response) {
                LogUtils.e(TAG, new Gson().toJson(response));
                versionInfo = response;
                // A result of 1 from checkVersion opens the update dialog; any other result shows
                // the up-to-date toast.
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
        Log.d(TAG, "settingfragmentssssssssssssssssssssssss");
        AlertDialog.Builder build = new AlertDialog.Builder(activity);
        // a forced update cannot be dismissed
        build.setCancelable(versionInfo.getApp().getEnforce() == 1 ? false : true);

        build.setTitle("发现新版本").setMessage(versionInfo.getApp().getChangeLog() + "");
        build.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // On Wi-Fi the download starts at once; otherwise the user first has to confirm
                // using mobile data.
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
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
        build.show();

    }

    private void notWifiDialog() {
        AlertDialog.Builder build = new AlertDialog.Builder(activity);
        // Follows the same enforce rule as the update dialog, so a forced update cannot be escaped
        // at this step either.
        build.setCancelable(versionInfo.getApp().getEnforce() == 1 ? false : true);
        build.setTitle("下载确认").setMessage("当前没有连接wifi，是否用流量下载");
        build.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                doBindService();
                CommonUtils.showToast(activity, "新版本开始下载");
            }
        });
        if (versionInfo.getApp().getEnforce() != 1) {
            build.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }

        build.show();
    }

    private void doBindService() {
        Log.i("SettingFragment", "doBindService()...");
        intent = new Intent(activity, DownLoadService.class);
        // Resolution of the service intent is limited to the given package. The download URL
        // travels as the URL extra, and BIND_AUTO_CREATE starts the service if it is not running.
        intent.setPackage("com.cloudpeng.pydai.service");
        intent.putExtra("URL", versionInfo.getApp().getDownloadUrl());
        mIsBind = activity.bindService(intent, serConn, BIND_AUTO_CREATE);
        Log.e(TAG, "Is bind: " + mIsBind);
    }

    private void sendMessage(int what) {

        // replyTo lets the service answer into mHandler. rMessenger must already be set, which
        // holds because this is only called from onServiceConnected.
        Message msg = Message.obtain(null, what);
        msg.replyTo = mMessenger;
        try {
            rMessenger.send(msg);
        } catch (RemoteException e) {
            // A failed send is only printed, so the download request is silently lost.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_logout:
                AlertDialog.Builder build = new AlertDialog.Builder(activity);
                build.setTitle("是否退出账号");
                // The confirming action sits on the negative button and cancel on the positive
                // one. Logging out clears only AppState.login and hides the row.
                build.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppState.login = null;
                        CommonUtils.showToast(context, "已退出账号！");
                        ll_logout.setVisibility(View.GONE);
                    }
                });
                build.setPositiveButton("取消", null).show();
                break;

            case R.id.setting_suggest:
                CommonUtils.launchActivity(activity, SuggestActivity.class);
                break;

            case R.id.setting_update:
                checkUpdate();
                break;
            case R.id.setting_aboutus:
                CommonUtils.launchActivity(activity, AboutUsActivity.class);
                break;
            case R.id.setting_service:
                // ACTION_DIAL opens the dialer with the number filled in; the user still has to
                // place the call.
                Uri uri = Uri.parse("tel:" + "4000123456");
                Intent it = new Intent();
                it.setAction(Intent.ACTION_DIAL);
                it.setData(uri);
                activity.startActivity(it);
                break;
            case R.id.employee_code:
                // Not logged in: a toast is shown and the login screen opens. Logged in with an
                // empty employee code: the binding screen opens. Otherwise the code display screen
                // opens.
                if (AppState.login == null) {
                    Toast.makeText(this, "您需要先登录", Toast.LENGTH_LONG).show();
                    CommonUtils.launchActivity(this, LoginActivity.class);
                } else {
                    if (TextUtils.isEmpty(AppState.login.getCustomer().getEmployee())) {
                        CommonUtils.launchActivity(this, BindEmployeeCodeActivity.class);
                    } else {
                        CommonUtils.launchActivity(this, ShowTwoDimensionCode.class);
                    }

                }


                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unbinding only after a successful bind, and then clearing the flag, keeps a second call
        // from unbinding twice.
        if (mIsBind) {
            activity.unbindService(serConn);
            mIsBind = false;
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Every way of closing, including the back action in onclickLeft, returns result code 2 to
        // the caller.
        setResult(2);
        super.finish();
    }

    @Override
    public String getActivityName() {
        return TAG;
    }
}
