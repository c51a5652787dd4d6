/*
 * Shows the server's details page for one categorized article in a WebView and offers a share
 * action. onCreate reads the category, cate_id and article_id extras, joins them with the stored
 * user id into url, loads it and applies WebView settings. showShare uses that field for every
 * link it shares, so it relies on onCreate having run first. Back finishes the activity.
 */
package com.jalriria.main;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.jalriria.R;
import com.jalriria.utils.Api;
import com.jalriria.utils.SpUtils;

/**
 * 分类详情网页，支持分享
 */

public class Details3Activity extends AppCompatActivity {
    private RelativeLayout back ;
    private RelativeLayout share ;

    private WebView webView ;

    /**
     * Built in onCreate; showShare reads it for the title, page and site links.
     */
    private String url ;
    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail22);

        String category = getIntent().getStringExtra("category");
        // getIntExtra returns 1 when the extra is absent, so the path always carries a number
        // here.
        int cate_id = getIntent().getIntExtra("cate_id",1);
        // A missing article_id comes back null and is joined into the path as the text "null".
        String article_id = getIntent().getStringExtra("article_id");

        //返回
        back = (RelativeLayout) findViewById(R.id.back) ;
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //分享
        share = (RelativeLayout) findViewById(R.id.share) ;
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShare();
            }
        });


        webView = (WebView) findViewById(R.id.webview) ;
        // Path order is category, cate_id, article_id, user_id, e.g. category news, no cate_id
        // extra, article 12 and no saved id give
        // details/category/news/cate_id/1/article_id/12/user_id/0 after baseUrl.
        url = Api.baseUrl + "details/category/" + category + "/cate_id/" + cate_id + "/article_id/" + article_id + "/user_id/" + SpUtils.getInstance("user").getString("user_id", "0") ;
        webView.loadUrl(url);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Exposes this activity to page scripts under the name android, only on API 17 and up.
            webView.addJavascriptInterface(this , "android");
        }
        webView.setWebChromeClient(new WebChromeClient());
        // A plain WebViewClient keeps link navigation inside this WebView rather than opening
        // another app.
        webView.setWebViewClient(new WebViewClient());


        //webView设置
        WebSettings webSetting = webView.getSettings();
        // 支持js
        webSetting.setJavaScriptEnabled(true);
        // 缓存模式如下：
        // LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
        // LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据。
        // LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
        // LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置可以支持缩放
        webSetting.setSupportZoom(true);
        // 设置是否出现缩放工具
        webSetting.setBuiltInZoomControls(true);

    }
    /**
     * 分享
     */
    private void showShare() {
        // Fixed title, text, image, comment and site name; only the links vary, all taken from
        // url.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle( "白沟分享");
        // titleUrl是标题的网络链接
        oks.setTitleUrl(url);
        // text是分享文本
        oks.setText("分享资讯啦");
        // 分享图片的网络地址
        oks.setImageUrl("https://gss0.bdstatic.com/5bVWsj_p_tVS5dKfpU_Y_D3/res/r/image/2017-09-27/297f5edb1e984613083a2d3cc0c5bb36.png");
        // The shared page link includes the cate_id and user_id segments, exactly as loaded in the
        // WebView.
        oks.setUrl(url);
        // comment是我对这条分享的评论
        oks.setComment("我是测试评论文本");
        // site是分享此内容的网站名称
        oks.setSite("虾拍");
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(url);

        // 启动分享GUI
        oks.show(this);
    }

}
