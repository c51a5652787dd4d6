/*
 * Drives the home screen. It binds fixed navigation tiles, loads home data and banner images from
 * two GET requests, and fills a two-page category pager. onActivityCreated runs init to find views
 * through the host activity and register click handlers, then calls getNet and setBanner, then
 * attaches the pager's dot listener. getNet's response fills the text in msg, two clickable promo
 * images, and the fragments list that FrgPagerAdapter serves to the ViewPager. All tile taps go
 * through one onClick switch on view id, and the invoice tile first checks a stored login state.
 */
package com.jalriria.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.jalriria.Bean.Banner1Bean;
import com.jalriria.Bean.ShouyeBean;
import com.jalriria.R;
import com.jalriria.login.LoginActivity;
import com.jalriria.main.AllInformationActivity;
import com.jalriria.main.AssociationActivity;
import com.jalriria.main.CrossFragment;
import com.jalriria.main.InvoiceInActivity;
import com.jalriria.main.LogisticsActivity;
import com.jalriria.main.ReportActivity;
import com.jalriria.main.SearchActivity;
import com.jalriria.mine.MySubmitActivity;
import com.jalriria.utils.Api;
import com.jalriria.utils.MyCrossViewPager;
import com.jalriria.utils.SpUtils;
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
 * Implementing View.OnClickListener lets init register this fragment as the handler for every
 * tile, and onClick tells the tiles apart by view id.
 */
