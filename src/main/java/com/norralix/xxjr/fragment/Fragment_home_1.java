/*
 * Home screen fragment with a featured-loan card and an auto-scrolling banner carousel, both drawn
 * from ACache entries. Pull-to-refresh sends two requests: the loan reply is cached under
 * HOME_LOAN and redrawn by iniLoan, and the banner reply is cached under BANNERS_IMAGE_LIST and
 * rebuilt into pages and dots by initAdvertisement. A Handler posts WHAT_AUTO_SCROLL messages that
 * advance the pager, first after 7 s and then every 5 s; the field pos holds the active dot and is
 * shared by that Handler and the page listener. Clicks open product screens, two of them only
 * after a login check. A Messenger pair sends message 0 to a bound service when it connects and
 * logs the replies.
 */
package com.norralix.xxjr.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollViewExtend;
import com.squareup.picasso.Picasso;
import com.norralix.xxjr.BaseFragment;
import com.norralix.xxjr.R;
import com.norralix.xxjr.activity.ChengGuProductList;
import com.norralix.xxjr.activity.LoginActivity;
import com.norralix.xxjr.activity.ProductDetailActivity;
import com.norralix.xxjr.activity.ProductDetailsListActivity;
import com.norralix.xxjr.activity.WebActivity;
import com.norralix.xxjr.adapter.HomePageviewerAdapter;
import com.norralix.xxjr.adapter.HomeSummaryAdapter;
import com.norralix.xxjr.model.Banners;
import com.norralix.xxjr.model.Loan;
import com.norralix.xxjr.model.SummaryList;
import com.norralix.xxjr.model.VersionInfo;
import com.norralix.xxjr.utils.ACache;
import com.norralix.xxjr.utils.AppState;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.FormateUtil;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.utils.UpdateUntils;
import com.norralix.xxjr.view.CircleView;
import com.norralix.xxjr.volley.CustomJsonObjectRequest;
import com.norralix.xxjr.volley.EncodeParams;
import com.norralix.xxjr.volley.GsonRequest;
import com.norralix.xxjr.volley.VolleyUrl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_home_1 extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ScrollView>, View.OnClickListener {


    private SummaryList summaryList;
    private CircleView cv_home;
    private LinearLayout linearPointGroup;
    private ViewPager bannerPager;
    private ViewPager roundViewPager;
    private HomePageviewerAdapter adapter;
    private View view1;
    private View view2;
    private View view3;
    private List<View> viewList;
    private TextView tv_invest_money;
    private TextView tv_invest_deadline;
    private TextView home_vp_title;
    private TextView tv_rate;
    private ImageView iv_explain;
    private int selectedPage;
    private PullToRefreshScrollViewExtend pullToRefreshView;

    private Context context;
    private Intent intent = null;
    private Messenger rMessenger = null;
    private Messenger mMessenger = null;
    private Banners bannerList = null;
    private VersionInfo versionInfo = null;
    private ACache mCache;
    private UpdateUntils updateUntils;
    private List<String> charlabs = new ArrayList<>();
    private AdOnPagerChangeListener mAdOnPagerChangeListener = new AdOnPagerChangeListener();
    private AdAdapter mAdadapter = new AdAdapter();
    private final Gson mGson = new Gson();
    private static final String TAG = "Fragment_home_1";
    private List<View> pointList = new ArrayList<>();
    private HomeSummaryAdapter summaryAdapter;
    /**
     * While true, each auto-scroll message schedules the next one; it is public, so code outside
     * this class can set it.
     */
    public boolean isRunning = true;
    /**
     * Index of the enabled dot; the scroll handler and AdOnPagerChangeListener both move it, and
     * initAdvertisement resets it to 0.
     */
    private int pos;
    /**
     * 1 or 2, set by the clicked entry just before launchGuChengState sends it as guCheng_state.
     */
    private int guChengState = 1;


    public static final int WHAT_AUTO_SCROLL = 1;

    private PullToRefreshScrollViewExtend mPullRefreshViewPullToRefreshScrollViewExtend;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root the inflated view is not attached here; the fragment manager adds the
        // returned view itself.
        return inflater.inflate(R.layout.fragment_home, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before iniLoan below, which writes to the views found here.
        initView(view);
        roundViewPager = (ViewPager) view.findViewById(R.id.home_round_vpr);

        context = this.getActivity();


        bannerPager = (ViewPager) view.findViewById(R.id.home_SplineChart_viewpager);
        pullToRefreshView = (PullToRefreshScrollViewExtend) view.findViewById(R.id.home_pull_refresh_view);
        linearPointGroup = (LinearLayout) view.findViewById(R.id.llPointGroup);
        tv_rate = (TextView) view.findViewById(R.id.home_productRate);

        pullToRefreshView.setOnRefreshListener(this);
        pullToRefreshView.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        mCache = ACache.get(context);
        view.findViewById(R.id.home_productDetail_btn).setOnClickListener(this);
        view.findViewById(R.id.rl_panyingdai).setOnClickListener(this);
        view.findViewById(R.id.rl_guquansimu).setOnClickListener(this);
        view.findViewById(R.id.rl_chengyinjijin).setOnClickListener(this);
        // Draws a loan cached by an earlier session before any reply arrives; it needs mCache and
        // pullToRefreshView set above, and it leaves the card as laid out when nothing is cached.
        iniLoan();
        // Banners are drawn only once this request answers; the cached list is not shown first.
        getImageUrl();

        updateUntils = new UpdateUntils(context, "Fragment_home_1");

    }


    private void initView(View view) {
        tv_invest_money = (TextView) view.findViewById(R.id.tv_invest_money);
        tv_invest_deadline = (TextView) view.findViewById(R.id.tv_invest_deadline);
        cv_home = (CircleView) view.findViewById(R.id.cv_home);
        home_vp_title = (TextView) view.findViewById(R.id.home_vp_title);
        iv_explain = (ImageView) view.findViewById(R.id.iv_explain);  //投资说明图片
    }


    @Override
    public String getFragmentName() {
        return "Fragment_home_1";
    }

    @Override
    public void onDestroyView() {
        // Drops pending scroll messages so the handler no longer touches this view's pager, and
        // re-arms isAddPoint so the next banner load starts the timer again.
        handler.removeMessages(WHAT_AUTO_SCROLL);
        isAddPoint = true;
        super.onDestroyView();
    }



    private void getLoan() {

        // Posts the app version to the home-products address; the reply goes to responseLoan and
        // failures go to errorListener.
        executeRequest(new CustomJsonObjectRequest(Request.Method.POST, new EncodeParams().
                add("version", CommonUtils.softVersion(activity)).build(VolleyUrl.HOME_PRODUCTS_URL), responseLoan(), errorListener()));

    }

    private Response.Listener<JSONObject> responseLoan() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    // The loan field is parsed into Loan and stored under the key iniLoan reads,
                    // so the card is redrawn from the cache rather than from the reply.
                    mCache.put("HOME_LOAN", mGson.fromJson(response.getString("loan"), Loan.class));
                    AppState.setRefreshTime(context, "Fragment_home_1");
                    // Also ends the refresh spinner, because a loan is now cached.
                    iniLoan();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // On bad JSON the previous cached loan stays and only the spinner is stopped.
                    pullToRefreshView.onRefreshComplete();


                } catch (JSONException e) {
                    e.printStackTrace();
                    pullToRefreshView.onRefreshComplete();
                }
            }
        };
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // 更新投资卡片数据
        getLoan();
        // Both requests run independently; the banner reply never stops the spinner, only the loan
        // path or an error does.
        getImageUrl();//轮播图
    }

    @Override
    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getContext(), "网络好像出错了,请刷新重试...", Toast.LENGTH_LONG).show();
                LogUtils.e(TAG, error.toString());
                // Ends the pull-to-refresh spinner on any failure, which otherwise only stops when
                // a loan is shown or fails to parse.
                pullToRefreshView.onRefreshComplete();
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_productDetail_btn:
                // loan stays null until iniLoan finds a cached one, so before then the button does
                // nothing.
                if (loan != null) {
                    Intent i = new Intent(context, ProductDetailActivity.class);
                    i.putExtra("LOAN_ID", loan.getId());
                    startActivityForResult(i, 5);
                }
                break;

            case R.id.rl_panyingdai:
                CommonUtils.launchActivity(context, ProductDetailsListActivity.class);
                break;

            case R.id.rl_guquansimu:
                guChengState = 1;
                if (checkLogIn()) {
                    launchGuChengState();
                }
                break;

            case R.id.rl_chengyinjijin:
                guChengState = 2;
                if (checkLogIn()) {
                    launchGuChengState();
                }
                break;

        }
    }

    private void launchGuChengState() {
        Intent intent = new Intent(context, ChengGuProductList.class);
        intent.putExtra("guCheng_state", guChengState);
        startActivity(intent);
    }

    /**
     * 检查是否登录
     */
    private boolean checkLogIn() {
        // A null AppState.login counts as logged out: the login screen opens and false tells the
        // caller to skip its own launch.
        if (AppState.login == null) {
            CommonUtils.launchActivity(context, LoginActivity.class);
            return false;
        }

        return true;
    }

    //首次进行调用，添加图片及指示点
    private boolean isAddPoint = true;

    /*
     * 轮播广告条的图片
     */
    private List<ImageView> images = new ArrayList<>();

    private void initAdvertisement() {
        // Reads the list back from the cache rather than taking it as a parameter, so bannerList
        // always holds the most recently stored reply.
        bannerList = (Banners) mCache.getAsObject("BANNERS_IMAGE_LIST");
        LogUtils.e(TAG, "size" + bannerList.getBanner_list().size());
        // Pages and dots are rebuilt on every refresh, but the scroll timer is started only
        // on the first load with banners, because isAddPoint is then cleared.
        images.clear();
        linearPointGroup.removeAllViews();
        pointList.clear();
        // With pos at 0, only the first dot comes out enabled from the pos == i check in the loop.
        pos = 0;

        for (int i = 0; i < bannerList.getBanner_list().size(); i++) {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            String url = bannerList.getBanner_list().get(i).getUrl();
            LogUtils.e(TAG, "imgurl" + url);
            Picasso.with(context).load(url).into(image);
            // Copied to a final local so each listener keeps its own index; with banners A and B,
            // tapping the second image opens B's load URL.
            final int cc = i;

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // bannerList is read at click time, so the lookup uses the list loaded most
                    // recently.
                    String url = bannerList.getBanner_list().get(cc).getLoadUrl();
                    Intent i = new Intent(context, WebActivity.class);
                    i.putExtra("URL", url);
                    i.putExtra("STATE", 1);
                    startActivity(i);
                }
            });

            images.add(image);
            View v = new View(context);
            // Sizes are raw pixels: 20 by 20 dots, 16 pixels apart, not scaled by screen density.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
            lp.rightMargin = 16;
            v.setLayoutParams(lp);
            v.setBackgroundResource(R.drawable.point_bg);
            if (pos == i) {
                v.setEnabled(true);
            } else {
                v.setEnabled(false);
            }
            linearPointGroup.addView(v);

            pointList.add(v);
        }
        // Setting the adapter again makes the pager read the rebuilt images list.
        bannerPager.setAdapter(mAdadapter);
        bannerPager.setOnPageChangeListener(mAdOnPagerChangeListener);
        if (isAddPoint)
            handler.sendEmptyMessageDelayed(WHAT_AUTO_SCROLL, 7000);
        isAddPoint = false;
        // With no banners there is no dot to scroll to: the timer waits for a load that has some.
        if (images.isEmpty()) {
            handler.removeMessages(WHAT_AUTO_SCROLL);
            isAddPoint = true;
        }
    }

    private void getImageUrl() {
        executeRequest(new GsonRequest<Banners>(Banners.class, imgUrlResponse(), errorListener()) {
            @Override
            protected Map<String, String> getParams() {

                // Request parameters come from EncodeParams for the BANNER address; the parsed
                // Banners go to imgUrlResponse.
                return new EncodeParams().build(VolleyUrl.BANNER);
            }
        });

    }

    private Response.Listener<Banners> imgUrlResponse() {
        return new Response.Listener<Banners>() {
            @Override
            public void onResponse(Banners banners) {
                // Cached first because initAdvertisement reads the list from the cache, not from
                // this argument.
                mCache.put("BANNERS_IMAGE_LIST", banners);
                LogUtils.e(TAG, "result-->" + mGson.toJson(banners));
                initAdvertisement();
            }
        };
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtils.v(TAG, "pos= " + pos);
            if (WHAT_AUTO_SCROLL == msg.what) {
                // With 3 banners on page 2, the last one, dot 2 is disabled and pos wraps to 0; on
                // page 0 or 1 pos goes up by one instead.
                if (bannerPager.getCurrentItem() == bannerList.getBanner_list().size() - 1) {
                    pointList.get(bannerPager.getCurrentItem()).setEnabled(false);
                    LogUtils.v(TAG, bannerPager.getCurrentItem() + "setenabled false");
                    pos = 0;
                } else {
                    pointList.get(bannerPager.getCurrentItem()).setEnabled(false);
                    LogUtils.v(TAG, bannerPager.getCurrentItem() + "setenabled false");
                    // pos is advanced, not getCurrentItem; onPageSelected keeps the two equal
                    // after a swipe.
                    pos = pos + 1;
                }
                bannerPager.setCurrentItem(pos);
                // onPageSelected runs on the page change with pos already set to the new page, so
                // it enables and then disables that same dot; this line turns it back on.
                pointList.get(bannerPager.getCurrentItem()).setEnabled(true);
                if (isRunning) {
                    // Reschedules itself, so one message keeps the carousel turning until
                    // isRunning is false or onDestroyView removes it.
                    sendEmptyMessageDelayed(WHAT_AUTO_SCROLL, 5000);

                }
            }


        }
    };

    class AdOnPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Swiping from page 1 to 2 enables dot 2, disables dot 1 (the old pos) and stores 2;
            // the disable must come before pos is overwritten.
            pointList.get(position).setEnabled(true);
            pointList.get(pos).setEnabled(false);
            pos = position;
        }

    }

    /**
     * Each page is the ImageView at that index in images, and the view itself serves as the page
     * key, so isViewFromObject compares by identity.
     */
    class AdAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(images.get(position));
            return images.get(position);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }


    /**
     * 向Service发送信息
     *
     * @param what
     */
    private void sendMessage(int what) {
        // Sends what to the service with mMessenger as replyTo, so its answers reach mHandler;
        // rMessenger must already be set by onServiceConnected.
        Message msg = Message.obtain(null, what);
        msg.replyTo = mMessenger;
        try {
            rMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only what 0 is acted on, by logging both arguments; other codes are ignored.
            switch (msg.what) {
                case 0:
                    Log.e(TAG, "Get Message From MessengerService. i= msg2" + msg.arg2);
                    Log.e(TAG, "Get Message From MessengerService. i msg1= " + msg.arg1);

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 与Service关联的对象
     */
    private ServiceConnection serConn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "onServiceDisconnected()...");
            // Cleared so that a later sendMessage does not hold on to the lost service's
            // messenger.
            rMessenger = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "onServiceConnected()...");
            // The reply messenger is created before sendMessage, because sendMessage attaches it
            // to the outgoing message.
            rMessenger = new Messenger(service);
            mMessenger = new Messenger(mHandler);
            sendMessage(0);
        }
    };
    private boolean mIsBind;

    /**
     * 页卡切换监听
     */

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Records the selected page index in selectedPage.
            selectedPage = position;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * Only shows a toast and logs, leaving the refresh spinner running, whereas errorListener also
     * ends it.
     */
    protected Response.ErrorListener errorListener1() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "请检查网络链接", Toast.LENGTH_LONG).show();
                LogUtils.d(TAG, "errorListener");
            }
        };
    }


    private Loan loan;

    /**
     * 初始化loan
     */
    private void iniLoan() {
        // Reads only from the cache; on null nothing is redrawn and the spinner is not stopped
        // here.
        loan = (Loan) mCache.getAsObject("HOME_LOAN");
        if (loan != null) {

            tv_invest_money.setText(FormateUtil.formatWan(new Double(loan.getAmount())));
            if (loan.getProduct() != null)
                tv_invest_deadline.setText(loan.getProduct().getTerms() + (loan.getProduct().getTermUnit() == 2 ? "个月" : "天"));
            // The circle's maximum is the loan amount and its current value is the amount already
            // bid, so its fill shows the share taken.
            cv_home.setMaxValue(new Double(loan.getAmount()));
            cv_home.setCurrentValue(new Double(loan.getBidAmount()));
            iv_explain.setImageResource(loan.getCategoryId() == 2 ? R.drawable.home_bar : R.drawable.home_bar);
            home_vp_title.setText(loan.getTitle());
            // Category 0 shows transRate, any other category shows the product's rate; with a
            // non-zero category and no product the old rate text stays.
            if (loan.getCategoryId() == 0 || loan.getProduct() != null)
                tv_rate.setText((loan.getCategoryId() == 0 ? loan.getTransRate() : loan.getProduct().getRate()) + "%");
            // Ends the spinner whenever a cached loan is drawn, both at start-up and after a
            // refresh reply.
            pullToRefreshView.onRefreshComplete();

        }
    }


}
