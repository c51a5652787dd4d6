/*
 * Builds the shop tab from three separate GET requests whose callbacks fill views that are looked
 * up through the host activity. getData, started in onCreateView, inflates one titled block per
 * top-level category, each holding a grid of subcategories, and appends the blocks to ll_cate; it
 * also loads three promo images. setBanner fills a looping carousel, and getListData fills the
 * activity list. Its callback writes ll_cate and the image views, which onActivityCreated assigns.
 * Tapping a subcategory opens MallActivity with its cate_id, and tapping a list row opens
 * AtyDelActivity with its article_id.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.jalriria.Bean.Banner1Bean;
import com.jalriria.Bean.SQListBean;
import com.jalriria.Bean.ShangQuanBean;
import com.jalriria.R;
import com.jalriria.main.SearchActivity1;
import com.jalriria.shangcheng.MallActivity;
import com.jalriria.shangquan.AtyDelActivity;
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

public class TradeFragment extends Fragment {

    private MyGridView gridview;
    private MyListView listview;
    private Banner banner;
    private ScrollView scrollView;
    private Activity activity;
    /**
     * Container that receives one inflated category block for each top-level category in the
     * getData reply.
     */
    private LinearLayout ll_cate;
    /**
     * Targets for the three promo images from the getData reply.
     */
    private ImageView ll_img1, ll_img2, ll_img3;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent and returned as is. The fragment's views are looked up through
        // the activity instead of this object.
        View view = inflater.inflate(R.layout.shangquan, null, false);
        // Passes the inflater and container so the callback can inflate category blocks later,
        // after this method has returned.
        getData(inflater, container);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();

        scrollView = activity.findViewById(R.id.scrollView);
        // Starts at the top. Making the ScrollView focusable in touch mode and the list
        // unfocusable keeps focus from moving into the nested list.
        scrollView.scrollTo(0, 0);
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);

        banner = activity.findViewById(R.id.banner03);
        // Carousel request; the banner stays empty if it fails.
        setBanner();

        ll_cate = activity.findViewById(R.id.ll_cate);

        ll_img1 = activity.findViewById(R.id.ll_img1);
        ll_img2 = activity.findViewById(R.id.ll_img2);
        ll_img3 = activity.findViewById(R.id.ll_img3);

        listview = activity.findViewById(R.id.listview);
        listview.setFocusable(false);
        // The list is filled asynchronously once the reply arrives; until then it has no adapter.
        getListData();

        activity.findViewById(R.id.search2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchActivity1.class));
            }
        });

    }


    /**
     * Both lists are final so the callback can fill them; the carousel is configured and started
     * only after a non-empty reply.
     */
    private void setBanner() {
        final List<String> list_path = new ArrayList<>();
        final List<String> list_title = new ArrayList<>();
        OkHttpUtils.get()
                .url(Api.baseUrl + Api.banner1)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String s) {
                        // A reply arriving after the fragment was detached is dropped.
                        if (getActivity() == null) return;
                        Banner1Bean bean = new Gson().fromJson(s, Banner1Bean.class);
                        List<Banner1Bean.BannerBean> banner = bean.getBanner();
                        if (banner != null && !banner.isEmpty()) {
                            // Image URLs are kept in server order; they become the slide order.
                            for (int i = 0; i < banner.size(); i++) {
                                list_path.add(banner.get(i).getImg());
                            }
                            TradeFragment.this.banner.setImages(list_path);
                            // One identical title per slide keeps the titles list the same length
                            // as the images list.
                            for (int i = 0; i < banner.size(); i++) {
                                list_title.add("好好学习");
                            }
                            TradeFragment.this.banner.setBannerTitles(list_title);
                            //设置banner样式
                            TradeFragment.this.banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
                            //设置图片加载器
                            TradeFragment.this.banner.setImageLoader(new MyLoader());
                            //设置banner动画效果
                            TradeFragment.this.banner.setBannerAnimation(Transformer.Default);
                            //设置自动轮播
                            TradeFragment.this.banner.isAutoPlay(true);
                            //设置轮播时间
                            TradeFragment.this.banner.setDelayTime(3000);

                            // start() is called after every setting above, so it runs with the
                            // final configuration. A click only logs the slide position.
                            TradeFragment.this.banner.setIndicatorGravity(BannerConfig.CENTER)
                                    .setOnBannerListener(new OnBannerListener() {
                                        @Override
                                        public void OnBannerClick(int position) {
                                            Log.i("tag", "你点了第" + position + "张轮播图");
                                        }
                                    })
                                    .start();
                        }

                    }
                });

    }

    /**
     * Fetches the activity list; failures are ignored and leave the list empty.
     */
    private void getListData() {
        OkHttpUtils.get()
                .url(Api.baseUrl + Api.shangquanaty)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String s) {
                        SQListBean bean = new Gson().fromJson(s, SQListBean.class);
                        List<SQListBean.ListinfoBean> listinfo = bean.getListinfo();
                        if (listinfo != null && !listinfo.isEmpty()) {
                            // A new adapter is set only for a non-empty reply, so an empty reply
                            // leaves the list unchanged.
                            listview.setAdapter(new SQListAdapter(listinfo));
                        }
                    }
                });
    }

    /**
     * Fetches the categories and promo images. The callback adds views to ll_cate and the image
     * fields, so those must have been assigned before the reply arrives.
     */
    private void getData(final LayoutInflater inflater, final ViewGroup container) {
        OkHttpUtils.get()
                .url(Api.baseUrl + Api.shangquan)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String s) {
                        // Skips the whole update once the fragment is detached, since Glide and
                        // the views need a live activity.
                        if (getActivity() == null) return;
                        ShangQuanBean bean = new Gson().fromJson(s, ShangQuanBean.class);
                        List<ShangQuanBean.SqCateBean> sq_cate = bean.getSq_cate();
                        ShangQuanBean.Img1Bean img1 = bean.getImg1();
                        ShangQuanBean.Img2Bean img2 = bean.getImg2();
                        ShangQuanBean.Img3Bean img3 = bean.getImg3();

                        if (sq_cate != null && !sq_cate.isEmpty()) {
                            for (int i = 0; i < sq_cate.size(); i++) {
                                // Inflated with the container's layout params but not attached
                                // (false); the block is attached to ll_cate at the end of the
                                // loop.
                                View view = inflater.inflate(R.layout.cate, container, false);
                                TextView name = view.findViewById(R.id.name);
                                MyGridView gridview = view.findViewById(R.id.gridview);
                                // Keeps the nested grid from taking focus away from the outer
                                // ScrollView.
                                gridview.setFocusable(false);

                                name.setText(sq_cate.get(i).getCate_name());
                                List<ShangQuanBean.SqCateBean.EjCateBean> ej_cate = sq_cate.get(i).getEj_cate();
                                // A category with no subcategories still gets its title block,
                                // just with an empty grid.
                                if (ej_cate != null && !ej_cate.isEmpty()) {
                                    gridview.setAdapter(new CateGridAdapter(ej_cate));
                                }
                                ll_cate.addView(view);
                            }
                        }
                        // Each promo image is loaded only when both its bean and its URL are
                        // present, so a missing one leaves that view untouched.
                        if (img1 != null && !img1.equals("")) {
                            String img = img1.getImg();
                            if (img != null && !img.equals("")) {
                                Log.i("AAACA", img);
                                Glide.with(getActivity())
                                        .load(img)
                                        .centerCrop()
                                        .into(ll_img1);
                            }
                        }
                        if (img2 != null && !img2.equals("")) {
                            String img = img2.getImg();
                            if (img != null && !img.equals("")) {
                                Glide.with(getActivity())
                                        .load(img)
                                        .centerCrop()
                                        .into(ll_img2);
                            }
                        }
                        if (img3 != null && !img3.equals("")) {
                            String img = img3.getImg();
                            if (img != null && !img.equals("")) {
                                Glide.with(getActivity())
                                        .load(img)
                                        .centerCrop()
                                        .into(ll_img3);
                            }
                        }
                    }
                });
    }

    //自定义的图片加载器
    private class MyLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // The path is cast to String, so setImages must be given strings; list_path holds only
            // image URLs.
            Glide.with(context).load((String) path).into(imageView);
        }
    }


    /**
     * Grid adapter over one category's subcategories; every cell shows a name and icon and opens
     * the mall for that cate_id.
     */
    private class CateGridAdapter extends BaseAdapter {

        private List<ShangQuanBean.SqCateBean.EjCateBean> dataList;

        public CateGridAdapter(List<ShangQuanBean.SqCateBean.EjCateBean> dataList) {
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            // The list is stored by reference and getData always passes a non-null list, so the
            // count is its size.
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as the id because the data has no stable key here.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;
            // A recycled cell reuses its cached holder; only a new cell pays for the findViewById
            // calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.cate_list_item, parent, false);

                viewHolder = new ViewHolder();
                viewHolder.name = convertView.findViewById(R.id.name);
                viewHolder.img = convertView.findViewById(R.id.img);
                viewHolder.ll_into = convertView.findViewById(R.id.ll_into);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Every field is rebound on each call, so a recycled cell never shows data from its
            // previous position.
            viewHolder.name.setText(dataList.get(position).getCate_name());
            Glide.with(convertView.getContext())
                    .load(dataList.get(position).getIcon1())
                    .centerCrop()
                    .into(viewHolder.img);

            // The listener is replaced on every bind so it captures the current position, not the
            // one the recycled cell had before.
            viewHolder.ll_into.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), MallActivity.class);
                    intent.putExtra("cate_id", dataList.get(position).getCate_id());
                    startActivity(intent);
                }
            });

            return convertView;
        }

    }

    /**
     * List adapter over the activity entries. Each row shows a title, price and photo and opens
     * the detail screen for its article_id.
     */
    private class SQListAdapter extends BaseAdapter {

        private List<SQListBean.ListinfoBean> dataList;

        public SQListAdapter(List<SQListBean.ListinfoBean> dataList) {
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

            ViewHolder2 viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.active_list_item, parent, false);

                viewHolder = new ViewHolder2();
                viewHolder.name = convertView.findViewById(R.id.name);
                viewHolder.person = convertView.findViewById(R.id.person);
                viewHolder.num = convertView.findViewById(R.id.num);
                viewHolder.price = convertView.findViewById(R.id.price);
                viewHolder.img = convertView.findViewById(R.id.img);
                viewHolder.ll_into = convertView.findViewById(R.id.ll_into);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder2) convertView.getTag();
            }

            viewHolder.name.setText(dataList.get(position).getTitle());
            // getPrice() is passed to setText as is; a null would show an empty field rather than
            // fail.
            viewHolder.price.setText(dataList.get(position).getPrice());
            Glide.with(convertView.getContext())
                    .load(dataList.get(position).getPhoto())
                    .centerCrop()
                    .into(viewHolder.img);

            // Rebound on each call so a recycled row opens the article at its current position.
            viewHolder.ll_into.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), AtyDelActivity.class);
                    intent.putExtra("article_id", dataList.get(position).getArticle_id());
                    startActivity(intent);
                }
            });

            return convertView;
        }

    }

    /**
     * Child views of a grid cell, cached as the cell's tag so recycled cells skip the lookups.
     */
    private class ViewHolder {
        TextView name;
        ImageView img;
        LinearLayout ll_into;
    }

    /**
     * Child views of an activity list row, cached as the row's tag.
     */
    private class ViewHolder2 {
        TextView name;
        TextView person;
        TextView num;
        TextView price;
        ImageView img;
        LinearLayout ll_into;
    }

}
