/*
 * Shows the user's saved delivery addresses as a list fetched from the server, and lets the user
 * pick one, edit it, delete it or add a new one. getData posts the stored user_id and builds a
 * fresh ReceiveListAdapter from each reply. It runs at creation and again on every resume, so
 * coming back from the add or edit screens reloads the list. The chosen address is kept in the
 * "receive" preferences under addr_id: the adapter reads it to highlight a row and writes it when
 * a row is tapped. deleteOne posts an addr_id and then calls getData to reload.
 */
package com.jalriria.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.jalriria.Bean.ReceiveListBean;
import com.jalriria.Bean.SubmitBean;
import com.jalriria.R;
import com.jalriria.utils.Api;
import com.jalriria.utils.SpUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

/*
 * 收货地址
 */

public class ReceiveAddressActivity extends AppCompatActivity{

    private RelativeLayout back;
    private ListView listview;
    private LinearLayout newreceive;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.receiveaddress);
        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        listview = (ListView) findViewById(R.id.listview);
        newreceive = (LinearLayout) findViewById(R.id.newreceive);
        getData();
        newreceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ReceiveAddressActivity.this,NewReceiveActivity.class));
            }
        });
    }

    /**
     * Runs after onCreate on first start and again whenever the screen returns to the front, so
     * the list is fetched anew after coming back from NewReceiveActivity or UpdateReceiveActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    private void getData(){

        // The user_id falls back to "100" when none is stored. A failed request is ignored,
        // leaving whatever the list showed before.
        OkHttpUtils.post().url(Api.baseUrl + Api.collectlist)
                .addParams("user_id",SpUtils.getInstance("user").getString("user_id", "100"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String s) {

                ReceiveListBean p = new Gson().fromJson(s,ReceiveListBean.class);
                List<ReceiveListBean.AddrListBean> dataList = p.getAddr_list();
                // A null or empty list hides the ListView with INVISIBLE, which keeps its layout
                // space; an adapter set by an earlier reply stays attached but unseen.
                if(dataList !=  null && !dataList.isEmpty()){

                    listview.setVisibility(View.VISIBLE);
                    listview.setAdapter(new ReceiveListAdapter(dataList));
                }else {
                    listview.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    /**
     * Deletes one address on the server by its id; a network failure only shows a toast and leaves
     * the list as it is.
     */
    private void deleteOne(String addr_id){
        OkHttpUtils.post().url(Api.baseUrl + Api.collectdel)
                .addParams("addr_id",addr_id)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(ReceiveAddressActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String s) {

                SubmitBean bean = new Gson().fromJson(s, SubmitBean.class);
                // The list is reloaded whatever the status, so the screen follows the server's
                // state; the toast shows the success text only for status 200, otherwise the
                // server's msg.
                getData();
                Toast.makeText(ReceiveAddressActivity.this, bean.getStatus() == 200 ? "删除成功" : bean.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Adapter over one fetched snapshot; every reload builds a new one instead of changing this
     * list.
     */
    private class ReceiveListAdapter extends BaseAdapter{

        private List<ReceiveListBean.AddrListBean> dataList;

        public ReceiveListAdapter(List<ReceiveListBean.AddrListBean> dataList) {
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

        /**
         * Rows are recycled: the ViewHolder kept as the view's tag saves the child lookups made at
         * inflation, while every listener is set again here because a recycled row now stands for
         * a different position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh ;
            if(convertView == null){

                convertView = LayoutInflater.from(ReceiveAddressActivity.this).inflate(R.layout.receive_list_item,parent,false);
                vh = new ViewHolder();
                vh.name = (TextView) convertView.findViewById(R.id.name);
                vh.number = (TextView) convertView.findViewById(R.id.number);
                vh.address = (TextView) convertView.findViewById(R.id.address);
                vh.delete = (TextView) convertView.findViewById(R.id.delete);
                vh.edit = (TextView) convertView.findViewById(R.id.edit);
                vh.ll_into = (LinearLayout) convertView.findViewById(R.id.ll_into);
                convertView.setTag(vh);
            }else {

                vh = (ViewHolder) convertView.getTag();
            }

            // A row is highlighted when its addr_id equals the stored choice; with nothing stored,
            // the default "200" is compared instead, so a row matches only if its id is "200".
            if(dataList.get(position).getAddr_id().equals(SpUtils.getInstance("receive").getString("addr_id", "200"))){

                vh.ll_into.setBackgroundColor(Color.parseColor("#B6B6D8"));

            }else {

                vh.ll_into.setBackgroundColor(Color.WHITE);
            }

            vh.name.setText(dataList.get(position).getName());
            vh.number.setText(dataList.get(position).getMobile());
            vh.address.setText(dataList.get(position).getAddr());

            vh.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    deleteOne(dataList.get(position).getAddr_id());

                }
            });

            vh.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The edit screen gets this row's current id, name, mobile and address as
                    // extras.
                    Intent intent = new Intent(ReceiveAddressActivity.this,UpdateReceiveActivity.class);
                    intent.putExtra("addr_id",dataList.get(position).getAddr_id());
                    intent.putExtra("name",dataList.get(position).getName());
                    intent.putExtra("mobile",dataList.get(position).getMobile());
                    intent.putExtra("addr",dataList.get(position).getAddr());
                    startActivity(intent);
                }
            });


            // Tapping a row makes it the chosen address; notifyDataSetChanged redraws the visible
            // rows so the old highlight clears and the new one appears.
            vh.ll_into.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    //保存 addr_id
                    SpUtils.getInstance("receive").save("addr_id",dataList.get(position).getAddr_id());

                    notifyDataSetChanged();

                }
            });

            return convertView;
        }
    }

    /**
     * Cached child views of one receive_list_item row.
     */
    private class ViewHolder{
        TextView name;
        TextView number;
        TextView address;
        TextView delete;
        TextView edit;
        LinearLayout ll_into;
    }
}
