/*
 * Binds each article to a recycled eight_list_item row through a ViewHolder kept in the row's tag.
 * It loads the article's photo with Glide, center-cropped, and reads the list it was given afresh
 * on every bind.
 */
package com.jalriria.main;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalriria.Bean.EightBean;
import com.jalriria.R;

import java.util.List;

/**
 * Article rows (eight_list_item) for the news, search, association and like lists. A tap opens a
 * copy of the given intent with the row's category and article_id.
 */
public class ArticleListAdapter extends BaseAdapter {
    private Activity activity;
    private List<EightBean.ListBean.ErjiCateBean.ArticleBean> dataList;
    private Intent target;

    public ArticleListAdapter(Activity activity, List<EightBean.ListBean.ErjiCateBean.ArticleBean> dataList, Intent target) {
        this.activity = activity;
        this.dataList = dataList;
        this.target = target;
    }

    @Override
    public int getCount() {
        // Requires a non-null list. AllInformationActivity only passes a non-empty one.
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an article when the list
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and searched for its views. A recycled row reuses the holder
        // from its tag, so the findViewById calls run once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.eight_list_item, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.person = (TextView) convertView.findViewById(R.id.person);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.ll_into = (LinearLayout) convertView.findViewById(R.id.ll_into);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(dataList.get(position).getTitle());
        holder.date.setText(dataList.get(position).getCreate_time());
        holder.person.setText(dataList.get(position).getViews());
        // Loading into a recycled ImageView makes Glide drop the earlier request for that view, so
        // a reused row does not end up showing an old photo.
        Glide.with(activity).load(dataList.get(position).getPhoto()).centerCrop().into(holder.img);
        // Set again on every bind so that a recycled row opens its new article, not the one it
        // showed before.
        holder.ll_into.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copied so the shared template intent never collects extras from earlier taps.
                Intent intent = new Intent(target);
                intent.putExtra("category", dataList.get(position).getCategory());
                intent.putExtra("article_id", dataList.get(position).getArticle_id());
                activity.startActivity(intent);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView name, date, person;
        ImageView img;
        LinearLayout ll_into;
    }
}
