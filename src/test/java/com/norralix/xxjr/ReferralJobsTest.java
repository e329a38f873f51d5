package com.norralix.xxjr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import com.norralix.xxjr.activity.MainActivity2;
import com.norralix.xxjr.activity.MyClientActivity;
import com.norralix.xxjr.activity.MyInvatationActivity;
import com.norralix.xxjr.activity.ShowTwoDimensionCode;
import com.norralix.xxjr.fragment.SettingFragment;
import com.norralix.xxjr.utils.AppState;
import com.norralix.xxjr.utils.CreateCode;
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

	private static MainActivity1 tab(int index) {
		MainActivity1 main = main();
		tab(main, index);
		return main;
	}

	private static <T extends Activity> T fromAccountManagement(int row, Class<T> type) {
		MainActivity1 main = tab(2);
		main.findViewById(R.id.ll_top_bar).performClick();
		AccountManagmentActivity am = next(main, AccountManagmentActivity.class);
		click(am, row);
		return next(am, type);
	}

	private static void share(Activity qr, int target) {
		click(qr, R.id.bt_share_wx);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(target).performClick();
	}

	@Test
	public void employeeCodeFromMoreTabIsSavedAndSharedToWeChat() {
		login("staff", "staff123");
		MainActivity1 main = tab(3);
		main.findViewById(R.id.employee_code).performClick();
		ShowTwoDimensionCode qr = next(main, ShowTwoDimensionCode.class);
		waitFor(() -> "李四".equals(text(qr, R.id.tv_user_name)));
		assertEquals("80001", text(qr, R.id.tv_employee_number));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(qr, R.id.saveTwoCode);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "lenderapp/示例贷二维码.jpeg").length() > 0);

		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage("com.tencent.mm");
		share(qr, R.id.share_fr_c);
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("m.reg?e=80001"));
	}

	@Test
	public void qrCodeFromAccountManagementSharesCustomerLink() {
		login("investor", "pass1234");
		ShowTwoDimensionCode qr = fromAccountManagement(R.id.rl_two_dimension_code, ShowTwoDimensionCode.class);
		assertEquals("张三", text(qr, R.id.tv_user_name));
		assertEquals(View.GONE, qr.findViewById(R.id.ll_employee_number).getVisibility());
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage("com.tencent.mm");
		share(qr, R.id.share_fr);
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("m.reg?i=1"));
	}

	@Test
	public void qrCodeRefusedWithoutWeChatOrRight() {
		login("investor", "pass1234");
		WXAPIFactory.lastReq = null;
		ShowTwoDimensionCode qr = fromAccountManagement(R.id.rl_two_dimension_code, ShowTwoDimensionCode.class);
		share(qr, R.id.share_fr_c);
		assertEquals("您还未安装微信客户端呢", ShadowToast.getTextOfLatestToast());
		assertNull(WXAPIFactory.lastReq);

		AppState.login = null;
		login("newbie", "pass5678");
		MainActivity1 main = tab(3);
		main.findViewById(R.id.employee_code).performClick();
		ShowTwoDimensionCode refused = next(main, ShowTwoDimensionCode.class);
		assertEquals("对不起,您不具备推荐资格.投资满一万元才能获取此资格", text(refused, R.id.tv_explain));
		assertFalse(refused.findViewById(R.id.iv_two_dimension_code).isShown());
		assertFalse(refused.findViewById(R.id.bt_share_wx).isShown());
	}

	@Test
	public void invitationsListOrQrScreen() {
		// nothing in the app calls Fragment_home_3.getInvite, so the list is started directly
		login("investor", "pass1234");
		MyInvatationActivity inv = start(MyInvatationActivity.class);
		ViewGroup rows = (ViewGroup) inv.findViewById(R.id.ll_group);
		waitFor(() -> rows.getChildCount() == 1);
		assertEquals("newbie", text(rows.getChildAt(0), R.id.tv_account));

		AppState.login = null;
		login("newbie", "pass5678");
		MyInvatationActivity none = start(MyInvatationActivity.class);
		waitFor(none::isFinishing);
		next(none, ShowTwoDimensionCode.class);
	}

	@Test
	public void employeeClientsAndTheirBids() {
		// nothing in the app calls Fragment_home_3.queryMyClient, so the list is started directly
		login("staff", "staff123");
		MyClientActivity clients = start(MyClientActivity.class);
		ListView lv = (ListView) ((ViewGroup) clients.findViewById(R.id.tyb_xListView)).getChildAt(0);
		waitFor(() -> lv.getAdapter().getCount() == 3);
		assertEquals("员工工号 :80001", text(clients, R.id.tv_employee_number));
		assertEquals("张三", text(lv.getAdapter().getView(1, null, lv), R.id.tv_name));
		lv.performItemClick(null, 1, 1);
		ClientInvestActivity bids = next(clients, ClientInvestActivity.class);
		ListView bl = (ListView) ((ViewGroup) bids.findViewById(R.id.tyb_xListView)).getChildAt(0);
		waitFor(() -> bl.getAdapter().getCount() == 7);
		assertEquals("*三 : 138****0001", text(bids, R.id.tv_title));
		View row = bl.getAdapter().getView(1, null, bl);
		assertEquals("定投宝 3,000.00元 进行中", text(row, R.id.tv_2_1) + " " + text(row, R.id.tv_2_2) + " " + text(row, R.id.tv_4_2));
	}

	private Object newbie(String key) {
		return server.lender.rows("customers").get(1).get(key);
	}

	private static Dialog verify(Activity bind, String number, String name) {
		((EditText) bind.findViewById(R.id.reg_referrer)).setText(number);
		waitFor(() -> name.equals(text(bind, R.id.tv_employee_info)));
		click(bind, R.id.bind_immediately);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_verification)).setText(CreateCode.code);
		assertTrue(d.findViewById(R.id.btMsg).isClickable());
		d.findViewById(R.id.btMsg).performClick();
		waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		return d;
	}

	private static BindEmployeeCodeActivity bindScreen() {
		MainActivity2 home = start(MainActivity2.class);
		home.getWindow().getDecorView().findViewById(R.id.title_img_right).performClick();
		SettingFragment settings = next(home, SettingFragment.class);
		click(settings, R.id.employee_code);
		return next(settings, BindEmployeeCodeActivity.class);
	}

	@Test
	public void bindEmployeeCodeThenQrScreen() {
		login("newbie", "pass5678");
		BindEmployeeCodeActivity bind = bindScreen();
		Dialog d = verify(bind, "80002", "王五");
		((EditText) d.findViewById(R.id.et_yan)).setText(LenderServer.lastCode("13900000005"));
		d.findViewById(R.id.bt_confirm).performClick();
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
		code.setText("000000".equals(LenderServer.lastCode("13800000003")) ? "111111" : "000000");
		d.findViewById(R.id.bt_confirm).performClick();
		assertEquals("验证有误", String.valueOf(code.getError()));
		code.setText(LenderServer.lastCode("13800000003"));
		d.findViewById(R.id.bt_confirm).performClick();
		waitFor(() -> "该员工号码已被绑定".equals(ShadowToast.getTextOfLatestToast()));

		((EditText) bind.findViewById(R.id.reg_referrer)).setText("99999");
		waitFor(() -> "员工号码不存在".equals(text(bind, R.id.tv_employee_info)));
		click(bind, R.id.bind_immediately);
		assertEquals("员工号码不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void financialAdvisorBoundThenShownWithDialLink() {
		login("newbie", "pass5678");
		FinancialAdvisorActivity fa = fromAccountManagement(R.id.rl_financial_advisor, FinancialAdvisorActivity.class);
		EditText number = (EditText) fa.findViewById(R.id.reg_referrer);
		number.setText("99999");
		waitFor(() -> "员工号码不存在".equals(text(fa, R.id.tv_employee_info)));
		click(fa, R.id.bt_next);
		assertEquals("员工号码不存在", ShadowToast.getTextOfLatestToast());

		number.setText("80002");
		waitFor(() -> "王五".equals(text(fa, R.id.tv_employee_info)));
		click(fa, R.id.bt_next);
		waitFor(() -> "13900000005".equals(text(fa, R.id.tv_employee_number)));
		assertTrue(fa.findViewById(R.id.ll_title).isShown());
		assertEquals("王五", text(fa, R.id.tv_employee_name));
		assertEquals("80002", newbie("referee"));
		click(fa, R.id.ll_employee_number);
		Intent dial = shadowOf(fa).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000005", dial.getDataString());
	}
}
