/*
 * Lists the chamber-of-commerce, trade-union or association articles for the category number
 * passed in as "type", and titles the screen from that number. onCreate reads the type, wires the
 * back button, sets the title and then calls getData. getData posts the type to the association
 * endpoint. A non-empty result fills the ListView through ArticleListAdapter, with a detail intent
 * that carries the same number as cate_id.
 */
package com.jalriria.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.jalriria.Bean.EightBean;
import com.jalriria.Bean.NewsListBean;
import com.jalriria.R;
import com.jalriria.utils.Api;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

/*
 * 协会、商会、工会列表，type 由首页传入（3 协会、1 商会、2 工会），详情页的 cate_id 即 type
 */

public class AssociationActivity extends AppCompatActivity {
    private RelativeLayout back;
    private ListView listview;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logisticslist);
        // Defaults to 1 when the extra is missing. The title below maps 1 to 商会 and 2 to 工会; any
        // other value, for example 3, shows 协会.
        type = getIntent().getIntExtra("type", 1);
        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(type == 1 ? "商会" : type == 2 ? "工会" : "协会");
        listview = (ListView) findViewById(R.id.listview);
        getData();
    }

    /**
     * Posts the type as a decimal string, so type 3 is sent as "3". The response is parsed as
     * NewsListBean and only its article list is used.
     */
    private void getData() {
        OkHttpUtils.post()
                .url(Api.baseUrl + Api.association)
                .addParams("type", String.valueOf(type))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        NewsListBean bean = new Gson().fromJson(response, NewsListBean.class);
                        List<EightBean.ListBean.ErjiCateBean.ArticleBean> dataList = bean.getList();
                        // An absent or empty list leaves the ListView with no adapter, so the
                        // screen stays blank rather than showing an empty-state row.
                        if (dataList != null && !dataList.isEmpty()) {
                            // The intent handed to the adapter targets Details3Activity, and its
                            // cate_id extra is the int type. This lets the detail screen know
                            // which category the row came from.
                            listview.setAdapter(new ArticleListAdapter(AssociationActivity.this, dataList,
                                    new Intent(AssociationActivity.this, Details3Activity.class).putExtra("cate_id", type)));
                        }
                    }
                });
    }
}
