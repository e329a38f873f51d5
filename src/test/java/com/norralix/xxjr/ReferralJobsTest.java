/*
 * Drives the app's referral features end to end with Robolectric, against the LenderServer that
 * TestSupport starts before each test. The features covered are the personal QR code (saving it
 * and sharing it to WeChat), the invitation and client lists, binding an employee number through
 * the SMS dialog, and binding a financial advisor. Each test logs in first, and login() clears
 * AppState.login. Each screen is then reached by tapping in the screen before it and starting
 * whatever activity that tap launched, through next(). Results are checked on screen, in toasts
 * and dialogs, in WXAPIFactory.lastReq, and in the server's own rows.
 */
package com.norralix.xxjr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.norralix.xxjr.activity.AccountManagmentActivity;
import com.norralix.xxjr.activity.BindEmployeeCodeActivity;
import com.norralix.xxjr.activity.ClientInvestActivity;
import com.norralix.xxjr.activity.FinancialAdvisorActivity;
import com.norralix.xxjr.activity.MainActivity1;
import com.norralix.xxjr.activity.MyClientActivity;
import com.norralix.xxjr.activity.MyInvatationActivity;
import com.norralix.xxjr.activity.ShowTwoDimensionCode;
import com.norralix.xxjr.fragment.SettingFragment;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.LenderServer;

@RunWith(RobolectricTestRunner.class)
public class ReferralJobsTest extends TestSupport {

	/**
	 * Needs a logged-in user, because the account tab's top bar opens account management. next()
	 * fails after waitFor's 15 seconds if the tapped row starts no screen of that type.
	 */
	private static <T extends Activity> T fromAccountManagement(int row, Class<T> type) {
		AccountManagmentActivity am = accountManagement();
		click(am, row);
		return next(am, type);
	}

	/**
	 * The popup read here must be the share menu that bt_share_wx just opened. The target picks
	 * the scene: share_fr_c gives WXSceneTimeline, and share_fr gives WXSceneSession.
	 */
	private static void share(Activity qr, int target) {
		click(qr, R.id.bt_share_wx);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(target).performClick();
	}

