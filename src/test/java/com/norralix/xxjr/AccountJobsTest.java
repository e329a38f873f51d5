/*
 * Drives the account screens under Robolectric against the stub lender server held by TestSupport.
 * It covers logging in, the gesture lock, registering, real-name verification, and changing the
 * login password, transaction password and phone. Each test walks the screens as a user would: it
 * types into fields, clicks, and follows each started activity with next. It then checks toasts,
 * field errors, AppState.login and, where it matters, the values kept by the server or the gesture
 * database. The private helpers at the end chain these steps so that tests reach the same state,
 * such as a logged-in account screen or a register form with a code already sent.
 */
package com.norralix.xxjr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.norralix.xxjr.activity.AccountManagmentActivity;
import com.norralix.xxjr.activity.ChangePasswordActivity;
import com.norralix.xxjr.activity.ChangeTPswActivity;
import com.norralix.xxjr.activity.CheckPhoneActivity;
import com.norralix.xxjr.activity.LockActivity;
import com.norralix.xxjr.activity.LoginActivity;
import com.norralix.xxjr.activity.MainActivity1;
import com.norralix.xxjr.activity.PhoneCheckActivity;
import com.norralix.xxjr.activity.RegPhoneActivity;
import com.norralix.xxjr.activity.ResetPswActivity;
import com.norralix.xxjr.activity.VerifyIdentificationNoActivity;
import com.norralix.xxjr.activity.WelcomeActivity;
import com.norralix.xxjr.db.GesturePwdManager;
import com.norralix.xxjr.gesturelock.GestureLockView;
import com.norralix.xxjr.model.UserGesture;
import com.norralix.xxjr.utils.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import server.LenderServer;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends TestSupport {

	@Test
	public void accountTabLogsInAndReturnsToIt() {
		LoginActivity login = loginScreen();
		login(login, "investor", "pass1234");
		assertEquals("investor", AppState.login.getCustomer().getUsername());
		assertEquals("investor", AppState.getUserName(app()));
		// Logging in from the account tab returns to MainActivity1; waitFor keeps checking until
		// its top bar is actually shown.
		MainActivity1 back = next(login, MainActivity1.class);
		waitFor(() -> back.findViewById(R.id.ll_top_bar) != null && back.findViewById(R.id.ll_top_bar).isShown());
	}

	@Test
	public void loginRefusesEmptyAndWrongPassword() {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_userName, "investor");
		// With only the user name typed, the click leaves the empty-field error on the password
		// box.
		click(login, R.id.login_action);
		assertEquals("此项不能为空", ((EditText) login.findViewById(R.id.login_password)).getError().toString());
		type(login, R.id.login_password, "wrong");
		click(login, R.id.login_action);
		// A wrong password is refused with a toast, and AppState.login staying null shows that no
		// session was kept.
		toast("用户名或密码错误");
		assertNull(AppState.login);
	}

	@Test
	public void gestureUnlocksAtStart() {
		// storeGesture saves pattern 0124 for investor and makes investor the remembered user, and
		// the welcome screen then hands over to LockActivity rather than the main screen.
		storeGesture();
		LockActivity lock = next(start(WelcomeActivity.class), LockActivity.class);
		// Dots 0, 1, 2, 4 spell the stored 0124, so the lock logs investor in by itself; waitFor
		// covers the login finishing after the draw.
		draw(lock, 0, 1, 2, 4);
		waitFor(() -> AppState.login != null);
		assertEquals("investor", AppState.login.getCustomer().getUsername());
		next(lock, MainActivity1.class);
	}

	@Test
	public void gestureFailuresAreReported() {
		storeGesture();
		LockActivity lock = next(start(WelcomeActivity.class), LockActivity.class);
		// With the server stopped, even the correct pattern fails at the login step, and that
		// failure is reported with a toast.
		server.stop();
		draw(lock, 0, 1, 2, 4);
		toast("登录出错,请重新试试");
		// Five draws of 0, 1, 2 never match 0124; after the fifth the remaining-tries label reads
		// zero, the stored gesture is deleted and the app falls back through MainActivity1 to the
		// login form.
		for (int i = 0; i < 5; i++) {
			draw(lock, 0, 1, 2);
		}
		assertEquals("您还剩余0次机会", text(lock, R.id.tv_plan_bootom));
		assertEquals("手势密码错误次数过多,请重新登录", ShadowToast.getTextOfLatestToast());
		assertNull(gesture());
		next(next(lock, MainActivity1.class), LoginActivity.class);
	}

	@Test
	public void gestureIsSetThenChangedFromAccountManagement() {
		AccountManagmentActivity manage = manage("investor", "pass1234");
		assertEquals("未设置", text(manage, R.id.tv_gesture_pwd));
		click(manage, R.id.rl_gesture_pwd);
		LockActivity lock = next(manage, LockActivity.class);
		// Setting takes two matching draws: 0367 then 036 differ, so the lock asks again, yet the
		// next 0367 alone is accepted, which shows the first drawing stays the reference after a
		// mismatch.
		draw(lock, 0, 3, 6, 7);
		draw(lock, 0, 3, 6);
		assertEquals("两次绘制的图案不一致,请重新绘制", text(lock, R.id.tv_plan_bootom));
		draw(lock, 0, 3, 6, 7);
		assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals("0367", gesture());
		// Handing the lock's result back to the account screen makes it show the gesture as set;
		// waitFor allows for that refresh.
		returnResult(lock, manage);
		waitFor(() -> "已设置".equals(text(manage, R.id.tv_gesture_pwd)));
		click(manage, R.id.rl_gesture_pwd);
		LockActivity change = next(manage, LockActivity.class);
		// Changing starts by asking for the old pattern: 0367 passes it, then 258 drawn twice
		// becomes the stored gesture.
		assertEquals("请输入您的原密码", text(change, R.id.tv_plan_bootom));
		draw(change, 0, 3, 6, 7);
		draw(change, 2, 5, 8);
		draw(change, 2, 5, 8);
		assertEquals("258", gesture());
	}

	@Test
	public void registerThenLogIn() {
		RegPhoneActivity reg = registerPhone("13900000009");
		// LenderServer.lastCode reads the SMS code the stub server issued for that mobile, so the
		// test can type a valid code.
		type(reg, R.id.reg_key, LenderServer.lastCode("13900000009"));
		type(reg, R.id.reg_password, "mypass1");
		type(reg, R.id.reg_passWordAgain, "mypass1");
		click(reg, R.id.reg_phone_action);
		// Registering leads on to real-name verification; once it succeeds, logging in with the
		// new mobile shows the verified flag and the name typed in realName.
		realName(next(reg, VerifyIdentificationNoActivity.class), "110105199001011234");
		login("13900000009", "mypass1");
		assertEquals(1, AppState.login.getCustomer().getIdAuthen());
		assertEquals("王小明", AppState.login.getCustomer().getName());
	}

	@Test
	public void registerRefusesBadInput() {
		RegPhoneActivity reg = openRegister();
		// 13800000001 already belongs to investor (shown as 138****0001 on the account screen), so
		// asking for a code is refused.
		type(reg, R.id.reg_phone, "13800000001");
		click(reg, R.id.reg_getKey);
		toast("手机号码已被注册，请直接登录");
		reg = registerPhone("13900000010");
		type(reg, R.id.reg_key, "x");
		click(reg, R.id.reg_phone_action);
		// The wrong-code error is only checked after the main looper has run one second of posted
		// work.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("验证码不正确", ((EditText) reg.findViewById(R.id.reg_key)).getError().toString());
		type(reg, R.id.reg_key, LenderServer.lastCode("13900000010"));
		type(reg, R.id.reg_password, "mypass1");
		type(reg, R.id.reg_passWordAgain, "mypass2");
		click(reg, R.id.reg_phone_action);
		assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.reg_passWordAgain, "mypass1");
		((CheckBox) reg.findViewById(R.id.cb_approveProtocol)).setChecked(false);
		// With matching passwords but the agreement box cleared, registering is refused, and none
		// of these attempts started another activity.
		click(reg, R.id.reg_phone_action);
		assertEquals("勾选并同意我们的协议", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(reg).peekNextStartedActivity());
	}

	@Test
	public void realNameFromAccountManagement() {
		AccountManagmentActivity manage = manage("newbie", "pass5678");
		// newbie starts unverified and without a transaction password.
		assertEquals("未验证", text(manage, R.id.safe_IDCardNumber));
		assertEquals("未设置", text(manage, R.id.safe_tpass));
		click(manage, R.id.safe_idcard_check);
		VerifyIdentificationNoActivity v = next(manage, VerifyIdentificationNoActivity.class);
		// Submitting with every field empty leaves the error on the name field first.
		click(v, R.id.check_idcard_action);
		assertEquals("此项不能为空", ((EditText) v.findViewById(R.id.check_idcard_name)).getError().toString());
		// an identity number whose check character is X
		realName(v, "11010519900101123X");
		// The stored idAuthen, idCard and bankAccount values are checked, including the identity
		// number kept with its trailing X as typed.
		assertEquals(1, ((Number) newbie("idAuthen")).intValue());
		assertEquals("11010519900101123X", newbie("idCard"));
		assertEquals("6222020200001234567", newbie("bankAccount"));
		// back on the screen that opened it for a result, the rows are refreshed from the server
		waitFor(v::isFinishing);
		// The verify screen finishes itself; handing its result to the account screen and settling
		// lets that screen reload and show the verified state.
		returnResult(v, manage);
		settle();
		assertEquals("已验证", text(manage, R.id.safe_IDCardNumber));
	}

	@Test
	public void accountManagementShowsTheLogin() {
		AccountManagmentActivity manage = manage("investor", "pass1234");
		assertEquals("已验证", text(manage, R.id.safe_IDCardNumber));
		// The mobile 13800000001 is shown with its middle four digits starred, as 138****0001.
		assertEquals("138****0001", text(manage, R.id.safe_phone));
		assertEquals("已绑定", text(manage, R.id.safe_bankcard));
		assertEquals("已设置", text(manage, R.id.safe_tpass));
		assertEquals("未设置", text(manage, R.id.tv_gesture_pwd));
	}

	@Test
	public void forgottenPasswordIsReset() {
		LoginActivity login = loginScreen();
		click(login, R.id.login_to_forgetpsw);
		PhoneCheckActivity check = next(login, PhoneCheckActivity.class);
		// 13800000002 is newbie's mobile (shown as 138****0002 in transactionPasswordIsSet), so
		// the reset changes newbie's password, which the final login proves.
		type(check, R.id.check_phone, "13800000002");
		click(check, R.id.check_phone_getKey);
		imageCheck();
		type(check, R.id.check_phone_key, "x");
		click(check, R.id.check_phone_action);
		assertEquals("验证码不正确", ((EditText) check.findViewById(R.id.check_phone_key)).getError().toString());
		type(check, R.id.check_phone_key, LenderServer.lastCode("13800000002"));
		click(check, R.id.check_phone_action);
		ResetPswActivity reset = next(check, ResetPswActivity.class);
		type(reset, R.id.reset_psw, "newpass1");
		// Differing new passwords are refused with a toast; matching ones then succeed.
		type(reset, R.id.reset_pswagain, "newpass2");
		click(reset, R.id.reset_action);
		assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.reset_pswagain, "newpass1");
		click(reset, R.id.reset_action);
		toast("重置密码成功");
		login("newbie", "newpass1");
	}

	@Test
	public void loginPasswordIsChanged() {
		AccountManagmentActivity manage = manage("investor", "pass1234");
		// changePassword always types newpass1 twice, so only the old password differs between the
		// failing and the succeeding attempt.
		ChangePasswordActivity change = changePassword(manage, "wrong");
		toast("修改失败：原密码错误");
		// the screen stays for the old password to be corrected
		assertFalse("screen closed after the failure", change.isFinishing());
		type(change, R.id.changepsw_oldpsw, "pass1234");
		click(change, R.id.changepsw_action);
		toast("修改成功,请重新登录");
		// A successful change ends the session: AppState.login is cleared and the screen returns
		// BACKE_LOGIN.
		assertNull(AppState.login);
		assertEquals(AccountManagmentActivity.BACKE_LOGIN, shadowOf(change).getResultCode());
		// Passing that result back closes the account screen too, with result code 5, and the
		// later login with newpass1 confirms the server kept the new password.
		returnResult(change, manage);
		assertTrue(manage.isFinishing());
		assertEquals(5, shadowOf(manage).getResultCode());
		login("investor", "newpass1");
	}

	@Test
	public void transactionPasswordIsSet() {
		AccountManagmentActivity manage = manage("newbie", "pass5678");
		click(manage, R.id.safe_tpass_check);
		PhoneCheckActivity check = next(manage, PhoneCheckActivity.class);
		assertEquals("138****0002", text(check, R.id.tv_phone));
		click(check, R.id.check_phone_getKey);
		imageCheck();
		type(check, R.id.check_phone_key, LenderServer.lastCode("13800000002"));
		click(check, R.id.check_phone_action);
		ChangeTPswActivity tpass = next(check, ChangeTPswActivity.class);
		// Five digits are refused by the length check, while six digits (654321) pass it further
		// on.
		type(tpass, R.id.change_tpass_newpsw, "65432");
		type(tpass, R.id.change_tpass_newpsw_again, "65432");
		click(tpass, R.id.change_tpass_action);
		assertEquals("交易密码必须大于6位", ShadowToast.getTextOfLatestToast());
		type(tpass, R.id.change_tpass_newpsw, "654321");
		type(tpass, R.id.change_tpass_newpsw_again, "654329");
		click(tpass, R.id.change_tpass_action);
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
		type(tpass, R.id.change_tpass_newpsw_again, "654321");
		click(tpass, R.id.change_tpass_action);
		toast("修改成功");
		// The stub server is asked directly to check 654321 for customer 2, and the test expects
		// sc 0 back.
		assertEquals(0, server.lender.call("tpass_auth", Map.of("customer_id", "2", "trans_passwd", "654321"), "")
				.get("sc"));
	}

	@Test
	public void phoneIsBound() {
		// The account is created straight on the stub server with no mobile, so the account screen
		// shows it as having no bound phone.
		server.lender.call("regist", Map.of("username", "nophone", "password", "pw1234"), "");
		AccountManagmentActivity manage = manage("nophone", "pw1234");
		assertEquals("未绑定手机", text(manage, R.id.safe_phone));
		click(manage, R.id.safe_phone_check);
		// For such a customer the phone row only opens a dialog.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// the account screen can't open the bind form for a customer without a mobile: open it directly
		CheckPhoneActivity bind = start(CheckPhoneActivity.class);
		// 13800000001 is already bound, so the code request fails; a fresh number gets a code, and
		// binding it updates the logged-in customer's mobile and closes the form.
		type(bind, R.id.check_phone, "13800000001");
		click(bind, R.id.check_phone_getKey);
		toast("手机号码已被绑定过");
		type(bind, R.id.check_phone, "13900000123");
		click(bind, R.id.check_phone_getKey);
		toast("验证码已发送");
		type(bind, R.id.check_phone_key, LenderServer.lastCode("13900000123"));
		click(bind, R.id.check_phone_action);
		toast("绑定成功");
		assertEquals("13900000123", AppState.login.getCustomer().getMobile());
		assertTrue(bind.isFinishing());
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** the launcher, then the account tab, which asks to log in */
	private static LoginActivity loginScreen() {
		return next(main(2), LoginActivity.class);
	}

	private static AccountManagmentActivity manage(String user, String password) {
		// Logs in first, so the account management screen opens with that customer's data.
		login(user, password);
		return accountManagement();
	}

	/** from 账户管理, the new password newpass1 twice after the old one */
	private static ChangePasswordActivity changePassword(AccountManagmentActivity manage, String old) {
		click(manage, R.id.safe_loginpass_check);
		ChangePasswordActivity change = next(manage, ChangePasswordActivity.class);
		type(change, R.id.changepsw_oldpsw, old);
		type(change, R.id.changepsw_newpsw, "newpass1");
		type(change, R.id.changepsw_newpsw_again, "newpass1");
		click(change, R.id.changepsw_action);
		return change;
	}

	private static void storeGesture() {
		// The saved user name and the stored gesture row both use investor; the database is closed
		// right after the insert.
		AppState.setUserName(app(), "investor");
		GesturePwdManager db = new GesturePwdManager(app());
		db.add(new UserGesture("investor", "0124", "1"));
		db.closeDB();
	}

	private static String gesture() {
		GesturePwdManager db = new GesturePwdManager(app());
		UserGesture g = db.queryUserName("investor");
		db.closeDB();
		// Returns null when investor has no row, which gestureFailuresAreReported expects once the
		// gesture is wiped.
		return g == null ? null : g.getUserGesture();
	}

	/** draws over the pad's dots (0..8, row by row) with one finger */
	private static void draw(Activity a, int... dots) {
		GestureLockView gv = (GestureLockView) a.findViewById(R.id.gv);
		// Dot positions are computed from the view's size, which is zero until layout, so drawing
		// waits for a nonzero width.
		waitFor(() -> gv.getWidth() > 0);
		// The dots are placed on a square three-by-three grid centred in the view and sized by its
		// shorter side; for a 300×400 view the cell is 100, and dot 4 (column 1, row 1) lands at x
		// = 0 + 150 = 150, y = 50 + 150 = 200.
		float cell = Math.min(gv.getWidth(), gv.getHeight()) / 3f;
		float x = 0, y = 0;
		for (int i = 0; i < dots.length; i++) {
			x = (gv.getWidth() - cell * 3) / 2 + cell * (dots[i] % 3 + 0.5f);
			y = (gv.getHeight() - cell * 3) / 2 + cell * (dots[i] / 3 + 0.5f);
			// The first dot is a press and each later one a move, so the whole pattern is one
			// continuous stroke.
			gv.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
		}
		// Lifting at the last point ends the pattern, and idling the main looper runs whatever the
		// lock posts in response.
		gv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static RegPhoneActivity openRegister() {
		LoginActivity login = loginScreen();
		click(login, R.id.login_to_register);
		return next(login, RegPhoneActivity.class);
	}

	/** the register screen with an SMS code sent to mobile */
	private static RegPhoneActivity registerPhone(String mobile) {
		RegPhoneActivity reg = openRegister();
		type(reg, R.id.reg_phone, mobile);
		click(reg, R.id.reg_getKey);
		imageCheck();
		return reg;
	}

	/** opens the picker of row and takes its first entry; the label then shows */
	private static String pick(Activity a, int row, int label) {
		// The popup shown before the click is remembered, so the wait below only ends once the
		// row's own popup has appeared, never on one left from an earlier pick.
		PopupWindow old = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		click(a, row);
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != old);
		ListView lv = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		lv.performItemClick(null, 1, 0);
		return text(a, label);
	}

	private static void realName(VerifyIdentificationNoActivity v, String idCard) {
		type(v, R.id.check_idcard_name, "王小明");
		type(v, R.id.check_idcard_account, idCard);
		type(v, R.id.bank_username, "6222020200001234567");
		click(v, R.id.check_idcard_action);
		// With province, city and bank not yet chosen, submitting stops with a toast asking for
		// the city.
		assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
		// Each pick must show the chosen value on its label: the province, then the city, then the
		// bank.
		assertEquals("北京", pick(v, R.id.ll_open_province, R.id.open_province));
		assertEquals("北京市", pick(v, R.id.ll_open_city, R.id.open_city));
		assertEquals("中国工商银行", pick(v, R.id.ll_open_bank, R.id.open_bank));
		click(v, R.id.check_idcard_action);
		toast("认证成功");
	}
}
