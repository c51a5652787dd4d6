/*
 * Lists the articles the current user has liked. onCreate sets the title and calls getData.
 * getData posts the user_id stored in the "user" preferences to the like-list endpoint. The reply
 * is parsed as NewsListBean, and a non-empty article list is shown through the shared
 * ArticleListAdapter, whose rows lead to DetailsActivity.
 */
package com.jalriria.mine;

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
import com.jalriria.main.ArticleListAdapter;
import com.jalriria.main.DetailsActivity;
import com.jalriria.utils.Api;
import com.jalriria.utils.SpUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

/*
 * 我的喜欢
 */

public class LikeActivity extends AppCompatActivity {
    private RelativeLayout back;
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
        ((TextView) findViewById(R.id.title)).setText("我的喜欢");
        listview = (ListView) findViewById(R.id.listview);
        getData();
    }

    /**
     * The user_id falls back to "100" when the "user" preferences hold none.
     */
    private void getData() {
        OkHttpUtils.post()
                .url(Api.baseUrl + Api.likelist)
                .addParams("user_id", SpUtils.getInstance("user").getString("user_id", "100"))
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
                        // screen stays blank.
                        if (dataList != null && !dataList.isEmpty()) {
                            // Uses the same row adapter as the home lists, with a detail intent to
                            // DetailsActivity that carries no extras.
                            listview.setAdapter(new ArticleListAdapter(LikeActivity.this, dataList,
                                    new Intent(LikeActivity.this, DetailsActivity.class)));
                        }
                    }
                });
    }
}
