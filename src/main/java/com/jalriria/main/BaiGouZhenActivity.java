/*
 * Shows a property-listing screen with an image carousel and a grid, each filled by its own
 * callback-based network request started in onCreate. setBanner fetches image URLs with a GET,
 * then builds matching path and title lists, configures the Banner and starts it. getData posts
 * for page 1 and passes the parsed listing list to BaigouGridAdapter. The adapter alternates two
 * view types by position parity and caches child views in ViewHolderOne or ViewHolderTwo tags.
 * Tapping a row opens DetailsActivity with that item's category and article_id, and the two
 * requests finish in either order.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.jalriria.Bean.BaiGouBean;
import com.jalriria.Bean.Banner1Bean;
import com.jalriria.R;
import com.jalriria.utils.Api;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

public class BaiGouZhenActivity extends AppCompatActivity {
    private RelativeLayout back;

    /**
     * Assigned in onCreate before setBanner runs, because the banner response callback reads this
     * field to configure and start the carousel.
     */
    private Banner banner ;
    /**
     * Assigned before getData is called, since the listing response callback sets the adapter on
     * this field.
     */
    private GridView gridview ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baigouzhen);

        //返回
        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //轮播图
        banner = (Banner) findViewById(R.id.banner);
        // Only starts the banner request and returns; the carousel is configured later, when the
        // response arrives.
        setBanner();

        //楼盘列表
        gridview = (GridView) findViewById(R.id.gridview);
        //网络请求
        getData();

    }

    /*
    网络请求  拜沟镇楼盘列表
     */
    private void getData() {
        // Always asks for page "1", so the grid shows only what that one response holds and no
        // later pages are fetched here.
        OkHttpUtils
                .post()
                .url(Api.baseUrl + Api.baigouzhen)
                .addParams("page","1")
                .build()
                .execute(new StringCallback() {
                    // A failed request sets no adapter, so the grid stays empty and nothing is
                    // reported on screen.
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {

                        // Gson maps the whole body onto BaiGouBean; a body that does not fit that
                        // shape makes fromJson throw inside this callback.
                        BaiGouBean baiGouBean = new Gson().fromJson(response, BaiGouBean.class);
                        List<BaiGouBean.ListinfoBean> dataList = baiGouBean.getListinfo();
                        // A null listinfo leaves the grid without an adapter; an empty list still
                        // passes and gives an adapter whose getCount returns 0.
                        if (dataList != null && !dataList.equals("")) {
                            gridview.setAdapter( new BaigouGridAdapter(dataList));
                        }
                    }
                });
    }


    /**
     * 加载轮播图布局
     */
    private void setBanner(){
        // Both lists are final so the anonymous callback can fill them; each call of setBanner
        // starts with fresh, empty lists.
        final List<String> list_path = new ArrayList<>();
        final List<String> list_title = new ArrayList<>();
        //网络请求
        OkHttpUtils
                .get()
                .url(Api.baseUrl + Api.banner4)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        // Drops the response if the activity is already destroyed, so the Banner
                        // is not configured on a dead screen; below API 17 isDestroyed is
                        // unavailable and the check is skipped.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
                            return;
                        }
                        Banner1Bean banner1Bean = new Gson().fromJson(response, Banner1Bean.class);
                        List<Banner1Bean.BannerBean> bannerBean = banner1Bean.getBanner();
                        // A null or empty banner list leaves the carousel unconfigured and never
                        // started.
                        if (bannerBean != null && !bannerBean.isEmpty()) {

                            // Collects one image URL per entry in server order, which is the order
                            // the carousel shows them.
                            for(int i = 0 ; i < bannerBean.size() ; i ++){
                                list_path.add(bannerBean.get(i).getImg()) ;
                            }
                            banner.setImages(list_path);
                            //设置标题集合（当banner样式有显示title时）
                            for(int i = 0 ; i < bannerBean.size() ;i ++){
                                // Adds the same fixed title once per image so both lists have
                                // equal size, e.g. three banner entries give three images and
                                // three identical titles.
                                list_title.add("好好学习") ;
                            }
                            banner.setBannerTitles(list_title);
                            //设置banner样式(显示圆形指示器)
                            banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
                            //设置图片加载器
                            banner.setImageLoader(new MyLoader());
                            //设置banner动画效果
                            banner.setBannerAnimation(Transformer.Default);
                            //设置自动轮播
                            banner.isAutoPlay(true);
                            //设置轮播时间
                            banner.setDelayTime(3000);
                            //设置指示器位置（当banner模式中有指示器时）
                            banner.setIndicatorGravity(BannerConfig.CENTER)
                                    .setOnBannerListener(new OnBannerListener() {
                                        @Override
                                        public void OnBannerClick(int position) {
                                            // A carousel click only logs its zero-based position;
                                            // it opens no other screen.
                                            Log.i("tag" , "你点了第" + position +"张轮播图");
                                        }
                                    })

                            //必须最后调用的方法，启动轮播图。
                                .start();
                        }
                    }
                });


    }

    /**
     * 加载图片Adapter
     */
    private class MyLoader extends ImageLoader{
        /**
         * path arrives as an Object; the cast to String holds because setImages received
         * list_path, a list of String URLs.
         */
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            //Glide 加载图片简单用法
            Glide.with(context).load((String) path).into(imageView);
        }
    }

    /*
    楼盘列表
     */
    private class BaigouGridAdapter extends BaseAdapter {
        /**
         * Set only through the constructor; getData builds this adapter only with a non-null list,
         * which getCount relies on.
         */
        private List<BaiGouBean.ListinfoBean> dataList;
        /**
         * View-type ids must lie in 0 to getViewTypeCount() minus 1, which is why LEFT and RIGHT
         * are 0 and 1.
         */
        private static final int LEFT = 0;
        private static final int RIGHT = 1;

        public BaigouGridAdapter(List<BaiGouBean.ListinfoBean> dataList) {
            this.dataList = dataList;
        }


        @Override
        public int getItemViewType(int position) {
            // Even positions are LEFT and odd ones RIGHT, e.g. position 0 gives LEFT, 1 gives
            // RIGHT, 4 gives LEFT.
            if(position % 2 == 0){
                return LEFT;
            }else{
                return RIGHT;
            }

        }

        @Override
        public int getViewTypeCount() {
            // Must equal the number of distinct values getItemViewType returns, so the grid hands
            // back a recycled view only to a row of the same type.
            return 2;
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
            // Uses the position itself as the id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {

            // Only the holder matching itemViewType is set in each call; the other stays null and
            // is never read.
            ViewHolderOne holderOne = null;
            ViewHolderTwo holderTwo = null;
            int itemViewType = getItemViewType(position);

            // With no recycled view, a row is inflated and its children are looked up once and
            // stored as the tag for later reuse.
            if(convertView == null){
                LayoutInflater inflater = LayoutInflater.from(BaiGouZhenActivity.this);
                switch (itemViewType){
                    case LEFT:
                        convertView = inflater.inflate(R.layout.item_left,viewGroup,false);
                        holderOne = new ViewHolderOne();
                        holderOne.img = (ImageView) convertView.findViewById(R.id.img);
                        holderOne.address = (TextView) convertView.findViewById(R.id.address);
                        holderOne.area = (TextView) convertView.findViewById(R.id.area);
                        holderOne.number = (TextView) convertView.findViewById(R.id.number);
                        holderOne.ll_into = (LinearLayout) convertView.findViewById(R.id.ll_into);
                        convertView.setTag(holderOne);
                        break;
                    case RIGHT:
                        convertView = inflater.inflate(R.layout.item_left,viewGroup,false);
                        holderTwo = new ViewHolderTwo();
                        holderTwo.img = (ImageView) convertView.findViewById(R.id.img);
                        holderTwo.address = (TextView) convertView.findViewById(R.id.address);
                        holderTwo.area = (TextView) convertView.findViewById(R.id.area);
                        holderTwo.number = (TextView) convertView.findViewById(R.id.number);
                        holderTwo.ll_into = (LinearLayout) convertView.findViewById(R.id.ll_into);
                        convertView.setTag(holderTwo);
                        break;
                }
            }else{
                // A recycled view always comes from a row of the same view type, so its tag is the
                // holder class created for that type and the cast matches.
                switch (itemViewType){
                    case LEFT:
                        holderOne = (ViewHolderOne) convertView.getTag();
                        break;
                    case RIGHT:
                        holderTwo = (ViewHolderTwo) convertView.getTag();
                        break;
                }
            }

            // Binding runs for both new and recycled rows, so image, title, mianji and renkou text
            // are rewritten each time and replace the previous item's content.
            switch (itemViewType){
                case LEFT:
                    //图片加载
                    Glide.with(convertView.getContext())
                            .load(dataList.get(position).getPhoto())
                            .centerCrop()
                            .into(holderOne.img);
                    holderOne.address.setText(dataList.get(position).getTitle());
                    holderOne.area.setText(dataList.get(position).getMianji());
                    holderOne.number.setText(dataList.get(position).getRenkou());
                    // Setting a new listener replaces the one left on a recycled row; position is
                    // final, so the click uses this bind's item.
                    holderOne.ll_into.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // DetailsActivity reads both extras by these names with getStringExtra
                            // and puts them into its page URL.
                            Intent intent = new Intent(BaiGouZhenActivity.this , DetailsActivity.class) ;
                            intent.putExtra("category" , dataList.get(position).getCategory()) ;
                            intent.putExtra("article_id" , dataList.get(position).getArticle_id()) ;
                            startActivity(intent);
                        }
                    });
                    break;
                case RIGHT:
                    //图片加载
                    Glide.with(convertView.getContext())
                            .load(dataList.get(position).getPhoto())
                            .centerCrop()
                            .into(holderTwo.img);
                    holderTwo.address.setText(dataList.get(position).getTitle());
                    holderTwo.area.setText(dataList.get(position).getMianji());
                    holderTwo.number.setText(dataList.get(position).getRenkou());
                    holderTwo.ll_into.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(BaiGouZhenActivity.this , DetailsActivity.class) ;
                            intent.putExtra("category" , dataList.get(position).getCategory()) ;
                            intent.putExtra("article_id" , dataList.get(position).getArticle_id()) ;
                            startActivity(intent);
                        }
                    });
                    break;
            }



            return convertView;
        }
    }

    //两个控件类
    public class ViewHolderOne{
        TextView address ;
        TextView area ;
        TextView number ;
        ImageView img ;
        LinearLayout ll_into ;
    }
    /**
     * Same child views for a RIGHT row; the separate class keeps the tag cast tied to the view
     * type.
     */
    public class ViewHolderTwo{
        TextView address ;
        TextView area ;
        TextView number ;
        ImageView img ;
        LinearLayout ll_into ;
    }

}
