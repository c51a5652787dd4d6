/*
 * Shows the detail of one entry: the intent's articleid extra is posted to the detail endpoint,
 * and the answer fills the image, title, price and details views, while the page title comes
 * straight from the articlename extra. onCreate wires the back button, looks up the views in init
 * and only then calls getData, whose callback writes into those fields.
 */
package com.jalriria.convient;

import android.os.Build;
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

public class ConvientDelActivity extends AppCompatActivity{

    private ImageView img;
    private TextView name;
    private TextView address;
    private TextView price;
    private String goodsid;
    private TextView des;
    private RelativeLayout back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atydetail);
        // The extra is read as articleid, while the request parameter it feeds is named
        // article_id.
        goodsid = getIntent().getStringExtra("articleid");
        String articlename = getIntent().getStringExtra("articlename");

        //文章标题
        TextView title= (TextView) findViewById(R.id.title);
        title.setText(articlename);
        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        init();
        getData();
    }

    private void getData() {
        OkHttpUtils.post().url(Api.baseUrl + Api.convientdel)
                .addParams("article_id", goodsid)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) return; // left before the answer: Glide refuses a destroyed activity
                Gson gson = new Gson();
                ConvientDelBean bean = gson.fromJson(response,ConvientDelBean.class);
                ConvientDelBean.BianminDetailsBean bianmin_details = bean.getBianmin_details();
                // Views are filled only when the response carries a detail object; otherwise they
                // keep whatever the layout shows.
                if(bianmin_details != null && !bianmin_details.equals("")){
                    Glide.with(ConvientDelActivity.this)
                            .load(bianmin_details.getPhoto())
                            .centerCrop()
                            .into(img);
                    name.setText(bianmin_details.getTitle());
                    price.setText(bianmin_details.getPrice());
                    des.setText(bianmin_details.getDetails());

                }
            }
        });
    }

    /**
     * Looks up the views the response callback writes into; onCreate calls it before getData, so
     * the fields are set before any answer can arrive.
     */
    private void init() {
        img = (ImageView) findViewById(R.id.img);
        name = (TextView) findViewById(R.id.name);
        address = (TextView) findViewById(R.id.address);
        price = (TextView) findViewById(R.id.price);
        des = (TextView) findViewById(R.id.des);
    }
}
