/*
 * Shows a ready-made list of entries handed in at creation and makes no network request of its
 * own. getInstance stores the list in the fragment's arguments Bundle, and onCreateView reads it
 * back and binds it to a ListView through DianPuListAdapter. Its rows match
 * ConvientChildActivity's entry rows and open Details2Activity on tap.
 */
package com.jalriria.convient;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalriria.Bean.ConvientChildBean;
import com.jalriria.R;
import com.jalriria.main.Details2Activity;

import java.io.Serializable;
import java.util.List;

public class ConvientFragment extends Fragment {
    private ListView listView;

    /**
     * Passing the list through arguments rather than a field lets it survive the fragment being
     * recreated. The cast to Serializable needs a list class that implements it, such as
     * ArrayList; any other list throws ClassCastException here.
     */
    public static ConvientFragment getInstance(List<ConvientChildBean.ListinfoBean.CateBean.SCateBean.ArticleBean> dianpuList){
        ConvientFragment fragment = new ConvientFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("dianpuList",(Serializable)dianpuList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dianpulist, container,false);
        listView = (ListView) view.findViewById(R.id.listview);
        // The fragment expects to have been made by getInstance, which is what puts the list under
        // the dianpuList key.
        Bundle bundle = getArguments();
        List<ConvientChildBean.ListinfoBean.CateBean.SCateBean.ArticleBean> dataList = (List<ConvientChildBean.ListinfoBean.CateBean.SCateBean.ArticleBean>) bundle.getSerializable("dianpuList");
        // A null or empty list sets no adapter, so the ListView stays blank.
        if(dataList != null && !dataList.isEmpty()){
            listView.setAdapter(new DianPuListAdapter(dataList));
        }
        return view;
    }

    /**
     * Entry rows for the handed-in list; it keeps the list it is given and never changes it.
     */
    private  class DianPuListAdapter extends BaseAdapter {

        private List<ConvientChildBean.ListinfoBean.CateBean.SCateBean.ArticleBean> dataList;

        public  DianPuListAdapter(List<ConvientChildBean.ListinfoBean.CateBean.SCateBean.ArticleBean> dataList){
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
            return i;
        }

        /**
         * Same binding as the activity's entry rows: recycled views reuse a cached ViewHolder, the
         * text fields and Glide photo are refreshed on every bind, and the ll_go listener is set
         * anew so it opens the entry now at position i.
         */
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.convient1_list_item, viewGroup, false);
                viewHolder = new ViewHolder();
                viewHolder.name = (TextView) view.findViewById(R.id.name);
                viewHolder.price = (TextView) view.findViewById(R.id.price);
                viewHolder.des = (TextView) view.findViewById(R.id.des);
                viewHolder.time = (TextView) view.findViewById(R.id.time);
                viewHolder.img = (ImageView) view.findViewById(R.id.img);
                viewHolder.ll_go = (LinearLayout) view.findViewById(R.id.ll_go);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.name.setText(dataList.get(i).getTitle()); //标题
            viewHolder.price.setText(dataList.get(i).getPrice()); //价格
            viewHolder.des.setText(dataList.get(i).getDesc()); //简介
            viewHolder.time.setText(dataList.get(i).getCreate_time()); //时间
            Glide.with(view.getContext())
                    .load(dataList.get(i).getPhoto()) //图片
                    .centerCrop()
                    .into(viewHolder.img);

            viewHolder.ll_go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getActivity() supplies the context for the detail screen, and the category
                    // extra bianmin plus article_id tell it what to load.
                    Intent intent = new Intent(getActivity(), Details2Activity.class);
                    intent.putExtra("category","bianmin");
                    intent.putExtra("article_id",dataList.get(i).getArticle_id());
                    startActivity(intent);

                }
            });
            return view;
        }
    }
    /**
     * Child views of one entry row, looked up once per inflated view.
     */
    private class ViewHolder{
        TextView name;
        TextView price;
        TextView des;
        TextView time;
        ImageView img;
        LinearLayout ll_go;
    }


}
