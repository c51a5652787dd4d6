/*
 * Detail screen for one business-circle activity. onCreate finds the views and calls getData.
 * getData posts the "article_id" string extra to the activity-detail endpoint. The reply is parsed
 * with the same ConvientDelBean shape used for convenience details, and the nested bianmin_details
 * object fills the photo, title, price and description.
 */
package com.jalriria.shangquan;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.jalriria.Bean.ConvientDelBean;
import com.jalriria.R;
import com.jalriria.utils.Api;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

/*
 * 商圈活动详情，界面同商品详情
 */

public class AtyDelActivity extends AppCompatActivity {
    private RelativeLayout back;
    private ImageView img;
    private TextView title, name, price, des;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atydetail);
        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.title);
        img = (ImageView) findViewById(R.id.img);
        name = (TextView) findViewById(R.id.name);
        price = (TextView) findViewById(R.id.price);
        des = (TextView) findViewById(R.id.des);
        getData();
    }

    /**
     * The article_id must arrive as a String extra, which is how SearchActivity1 sends it; it is
     * posted unchanged.
     */
    private void getData() {
        OkHttpUtils.post()
                .url(Api.baseUrl + Api.atydetail)
                .addParams("article_id", getIntent().getStringExtra("article_id"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        // Only the nested bianmin_details object is kept; the rest of the parsed
                        // reply is discarded.
                        ConvientDelBean.BianminDetailsBean details = new Gson().fromJson(response, ConvientDelBean.class).getBianmin_details();
                        // When the reply has no details object, no view is touched and each keeps
                        // its layout text.
                        if (details != null) {
                            Glide.with(AtyDelActivity.this).load(details.getPhoto()).centerCrop().into(img);
                            title.setText(details.getTitle());
                            // The same title fills both the header bar and the name line.
                            name.setText(details.getTitle());
                            price.setText(details.getPrice());
                            des.setText(details.getDetails());
                        }
                    }
                });
    }
}
