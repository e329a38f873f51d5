/*
 * A gesture lock screen with three modes: first-time setup when the database holds no gesture for
 * the user, unlock, and change when IS_RECHANGE is true. GestureLockView reports a check against
 * the stored key to OnGestureFinish, and a drawing made in setting mode to OnSettingFinish.
 * Setting needs two equal drawings of at least 3 characters, the first kept in firstDraw. A
 * correct unlock logs in again through Netlogin with the stored user id, while five wrong attempts
 * delete the gesture and open MainActivity1.
 */
package com.norralix.xxjr.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.db.GesturePwdManager;
import com.norralix.xxjr.gesturelock.GestureLockView;
import com.norralix.xxjr.model.Login;
import com.norralix.xxjr.model.UserGesture;
import com.norralix.xxjr.net.Netlogin;
import com.norralix.xxjr.utils.AppState;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.FormateUtil;
import com.norralix.xxjr.utils.LogUtils;

/**
 * 密码锁界面
 *
 */
public class LockActivity extends BaseActivity implements
        GestureLockView.OnGestureFinishListener, View.OnClickListener {

    private String TAG = "LockActivity";
    private GestureLockView gv;
    private TextView tv_plan_top;
    private TextView tv_plan_bootom;

    private String firstDraw;
    private GesturePwdManager gpdb;
    /**
     * Attempts left in unlock mode; it is lowered before display, so the first miss shows 4, and
     * at 0 the stored gesture is deleted.
     */
    private int errorCount = 5;
    private TextView tv_forget;
    private TextView tv_change;
    /**
     * True when opened with IS_RECHANGE, meaning the user must draw the old gesture before setting
     * a new one.
     */
    private boolean isRacange = false;
    private Context context;
    private Netlogin netlogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);
        context = this;
        gpdb = new GesturePwdManager(context);
        isRacange = getIntent().getBooleanExtra("IS_RECHANGE", false);
        init();
        bindListener();
    }

    private void bindListener() {
        tv_forget.setOnClickListener(this);
        tv_change.setOnClickListener(this);

    }

    private void init() {
        tv_forget = (TextView) findViewById(R.id.tv_forget);
        tv_change = (TextView) findViewById(R.id.tv_change);
        gv = (GestureLockView) findViewById(R.id.gv);
        gv.setOnGestureFinishListener(this);
        tv_plan_top = (TextView) findViewById(R.id.tv_plan_top);
        tv_plan_bootom = (TextView) findViewById(R.id.tv_plan_bootom);
        // 判断是否初始化过
        if (gpdb.queryUserName(AppState.getUserName(context)) == null) {
            // 尚未设置过手势密码
            gv.setIsSeting(true);
            setGL();
        } else {
            // The stored gesture becomes the key the view checks against, in unlock mode and for
            // the old-gesture step of change mode.
            gv.setKey(gpdb.queryUserName(AppState.getUserName(context))
                    .getUserGesture());
            if (isRacange) {
                tv_plan_top.setText("修改您的手势密码,您的账号:"
                        + formatPhoneString());
                tv_plan_bootom.setText("请输入您的原密码");
            } else {
                tv_plan_top.setText("输入您的手势密码,您的账号:"
                        + formatPhoneString());
                tv_plan_bootom.setText("绘制图案");
                // The forget-gesture row is shown only in unlock mode.
                findViewById(R.id.ll_forget).setVisibility(View.VISIBLE);
            }

        }
    }

    private String formatPhoneString() {
        // Falls back to an empty string when no user name is stored, so the prompt text never
        // contains "null".
        return AppState.getUserName(context) == null ? "" : FormateUtil
                .formatPhone(AppState.getUserName(context));
    }

    @Override
    public void finish() {
        // The gesture database is closed here, and the success, lockout and change paths in this
        // class all leave through finish.
        gpdb.closeDB();
        super.finish();
    }

    private void setGL() {
        tv_plan_top.setText("设置您的手势密码,您的账号:" + formatPhoneString());
        tv_plan_bootom.setText("绘制图案");
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    @Override
    public void OnGestureFinish(boolean result) {
        // A correct draw in change mode switches to setting a new gesture; a wrong draw in change
        // mode matches no branch, so the prompt stays as it was.
        if (!gv.getIsSeting() && result && !isRacange) {
            login();
        } else if (!gv.getIsSeting() && !result && !isRacange) {
            tv_plan_bootom.setText("您还剩余" + (--errorCount) + "次机会");
            if (errorCount == 0) {
                Toast.makeText(context, "手势密码错误次数过多,请重新登录", Toast.LENGTH_LONG)
                        .show();
                gpdb.deleteUserName(AppState.getUserName(context));
                launchMainActivity1();
            }
        } else if (isRacange && result) {
            initSet();
            tv_plan_bootom.setText("设置您的新密码");
        }
    }

    @Override
    public void onBackPressed() {
        // Back only closes the screen in change mode; in setup and unlock the press is ignored.
        if (isRacange) {
            finish();
        }
    }

    // 初始化设置
    public void initSet() {
        // Passes null to AppState.setGestureLock and clears both firstDraw and the view's first
        // drawing, so the next two drawings run the setup flow from the start.
        AppState.setGestureLock(context, null);
        firstDraw = null;
        gv.setFirstDrawToNull();
        gv.setIsSeting(true);
        setGL();
    }

    @Override
    public void OnSettingFinish(String currentDraw) {
        if (!TextUtils.isEmpty(currentDraw)) {
            // A drawing under 3 characters is rejected; if it was the first drawing the view's
            // copy is also cleared, but during confirmation firstDraw is kept.
            if (currentDraw.length() < 3) {
                Toast.makeText(context, "密码长度太短", Toast.LENGTH_LONG).show();
                tv_plan_bootom.setText("密码长度太短");
                if (firstDraw == null) {
                    gv.setFirstDrawToNull();
                }
                LogUtils.v(TAG, firstDraw);
            } else {
                // The first valid drawing is kept in firstDraw, and the second must equal it
                // exactly or the user is asked to draw again.
                if (gv.getIsSeting() && firstDraw == null) {
                    firstDraw = currentDraw;
                    tv_plan_bootom.setText("再次绘制图案进行确认");
                } else if (gv.getIsSeting() && firstDraw != null) {
                    if (currentDraw.equals(firstDraw)) {
                        gv.setIsSetting(false);
                        tv_plan_bootom.setText("绘制完成");

                        // 修改时更新手势密码，没有可更新的(首次设置)则保存
                        if (!isRacange || gpdb.updateGesture(AppState.getUserName(context),
                                currentDraw) == 0) {
                            LogUtils.v("AppState.getUserName(context)" + AppState.getUserName(context)
                                    + "AppState.login.getCustomer().getId()", AppState.login.getCustomer().getId());
                            // The record keeps the user name, the gesture and the customer id;
                            // login later reads that id back to log in again.
                            gpdb.add(new UserGesture(AppState.getUserName(context), currentDraw,
                                    AppState.login.getCustomer().getId() + ""));
                        }
                        Toast.makeText(this, "密码设置成功", Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        tv_plan_bootom.setText("两次绘制的图案不一致,请重新绘制");
                    }
                }
            }
        }
    }

    private void login() {
        Toast.makeText(this, "登录", Toast.LENGTH_LONG).show();
        if (gpdb.queryUserName(AppState.getUserName(context)) == null) {
            launchMainActivity1();
        } else {
            // Logs in again with the stored user id; on success AppState.login is replaced before
            // MainActivity1 opens, and on error the user stays on this screen.
            netlogin = new Netlogin(this, gpdb.queryUserName(AppState.getUserName(context)).getUserID());
            netlogin.setGetLoginListener(new Netlogin.getLoanLitsener() {
                @Override
                public void OnResponse(Login login) {

                    AppState.login = login;
                    CommonUtils.launchActivity(context, MainActivity1.class);
                    finish();

                }

                @Override
                public void OnError(String msg) {
                    Toast.makeText(context, "登录出错,请重新试试", Toast.LENGTH_LONG).show();

                }
            });
            netlogin.getlogin(TAG);
        }
    }

    @Override
    public void OnDown() {
        // The press and release hints are shown only while a gesture is being set.
        if (gv.getIsSeting()) {
            tv_plan_bootom.setText("完成后松开手指");
        }
    }

    @Override
    public void OnUp() {
        if (gv.getIsSeting()) {
            tv_plan_bootom.setText("绘制完成");
        }

    }

    /*
     * 忘记手势密码的对话框
     */
    private void crateForgetGesturePwdDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setNegativeButton("取消", null)
                .setPositiveButton("重新登录",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Deleting the stored gesture sends the user through setup on the
                                // next visit to this screen.
                                gpdb.deleteUserName(AppState.getUserName(context));
                                launchMainActivity1();

                            }
                        }).setMessage("忘记手势,需要重新登录").setCancelable(false)
                .create();
        alertDialog.show();

    }

    private void launchMainActivity1() {
        Intent intent = new Intent(this, MainActivity1.class);
        intent.putExtra("ROSE", 1);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forget:
                crateForgetGesturePwdDialog();
                break;
            case R.id.tv_change:
                // Opens MainActivity1 without touching the stored gesture, unlike the forget path.
                launchMainActivity1();
                break;
            default:
                break;
        }

    }

}