public class HomeFragment extends Fragment implements View.OnClickListener{
    private Activity activity;
    private Banner banner;
    private MyCrossViewPager viewpager;
    /**
     * Holds the pages of the category pager. getNet's response fills it and FrgPagerAdapter reads
     * it, so the order of this list is the page order.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private TextView msg,tv_more;
    private ImageView img,img3;
    private LinearLayout live,invoice,report,news,ll_1,ll_2,ll_3,ll_4;
    private RelativeLayout submit,search;
    private View pot1;
    private View pot2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main,null,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // init assigns msg, img, img3 and the dot views that the getNet callback and the page
        // listener use later, so it runs first.
        init();
        getNet();
        // banner is assigned before setBanner is called, because the response callback uses this
        // field.
        banner = (Banner)activity.findViewById(R.id.banner01);
        setBanner();
        viewpager = (MyCrossViewPager)activity.findViewById(R.id.viewpager);
        // fragments is an instance field, so it is emptied here to drop pages left from an earlier
        // onActivityCreated call on this instance.
        fragments.clear();
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position==0){
                    pot1.setBackgroundResource(R.drawable.pots);
                    pot2.setBackgroundResource(R.drawable.pots2);
                }else if (position==1){
                    pot1.setBackgroundResource(R.drawable.pots2);
                    pot2.setBackgroundResource(R.drawable.pots);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void getNet() {
        OkHttpUtils.get().url(Api.baseUrl+Api.shouye).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                if (getActivity() != null) Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                // Returns early if the fragment was detached before the response arrived.
                if (getActivity() == null) return;
                Gson gson=new Gson();
                ShouyeBean s = gson.fromJson(response, ShouyeBean.class);
                ShouyeBean.JsonDataBean json_data = s.getJson_data();
                final ShouyeBean.JsonDataBean.RedianBean redian = json_data.getRedian();
                // A null redian leaves msg unchanged; otherwise its title becomes the text of msg.
                if (redian!=null&&!redian.equals("")){
                    msg.setText(redian.getTitle());
                }
                final ShouyeBean.JsonDataBean.Img1Bean img1 = json_data.getImg1();
                if (img1!=null&&!img1.equals("")){
                    // The image from img1 is loaded into img. A tap sends an ACTION_VIEW intent
                    // for its url, which the system resolves to an app able to open that URI.
                    Glide.with(getActivity()).load(img1.getImg()).centerCrop().into(img);
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent();
                            i.setData(Uri.parse(img1.getUrl()));//Url 就是你要打开的网址
                            i.setAction(Intent.ACTION_VIEW);
                            getActivity().startActivity(i); //启动浏览器
                        }
                    });
                }
                final ShouyeBean.JsonDataBean.Img2Bean img2 = json_data.getImg2();
                if (img2!=null&&!img2.equals("")){
                    // The data from img2 goes into the field img3, which init bound to the view id
                    // img2.
                    Glide.with(getActivity()).load(img2.getImg()).centerCrop().into(img3);
                    img3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent();
                            i.setData(Uri.parse(img2.getUrl()));//Url 就是你要打开的网址
                            i.setAction(Intent.ACTION_VIEW);
                            getActivity().startActivity(i); //启动浏览器
                        }
                    });
                }


                List<ShouyeBean.JsonDataBean.ZixunCateBean> zixun_cate = json_data.getZixun_cate();
                if (zixun_cate!=null&&!zixun_cate.isEmpty()){
                    // 前8个分类放第一页，其余放第二页
                    List<ShouyeBean.JsonDataBean.ZixunCateBean>strings=new ArrayList<ShouyeBean.JsonDataBean.ZixunCateBean>();
                    List<ShouyeBean.JsonDataBean.ZixunCateBean>strings1=new ArrayList<ShouyeBean.JsonDataBean.ZixunCateBean>();
                    // The first 8 categories go to page 1 and all the rest to page 2. With 11
                    // categories, page 1 gets indices 0–7 and page 2 gets 8–10; with 5, page 1
                    // gets all five and page 2 gets an empty list.
                    for (int i=0;i<8&&i<zixun_cate.size();i++){
                        strings.add(zixun_cate.get(i));
                    }
                    for (int i=8;i<zixun_cate.size();i++){
                        strings1.add(zixun_cate.get(i));
                    }
                    // Pages are appended in order, so page 1 sits at index 0 and page 2 at index
                    // 1, which matches the dot logic in onPageSelected.
                    fragments.add(CrossFragment.getInstance(1,strings));
                    fragments.add(CrossFragment.getInstance(2,strings1));
                    // The adapter uses the child fragment manager because the pages are nested
                    // inside this fragment.
                    viewpager.setAdapter(new FrgPagerAdapter(getChildFragmentManager()));
                }
            }
        });
    }
    /**
     * Every lookup goes through the host activity, so this must run after the layout is attached
     * to it.
     */
    private void init() {
        live = (LinearLayout)activity.findViewById(R.id.live);
        invoice = (LinearLayout)activity.findViewById(R.id.invoice);
        report = (LinearLayout)activity.findViewById(R.id.report);
        news = (LinearLayout)activity.findViewById(R.id.news);




        msg = (TextView) activity.findViewById(R.id.msg);
        img = (ImageView) activity.findViewById(R.id.img);
        img3 = (ImageView) activity.findViewById(R.id.img2);
        pot1 = activity.findViewById(R.id.pot1);
        pot2 = activity.findViewById(R.id.pot2);

        live.setOnClickListener(this);
        invoice.setOnClickListener(this);
        report.setOnClickListener(this);
        news.setOnClickListener(this);

        ll_1 = (LinearLayout) activity.findViewById(R.id.ll_1);
        ll_2 = (LinearLayout) activity.findViewById(R.id.ll_2);
        ll_3 = (LinearLayout) activity.findViewById(R.id.ll_3);
        ll_4 = (LinearLayout) activity.findViewById(R.id.ll_4);
        ll_1.setOnClickListener(this);
        ll_2.setOnClickListener(this);
        ll_3.setOnClickListener(this);
        ll_4.setOnClickListener(this);

        tv_more = (TextView) activity.findViewById(R.id.tv_more);
        submit = (RelativeLayout) activity.findViewById(R.id.submit);
        search = (RelativeLayout) activity.findViewById(R.id.search);
        tv_more.setOnClickListener(this);
        submit.setOnClickListener(this);
        search.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each case opens one screen, except the live tile, which has a case that does nothing.
        switch (v.getId()){
            case R.id.live:
                break;
            case R.id.invoice:
                // Opening invoices needs a login. userState is read from the "user" preferences
                // with 0 as the default, so a missing value counts as logged out and opens
                // LoginActivity with login=1 instead.
                SpUtils spUtils = SpUtils.getInstance("user");
                int userState=spUtils.getInt("userState",0);
                if (userState==1){
                    startActivity(new Intent(getActivity(), InvoiceInActivity.class));
                }else {
                    Intent intent=new Intent(getActivity(),LoginActivity.class);
                    intent.putExtra("login",1);
                    startActivity(intent);
                }
                break;
            case R.id.report:
                startActivity(new Intent(getActivity(), ReportActivity.class));
                break;
            case R.id.news:
                Intent intent_news=new Intent(getActivity(), AllInformationActivity.class);
                // The "from" extra tells the two entries into AllInformationActivity apart: the
                // news tile passes 2 and the more link passes 1.
                intent_news.putExtra("from",2);
                startActivity(intent_news);
                break;
            case R.id.submit:
                startActivity(new Intent(getActivity(), MySubmitActivity.class));
                break;
            case R.id.search:
                Log.i("bbb","DDDD");
                startActivity(new Intent(getActivity(), SearchActivity.class).putExtra("category","article"));
                break;
            case R.id.tv_more:
                Intent intent_more=new Intent(getActivity(), AllInformationActivity.class);
                intent_more.putExtra("from",1);
                startActivity(intent_more);
                break;
            case R.id.ll_1:
                Intent intent_1 = new Intent(getActivity(), AssociationActivity.class);
                // Three tiles open AssociationActivity with different type values: ll_1 passes 3,
                // ll_3 passes 1 and ll_4 passes 2. ll_2 opens LogisticsActivity instead.
                intent_1.putExtra("type",3);
                startActivity(intent_1);
                break;
            case R.id.ll_3:
                Intent intent_2 = new Intent(getActivity(), AssociationActivity.class);
                intent_2.putExtra("type",1);
                startActivity(intent_2);
                break;
            case R.id.ll_4:
                Intent intent_3 = new Intent(getActivity(), AssociationActivity.class);
                intent_3.putExtra("type",2);
                startActivity(intent_3);
                break;

            case R.id.ll_2:
                Intent intent_4 = new Intent(getActivity(), LogisticsActivity.class);
                startActivity(intent_4);
                break;
        }
    }

