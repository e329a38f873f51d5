/*
 * Runs the home screen: a product pager whose selected page sets the rate text and the detail
 * button target, a three-image banner with dot indicators that advances on a timer, and
 * pull-to-refresh. Products are read from ACache under "HOME_PRODUCTS" when the view is created
 * and again after each successful refresh. The refresh response is written to the cache first, so
 * the screen and the cache stay in step. A refresh also fetches a summary list, which is only
 * cached under "HOME_SUMMARYS". The banner state is kept in images, pointList and pos, shared by
 * the timer handler and the banner page listener.
 */
package com.norralix.xxjr.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollViewExtend;
import com.norralix.xxjr.BaseFragment;
import com.norralix.xxjr.R;
import com.norralix.xxjr.activity.ProductDetailActivity;
import com.norralix.xxjr.adapter.HomePageviewerAdapter;
import com.norralix.xxjr.adapter.HomeSummaryAdapter;
import com.norralix.xxjr.model.HomeProductList;
import com.norralix.xxjr.model.Loan;
import com.norralix.xxjr.model.SummaryList;
import com.norralix.xxjr.utils.ACache;
import com.norralix.xxjr.utils.AppState;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.volley.EncodeParams;
import com.norralix.xxjr.volley.GsonRequest;
import com.norralix.xxjr.volley.VolleyUrl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener<ScrollView>, View.OnClickListener {

    /**
     * Message code for the banner timer; onDestroyView removes pending messages with this code.
     */
    public static final int WHAT_AUTO_SCROLL = 1;
    private PullToRefreshScrollViewExtend pullToRefreshView;
    private ViewPager roundViewPager;
    private List<View> viewList;
    private HomePageviewerAdapter adapter;
    private View view1;
    private View view2;
    private View view3;
    private Context context;
    private TextView tv_rate;
    private static final String TAG = "HomeFragment";
    private HomeProductList productList;
    private HomeSummaryAdapter summaryAdapter;
    private SummaryList summaryList;
    /**
     * One category name per loan; its size sets the pager's offscreen limit and bounds
     * selectedPage.
     */
    private List<String> charlabs = new ArrayList<String>();
    /**
     * Index of the current product page, written by pageChangeListener and read by the detail
     * button.
     */
    private int selectedPage;
    private ViewPager bannerPager;
    private List<View> pointList = new ArrayList<View>();

    private ACache mCache;

    /**
     * Index of the banner page whose dot is enabled; the timer handler and AdOnPagerChangeListener
     * both update it.
     */
    private int pos;
    private LinearLayout linearPointGroup;

    /**
     * The timer reschedules itself only while this public flag is true.
     */
    public boolean isRunning = true;

    /**
     * Three banner drawables; this length fixes the number of banner pages and dots and the wrap
     * point of the timer.
     */
    private int[] imagId = new int[]{R.drawable.a1, R.drawable.a2, R.drawable.a3};

    private List<ImageView> images = new ArrayList<ImageView>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root layout parameters are not applied
        // against a container.
        View view = inflater.inflate(R.layout.fragment_home, null);
        roundViewPager = (ViewPager) view.findViewById(R.id.home_round_vpr);
        context = view.getContext();
        bannerPager = (ViewPager) view.findViewById(R.id.home_SplineChart_viewpager);
        pullToRefreshView = (PullToRefreshScrollViewExtend) view
                .findViewById(R.id.home_pull_refresh_view);
        linearPointGroup = (LinearLayout) view.findViewById(R.id.llPointGroup);
        tv_rate = (TextView) view.findViewById(R.id.home_productRate);
        pullToRefreshView.setOnRefreshListener(this);
        pullToRefreshView.setBackgroundColor(getResources().getColor(
                android.R.color.transparent));
        // The cache must be obtained before initProductList, which reads from it on the next
        // lines.
        mCache = ACache.get(getActivity());
        view.findViewById(R.id.home_productDetail_btn).setOnClickListener(this);
        initProductList();
        initAdvertisement();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The first banner advance comes 7 seconds after the view is created; the handler
        // schedules each later advance 10 seconds apart.
        handler.sendEmptyMessageDelayed(WHAT_AUTO_SCROLL, 7000);
    }

    @Override
    public void onDestroyView() {
        // Drops pending advances so the handler does not move the banner after the view is torn
        // down.
        handler.removeMessages(WHAT_AUTO_SCROLL);
        super.onDestroyView();
    }

    private void initProductList() {
        // Null on a first run with an empty cache; the product pager stays unconfigured until a
        // refresh succeeds.
        productList = (HomeProductList) mCache.getAsObject("HOME_PRODUCTS");
        if (productList != null) {
            charlabs.clear();
            for (Loan loan : productList.getLoan_list()) {
                charlabs.add(loan.getCategoryName());
            }
            // Keeps every category page alive; for example, four loans give an offscreen limit of
            // 4.
            roundViewPager.setOffscreenPageLimit(charlabs.size());
            roundViewPager.setAdapter(adapter);
            roundViewPager.setOnPageChangeListener(pageChangeListener);
            // Resets a stale index after the list shrinks; for example, selectedPage 5 with three
            // loans becomes 0.
            if (selectedPage >= charlabs.size()) {
                selectedPage = 0;
            }
            roundViewPager.setCurrentItem(selectedPage);
            // Calling the listener directly updates the rate text even when the page index did not
            // change; it is skipped for an empty list because onPageSelected indexes loan_list.
            if (!charlabs.isEmpty()) {
                pageChangeListener.onPageSelected(selectedPage);
            }
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Saved so the detail button opens the loan shown on this page.
            selectedPage = position;
            // Category 0 shows the loan's transRate; any other category shows the product's rate.
            // For example, 8.5 becomes "8.5%". position must be a valid index into loan_list; a
            // loan without a product leaves the text as it is.
            if (productList.getLoan_list().get(position).getCategoryId() == 0 || productList.getLoan_list().get(position).getProduct() != null) {
                tv_rate.setText(new StringBuilder().append(productList.getLoan_list().get(position).getCategoryId() == 0 ? productList
                        .getLoan_list().get(position).getTransRate()
                        : productList.getLoan_list().get(position).getProduct().getRate())
                        .append("%").toString());
            }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Two independent requests; both share errorListener, so a failure in either one ends the
        // refresh indicator.
        getHomeProductList();
        getSummary();
    }

    private void getHomeProductList() {
        executeRequest(new GsonRequest<HomeProductList>(HomeProductList.class, responseListener(),
                errorListener()) {

            @Override
            protected Map<String, String> getParams() {
                // Sends no fields beyond the encoded endpoint.
                return new EncodeParams().build(VolleyUrl.HOME_PRODUCTS_URL);
            }
        });
    }

    private Response.Listener<HomeProductList> responseListener() {
        return new Response.Listener<HomeProductList>() {

            @Override
            public void onResponse(HomeProductList response) {

                // Ends the pull indicator, then caches the response before initProductList reloads
                // it from that cache, so the screen shows what was stored.
                pullToRefreshView.onRefreshComplete();
                mCache.put("HOME_PRODUCTS", response);
                // Records the refresh time under this fragment's TAG.
                AppState.setRefreshTime(getActivity(), TAG);
                initProductList();
                LogUtils.e(TAG, new Gson().toJson(response));
            }
        };
    }

    private void getSummary() {
        executeRequest(new GsonRequest<SummaryList>(SummaryList.class, responseSummaryListListener(),
                errorListener()) {

            @Override
            protected Map<String, String> getParams() {
                return new EncodeParams().build(VolleyUrl.SUMMARY);
            }
        });
    }

    private Response.Listener<SummaryList> responseSummaryListListener() {
        return new Response.Listener<SummaryList>() {

            @Override
            public void onResponse(SummaryList response) {
                LogUtils.e(TAG, new Gson().toJson(response));
                // The summary is only logged and cached; no view in this fragment is updated from
                // it.
                mCache.put("HOME_SUMMARYS", response);

            }
        };
    }

    @Override
    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(TAG, error.toString());
                // Ends the refresh indicator so a failed request does not leave the spinner
                // running.
                pullToRefreshView.onRefreshComplete();
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_productDetail_btn:
                // Does nothing before products are loaded or when the saved index is past the end
                // of the current list.
                if (productList == null || selectedPage >= productList.getLoan_list().size()) {
                    break;
                }
                Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                // The detail screen receives the loan's id under the key LOAN_ID.
                intent.putExtra("LOAN_ID", productList.getLoan_list().get(selectedPage).getId());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void initAdvertisement() {
        // Rebuilds the banner views and dot list from imagId; images and pointList share indexes
        // with the banner pages.
        images.clear();
        pointList.clear();
        for (int i = 0; i < imagId.length; i++) {
            ImageView image = new ImageView(context);
            image.setBackgroundResource(imagId[i]);
            images.add(image);


            View v = new View(context);
            // LayoutParams sizes are in pixels: each dot is 30 by 30 with a 16-pixel gap to its
            // right.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(30, 30);
            lp.rightMargin = 16;
            v.setLayoutParams(lp);
            v.setBackgroundResource(R.drawable.point_bg);
            // Only the dot at pos starts enabled, so the enabled state marks the current banner
            // page.
            if (pos == i) {
                v.setEnabled(true);
            } else {
                v.setEnabled(false);
            }
            linearPointGroup.addView(v);
            pointList.add(v);
        }


        // The adapter reads images, so that list must be filled before the adapter is set.
        bannerPager.setAdapter(new AdAdapter());
        bannerPager.setOnPageChangeListener(new AdOnPagerChangeListener());
    }

    class AdOnPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Enables the new page's dot, disables the one recorded in pos, and then records the
            // new page.
            pointList.get(position).setEnabled(true);
            pointList.get(pos).setEnabled(false);
            pos = position;
        }

    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (WHAT_AUTO_SCROLL == msg.what) {
                // Wraps after the last image; with three images, item 2 sends pos to 0, otherwise
                // pos advances by one from its own value rather than from the current item.
                if (bannerPager.getCurrentItem() == imagId.length - 1) {
                    pointList.get(bannerPager.getCurrentItem()).setEnabled(false);
                    pos = 0;
                } else {
                    pointList.get(bannerPager.getCurrentItem()).setEnabled(false);
                    pos++;
                }

                bannerPager.setCurrentItem(pos);
                // Re-reads the current item after the move and enables its dot so the indicator
                // follows the timer.
                pointList.get(bannerPager.getCurrentItem()).setEnabled(true);
                if (isRunning) {
                    // Reschedules itself every 10 seconds; when isRunning is false, the chain
                    // stops after this tick.
                    sendEmptyMessageDelayed(WHAT_AUTO_SCROLL, 10000);
                }

            }
        }
        ;
    };

    class AdAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page's ImageView so it can be added again the next time this page is
            // instantiated.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reuses the prebuilt ImageView for this position and returns that view itself as the
            // page key.
            container.addView(images.get(position));
            return images.get(position);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself.
            return view == object;
        }
    }


}
