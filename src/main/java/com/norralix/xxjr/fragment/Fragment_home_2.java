/*
 * Shows a fixed list of three products and turns taps into product-list screens, some of which
 * require a logged-in user. onViewCreated first takes the hosting activity as context, then init
 * builds the list and bindListener attaches the tap handler, which both depend on. The login check
 * reads the shared AppState.login. When it is null, the check calls back through the listener
 * given to setChangeLoginPaerLitener, so the host has to register that listener before a gated row
 * is tapped.
 */
package com.norralix.xxjr.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.norralix.xxjr.BaseFragment;
import com.norralix.xxjr.R;
import com.norralix.xxjr.activity.ChengGuProductList;
import com.norralix.xxjr.activity.ProductListActivity;
import com.norralix.xxjr.adapter.ItemFragmentProductAdapter;
import com.norralix.xxjr.model.ProductL;
import com.norralix.xxjr.utils.AppState;

import java.util.ArrayList;
import java.util.List;

public class Fragment_home_2 extends BaseFragment {

    private static final String TAG = Fragment_home_2.class.getSimpleName();
    private Context context;
    private ChangeLoginPaerLitener changeLoginPaerLitener;

    private ListView lv_pro;
    private ItemFragmentProductAdapter adapter;
    private List<ProductL> pl;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product_list, null);
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The activity is stored before init and bindListener run, because the adapter, the
        // intents and the toast all use this context.
        context = getActivity();
        init(view);
        bindListener();
    }

    private void bindListener() {
        // Each row position maps to a fixed target, and every ProductListActivity launch uses
        // request code 5. Positions 0, 1 and 3 pass CATEGARYY_ID values 3, 1 and 2. Position 2
        // passes TYPE 1 and no category.
        lv_pro.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 0:
                        Intent i = new Intent(context, ProductListActivity.class);
                        i.putExtra("CATEGARYY_ID",3);
                        startActivityForResult(i, 5);
                        break;
                    case 1:
                        Intent i4 = new Intent(context, ProductListActivity.class);
                        i4.putExtra("CATEGARYY_ID",1);
                        startActivityForResult(i4, 5);
                        break;
                    case 2:
                        Intent i5 = new Intent(context, ProductListActivity.class);
                        i5.putExtra("TYPE",1);
                        startActivityForResult(i5, 5);
                        break;
                    case 3:
                        Intent i6 = new Intent(context, ProductListActivity.class);
                        i6.putExtra("CATEGARYY_ID",2);
                        startActivityForResult(i6, 5);
                        break;
                    case 4:
                        // Positions 4 and 5 open ChengGuProductList with guCheng_state 1 or 2 only
                        // when checkLogIn returns true; otherwise the click starts nothing.
                        if(checkLogIn()) {
                            Intent intent = new Intent(context, ChengGuProductList.class);
                            intent.putExtra("guCheng_state", 1);
                            startActivity(intent);
                        }
                        break;
                    case 5:
                        if(checkLogIn()) {
                            Intent intent = new Intent(context, ChengGuProductList.class);
                            intent.putExtra("guCheng_state", 2);
                            startActivity(intent);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Returns true when AppState.login is set. Otherwise it shows a short toast asking the user to
     * log in, asks the registered listener to switch to the login page, and returns false.
     */
    private boolean checkLogIn(){
        boolean islog=false;
        if(AppState.login==null){
            Toast.makeText(context,"登录后才能查看此信息",Toast.LENGTH_SHORT).show();
            changeLoginPaerLitener.changeLoginPager();
        }else {
            islog=true;
        }
        return  islog;
    }

    /**
     * The three ProductL entries take a drawable, a name and a description. Their order here
     * decides which row sits at which click position in bindListener.
     */
    private void init(View view) {
        lv_pro = (ListView) view.findViewById(R.id.lv_pro);
        pl = new ArrayList<>();
        pl.add(new ProductL(R.drawable.p1,"产品1","短期出借,收益良好"));
        pl.add(new ProductL(R.drawable.p2,"产品2","活期出借,存取随心"));
        pl.add(new ProductL(R.drawable.p3,"产品3","活期出借,自由转让"));
        adapter = new ItemFragmentProductAdapter(context,pl);
        lv_pro.setAdapter(adapter);
    }

    /**
     * The host sets here the callback that checkLogIn fires when nobody is logged in.
     */
    public void setChangeLoginPaerLitener(ChangeLoginPaerLitener changeLoginPaerLitener) {
        this.changeLoginPaerLitener = changeLoginPaerLitener;
    }

    /**
     * Implemented by the host to move to its login page when a gated row is tapped without a
     * login.
     */
    public interface ChangeLoginPaerLitener{
        void changeLoginPager();
    }

}
