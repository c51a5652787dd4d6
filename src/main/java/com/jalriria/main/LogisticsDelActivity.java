/*
 * Shows the details of one logistics entry, whose article id arrives in the "articleid" extra set
 * by LogisticsActivity. onCreate reads the extra, wires the back button, binds the views in init
 * and then calls getData. getData POSTs the id as article_id to Api.baseUrl + Api.logisticsdel.
 * The response is parsed with Gson into LogisticsDelBean, and its wuliu_details object fills the
 * photo and the text fields. A failed request shows a toast.
 */
package com.jalriria.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.jalriria.Bean.LogisticsDelBean;
import com.jalriria.R;
import com.jalriria.utils.Api;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

public class LogisticsDelActivity extends AppCompatActivity {
    private RelativeLayout back;
    private String articleid;
    private ImageView img;
    private TextView des,company,name,phone,number,city,address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logistics);
        Intent intent=getIntent();
        // This is null when the extra is absent. The value is sent unchanged as the article_id
        // parameter.
        articleid=intent.getStringExtra("articleid");
        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // init must run before getData so the view fields are assigned before any response tries
        // to fill them.
        init();
        getData();
    }

    private void init() {
        img= (ImageView) findViewById(R.id.img);
        des= (TextView) findViewById(R.id.des);
        company= (TextView) findViewById(R.id.company);
        name= (TextView) findViewById(R.id.name);
        phone= (TextView) findViewById(R.id.phone);
        number= (TextView) findViewById(R.id.number);
        city= (TextView) findViewById(R.id.city);
        address= (TextView) findViewById(R.id.address);

    }

    private void getData() {
        OkHttpUtils.post()
                .url(Api.baseUrl + Api.logisticsdel)
                .addParams("article_id", articleid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        // The response can arrive after the user has left the screen. isDestroyed
                        // only exists from API 17, so on older devices this check is skipped and
                        // the views are filled anyway. On newer devices the early return keeps
                        // Glide.with from being called with a destroyed activity.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()){
                            return;
                        }
                        Log.e("物流详情",response);
                        Gson gson=new Gson();
                        LogisticsDelBean logisticsDelBean=gson.fromJson(response,LogisticsDelBean.class);
                        LogisticsDelBean.WuliuDetailsBean wuliuDetailsBean=logisticsDelBean.getWuliu_details();
                        // When the details object is missing from the response, every view keeps
                        // the default from its layout.
                        if(wuliuDetailsBean!=null&&!wuliuDetailsBean.equals("")){
                            Glide.with(LogisticsDelActivity.this).load(wuliuDetailsBean.getShop_photos()).centerCrop().into(img);
                            des.setText(wuliuDetailsBean.getDetails());
                            company.setText(wuliuDetailsBean.getCompany_name());
                            name.setText(wuliuDetailsBean.getLianxiren());
                            phone.setText(wuliuDetailsBean.getMobile());
                            number.setText(wuliuDetailsBean.getZuoji());
                            city.setText(wuliuDetailsBean.getCity());
                            address.setText(wuliuDetailsBean.getAddr());
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(LogisticsDelActivity.this,"网络请求失败",Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
