/*
 * Checks with the server for a newer app version and drives its download. checkUpdate sends a
 * Volley request with the current version, and the response is cached, stored in versionInfo and
 * shown in a dialog when it is newer. Accepting binds DownLoadService, at once on Wi-Fi or after a
 * mobile-data confirmation. On connection it sends a DOWNLOAD message whose replyTo is mHandler's
 * Messenger. Progress replies update a ProgressDialog, and at 100 percent the dialog closes and
 * the service is unbound.
 */
package com.norralix.xxjr.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norralix.xxjr.R;
import com.norralix.xxjr.model.VersionInfo;
import com.norralix.xxjr.service.DownLoadService;
import com.norralix.xxjr.volley.EncodeParams;
import com.norralix.xxjr.volley.GsonRequest;
import com.norralix.xxjr.volley.RequestManager;
import com.norralix.xxjr.volley.VolleyUrl;

import java.util.Map;

public class UpdateUntils {
	private Context context;
	private ACache mCache;
	private String TAG;
	private VersionInfo versionInfo=null;
	private Intent intent=null;
	private Messenger rMessenger=null;
	private Messenger mMessenger=null;
	private boolean mIsBind;
	private ProgressDialog dialog;

	public static int imageId5050= R.drawable.yplogo5050;


	/**
	 * TAG is used both as the Volley request tag and as the log tag.
	 */
	public UpdateUntils(Context context, String TAG) {
		this.context = context;
		this.TAG = TAG;
		mCache= ACache.get(context);
	}

	/**
	 * 检查更新
	 */
	public void checkUpdate(){
		// The server is always asked, so a newer server version is detected.
		checkupdate();
		Log.d("UpdateUntils","走第一个了");
	}

	/**
	 * 请求版本
	 */
	private void checkupdate(){
		RequestManager.addRequest(new GsonRequest<VersionInfo>(VersionInfo.class, responseUpdateListener(), errorListener1()){
			@Override
			protected Map<String, String> getParams() {
				// The current version is the only parameter added before EncodeParams builds the
				// request for CHECKUPDATE.
				return new EncodeParams().add("version", CommonUtils.softVersion(context)).build(VolleyUrl.CHECKUPDATE);
			}
		},TAG);
	}

	/**
	 * 请求监听回调
	 */
	private Response.Listener<VersionInfo> responseUpdateListener() {
		return new Response.Listener<VersionInfo>(){
			@Override
			public void onResponse(VersionInfo response) {
				LogUtils.e(TAG, new Gson().toJson(response));
				// The response is cached before comparing.
				mCache.put("VERSION_INFO", response);
				versionInfo = response;

				// Only a return of 1 from checkVersion opens the dialog, with the server version
				// passed first and the local one second. Any other result ends the check without a
				// message.
				if (CommonUtils.checkVersion(response.getApp().getVersion(),CommonUtils.softVersion(context))==1) {
					buildDialog();
				}
			}
		};
	}

