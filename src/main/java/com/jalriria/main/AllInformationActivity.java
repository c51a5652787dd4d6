/*
 * Shows the newsall article list in the logisticslist layout. It fetches the list once when
 * created and sets an ArticleListAdapter only when the list is non-empty, and a row tap opens
 * DetailsActivity with that row's category and article_id.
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
 * 全部资讯，from=2 来自资讯入口，from=1 来自“更多”
 */

public class AllInformationActivity extends AppCompatActivity {
    private RelativeLayout back;
    private TextView title;
    private ListView listview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logisticslist);
        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.title);
        // Only a from value of 1 gives the "more" title. A missing extra defaults to 2, and any
        // other value gets the same title as 2.
        title.setText(getIntent().getIntExtra("from", 2) == 1 ? "更多资讯" : "新闻资讯");
        listview = (ListView) findViewById(R.id.listview);
        getData();
    }

    private void getData() {
        // A GET with no parameters that runs once per onCreate, so nothing refreshes the list
        // while the screen stays open.
        OkHttpUtils.get()
                .url(Api.baseUrl + Api.newsall)
                .build()
                .execute(new StringCallback() {
                    // Empty, so on failure the list stays blank.
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        NewsListBean bean = new Gson().fromJson(response, NewsListBean.class);
                        List<EightBean.ListBean.ErjiCateBean.ArticleBean> dataList = bean.getList();
                        // A null or empty list leaves the ListView with no adapter, so it shows
                        // nothing.
                        if (dataList != null && !dataList.isEmpty()) {
                            // The intent is only a template, and the adapter copies it on each tap
                            // before adding the extras.
                            listview.setAdapter(new ArticleListAdapter(AllInformationActivity.this, dataList,
                                    new Intent(AllInformationActivity.this, DetailsActivity.class)));
                        }
                    }
                });
    }
}
