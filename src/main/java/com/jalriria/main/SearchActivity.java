/*
 * Keyword search screen for articles. Tapping the search label checks that the trimmed keyword is
 * not empty, then calls search(). search() posts the "category" extra from the launching intent
 * together with the keyword. Matching articles replace the list contents, and a result with no
 * hits clears the list. search and listview are protected so a subclass can keep this layout and
 * input check while changing the endpoint and the row adapter.
 */
package com.jalriria.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
 * 搜索，category 为 article（首页）或 bianmin（便民）
 */

public class SearchActivity extends AppCompatActivity {
    private RelativeLayout back;
    private EditText et_search;
    private TextView tv_search;
    /**
     * Protected so that a subclass's search callback can set its own adapter on the same list.
     */
    protected ListView listview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_search = (EditText) findViewById(R.id.et_search);
        tv_search = (TextView) findViewById(R.id.tv_search);
        listview = (ListView) findViewById(R.id.listview);
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means input made only of spaces counts as empty: it shows the toast and
                // sends no request.
                String keyword = et_search.getText().toString().trim();
                if (keyword.equals("")) {
                    Toast.makeText(SearchActivity.this, "请输入关键字", Toast.LENGTH_SHORT).show();
                    return;
                }
                search(keyword);
            }
        });
    }

    /**
     * The category is read from the intent on every search, so it stays the same for the life of
     * the screen. It is posted to the search endpoint next to the keyword.
     */
    protected void search(String keyword) {
        final String category = getIntent().getStringExtra("category");
        OkHttpUtils.post()
                .url(Api.baseUrl + Api.search)
                .addParams("category", category)
                .addParams("keyword", keyword)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        NewsListBean bean = new Gson().fromJson(response, NewsListBean.class);
                        List<EightBean.ListBean.ErjiCateBean.ArticleBean> dataList = bean.getList();
                        // Clearing the adapter matters here because searches repeat. Without it, a
                        // second search with no hits would leave the first search's results on
                        // screen.
                        if (dataList == null || dataList.isEmpty()) {
                            listview.setAdapter(null);
                            return;
                        }
                        // Tapping a result opens Details2Activity; no extras are added to the
                        // template intent here.
                        listview.setAdapter(new ArticleListAdapter(SearchActivity.this, dataList,
                                new Intent(SearchActivity.this, Details2Activity.class)));
                    }
                });
    }
}
