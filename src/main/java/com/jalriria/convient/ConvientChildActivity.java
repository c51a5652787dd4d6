/*
 * Shows the entries of one category named by the launching intent, with a popup of subcategories
 * and two sort bars. onCreate binds DianPuListAdapter to the dianPuList field and calls getData,
 * which fetches the subcategory list into catelist and a first set of entries ordered by time_asc.
 * Every later fetch, from a sort tap or a subcategory pick, posts to the same list endpoint with
 * the current cate_id, refills dianPuList in place and notifies the adapter. Picking a subcategory
 * overwrites cate_id, so the sort bars then work on that subcategory. The timeAsc and viewsAsc
 * flags decide which order each sort tap asks for.
 */
package com.jalriria.convient;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.jalriria.Bean.ConvientChild2Bean;
import com.jalriria.Bean.ConvientChild3Bean;
import com.jalriria.R;
import com.jalriria.main.Details2Activity;
import com.jalriria.utils.Api;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

public class ConvientChildActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Category sent with every list request; it starts as the intent's cate_id extra and is
     * replaced when a subcategory is picked in the popup.
     */
    private String cate_id;
    private RelativeLayout back;
    private TextView name;
    private LinearLayout ll_cate;
    private LinearLayout ll_time;
    private LinearLayout ll_view;
    /**
     * Subcategories for the popup. Unlike dianPuList this field is replaced by reference, which
     * works because each ll_cate tap builds a fresh ListItemAdapter from whatever the field holds
     * at that moment; until a non-empty answer arrives it stays the initial empty list.
     */
    private List<ConvientChild2Bean.CateBean> catelist = new ArrayList<>();
    /**
     * Every response clears and refills this same list object rather than assigning a new one, so
     * the adapter bound in onCreate sees the change.
     */
    private List<ConvientChild3Bean.ListBean> dianPuList = new ArrayList<>();
    private ListView listview;
    private DianPuListAdapter dianPuAdapter;
    /**
     * Popup currently shown for the category bar; each ll_cate tap makes a new one, and a
     * subcategory click dismisses whichever one this field holds then.
     */
    private PopupWindow pop;

    /**
     * Toggle for the time bar: false means the next tap asks for time_asc, true means time_desc.
     * It flips when the request is sent, not when the answer comes, and it is independent of
     * viewsAsc; neither flag is reset when a subcategory is picked.
     */
    boolean timeAsc = false;
    boolean viewsAsc = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.secondhandgood);
        // Both extras come from the launching intent; cate_name only titles the page, while
        // cate_id drives every request.
        cate_id = getIntent().getStringExtra("cate_id");
        String cate_name = getIntent().getStringExtra("cate_name");
        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        name = (TextView) findViewById(R.id.name);
        name.setText(cate_name);

        ll_cate = (LinearLayout) findViewById(R.id.ll_cate);
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        ll_view = (LinearLayout) findViewById(R.id.ll_view);
        listview = (ListView) findViewById(R.id.listview);


        // dianPuAdapter is assigned before getData because both list callbacks call
        // notifyDataSetChanged on it.
        dianPuAdapter = new DianPuListAdapter(dianPuList);
        listview.setAdapter(dianPuAdapter);
        getData();
        // All three bars route to onClick, which dispatches on the view id.
        ll_cate.setOnClickListener(this);
        ll_time.setOnClickListener(this);
        ll_view.setOnClickListener(this);
    }

    /**
     * Starts two independent requests whose answers may arrive in either order: one fills catelist
     * for the popup, the other loads the first entries in time_asc order. Neither waits for the
     * other.
     */
    private void getData() {
        OkHttpUtils.post().url(Api.baseUrl + Api.convientlist)
                .addParams("cate_id", cate_id)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(ConvientChildActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                ConvientChild2Bean bean = gson.fromJson(response,ConvientChild2Bean.class);
                // A null or empty cate list leaves catelist as it was, so the popup keeps showing
                // the earlier list, which at first is empty.
                List<ConvientChild2Bean.CateBean> list = bean.getCate();
                if(list != null && !list.isEmpty()){
                    catelist = list;
                }
            }
        });

        OkHttpUtils.post().url(Api.baseUrl + Api.convientlist3)
                .addParams("cate_id", cate_id)
                .addParams("paixu", "time_asc")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(ConvientChildActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                Log.i("QQQ", "11111111");
                Gson gson = new Gson();
                ConvientChild3Bean bean = gson.fromJson(response,ConvientChild3Bean.class);
                List<ConvientChild3Bean.ListBean> list = bean.getList();
                // A null or empty list clears the rows instead of keeping entries from an earlier
                // request; both branches notify the adapter so the ListView redraws.
                if(list != null && !list.isEmpty()){
                    dianPuList.clear();
                    dianPuList.addAll(list);
                    dianPuAdapter.notifyDataSetChanged();
                }else {
                    dianPuList.clear();
                    dianPuAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * The category bar opens the subcategory popup; the time and views bars each request the list
     * in the order their flag selects and then flip that flag. Requests are not cancelled, so if
     * taps overlap, whichever answer arrives last decides the rows.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_cate:
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View popupView = inflater.inflate(R.layout.pop,null);
                // A new popup, sized to its content, is built on every tap.
                pop = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A background drawable together with focusable lets a touch outside the popup or
                // the back key dismiss it.
                pop.setBackgroundDrawable(new BitmapDrawable());
                pop.setFocusable(true);
                pop.showAsDropDown(ll_cate);
                ListView list= (ListView) popupView.findViewById(R.id.list);
                // The popup's adapter gets the catelist reference held right now; if the category
                // answer has not arrived yet, the popup lists nothing.
                list.setAdapter(new ListItemAdapter(catelist));
                break;

            case R.id.ll_time:
                //页面所要显示的数据
                if(!timeAsc){
                    // Example: with timeAsc false a tap posts time_asc and sets timeAsc to true;
                    // the next tap takes the else branch, posts time_desc and sets it back, so
                    // successive taps alternate ascending, descending, ascending.
                    OkHttpUtils.post().url(Api.baseUrl + Api.convientlist3)
                            .addParams("cate_id", cate_id)
                            .addParams("paixu", "time_asc")
                            .build().execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            Toast.makeText(ConvientChildActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void onResponse(String response) {
                            Log.i("QQQ", "11111111");
                            Gson gson = new Gson();
                            ConvientChild3Bean bean = gson.fromJson(response,ConvientChild3Bean.class);
                            List<ConvientChild3Bean.ListBean> list = bean.getList();
                            if(list != null && !list.isEmpty()){
                                dianPuList.clear();
                                dianPuList.addAll(list);
                                dianPuAdapter.notifyDataSetChanged();
                            }else {
                                dianPuList.clear();
                                dianPuAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                    timeAsc = true;
                }else {
                    OkHttpUtils.post().url(Api.baseUrl + Api.convientlist3)
                            .addParams("cate_id", cate_id)
                            .addParams("paixu", "time_desc")
                            .build().execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            Toast.makeText(ConvientChildActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void onResponse(String response) {
                            Log.i("QQQ", "2222222");
                            Gson gson = new Gson();
                            ConvientChild3Bean bean = gson.fromJson(response,ConvientChild3Bean.class);
                            List<ConvientChild3Bean.ListBean> list = bean.getList();
                            if(list != null && !list.isEmpty()){
                                dianPuList.clear();
                                dianPuList.addAll(list);
                                dianPuAdapter.notifyDataSetChanged();
                            }else {
                                dianPuList.clear();
                                dianPuAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                    timeAsc = false;
                }
                break;
            case R.id.ll_view:
                // Same toggle as the time bar, but for views_asc and views_desc and kept in
                // viewsAsc, so using one bar does not reset the other bar's direction.
                if(!viewsAsc){
                    OkHttpUtils.post().url(Api.baseUrl + Api.convientlist3)
                            .addParams("cate_id", cate_id)
                            .addParams("paixu", "views_asc")
                            .build().execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            Toast.makeText(ConvientChildActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void onResponse(String response) {
                            Log.i("QQQ", "11111111");
                            Gson gson = new Gson();
                            ConvientChild3Bean bean = gson.fromJson(response,ConvientChild3Bean.class);
                            List<ConvientChild3Bean.ListBean> list = bean.getList();
                            if(list != null && !list.isEmpty()){
                                dianPuList.clear();
                                dianPuList.addAll(list);
                                dianPuAdapter.notifyDataSetChanged();
                            }else {
                                dianPuList.clear();
                                dianPuAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                    viewsAsc = true;
                }else {
                    OkHttpUtils.post().url(Api.baseUrl + Api.convientlist3)
                            .addParams("cate_id", cate_id)
                            .addParams("paixu", "views_desc")
                            .build().execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            Toast.makeText(ConvientChildActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void onResponse(String response) {
                            Log.i("QQQ", "2222222");
                            Gson gson = new Gson();
                            ConvientChild3Bean bean = gson.fromJson(response,ConvientChild3Bean.class);
                            List<ConvientChild3Bean.ListBean> list = bean.getList();
                            if(list != null && !list.isEmpty()){
                                dianPuList.clear();
                                dianPuList.addAll(list);
                                dianPuAdapter.notifyDataSetChanged();
                            }else {
                                dianPuList.clear();
                                dianPuAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                    viewsAsc = false;
                }
                break;
        }

    }

    /**
     * Rows of the subcategory popup, one per CateBean, each showing its name; tapping a name
     * switches the main list to that subcategory.
     */
    private class ListItemAdapter extends BaseAdapter {

        private List<ConvientChild2Bean.CateBean> dataList;
        public  ListItemAdapter(List<ConvientChild2Bean.CateBean> dataList){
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
            // Position serves as the id.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder2 viewHolder2 = null;
            // A row is inflated only when the ListView offers none to recycle, and its TextView is
            // cached in a ViewHolder2 tag so later binds skip findViewById.
            if (view == null) {
                view = LayoutInflater.from(ConvientChildActivity.this).inflate(R.layout.list2_item, viewGroup, false);
                viewHolder2 = new ViewHolder2();
                viewHolder2.name = (TextView) view.findViewById(R.id.name);
                view.setTag(viewHolder2);
            } else {
                viewHolder2 = (ViewHolder2) view.getTag();
            }

            viewHolder2.name.setText(dataList.get(i).getCate_name());

            // A fresh listener is set on every bind, so a recycled row always acts on its current
            // position i, not the one it was first built for.
            viewHolder2.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // pop holds the popup this adapter sits in, because the ll_cate tap assigns
                    // pop before the adapter is attached.
                    pop.dismiss();
                    // No "paixu" is sent here. cate_id becomes this subcategory, so later sort taps
                    // query it too.
                    cate_id = dataList.get(i).getCate_id();
                    OkHttpUtils.post().url(Api.baseUrl + Api.convientlist3)
                            .addParams("cate_id", dataList.get(i).getCate_id())
                            .build().execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            Toast.makeText(ConvientChildActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.i("ccc",response);
                            Gson gson = new Gson();
                            ConvientChild3Bean bean3 = gson.fromJson(response, ConvientChild3Bean.class);
                            List<ConvientChild3Bean.ListBean> list = bean3.getList();
                            if(list != null && !list.isEmpty()){
                                dianPuList.clear();
                                dianPuList.addAll(list);
                                dianPuAdapter.notifyDataSetChanged();
                            }else {
                                dianPuList.clear();
                                dianPuAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            });
            return view;
        }

    }


    /**
     * Holds the one TextView of a popup row so it is looked up once per inflated view.
     */
    private class ViewHolder2{
        TextView name;
    }

    /**
     * Entry rows backed by dianPuList. It holds the list it was given, so dianPuList must keep the
     * same identity.
     */
    private class DianPuListAdapter extends BaseAdapter {

        private List<ConvientChild3Bean.ListBean> dataList;

        public  DianPuListAdapter(List<ConvientChild3Bean.ListBean> dataList){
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
         * Binds one entry: title, price, description and creation time as text, and the photo
         * loaded through Glide and center-cropped into the row image. The ll_go area opens
         * Details2Activity with category bianmin and the entry's article_id.
         */
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // Inflated rows cache their six child views in a ViewHolder tag; recycled rows reuse
            // them.
            if (view == null) {
                view = LayoutInflater.from(ConvientChildActivity.this).inflate(R.layout.convient1_list_item, viewGroup, false);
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
            // Loading into the same ImageView replaces any earlier Glide request on it, so a
            // recycled row does not end up with the previous entry's photo.
            Glide.with(view.getContext())
                    .load(dataList.get(i).getPhoto()) //图片
                    .centerCrop()
                    .into(viewHolder.img);

            // Set on every bind so a recycled row opens the entry now at position i.
            viewHolder.ll_go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ConvientChildActivity.this, Details2Activity.class);
                    intent.putExtra("category","bianmin");
                    intent.putExtra("article_id",dataList.get(i).getArticle_id());
                    startActivity(intent);

                }
            });
            return view;
        }
    }
    /**
     * Child views of one entry row, found once when the row is inflated.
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
