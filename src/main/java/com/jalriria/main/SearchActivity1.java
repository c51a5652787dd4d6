/*
 * Searches business-circle activities, reusing SearchActivity's layout, back button and
 * empty-keyword check. Only search() is overridden: it posts just the keyword to the activity
 * search endpoint and parses the reply as SQListBean. The results go into a private
 * AtyListAdapter. Each row shows title, price and photo, and tapping the row's ll_into area opens
 * AtyDelActivity for that activity's article_id.
 */
package com.jalriria.main;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.jalriria.Bean.SQListBean;
import com.jalriria.R;
import com.jalriria.shangquan.AtyDelActivity;
import com.jalriria.utils.Api;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

/*
 * 商圈活动搜索，界面同 SearchActivity
 */

public class SearchActivity1 extends SearchActivity {

    /**
     * Replaces the parent's search, so no category parameter is sent for activity searches.
     */
    @Override
    protected void search(String keyword) {
        OkHttpUtils.post()
                .url(Api.baseUrl + Api.searchaty)
                .addParams("keyword", keyword)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        SQListBean bean = new Gson().fromJson(response, SQListBean.class);
                        List<SQListBean.ListinfoBean> dataList = bean.getListinfo();
                        // As in the parent, no hits clears the list so results from an earlier
                        // search do not linger.
                        if (dataList == null || dataList.isEmpty()) {
                            listview.setAdapter(null);
                            return;
                        }
                        listview.setAdapter(new AtyListAdapter(dataList));
                    }
                });
    }

    /**
     * Adapter over the list it is given. The count, item and id all come from the list position,
     * so the item id is simply the index.
     */
    private class AtyListAdapter extends BaseAdapter {
        private List<SQListBean.ListinfoBean> dataList;

        public AtyListAdapter(List<SQListBean.ListinfoBean> dataList) {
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
         * Uses the view-holder pattern. A row is inflated only when no recycled view is offered;
         * otherwise the holder stored in the view's tag is reused. Because rows are recycled, the
         * text, image and click listener are all set again on every call; otherwise a reused row
         * would show or open the previous item.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(SearchActivity1.this).inflate(R.layout.active_list_item, parent, false);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.price = (TextView) convertView.findViewById(R.id.price);
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                holder.ll_into = (LinearLayout) convertView.findViewById(R.id.ll_into);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(dataList.get(position).getTitle());
            holder.price.setText(dataList.get(position).getPrice());
            // centerCrop scales the photo to fill the ImageView and crops the overflow.
            Glide.with(SearchActivity1.this).load(dataList.get(position).getPhoto()).centerCrop().into(holder.img);
            // A new listener is set on each bind, replacing the recycled row's old one. The final
            // position it captures therefore always matches the data just shown.
            holder.ll_into.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SearchActivity1.this, AtyDelActivity.class);
                    // The key article_id matches the name AtyDelActivity reads with
                    // getStringExtra.
                    intent.putExtra("article_id", dataList.get(position).getArticle_id());
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Holds the row's four child views, found once at inflation and kept in the row's tag.
     */
    private class ViewHolder {
        TextView name, price;
        ImageView img;
        LinearLayout ll_into;
    }
}
