/*
 * Builds and shows a referral QR code for the logged-in customer, lets the user save it as a JPEG
 * on external storage, and shares the referral link to WeChat. onCreate registers the WeChat API.
 * It then calls init, which picks the link from the customer record, and initview, which sizes the
 * code. Last, createQRImage draws the code. init and initview must both run before createQRImage,
 * because they set url and QR_WIDTH/QR_HEIGHT. The finished bitmap is kept in bm for saveBitmap,
 * and url is reused as the web page shared to WeChat.
 */
package com.norralix.xxjr.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.utils.AppState;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.utils.WeiXPops;
import com.norralix.xxjr.volley.CustomJsonObjectRequest;
import com.norralix.xxjr.volley.EncodeParams;
import com.norralix.xxjr.volley.VolleyUrl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowTwoDimensionCode extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout ll_title, ll_employee_number;
	private Button bt_share_wx;
	private ImageView iv;
	private String TAG = "ShowTwoDimensionCode";
	/**
	 * Zero until initview runs. The code is square, so both fields always hold the same value.
	 */
	private int QR_WIDTH;
	private int QR_HEIGHT;
	/**
	 * Stays null until createQRImage succeeds, and also when addLogo returns null. saveBitmap
	 * checks it before writing.
	 */
	private Bitmap bm;
	private TextView tv_user_name, tv_employee_number, tv_explain;
	/**
	 * Null when the customer has neither an employee number nor getType4() == 1. In that case
	 * createQRImage returns at once.
	 */
	private String url;
	/**
	 * Filled only after the CHK_REFREE reply arrives with sc == 0. Until then it is null.
	 */
	private String employeeName;

	/************************ 微信 ********************************/
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_two_dimens_code);
		// Same test as in init: a non-empty employee number gives the employee-code title,
		// anything else gives the plain QR title.
		if (TextUtils.isEmpty(AppState.login.getCustomer().getEmployee()))
			setActionBar(getActionBar(), "我的二维码");
		else
			setActionBar(getActionBar(), "我的员工码");
		init();
		initview();
		LogUtils.v(TAG, url);
		createQRImage(url);
		findViewById(R.id.saveTwoCode).setOnClickListener(this);
	}

	private void init() {
		bt_share_wx = (Button) findViewById(R.id.bt_share_wx);
		bt_share_wx.setOnClickListener(this);
		iv = (ImageView) findViewById(R.id.iv_two_dimension_code);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_employee_number = (TextView) findViewById(R.id.tv_employee_number);
		tv_explain = (TextView) findViewById(R.id.tv_explain);
		ll_employee_number = (LinearLayout) findViewById(R.id.ll_employee_number);
		// Three-way choice. An employee number such as "E01" gives a link ending "?e=E01", and the
		// name is then fetched from the server. Otherwise getType4() == 1 gives "?i=" plus the
		// customer id, shows the local name and hides the employee row. Otherwise there is no
		// link, the ineligibility text is shown and all QR and share views are hidden.
		if (!TextUtils.isEmpty(AppState.login.getCustomer().getEmployee())) {
			// 员工号要判断下服务器端是不是员工
			url = "https://www.lenderapp.example/m.reg?e="
					+ AppState.login.getCustomer().getEmployee();
			tv_employee_number.setText(AppState.login.getCustomer()
					.getEmployee());
			// The name view stays unset here and is filled asynchronously by
			// getYuanGongNameResponse.
			getYuanGongName();
		} else if (AppState.login.getCustomer().getType4() == 1) {
			url = "https://www.lenderapp.example/m.reg?i="
					+ AppState.login.getCustomer().getId();
			ll_employee_number.setVisibility(View.GONE);
			tv_user_name.setText(CommonUtils.isSnull(AppState.login
					.getCustomer().getName()));
		} else {
			url = null;
			tv_explain.setText("对不起,您不具备推荐资格.投资满一万元才能获取此资格");
			findViewById(R.id.saveTwoCode).setVisibility(View.GONE);
			bt_share_wx.setVisibility(View.GONE);
			iv.setVisibility(View.GONE);
			ll_title.setVisibility(View.GONE);
		}

	}

	private void getYuanGongName() {
		// The dialog shown here is dismissed in the success listener.
		CommonUtils.createLoadingDialog(this, loadingDialog, "更新信息").show();
		executeRequest(new CustomJsonObjectRequest(
				Request.Method.POST,
				new EncodeParams()
						.add("number",
								AppState.login.getCustomer().getEmployee())
						.build(VolleyUrl.CHK_REFREE), getYuanGongNameResponse(),
				errorListener()));
	}

	/**
	 * 投资员工码检验员工姓名
	 */
	private Response.Listener<JSONObject> getYuanGongNameResponse() {

		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				loadingDialog.dismiss();
				LogUtils.v(TAG, "getYuanGongNameResponse" + response.toString());
				try {
					// Only sc == 0 changes the name. Other codes leave the view as it was, and a
					// malformed reply is just printed.
					if (response.getInt("sc") == 0) {
						employeeName = response.getJSONObject("employee")
								.getString("name");
						tv_user_name.setText(employeeName);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};

	}

	private void initview() {
		// Multiplying before dividing keeps integer precision. A 1080 px wide screen gives 1080 *
		// 3 / 4 = 810, so the code is 810 x 810.
		QR_WIDTH = AppState.getScreenWidth(this) * 3 / 4;
		QR_HEIGHT = AppState.getScreenWidth(this) * 3 / 4;
	}

	@Override
	public String getActivityName() {
		return TAG;
	}

	public void createQRImage(String url) {
		try {
			// The checks after the null check repeat one another: any empty string returns here
			// without touching bm or the image view.
			if (url == null || "".equals(url) || url.length() < 1) {
				return;
			}
			// The UTF-8 hint tells the encoder how to turn url's characters into bytes.
			Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix bitMatrix = (new QRCodeWriter()).encode(url,
					BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hst);
			// Row-major buffer: bitMatrix.get takes (x, y), so j is the column and i the row. With
			// width 810, row 2 column 5 lands at index 2 * 810 + 5 = 1625. Set modules become
			// opaque black and all others opaque white.
			int[] pixelArr = new int[QR_WIDTH * QR_HEIGHT];
			for (int i = 0; i < QR_HEIGHT; i++) {
				for (int j = 0; j < QR_WIDTH; j++) {
					if (bitMatrix.get(j, i)) {
						pixelArr[i * QR_WIDTH + j] = 0xff000000;
					} else {
						pixelArr[i * QR_WIDTH + j] = 0xffffffff;
					}
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixelArr, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			// If the logo resource fails to decode, addLogo gets null and returns the plain code
			// unchanged.
			Bitmap btm = addLogo(
					bitmap,
					decodeRaw(R.drawable.my_erweima));

			bm = btm;
			iv.setImageBitmap(btm);
		} catch (WriterException e) {
			e.printStackTrace();
			LogUtils.e(TAG, e.getMessage());
		}
	}

	private Bitmap decodeRaw(int id) {
		InputStream in = getResources().openRawResource(id);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns null for a null or zero-sized source, or if drawing throws. Returns the source
	 * itself when the logo is null or zero-sized. Otherwise it returns a new bitmap with the logo
	 * drawn at the center.
	 */
	private static Bitmap addLogo(Bitmap src, Bitmap logo) {
		if (src == null) {
			return null;
		}
		if (logo == null) {
			return src;
		}
		// 源图片的宽高
		int srcWidth = src.getWidth();
		int srcHeight = src.getHeight();
		// logo的宽高
		int logoWidth = logo.getWidth();
		int logoHeight = logo.getHeight();
		if (srcWidth == 0 || srcHeight == 0) {
			return null;
		}
		if (logoWidth == 0 || logoHeight == 0) {
			return src;
		}
		// 源图片大小的七分之一
		float scaleFactor = srcWidth * 1.0f / 7 / logoWidth;
		Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight,
				Bitmap.Config.ARGB_8888);
		try {
			Canvas canvas = new Canvas(bitmap);
			// 在canvas上绘制源图片
			canvas.drawBitmap(src, 0, 0, null);
			// 等比例缩放
			canvas.scale(scaleFactor, scaleFactor, srcWidth / 2, srcHeight / 2);
			canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2,
					(srcHeight - logoHeight) / 2, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		} catch (Exception e) {
			bitmap = null;
			e.getStackTrace();
		}
		return bitmap;
	}

	@Override
	protected void onclickLeft() {
		finish();
	}

	@Override
	public void onClick(View view) {
		// Only the share button and saveTwoCode are wired to this listener, so any click other
		// than share saves the image.
		if (view.getId() == R.id.bt_share_wx) {

			final WeiXPops w = new WeiXPops();
			// "Friend" passes false (chat session) and "moments" passes true (timeline). The popup
			// is closed after every choice, including cancel.
			w.showPops(this, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.ll_cancel:
						w.disMissPop();
						break;
					case R.id.share_fr:// 好友
						initWXin(false);
						w.disMissPop();
						break;
					case R.id.share_fr_c:// 朋友圈
						initWXin(true);
						w.disMissPop();
						break;
					}
				}
			}, view, this);
		} else {
			saveBitmap();
		}
	}

	/**
	 * Writes bm to a lenderapp folder under the external storage root at JPEG quality 90. Opening
	 * the FileOutputStream truncates any earlier file of the same name. mkdir creates only that
	 * last folder level.
	 */
	private void saveBitmap() {
		if (bm == null) {
			Toast.makeText(ShowTwoDimensionCode.this, "生成二维码失败",
					Toast.LENGTH_SHORT).show();
			return;
		}
		FileOutputStream out = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File f = new File(
					Environment.getExternalStorageDirectory().getPath()
							+ "/lenderapp/");
			LogUtils.v(TAG, f.getAbsolutePath());
			if (!f.exists()) {
				if (f.mkdir())
					LogUtils.v(TAG, "创建成功");
			} else {
				LogUtils.v(TAG, "文件已存在");
			}
			File fi = new File(f.getPath(), "示例贷二维码.jpeg");
			if (!fi.exists()) {
				fi.delete();
			}
			try {
				out = new FileOutputStream(fi);
				LogUtils.v(TAG, fi.getAbsolutePath());
				bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// the stream is null when the file could not be opened
			if (out != null) {
				try {
					// The success toast appears only when flush and close both finish without an
					// IOException.
					out.flush();
					out.close();
					Toast.makeText(ShowTwoDimensionCode.this, "保存成功",
							Toast.LENGTH_SHORT).show();
				} catch (IOException e) {
					e.printStackTrace();
					try {
						out.close();
					} catch (IOException ignored) {
					}
					Toast.makeText(ShowTwoDimensionCode.this, "保存失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			Toast.makeText(ShowTwoDimensionCode.this, "内存卡读取出错",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The installed check runs only when api is non-null. Otherwise it goes straight to sending.
	 */
	private void initWXin(Boolean isShare) {
		if (api != null) {
			if (!api.isWXAppInstalled()) {
				Toast.makeText(ShowTwoDimensionCode.this, "您还未安装微信客户端呢",
						Toast.LENGTH_LONG).show();
				return;
			}
		}
		sendWebPager(isShare);
	}

	/**
	 * Shares url as a web page with a fixed title and description. The launcher icon is encoded as
	 * PNG for the thumbnail.
	 */
	private void sendWebPager(Boolean isShare) {
		String texts = "www.lenderapp.example";
		WXWebpageObject webIbj = new WXWebpageObject();
		webIbj.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = webIbj;
		msg.title = "邀请您加入示例金融";
		msg.description = texts;
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher);
		msg.thumbData = Bitmap2Bytes(thumb);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds labels the request, so two shares within the same
		// millisecond would carry the same label.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// true sends to the timeline (moments), false to a one-to-one chat session.
		req.scene = isShare ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		LogUtils.v(TAG, "demo发送");
		boolean b = api.sendReq(req);
		LogUtils.v(TAG, "IS SEND REQ  :" + b);
	}

	/**
	 * PNG is lossless, so the 100 quality value has no effect on the bytes produced.
	 */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

}
