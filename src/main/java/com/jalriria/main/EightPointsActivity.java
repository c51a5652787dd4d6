/*
 * Shows one category page built from a single server reply. onCreate reads a category id from the
 * launching intent and posts it to the news list endpoint. The reply fills three areas: the title,
 * an auto-playing banner made from its photo list, and a horizontal strip with one tile per
 * sub-category. Below the strip, a list shows one sub-category's articles, starting with the
 * first; tapping a tile swaps in that sub-category's articles, and tapping an article opens the
 * detail screen. initView has to run before getData, because the response callback writes into the
 * views it looks up.
 */
package com.jalriria.main;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.jalriria.Bean.EightBean;
import com.jalriria.R;
import com.jalriria.utils.Api;
import com.jalriria.utils.MyListView;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The category id arrives through the intent, and every visible item comes from the one response
 * to getData; nothing is cached or reloaded after that.
 */
public class EightPointsActivity extends AppCompatActivity {

    private RelativeLayout back;
    private TextView title,title2;
    private LinearLayout ll_horizon;
    private MyListView listview;
    private MyListAdapter myListAdapter;
    private Banner banner;
    /**
     * Holds the first sub-category's articles for the list shown by default. It is filled only
     * inside the response callback.
     */
    private List<EightBean.ListBean.ErjiCateBean.ArticleBean> dataList1 = new ArrayList<>();
    /**
     * Sent as the cate_id post parameter. It is null when the launching intent carries no such
     * extra.
     */
    private String cate_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wisdomcity);
        cate_id = getIntent().getStringExtra("cate_id");
        // The views must be bound before the request goes out, since the callback uses banner,
        // title, title2, ll_horizon and listview.
        initView();

        getData();
    }

    private void getData() {
        OkHttpUtils.post()
                .url(Api.baseUrl+ Api.newslist)
                .addParams("cate_id",cate_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(EightPointsActivity.this,"网络请求失败",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        // isDestroyed exists only from API 17, so older devices skip this guard.
                        // On newer ones, a reply that arrives after the screen is closed is
                        // dropped instead of touching dead views.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()){
                            return;
                        }
                        EightBean eightBean = new Gson().fromJson(response, EightBean.class);
                        EightBean.ListBean listBean = eightBean.getList();
                        if(listBean!=null&&!listBean.equals("")){
                            title.setText(listBean.getCate_name());
                            // The photos field is one comma-separated string of image URLs, so
                            // "a.jpg,b.jpg" becomes two banner images in that order.
                            List<String> imgs = Arrays.asList(listBean.getPhotos().split(","));
                            //设置图片集合
                            banner.setImages(imgs);
                            //设置banner动画效果
                            banner.setBannerAnimation(Transformer.Default);
                            // This local list hides the title TextView field for the rest of the
                            // block, so `title` here means the banner captions.
                            List<String> title = new ArrayList<>();
                            //设置标题集合（当banner样式有显示title时）
                            for (int i = 0; i < imgs.size(); i++) {
                                // One identical caption is added per image, keeping the caption
                                // and image lists the same length; three photos give three
                                // captions.
                                title.add("好好学习");
                            }
                            banner.setBannerTitles(title);
                            //设置自动轮播
                            banner.isAutoPlay(true);
                            //设置banner样式
                            banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
                            //设置图片加载器
                            banner.setImageLoader(new MyLoader());
                            //设置轮播时间
                            banner.setDelayTime(3000);
                            //设置指示器位置（当banner模式中有指示器时）
                            banner.setIndicatorGravity(BannerConfig.CENTER)

                                    //设置点击事件
                                    .setOnBannerListener(new OnBannerListener() {
                                        @Override
                                        public void OnBannerClick(int position) {
                                            Log.i("tag", "你点了第" + position + "张轮播图");
                                        }
                                    })
                                    //启动轮播图
                                    .start();

                            // Declared final so the tile click listeners below can read it after
                            // the loop ends.
                            final List<EightBean.ListBean.ErjiCateBean> erjilist = listBean.getErji_cate();
                            if(erjilist!=null&&!erjilist.isEmpty()){
                                for (int i = 0; i <erjilist.size() ; i++) {
                                    // Copies the loop index into a final local so that each tile's
                                    // listener keeps its own sub-category position.
                                    final int j = i;
                                    // Each tile is inflated without a parent and attached later by
                                    // the addView call at the end of the loop body.
                                    View view = LayoutInflater.from(EightPointsActivity.this).inflate(R.layout.abc,null);
                                    LinearLayout ll_1 = (LinearLayout) view.findViewById(R.id.ll_1);
                                    ImageView img1 = (ImageView) view.findViewById(R.id.img1);
                                    TextView text = (TextView) view.findViewById(R.id.text);
                                    Glide.with(EightPointsActivity.this).load(erjilist.get(i).getIcon1()).centerCrop().into(img1);
                                    text.setText(erjilist.get(i).getCate_name());
                                    ll_1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // A tap always installs a fresh adapter. A
                                            // sub-category with no articles gets an empty list,
                                            // which clears the rows left by the previous tile.
                                            List<EightBean.ListBean.ErjiCateBean.ArticleBean> article = erjilist.get(j).getArticle();
                                            title2.setText(erjilist.get(j).getCate_name());
                                            if(article!=null&&!article.isEmpty()){
                                                listview.setAdapter(new MyListAdapter(article));
                                            }else{
                                                listview.setAdapter(new MyListAdapter(new ArrayList<EightBean.ListBean.ErjiCateBean.ArticleBean>()));
                                            }
                                        }
                                    });
                                    ll_horizon.addView(view);
                                }
                                //默认加载第一个
                                if(erjilist!=null&&!erjilist.isEmpty()){
                                    if(erjilist.get(0).getArticle()!=null&&!erjilist.get(0).getArticle().isEmpty()){
                                        dataList1.addAll(erjilist.get(0).getArticle());
                                    }
                                  // This adapter wraps dataList1 itself, while tile taps later use
                                  // adapters over each sub-category's own article list.
                                  listview.setAdapter(new MyListAdapter(dataList1));
                                    title2.setText(erjilist.get(0).getCate_name());

                                }
                            }
                        }
                    }
                });
    }

    /**
     * Loads banner images with Glide. The cast to String holds because the banner was given the
     * list of URL strings split from photos.
     */
    private class MyLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            //Glide 加载图片简单用法
            Glide.with(context).load((String) path).into(imageView);
        }
    }
    /**
     * Caches a row's child views so findViewById runs only when a row is first inflated, not on
     * every rebind.
     */
    private class ViewHolder2{
        TextView name,date,person;
        ImageView img;
        LinearLayout ll_into;
    }
    /**
     * Keeps the list it is given rather than a copy, so each sub-category switch builds a new
     * adapter instead of changing this one.
     */
    private class MyListAdapter extends BaseAdapter {
        private List<EightBean.ListBean.ErjiCateBean.ArticleBean> dataList;
        public MyListAdapter(List<EightBean.ListBean.ErjiCateBean.ArticleBean> dataList) {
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
            // Rows have no stable id of their own, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder2 = null;
            // A new row is inflated and its holder stored as the tag; a recycled row gets its
            // holder back from the tag.
            if(convertView == null){
                convertView = LayoutInflater.from(EightPointsActivity.this).inflate(R.layout.eight_list_item, parent, false);
                holder2 = new ViewHolder2();
                holder2.name = (TextView) convertView.findViewById(R.id.name);
                holder2.date = (TextView) convertView.findViewById(R.id.date);
                holder2.person = (TextView) convertView.findViewById(R.id.person);
                holder2.img = (ImageView) convertView.findViewById(R.id.img);
                holder2.ll_into = (LinearLayout) convertView.findViewById(R.id.ll_into);
                convertView.setTag(holder2);
            }else{
                holder2 = (ViewHolder2) convertView.getTag();
            }
            holder2.name.setText(dataList.get(position).getTitle());
            holder2.date.setText(dataList.get(position).getCreate_time());
            // The person view shows the article's view count.
            holder2.person.setText(dataList.get(position).getViews());
            Glide.with(convertView.getContext()).load(dataList.get(position).getPhoto()).centerCrop().into(holder2.img);
            // The listener is set again on every bind, so a recycled row always opens the article
            // now at its position, not the one it showed before.
            holder2.ll_into.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // DetailsActivity receives the article's category and article_id as extras.
                    Intent intent = new Intent(EightPointsActivity.this,DetailsActivity.class);
                    intent.putExtra("category",dataList.get(position).getCategory());
                    intent.putExtra("article_id",dataList.get(position).getArticle_id());
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    private void initView() {
        banner = (Banner) findViewById(R.id.banner);
        back = (RelativeLayout) findViewById(R.id.back);
        // The back bar only closes this screen; it does not cancel a request that is still in
        // flight.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EightPointsActivity.this.finish();
            }
        });
        listview = (MyListView) findViewById(R.id.listview);
        title = (TextView) findViewById(R.id.title);
        title2 = (TextView) findViewById(R.id.title2);
        ll_horizon = (LinearLayout) findViewById(R.id.ll_horizon);

    }
}
