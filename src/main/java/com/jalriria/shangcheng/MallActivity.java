/*
 * Lists the mall goods under one second-level category. The "cate_id" string extra is posted to
 * the mall endpoint and the reply is parsed as ConvientChild3Bean. A non-empty list is shown
 * through the private GoodsListAdapter. Each row shows title, price, description, creation time
 * and photo. Tapping a row's ll_go area opens ConvientDelActivity with that item's article id and
 * title.
 */
package com.jalriria.shangcheng;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.jalriria.Bean.ConvientChild3Bean;
import com.jalriria.R;
import com.jalriria.convient.ConvientDelActivity;
import com.jalriria.utils.Api;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

/*
 * 商城：商圈二级分类下的商品
 */

public class MallActivity extends AppCompatActivity {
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
        ((TextView) findViewById(R.id.title)).setText("商城");
        listview = (ListView) findViewById(R.id.listview);
        getData();
    }

    /**
     * The cate_id is read with getStringExtra, so the caller must put it as a String;
     * getStringExtra does not convert an int extra. The value is sent as is.
     */
    private void getData() {
        OkHttpUtils.post()
                .url(Api.baseUrl + Api.mall)
                .addParams("cate_id", getIntent().getStringExtra("cate_id"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        ConvientChild3Bean bean = new Gson().fromJson(response, ConvientChild3Bean.class);
                        List<ConvientChild3Bean.ListBean> dataList = bean.getList();
                        // An absent or empty list leaves the ListView with no adapter, so the
                        // screen stays blank.
                        if (dataList != null && !dataList.isEmpty()) {
                            listview.setAdapter(new GoodsListAdapter(dataList));
                        }
                    }
                });
    }

    /**
     * Adapter over the list it is given. The count, item and id all come from the list position,
     * so the item id is simply the index.
     */
    private class GoodsListAdapter extends BaseAdapter {
        private List<ConvientChild3Bean.ListBean> dataList;

        public GoodsListAdapter(List<ConvientChild3Bean.ListBean> dataList) {
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses the view-holder pattern. A row is inflated from convient1_list_item only when no
         * recycled view is offered; otherwise the holder in the view's tag is reused.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(MallActivity.this).inflate(R.layout.convient1_list_item, parent, false);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.price = (TextView) convertView.findViewById(R.id.price);
                holder.des = (TextView) convertView.findViewById(R.id.des);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                holder.ll_go = (LinearLayout) convertView.findViewById(R.id.ll_go);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // All four texts, the image and the listener are set again on every call. A recycled
            // row would otherwise keep the text, photo or click target of the item it showed
            // before.
            holder.name.setText(dataList.get(position).getTitle());
            holder.price.setText(dataList.get(position).getPrice());
            holder.des.setText(dataList.get(position).getDesc());
            holder.time.setText(dataList.get(position).getCreate_time());
            // centerCrop fills the ImageView with the photo and crops the overflow.
            Glide.with(MallActivity.this).load(dataList.get(position).getPhoto()).centerCrop().into(holder.img);
            // A new listener on each bind replaces the recycled row's old one. The final position
            // it captures therefore matches the item just bound.
            holder.ll_go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MallActivity.this, ConvientDelActivity.class);
                    // The detail screen gets two extras under the keys articleid and articlename.
                    // These keys have no underscore, unlike the article_id used for activity
                    // details.
                    intent.putExtra("articleid", dataList.get(position).getArticle_id());
                    intent.putExtra("articlename", dataList.get(position).getTitle());
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Holds a row's child views, found once at inflation and kept in the row's tag.
     */
    private class ViewHolder {
        TextView name, price, des, time;
        ImageView img;
        LinearLayout ll_go;
    }
}
