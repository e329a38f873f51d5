/*
 * Shows a fixed list of company honors built from three parallel resource arrays holding images,
 * times and texts. onCreate fills honorItems before init creates the adapter over that list, and
 * no network data is involved. The left button and the action-bar home button both finish the
 * activity.
 */
package com.norralix.xxjr.activity;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.adapter.ItemRongYuAdapter;
import com.norralix.xxjr.model.ItemManager;

import java.util.ArrayList;
import java.util.List;

public class CompanyHonorActivity extends BaseActivity{

    private String TAG = "CompanyHonorActivity";
    private ListView rongyuList;
    private ItemRongYuAdapter adapter;
    private List<ItemManager> honorItems = new ArrayList<ItemManager>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_honor);
        setActionBar(getActionBar(), "公司荣誉");

        getAdapterResouce();

        init();
    }
    // 初始化View
    private void init() {
        rongyuList = (ListView) findViewById(R.id.rongyuList);
        adapter = new ItemRongYuAdapter(this, honorItems);
        rongyuList.setAdapter(adapter);
    }
    // 获取资源
    private void getAdapterResouce(){
        TypedArray ta = getResources().obtainTypedArray(R.array.rongyu_img);
        String[] time = getResources().getStringArray(R.array.rongyu_time);
        String[] content = getResources().getStringArray(R.array.ronyu_content);
        // Items are built only when all three arrays are the same length. For example, 5 images, 5
        // times and 4 texts give an empty list, not a partial one. Index i pairs the i-th time,
        // text and image, and getResourceId returns 0 when entry i holds no resource.
        if (ta.length() == time.length && ta.length() == content.length)
            for (int i = 0; i<ta.length(); i++){
                honorItems.add(new ItemManager(time[i], content[i], ta.getResourceId(i, 0)));
            }
        ta.recycle();
    }

    @Override
    protected void onclickLeft() {
        finish();
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    //返回按钮相应
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the action-bar up button; after finishing, the item is still passed
        // on to super.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