	@Test
	public void employeeCodeFromMoreTabIsSavedAndSharedToWeChat() {
		login("staff", "staff123");
		MainActivity1 main = main(3);
		click(main, R.id.employee_code);
		ShowTwoDimensionCode qr = next(main, ShowTwoDimensionCode.class);
		// The name arrives from the server on the main looper, so it is polled rather than read
		// once.
		waitFor(() -> "李四".equals(text(qr, R.id.tv_user_name)));
		assertEquals("80001", text(qr, R.id.tv_employee_number));

		// Storage is reported as mounted before the save tap, and the check requires the saved
		// file to be non-empty.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(qr, R.id.saveTwoCode);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "lenderapp/示例贷二维码.jpeg").length() > 0);

		// Registering the WeChat package makes the app see WeChat as installed; without it,
		// sharing only shows a toast.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage("com.tencent.mm");
		share(qr, R.id.share_fr_c);
		// The share leaves its request in WXAPIFactory.lastReq. The staff link ends in e= followed
		// by the employee number shown on the screen.
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("m.reg?e=80001"));
	}

	@Test
	public void qrCodeFromAccountManagementNeedsWeChatAndTheRight() {
		login("investor", "pass1234");
		// lastReq is static and can survive an earlier test, so it is cleared here so that the
		// assertNull below proves this refused share sent nothing.
		WXAPIFactory.lastReq = null;
		ShowTwoDimensionCode qr = fromAccountManagement(R.id.rl_two_dimension_code, ShowTwoDimensionCode.class);
		assertEquals("张三", text(qr, R.id.tv_user_name));
		// For a non-employee the employee-number row is GONE, and the link ends in i=1 rather than
		// e=.
		assertEquals(View.GONE, qr.findViewById(R.id.ll_employee_number).getVisibility());
		share(qr, R.id.share_fr);
		assertEquals("您还未安装微信客户端呢", ShadowToast.getTextOfLatestToast());
		assertNull(WXAPIFactory.lastReq);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage("com.tencent.mm");
		share(qr, R.id.share_fr);
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("m.reg?i=1"));

		// A second user, newbie, is refused: the explanation text replaces the code. isShown also
		// fails when a parent is hidden.
		login("newbie", "pass5678");
		MainActivity1 main = main(3);
		click(main, R.id.employee_code);
		ShowTwoDimensionCode refused = next(main, ShowTwoDimensionCode.class);
		assertEquals("对不起,您不具备推荐资格.投资满一万元才能获取此资格", text(refused, R.id.tv_explain));
		assertFalse(refused.findViewById(R.id.iv_two_dimension_code).isShown());
		assertFalse(refused.findViewById(R.id.bt_share_wx).isShown());
	}

	@Test
	public void invitationsFromTheAccountTab() {
		login("investor", "pass1234");
		MainActivity1 main = main(2);
		assertEquals("我的邀请", text(main, R.id.tv_in_invitation));
		click(main, R.id.ll_in_invitation);
		MyInvatationActivity inv = next(main, MyInvatationActivity.class);
		ViewGroup rows = (ViewGroup) inv.findViewById(R.id.ll_group);
		waitFor(() -> rows.getChildCount() == 1);
		assertEquals("newbie", text(rows.getChildAt(0), R.id.tv_account));

		// not yet eligible: a dialog instead
		login("newbie", "pass5678");
		MainActivity1 other = main(2);
		click(other, R.id.ll_in_invitation);
		// An ineligible user gets an AlertDialog instead of a new screen; alert() reads that
		// dialog's message.
		assertEquals("单次投资满1万元可获得邀请好友的资格", alert());
	}

	@Test
	public void employeeClientsAndTheirBids() {
		login("staff", "staff123");
		MainActivity1 main = main(2);
		assertEquals("我的客户", text(main, R.id.tv_in_invitation));
		click(main, R.id.ll_in_invitation);
		MyClientActivity clients = next(main, MyClientActivity.class);
		ListView lv = list(clients, R.id.tyb_xListView);
		// The adapter count includes the pull header at position 0, so row(lv, 0) is adapter
		// position 1.
		waitFor(() -> lv.getAdapter().getCount() == 3);
		assertEquals("员工工号 :80001", text(clients, R.id.tv_employee_number));
		assertEquals("张三", text(row(lv, 0), R.id.tv_name));
		// Removes productId from loans record 11 before the bids open. The bid list must still
		// reach its count of 7 and render rows without that field.
		server.lender.rows("loans").get(11).remove("productId");
		clickRow(lv, 0);
		ClientInvestActivity bids = next(clients, ClientInvestActivity.class);
		ListView bl = list(bids, R.id.tyb_xListView);
		waitFor(() -> bl.getAdapter().getCount() == 7);
		// The title shows the client's masked name and masked mobile.
		assertEquals("*三 : 138****0001", text(bids, R.id.tv_title));
		View row = row(bl, 0);
		assertEquals("定投宝 3,000.00元 进行中", text(row, R.id.tv_2_1) + " " + text(row, R.id.tv_2_2) + " " + text(row, R.id.tv_4_2));
		assertEquals("5,000.00元", text(row(bl, 4), R.id.tv_2_2));
	}

	/** Types an employee number and waits for what the screen looks up for it (a name or a refusal). */
	private static void referrer(Activity a, String number, String info) {
		type(a, R.id.reg_referrer, number);
		// Typing triggers a lookup request; settle() idles until no request is queued, and then
		// the info text is polled.
		settle();
		waitFor(() -> info.equals(text(a, R.id.tv_employee_info)));
	}

	/**
	 * Taps bind only after the lookup has shown the name. imageCheck() then types CreateCode.code
	 * into the image check and waits for the SMS-sent toast. The returned dialog holds et_yan and
	 * bt_confirm.
	 */
	private static Dialog verify(Activity bind, String number, String name) {
		referrer(bind, number, name);
		click(bind, R.id.bind_immediately);
		return imageCheck();
	}

	/**
	 * SettingFragment is started here as an activity, opened by MainActivity2's right title icon;
	 * its employee_code row then opens the bind screen.
	 */
	private static BindEmployeeCodeActivity bindScreen() {
		SettingFragment settings = olderHome(R.id.title_img_right, SettingFragment.class);
		click(settings, R.id.employee_code);
		return next(settings, BindEmployeeCodeActivity.class);
	}

	@Test
	public void bindEmployeeCodeThenQrScreen() {
		login("newbie", "pass5678");
		BindEmployeeCodeActivity bind = bindScreen();
		// codes go through the dialog: the screen's own code row stays hidden
		assertFalse(bind.findViewById(R.id.ll_verification_code).isShown());
		Dialog d = verify(bind, "80002", "王五");
		type(d, R.id.et_yan, LenderServer.lastCode("13900000005"));
		click(d, R.id.bt_confirm);
		waitFor(bind::isFinishing);
		ShowTwoDimensionCode qr = next(bind, ShowTwoDimensionCode.class);
		waitFor(() -> "王五".equals(text(qr, R.id.tv_user_name)));
		assertEquals("80002", newbie("employee"));
	}

	@Test
	public void bindEmployeeCodeRefusals() {
		login("newbie", "pass5678");
		BindEmployeeCodeActivity bind = bindScreen();
		Dialog d = verify(bind, "80001", "李四");
		EditText code = (EditText) d.findViewById(R.id.et_yan);
		// Always picks a code that differs from the real one: 111111 when the real code is 000000,
		// otherwise 000000.
		code.setText("000000".equals(LenderServer.lastCode("13800000003")) ? "111111" : "000000");
		click(d, R.id.bt_confirm);
		// A wrong code leaves the dialog open and sets an error on the code field.
		assertEquals("验证有误", String.valueOf(code.getError()));
		code.setText(LenderServer.lastCode("13800000003"));
		click(d, R.id.bt_confirm);
		// The right code for 80001 still fails, because that employee number is already bound.
		toast("该员工号码已被绑定");
		// neither the screen opened again nor the field cleared keeps that employee's phone
		BindEmployeeCodeActivity again = bindScreen();
		// Captured so that assertSame proves tapping bind created no new dialog.
		Dialog shown = ShadowDialog.getLatestDialog();
		click(again, R.id.bind_immediately);
		assertSame("verification dialog opened", shown, ShadowDialog.getLatestDialog());
		assertEquals("员工号码不存在", ShadowToast.getTextOfLatestToast());
		type(bind, R.id.reg_referrer, "");
		click(bind, R.id.bind_immediately);
		assertFalse("verification dialog opened", d.isShowing());

		// An unknown number shows the refusal text as its info, and tapping bind repeats it as a
		// toast.
		referrer(bind, "99999", "员工号码不存在");
		click(bind, R.id.bind_immediately);
		assertEquals("员工号码不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void financialAdvisorBoundThenShownWithDialLink() {
		login("newbie", "pass5678");
		FinancialAdvisorActivity fa = fromAccountManagement(R.id.rl_financial_advisor, FinancialAdvisorActivity.class);
		// a number found, then cleared or replaced by one refused, is not sent to bind (no "更新数据中")
		Dialog none = ShadowDialog.getLatestDialog();
		referrer(fa, "80002", "王五");
		type(fa, R.id.reg_referrer, "");
		click(fa, R.id.bt_next);
		assertSame("bind sent", none, ShadowDialog.getLatestDialog());
		assertEquals("员工号码不存在", ShadowToast.getTextOfLatestToast());
		referrer(fa, "80002", "王五");
		referrer(fa, "99999", "员工号码不存在");
		click(fa, R.id.bt_next);
		assertSame("bind sent", none, ShadowDialog.getLatestDialog());
		assertEquals("员工号码不存在", ShadowToast.getTextOfLatestToast());

		// Only a number still showing its found name is bound. The screen then shows that
		// employee's name and phone, and newbie's referee field on the server becomes 80002.
		referrer(fa, "80002", "王五");
		click(fa, R.id.bt_next);
		waitFor(() -> "13900000005".equals(text(fa, R.id.tv_employee_number)));
		assertTrue(fa.findViewById(R.id.ll_title).isShown());
		assertEquals("王五", text(fa, R.id.tv_employee_name));
		assertEquals("80002", newbie("referee"));
		// Tapping the number row starts an ACTION_DIAL intent; dial() checks its tel: URI.
		click(fa, R.id.ll_employee_number);
		dial("13900000005");
	}
}
