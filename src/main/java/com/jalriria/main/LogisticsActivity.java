/*
 * Shows a list of logistics entries fetched from the server and lets the user open the detail
 * screen for any one of them. onCreate wires the back button, finds the ListView and calls
 * getData. getData sends a GET to Api.baseUrl + Api.logistics, parses the JSON into LogisticsBean
 * with Gson and, when the list inside is non-empty, installs a LogisticsListAdapter over it. Each
 * row's detail link starts LogisticsDelActivity with the entry's article id in the "articleid"
 * extra, which is the key that screen reads. A failed request only shows a toast and leaves the
 * list empty.
 */
package com.jalriria.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.jalriria.Bean.LogisticsBean;
import com.jalriria.R;
import com.jalriria.utils.Api;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

public class LogisticsActivity extends AppCompatActivity {
    private ListView listview;
    private RelativeLayout back;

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
        listview = (ListView) findViewById(R.id.listview);
        getData();
    }

    /**
     * Called once from onCreate. The adapter is set only when a response arrives, so the list
     * stays blank until then.
     */
    private void getData() {
        OkHttpUtils.get()
                .url(Api.baseUrl + Api.logistics)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        LogisticsBean logisticsBean = gson.fromJson(response,LogisticsBean.class);
                        final List<LogisticsBean.WuliuListBean> dataList = logisticsBean.getWuliu_list();
                        // A null or empty list from the server leaves the ListView with no adapter
                        // at all, so nothing is shown and no empty adapter is installed.
                        if(dataList!=null&&!dataList.isEmpty()){
                            listview.setAdapter(new LogisticsListAdapter(dataList));
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(LogisticsActivity.this,"网络请求失败",Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private class LogisticsListAdapter extends BaseAdapter{
        private List<LogisticsBean.WuliuListBean> dataList;

        public LogisticsListAdapter(List<LogisticsBean.WuliuListBean> dataList) {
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
         * Rows are recycled. The ViewHolder kept as the view's tag saves the findViewById lookups
         * on reuse. Every text, the image and the click listener are rebound on each call, so a
         * recycled row never shows or opens the previous entry's data.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(LogisticsActivity.this).inflate(R.layout.logistics_list_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.text_title= (TextView) convertView.findViewById(R.id.text_title);
                viewHolder.into_del= (TextView) convertView.findViewById(R.id.into_del);
                viewHolder.des= (TextView) convertView.findViewById(R.id.des);
                viewHolder.time= (TextView) convertView.findViewById(R.id.time);
                viewHolder.img= (ImageView) convertView.findViewById(R.id.img);
                viewHolder.addr= (TextView) convertView.findViewById(R.id.addr);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.text_title.setText(dataList.get(position).getCompany_name());
            viewHolder.des.setText(dataList.get(position).getDetails());
            // City and address are shown joined together with no separator between them.
            viewHolder.addr.setText(dataList.get(position).getCity()+dataList.get(position).getAddr());
            viewHolder.time.setText(dataList.get(position).getCreate_time());
            Glide.with(convertView.getContext()).load(dataList.get(position).getShop_photos()).centerCrop().into(viewHolder.img);
            // The listener captures the final position of this binding, so the extra it sends
            // matches the row as it is currently bound.
            viewHolder.into_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(LogisticsActivity.this,LogisticsDelActivity.class);
                    intent.putExtra("articleid",dataList.get(position).getArticle_id());
                    startActivity(intent);
                }
            });

            return convertView;
        }
    }

    /**
     * Holds a row's child views so they are looked up only when the row is first inflated.
     */
    private class ViewHolder {
        TextView text_title,des,into_del;
        TextView addr,time;
        ImageView img;

    }
}