    /**
     * Same banner setup as on the convenience screen, but it uses the banner1 endpoint and taps
     * open each image's link. A failed request is ignored and leaves the banner unconfigured.
     */
    private void setBanner(){
        final List list_path = new ArrayList();
        final List list_title = new ArrayList();
        OkHttpUtils.get().url(Api.baseUrl + Api.banner1).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return;
                Gson gson = new Gson();
                final Banner1Bean banner1Bean = gson.fromJson(response, Banner1Bean.class);
                final List<Banner1Bean.BannerBean> bannerllist = banner1Bean.getBanner();

                // Image paths are taken from bannerllist in order, so each banner position matches
                // the same index in bannerllist.
                if(bannerllist!=null && !bannerllist.isEmpty()){
                    for (int i = 0; i <bannerllist.size() ; i++) {
                        String img = bannerllist.get(i).getImg();
                        list_path.add(img);
                    }
                    banner.setImages(list_path);
                    for (int i = 0; i <bannerllist.size() ; i++) {

                        // One identical title per image keeps the title list and the image list
                        // the same length.
                        list_title.add("好好学习");
                    }
                    //设置横幅标题集合(当banner样式有显示title时)
                    banner.setBannerTitles(list_title);
                    //轮播的样式
                    banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
                    //设置图片加载器
                    banner.setImageLoader(new MyLoader());
                    //设置轮播的动画效果
                    banner.setBannerAnimation(Transformer.Default);
                    //设置轮播图片间隔时间
                    banner.setDelayTime(3000);
                    //设置是否为自动轮播
                    banner.isAutoPlay(true);
                    //设置指示器的位置,小点点,左中右
                    banner.setIndicatorGravity(BannerConfig.CENTER)
                            //设置点击监听
                            .setOnBannerListener(new OnBannerListener() {
                                @Override
                                public void OnBannerClick(int position) {
                                    Log.i("tag", "你点了第" + position + "张轮播图");
                                    Intent i = new Intent();
                                    // The tapped position indexes bannerllist, whose order matches
                                    // list_path, so the link belongs to the image shown; tapping
                                    // the third image opens bannerllist.get(2).getUrl().
                                    i.setData(Uri.parse(bannerllist.get(position).getUrl()));//Url 就是你要打开的网址
                                    i.setAction(Intent.ACTION_VIEW);
                                    getActivity().startActivity(i); //启动浏览器
                                }
                            })
                            //启动轮播图
                            .start();

                }
            }
        });
    }
    /**
     * getCount follows the size of fragments, so the pager has no pages until getNet adds both
     * pages and sets this adapter.
     */
    private class FrgPagerAdapter extends FragmentPagerAdapter{

        public FrgPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
    /**
     * Loads each banner path with Glide. The paths are the String image URLs collected in
     * setBanner, so the cast to String holds.
     */
    private class MyLoader extends ImageLoader{

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load((String)path).into(imageView);
        }

    }
}
