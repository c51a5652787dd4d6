/*
 * Builds a screen from two GET requests: an auto-playing image banner, a grid of categories and a
 * list of latest entries. onActivityCreated finds the views through the host activity. It then
 * starts the banner request in setBanner and the category and entry request in getData, and wires
 * the search box. Each response is parsed with Gson, and only non-null, non-empty lists reach the
 * views, so a missing or empty list leaves that part blank. Taps on grid cells, list rows and the
 * search box each start another activity and pass identifiers as intent extras.
 */
package com.jalriria.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.jalriria.Bean.Banner1Bean;
import com.jalriria.Bean.ConvientBean;
import com.jalriria.R;
import com.jalriria.convient.ConvientAllActivity;
import com.jalriria.convient.ConvientChildActivity;
import com.jalriria.main.Details2Activity;
import com.jalriria.main.SearchActivity;
import com.jalriria.utils.Api;
import com.jalriria.utils.MyGridView;
import com.jalriria.utils.MyListView;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The view fields are assigned in onActivityCreated and later used by the network callbacks and
 * adapters.
 */
public class ConvenientPeopleFragment extends Fragment{
    private Activity activity;
    private Banner banner;
    private MyGridView gridview;
    private MyListView listview;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root, the root layout params of the layout are not applied. The false flag
        // leaves the view unattached so the framework can add it to the container.
        return inflater.inflate(R.layout.convenientpeople,null,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up through the activity, not through this fragment's view. This works
        // because onActivityCreated runs after onCreateView, once the inflated layout is part of
        // the activity's tree.
        activity = getActivity();
        banner = (Banner)activity.findViewById(R.id.banner04);
        // The banner field must be assigned before setBanner, because its response callback calls
        // methods on that field.
        setBanner();
        gridview = (MyGridView)activity.findViewById(R.id.gridview04);
        // gridview and listview must be assigned before getData is called, because its callback
        // sets their adapters.
        gridview.setFocusable(false);
        listview = (MyListView)activity.findViewById(R.id.listview04);
        listview.setFocusable(false);
        getData();
        activity.findViewById(R.id.search3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen passes "bianmin" as the search category, while the home screen's
                // search box passes "article".
                startActivity(new Intent(getActivity(), SearchActivity.class).putExtra("category","bianmin"));
            }
        });
    }
    /**
     * onError shows the toast only while getActivity() is non-null, so a detached fragment does
     * not build a toast from a null context.
     */
    private void getData(){
        OkHttpUtils.get().url(Api.baseUrl + Api.convient).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                if (getActivity() != null) Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                // Gson maps the JSON onto ConvientBean. The cate list feeds the grid and the
                // zuixin list feeds the list, each only when it is non-null and non-empty.
                ConvientBean convientBean = gson.fromJson(response, ConvientBean.class);
                List<ConvientBean.CateBean> cate = convientBean.getCate();
                List<ConvientBean.ZuixinBean> zuixin = convientBean.getZuixin();
                if(cate!=null && !cate.isEmpty()){
                    gridview.setAdapter(new ConvientGridAdapter(cate));
                }
                if(zuixin!=null && !zuixin.isEmpty()){
                    listview.setAdapter(new ConvientListAdapter(zuixin));
                }
            }
        });
    }

    /**
     * A failed request is ignored and the banner stays unconfigured. list_path and list_title are
     * final locals so that the anonymous callback can fill them.
     */
    private void setBanner(){
        final List list_path = new ArrayList();
        final List list_title = new ArrayList();
        OkHttpUtils.get().url(Api.baseUrl + Api.banner2).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                // Returns early if the fragment was detached before the response arrived, so no
                // views are touched without an activity.
                if (getActivity() == null) return;
                Gson gson = new Gson();
                Banner1Bean banner1Bean = gson.fromJson(response, Banner1Bean.class);
                List<Banner1Bean.BannerBean> banner = banner1Bean.getBanner();

                if(banner!=null && !banner.isEmpty()){
                    for (int i = 0; i <banner.size() ; i++) {
                        String img = banner.get(i).getImg();
                        list_path.add(img);
                    }
                    // The outer field is reached through ConvenientPeopleFragment.this because the
                    // local list named banner hides it inside this callback.
                    ConvenientPeopleFragment.this.banner.setImages(list_path);
                    for (int i = 0; i <banner.size() ; i++) {

                        // The same title is added once per image, so the title list and the image
                        // list have the same length; with 4 images, both lists hold 4 entries.
                        list_title.add("好好学习");
                    }
                    //设置横幅标题集合(当banner样式有显示title时)
                    ConvenientPeopleFragment.this.banner.setBannerTitles(list_title);
                    //轮播的样式
                    ConvenientPeopleFragment.this.banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
                    //设置图片加载器
                    ConvenientPeopleFragment.this.banner.setImageLoader(new MyLoader());
                    //设置轮播的动画效果
                    ConvenientPeopleFragment.this.banner.setBannerAnimation(Transformer.Default);
                    //设置轮播图片间隔时间
                    ConvenientPeopleFragment.this.banner.setDelayTime(3000);
                    //设置是否为自动轮播
                    ConvenientPeopleFragment.this.banner.isAutoPlay(true);
                    //设置指示器的位置,小点点,左中右
                    ConvenientPeopleFragment.this.banner.setIndicatorGravity(BannerConfig.CENTER)
                            //设置点击监听
                            .setOnBannerListener(new OnBannerListener() {
                                @Override
                                public void OnBannerClick(int position) {
                                    // Taps are only logged here; no page is opened.
                                    Log.i("tag", "你点了第" + position + "张轮播图");
                                }
                            })
                            //启动轮播图
                            .start();

                }
            }
        });
    }
    /**
     * Shows one cell per category plus a final "all categories" cell, so getCount is the list size
     * plus one. With 7 categories, positions 0 to 6 are categories and position 7 is the extra
     * cell.
     */
    private class ConvientGridAdapter extends BaseAdapter{
        private List<ConvientBean.CateBean> dataList;

        public ConvientGridAdapter(List<ConvientBean.CateBean> dataList) {
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            return dataList.size()+1;
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A cell is inflated only when there is no view to recycle. Its child views are cached
            // in a ViewHolder stored as the tag, so recycled cells skip findViewById.
            if(convertView==null){
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.convient_grid_item,parent,false);
                viewHolder.name = (TextView)convertView.findViewById(R.id.name);
                viewHolder.img = (ImageView)convertView.findViewById(R.id.img);
                viewHolder.ll_into = (LinearLayout)convertView.findViewById(R.id.ll_into);
                convertView.setTag(viewHolder);

            }else{
                viewHolder = (ViewHolder)convertView.getTag();
            }
            // The position equal to the list size is the extra cell, which shows a bundled icon
            // and opens ConvientAllActivity. Every other position shows the category's name and
            // its icon URL.
            if(position==dataList.size()){
                // 最后一项：全部分类
                Glide.with(convertView.getContext())
                        .load(R.mipmap.iocn10)
                        .centerCrop()
                        .into(viewHolder.img);
                viewHolder.name.setText("全部分类");
                // Listeners are set on every bind, not only at inflation, because a recycled cell
                // may now stand for a different position and must not keep its old target.
                viewHolder.ll_into.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ConvientAllActivity.class);
                        startActivity(intent);
                    }
                });
            }else{
                viewHolder.name.setText(dataList.get(position).getCate_name());
                Glide.with(convertView.getContext())
                        .load(dataList.get(position).getIcon1())
                        .centerCrop()
                        .into(viewHolder.img);
                viewHolder.ll_into.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ConvientChildActivity.class);
                        // The listener captures the final position and reads cate_id and cate_name
                        // when tapped, passing both to ConvientChildActivity.
                        intent.putExtra("cate_id",dataList.get(position).getCate_id());
                        intent.putExtra("cate_name",dataList.get(position).getCate_name());
                        startActivity(intent);
                    }
                });
            }
            return convertView;
        }
    }
    /**
     * Binds each latest entry to a row showing its title, price, creation time and photo. Tapping
     * the row opens Details2Activity with the category "bianmin" and the entry's article_id.
     */
    private class ConvientListAdapter extends BaseAdapter{
        private List<ConvientBean.ZuixinBean> dataList;

        public ConvientListAdapter(List<ConvientBean.ZuixinBean> dataList) {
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder2 viewHolder2;
            if(convertView==null){
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.convient_list_item,parent,false);
                viewHolder2 = new ViewHolder2();
                viewHolder2.name = (TextView)convertView.findViewById(R.id.name);
                viewHolder2.price = (TextView)convertView.findViewById(R.id.price);
                viewHolder2.time = (TextView)convertView.findViewById(R.id.time);
                viewHolder2.person = (TextView)convertView.findViewById(R.id.person);
                viewHolder2.img = (ImageView)convertView.findViewById(R.id.img);
                viewHolder2.ll_into = (LinearLayout)convertView.findViewById(R.id.ll_into);
                convertView.setTag(viewHolder2);
            }else{
                viewHolder2 = (ViewHolder2)convertView.getTag();
            }
            viewHolder2.name.setText(dataList.get(position).getTitle());
            viewHolder2.price.setText(dataList.get(position).getPrice());
            viewHolder2.time.setText(dataList.get(position).getCreate_time());
            Glide.with(convertView.getContext())
                    .load(dataList.get(position).getPhoto())
                    .centerCrop()
                    .into(viewHolder2.img);
            // The listener is reset on each bind so a recycled row opens the article at its
            // current position.
            viewHolder2.ll_into.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(getActivity(), Details2Activity.class);
                    intent.putExtra("category","bianmin");
                    intent.putExtra("article_id",dataList.get(position).getArticle_id());
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }
    private class ViewHolder{
        TextView name;
        ImageView img;
        LinearLayout ll_into;
    }
    private class ViewHolder2{
        TextView name;
        TextView price;
        TextView time;
        TextView person;
        ImageView img;
        LinearLayout ll_into;
    }
    /**
     * Bridges Glide to the Banner's loader. Each path is one of the String URLs put into
     * list_path, so the cast to String holds for this banner.
     */
    private class MyLoader extends ImageLoader{

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load((String)path).into(imageView);
        }

    }
}
