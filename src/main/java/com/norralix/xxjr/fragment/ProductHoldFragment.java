/*
 * Builds a tabbed pager of product lists whose tabs come from a category list. initProductHold
 * first reads that list from ACache under "PRODUCT_LIST_HOLD". When nothing is cached, it fetches
 * the list from the server, stores it in the cache and runs initProductHold again, so the tabs are
 * always built from cached data. Each category becomes a ProductListFragment tab, and a
 * ZaiquanProductListFragment tab is added last. The TopIndicator and the ViewPager keep each other
 * in step: picking an indicator tab moves the pager, and a page change updates the indicator.
 * initViews must run before initProductHold, because it creates the cache, the fragment list and
 * the adapter.
 */
package com.norralix.xxjr.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norralix.xxjr.BaseFragment;
import com.norralix.xxjr.R;
import com.norralix.xxjr.model.CategoryList;
import com.norralix.xxjr.utils.ACache;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.view.TopIndicator;
import com.norralix.xxjr.volley.EncodeParams;
import com.norralix.xxjr.volley.GsonRequest;
import com.norralix.xxjr.volley.VolleyUrl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProductHoldFragment extends BaseFragment {
    public static final String TAG = "ProductHoldFragment";
    private ViewPager mViewPager;
    private Activity mActivity;
    private TopIndicator mTopIndicator;
    ActionBar actionBar;
    private ArrayList<Fragment> fragmentList;
    private TabPagerAdapter mPagerAdapter;
    /**
     * Tab labels, kept index for index with fragmentList so label i names page i.
     */
    private List<String> charlabs = new ArrayList<>();
    private CategoryList categoryList;
    private ACache mCache;

    public static ProductHoldFragment newInstance() {
        ProductHoldFragment homeFragment = new ProductHoldFragment();
        return homeFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        this.mActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_list_hold, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: initViews sets up mCache, fragmentList and mPagerAdapter, which
        // initProductHold uses.
        initViews(view);
        initProductHold();
    }


    @Override

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initViews(View view) {

        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        mCache = ACache.get(getActivity());
        fragmentList = new ArrayList<>();
        // The adapter's constructor registers itself on mViewPager, so the pager must be looked up
        // first.
        mPagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        mTopIndicator = (TopIndicator) view.findViewById(R.id.top_indicator);
        mTopIndicator.setOnTopIndicatorListener(topIndicatorListener);
    }
    TopIndicator.OnTopIndicatorListener topIndicatorListener = new TopIndicator.OnTopIndicatorListener() {
        @Override
        public void onIndicatorSelected(int index) {

            // An indicator tap only moves the pager; the indicator's look is then updated through
            // onPageSelected.
            mViewPager.setCurrentItem(index);
        }
    };


    /**
     * Serves the fragments held in fragmentList, and as the pager's page listener it keeps the
     * indicator on the selected page.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            mViewPager.setOnPageChangeListener(this);
        }

        @Override

        public Fragment getItem(int i) {
            // Returns the prebuilt fragment for page i; no fragment is created here.
            return fragmentList.get(i);
        }


        @Override
        public int getCount() {

            return fragmentList.size();
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {

            // Redraws the indicator so the tab for the current page shows as selected.
            mTopIndicator.setTabsDisplay(getActivity(), position);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public String getFragmentName() {
        return TAG;
    }

    private void initProductHold() {

            // A null result means nothing is cached yet, which leads to the network fetch.
            categoryList = (CategoryList) mCache.getAsObject("PRODUCT_LIST_HOLD");
            LogUtils.e(TAG,"" + categoryList);
            if (categoryList != null) {

                // Both lists are cleared so running this again after a fetch does not add the tabs
                // twice.
                fragmentList.clear();
                charlabs.clear();

                for (int i = 0; i < categoryList.getCategory_list().size(); i++) {

                    charlabs.add(categoryList.getCategory_list().get(i).getName());
                    // Each tab gets its index, a key built from the category id and the id itself;
                    // for example, id 7 at index 2 gives (2, "ProductCategory7", 7).
                    fragmentList.add(new ProductListFragment(i, "ProductCategory" + categoryList.getCategory_list().get(i).getId(), categoryList.getCategory_list().get(i).getId()));

                }
                    //添加债权转让
                charlabs.add("债权转让");
                // Its index equals the category count, so with three categories it lands at index
                // 3, right after them; it uses the key "ProductCategory0" and id 0.
                fragmentList.add(new ZaiquanProductListFragment(categoryList.getCategory_list().size(), "ProductCategory0", 0));
                mTopIndicator.setmLabels(getActivity(), charlabs);
                // The adapter is set only after both lists are filled, so the pager reads the full
                // tab count.
                mViewPager.setAdapter(mPagerAdapter);


            } else {

                getProductListHold();
            }
    }

    private void getProductListHold() {

        executeRequest(new GsonRequest<CategoryList>(CategoryList.class, responseListener1(), errorListener1()) {

            @Override
            protected Map<String, String> getParams() {

                // The request carries no parameters of its own besides what EncodeParams builds
                // for the URL.
                return new EncodeParams()
                        .build(VolleyUrl.PRODUCT_LIST_HOLD_URL);
            }
        });


    }

    private Response.Listener<CategoryList> responseListener1() {
        return new Response.Listener<CategoryList>() {

            @Override
            public void onResponse(CategoryList catrgorylist) {
                LogUtils.e(TAG +" +CategoryList",catrgorylist);
                LogUtils.e(TAG,new Gson().toJson(catrgorylist));
                // The response is cached first, so the rerun of initProductHold finds it and
                // builds the tabs.
                mCache.put("PRODUCT_LIST_HOLD", catrgorylist);
                LogUtils.d(TAG,"responseListener");
                initProductHold();
            }
        };
    }

    protected Response.ErrorListener errorListener1() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.d(TAG,volleyError.toString());
                // Each failure sends the same request again.
                getProductListHold();
            }
        };

    }

}
