/*
 * Shows a fixed block of background text on a screen titled with the group background heading,
 * using the activity_bref_introduction layout. The text is held in a field and written into
 * tv_explain once during onCreate. The left action-bar control closes the screen.
 */
package com.norralix.xxjr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.adapter.ItemAptiAdapter;

public class AptitudeCertificateActivity1 extends BaseActivity {

    private ItemAptiAdapter adapter;

    private GridView gv_img;

    private String TAG = "AptitudeCertificateActivity1";

    private TextView tv_explain;

    /**
     * Paragraph breaks are "\n" and indents are full-width spaces, so the layout is kept as-is
     * when TextView renders it.
     */
    String text = "示例集团　\n　\n　　示例控股集团有限公司（简称“示例集团”）总部位于上海，注册总资金18亿元人民币。凭借多年金融领域的深厚积累，通过不断并购重组整合，逐步形成投行业务、金融衍生品业务、普惠金融三大业务板块。具体业务涵盖股权投资、私募基金、资产管理、融资租赁、互联网金融、小额信贷、典当、保险代理等。\n \n　　我们始终秉持“至信、至德、致天下”的企业精神，顺应中国经济发展趋势，紧扣时代脉搏，立志打造成为一家高效协同各种金融工具、以资本驱动产业、以模式聚集持续发展力的大型专业化金融投资服务集团。\n\n成员单位\n \n晨光信息服务有限公司\n \n远山家族财富管理有限公司\n \n青松股权投资基金管理有限公司\n \n白鹭资产管理有限公司\n \n云杉商品现货市场有限公司\n \n海棠文化产品交易中心\n \n银杏融资租赁有限公司\n \n松石资产管理有限公司\n \n竹林资产管理有限公司\n \n星辰金融信息服务有限公司（星辰理财）\n";

    @Override
    protected void onclickLeft() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before tv_explain is looked up, since findViewById searches
        // the current layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bref_introduction);
        setActionBar(getActionBar(), "集团背景");

        tv_explain = (TextView) findViewById(R.id.tv_explain);

        // Set once here; the field is not changed afterward, so the shown text stays the same for
        // the life of the screen.
        tv_explain.setText(text);


    }

    private void init() {
        gv_img = (GridView) findViewById(R.id.gv_img);
        adapter = new ItemAptiAdapter(this);
        gv_img.setAdapter(adapter);
        gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                adapter.getClickImgId(position);
                String txtResult = adapter.getClickTxt(position);
                Intent intent = new Intent(AptitudeCertificateActivity1.this, ImageShowActivity.class);
                intent.putExtra("INT_RESULT", position);
                intent.putExtra("TXT_RESULT", txtResult);
                startActivity(intent);
            }

        });
    }

    @Override
    public String getActivityName() {
        // Returns the same TAG string used to name this screen elsewhere in BaseActivity.
        return TAG;
    }

}
