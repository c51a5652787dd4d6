/*
 * Shows a list of posted goods handed in through fragment arguments, with a delete button on each
 * item. getInstance puts a type and the list into the Bundle of a fragment it is given.
 * onCreateView inflates the layout and finds the ListView, and data reads the Bundle back and
 * attaches a ReleaseListAdapter. Because data uses listView, it needs onCreateView to have run
 * first. Deleting posts the item's article_id and, on any reply, drops the item from the adapter's
 * list.
 */
package com.jalriria.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.jalriria.Bean.ReleaseListBean;
import com.jalriria.R;
import com.jalriria.utils.Api;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.List;

/*
 * 商品
 */

public class ReleaseFragment extends Fragment{

    private ListView listView;

    /**
     * Fills in and returns the fragment passed in rather than creating one. The list is stored
     * through a cast to Serializable, so it must be a Serializable list such as ArrayList, or the
     * cast throws ClassCastException.
     */
    public static ReleaseFragment getInstance(ReleaseFragment fragment,List<ReleaseListBean.ListBean> dataList, int type){

        //通过 Bundle 给传入的 Fragment 传递数据
        Bundle bundle = new Bundle();//创建Bundle对象
        bundle.putInt("type", type);//存入数据
        bundle.putSerializable("dataList",(Serializable)dataList);//存入数据---集合
        fragment.setArguments(bundle);//设置fragment参数值
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dianpulist, container, false);
        listView = (ListView) view.findViewById(R.id.listview);
        return view;
    }

    /**
     * All four type values, 0 to 3, take the same steps; any other type, or a null or empty list,
     * leaves the ListView as it was. getArguments is null when no arguments were set, which would
     * fail at getInt.
     */
    public void data(){

        Bundle bundle = getArguments();//得到bundle
        int type = bundle.getInt("type");//获取类型
        if(type == 0){
            List<ReleaseListBean.ListBean> dataList = (List<ReleaseListBean.ListBean>) bundle.getSerializable("dataList");

            if(dataList != null && !dataList.isEmpty()){
                listView.setAdapter(new ReleaseListAdapter(dataList));
            }

        }else if(type == 1){
            List<ReleaseListBean.ListBean> dataList = (List<ReleaseListBean.ListBean>) bundle.getSerializable("dataList");

            if(dataList != null && !dataList.isEmpty()){
                listView.setAdapter(new ReleaseListAdapter(dataList));
            }

        }else if(type == 2){
            List<ReleaseListBean.ListBean> dataList = (List<ReleaseListBean.ListBean>) bundle.getSerializable("dataList");
            if(dataList != null && !dataList.isEmpty()){
                listView.setAdapter(new ReleaseListAdapter(dataList));
            }
        }else if(type == 3){
            List<ReleaseListBean.ListBean> dataList = (List<ReleaseListBean.ListBean>) bundle.getSerializable("dataList");

            if(dataList != null && !dataList.isEmpty()){
                listView.setAdapter(new ReleaseListAdapter(dataList));
            }
        }
    }

    /**
     * Deleting an item removes it from the very list this adapter was given.
     */
    private class ReleaseListAdapter extends BaseAdapter{

        private List<ReleaseListBean.ListBean> dataList;

        public ReleaseListAdapter(List<ReleaseListBean.ListBean> dataList) {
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
         * Recycled rows reuse the ViewHolder stored in their tag; the delete listener is set again
         * each time because the row's position changes.
         */
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            ViewHolder vh;
            if(view == null){

                view = LayoutInflater.from(getActivity()).inflate(R.layout.release_list_item,viewGroup,false);
                vh = new ViewHolder();

                vh.name = (TextView) view.findViewById(R.id.name);
                vh.des = (TextView) view.findViewById(R.id.des);
                vh.price = (TextView) view.findViewById(R.id.price);
                vh.date = (TextView) view.findViewById(R.id.date);
                vh.del = (Button) view.findViewById(R.id.del);
                vh.img = (ImageView) view.findViewById(R.id.img);
                view.setTag(vh);
            }else {
                vh = (ViewHolder) view.getTag();
            }

            vh.name.setText(dataList.get(position).getTitle());
            vh.des.setText(dataList.get(position).getDesc());
            vh.price.setText(dataList.get(position).getPrice());
            vh.date.setText(dataList.get(position).getCreate_time());
            // Glide loads the photo into the ImageView, cropped to fill it; on a recycled row the
            // load for the new position takes over that ImageView.
            Glide.with(view.getContext()).load(dataList.get(position).getPhoto()).centerCrop().into(vh.img);
            vh.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The item is captured at click time, not just the position, so the later
                    // remove targets this object even if the list has changed before the reply.
                    final ReleaseListBean.ListBean item = dataList.get(position);
                    OkHttpUtils.post().url(Api.baseUrl + Api.releasede)
                            .addParams("article_id",item.getArticle_id())
                            .build().execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {

                        }

                        @Override
                        public void onResponse(String s) {

                            // Any reply counts as success and its body is not read; on a failed
                            // request the item stays listed.
                            dataList.remove(item);
                            notifyDataSetChanged();
                        }
                    });
                }
            });


            return view;
        }
    }

    /**
     * Cached child views of one release_list_item row.
     */
    private class ViewHolder{
        TextView name;
        TextView des;
        TextView price;
        TextView date;
        Button del;
        ImageView img;
    }
}
