/*
 * Fetches the category list once, then fills the grid with one cell per category. onCreate wires
 * the back button and grid before calling getData, because the response callback writes into
 * gridview. Only a non-empty response creates a ConvientAllGridAdapter over the parsed list. Each
 * cell shows the category name and icon, and a tap starts ConvientChildActivity with that
 * category's extras.
 */
package com.jalriria.convient;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.jalriria.Bean.ConvientAllBean;
import com.jalriria.R;
import com.jalriria.utils.Api;
import com.jalriria.utils.MyGridView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

/**
 * Grid of all top-level categories. Tapping a cell opens a child list for that category, passing
 * its id and name.
 */
public class ConvientAllActivity extends AppCompatActivity {
    /**
     * Assigned in onCreate before getData runs, since the network callback sets its adapter.
     */
    private MyGridView gridview;
    private RelativeLayout back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.convenientpersort);
        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        gridview = (MyGridView) findViewById(R.id.gridview);
        // Keeps the grid from taking focus when the screen is laid out.
        gridview.setFocusable(false);
        getData();
    }

    /**
     * Loads the categories once per onCreate. On error nothing happens. If the list is null or
     * empty, no adapter is set, so the grid stays blank.
     */
    private void getData() {
        OkHttpUtils.get().url(Api.baseUrl + Api.convientall)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                ConvientAllBean bean = gson.fromJson(response, ConvientAllBean.class);
                List<ConvientAllBean.CateInfoBean> cateInfo = bean.getCate_info();
                if(cateInfo != null && !cateInfo.isEmpty()){
                    // getData runs once per onCreate, so each screen creation gets at most one
                    // adapter, and its list never changes afterwards.
                    gridview.setAdapter(new ConvientAllGridAdapter(cateInfo));
                }
            }
        });
    }


    /**
     * Reads the parsed list directly, so getCount, getItem and the click extras all index the same
     * list by grid position.
     */
    private class ConvientAllGridAdapter extends BaseAdapter {

        private List<ConvientAllBean.CateInfoBean> dataList;

        public  ConvientAllGridAdapter(List<ConvientAllBean.CateInfoBean> dataList){
            super();
            this.dataList = dataList;
        }


        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            return dataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id; this stays consistent because the backing list is
            // never replaced or modified after the adapter is set.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A null view means a fresh cell, which is inflated once and has its subviews cached
            // in a ViewHolder tag. A recycled cell gets its holder back from the tag and skips the
            // lookups.
            ViewHolder viewHolder = null;
            if (view == null) {
                view = LayoutInflater.from(ConvientAllActivity.this).inflate(R.layout.convientall_grid_item, viewGroup, false);
                viewHolder = new ViewHolder();
                viewHolder.name = (TextView) view.findViewById(R.id.name);
                viewHolder.img = (ImageView) view.findViewById(R.id.img);
                viewHolder.ll_into = (LinearLayout) view.findViewById(R.id.ll_into);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // Name and icon are rebound on every call, so a recycled cell never keeps a previous
            // position's data.
            viewHolder.name.setText(dataList.get(i).getCate_name());
            Glide.with(view.getContext())
                    .load(dataList.get(i).getIcon2())
                    .centerCrop()
                    .into(viewHolder.img);

            // A new listener replaces the old one on each bind and captures the final position i.
            // For example, a cell first bound at position 0 and reused for position 5 opens
            // category 5.
            viewHolder.ll_into.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The opened activity reads "cate_id" and "cate_name"; renaming a key here
                    // means changing it there too.
                    Intent intent = new Intent(ConvientAllActivity.this, ConvientChildActivity.class);
                    intent.putExtra("cate_id",dataList.get(i).getCate_id());
                    intent.putExtra("cate_name",dataList.get(i).getCate_name());
                    startActivity(intent);

                }
            });
            return view;
        }
    }

    /**
     * Holds one cell's views, stored as that cell's tag and reused while the cell is recycled.
     */
    private class ViewHolder{
        TextView name;
        ImageView img;
        LinearLayout ll_into;
    }
}