	/**
	 * 请求失败监听
	 */
	private Response.ErrorListener errorListener1() {
		return new Response.ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(context,"请检查网络链接",Toast.LENGTH_LONG ).show();
				LogUtils.d(TAG,"errorListener");
			}
		};
	}

	/**
	 * 检查更新dialog
	 */
	private void buildDialog(){
		Log.d("UpdateUntils","utilllllllllllllllllll");
		AlertDialog.Builder build=new AlertDialog.Builder(context);
		// The setCancelable(false) two lines down replaces this value, so the dialog is never
		// cancelable whatever the enforce flag says.
		build.setCancelable((versionInfo.getApp().getEnforce()==1)?true:false);
		build.setTitle("发现新版本").setMessage(versionInfo.getApp().getChangeLog()+"");
		build.setCancelable(false);
		build.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// On Wi-Fi the download starts right away; otherwise notWifiDialog asks first.
				if (CommonUtils.isWifi(context)) {
					doBindService();
					CommonUtils.showToast(context,"新版本开始下载");
				}else{
					notWifiDialog();
				}

			}
		});
		build
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
										int which) {
						// An enforce value of 1 ends the whole process with System.exit(0). Any
						// other value just closes the dialog.
						if(versionInfo.getApp().getEnforce()==1)System.exit(0);
					}
				}).show();
	}

	/**
	 * 下载服务回调
	 */
	private ServiceConnection serConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.i(TAG, "onServiceDisconnected()...");
			rMessenger = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.i(TAG, "onServiceConnected()...");
			// rMessenger wraps the service's binder for outgoing messages, and mMessenger wraps
			// mHandler so replies reach this object.
			rMessenger = new Messenger(service);
			mMessenger = new Messenger(mHandler);
			// Sending DOWNLOAD with replyTo lets the service report progress to mHandler.
			sendMessage(DownLoadService.DOWNLOAD);
		}
	};

	/**
	 * 下载服务
	 */
	private void doBindService() {
		Log.i(TAG, "doBindService()...");
		intent = new Intent(context,
				DownLoadService.class);
		intent.setPackage("com.cloudpeng.pydai.service");
		// Only a successful response fills versionInfo, so this path relies on the check having
		// finished. mIsBind keeps the bind result for the later unbind.
		intent.putExtra("URL", versionInfo.getApp().getDownloadUrl());
		mIsBind = context.bindService(intent, serConn,
				Context.BIND_AUTO_CREATE);
		Log.e(TAG, "Is bind: " + mIsBind);
	}

	/**
	 * 请求下载监听
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case DownLoadService.DOWNLOAD:
					Log.e(TAG, "Get Message From MessengerService. i= " + msg.arg2);
					Log.e(TAG, "Get Message From MessengerService. i= " + msg.arg1);
					// arg1 carries the amount loaded and arg2 the total, so 512 of 2048 gives 25.
					// arg2 must be non-zero. curLoad * 100 is int arithmetic, so arg1 must not
					// exceed 21,474,836.
					int curLoad = msg.arg1;
					int maxProgress = msg.arg2;
					// The dialog is created only when none exists, so repeated messages reuse one
					// dialog on a 0 to 100 scale.
					createProgressDialog(100);
					int process = (curLoad * 100) / (maxProgress);
					dialog.setProgress(process);

					// Clearing the field lets a later download create a fresh dialog.
					if (process == 100 && dialog != null
							&& dialog.isShowing()) {
						dialog.dismiss();
						dialog = null;
					}
					// mIsBind prevents a second unbind when more 100 percent messages arrive.
					if (process == 100 && mIsBind) {
						context.unbindService(serConn);
						mIsBind = false;
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 非wifi下dialog
	 */
	private void notWifiDialog(){
		AlertDialog.Builder build=new AlertDialog.Builder(context);
		// Unlike the first dialog, this one can be cancelled unless the update is enforced.
		build.setCancelable((versionInfo.getApp().getEnforce()==1)?false:true);
		build.setTitle("下载确认").setMessage("当前没有连接wifi，是否用流量下载");
		build.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				doBindService();
				CommonUtils.showToast(context,"新版本开始下载");
			}
		});
		build
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
										int which) {
						// As in buildDialog: the process exits when a forced update is declined.
						if(versionInfo.getApp().getEnforce()==1)System.exit(0);
					}
				}).show();
	}

	/**
	 * 初始化进度条
	 * @param max
	 */
	private void createProgressDialog(int max) {
		if (dialog == null) {
			new IntentFilter("com.crm.yunp.update");

			dialog = new ProgressDialog(context);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setIcon(R.drawable.icon5050);
			dialog.setTitle("更新中");
			dialog.setMax(max);
			dialog.show();
		}
	}

	/**
	 * This must run after onServiceConnected has set both Messengers. A RemoteException is only
	 * printed.
	 */
	private void sendMessage(int what) {
		Message mess = Message.obtain(null, what);
		mess.replyTo = mMessenger;
		try {
			rMessenger.send(mess);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
