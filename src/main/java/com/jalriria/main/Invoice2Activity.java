/*
 * Lists the invoice records passed in by the previous screen. onCreate takes a serialized list
 * from the "list" intent extra, and initView binds it to a ListView. Each row of the list uses a
 * view-holder adapter to show six fields of one record. The back bar closes the screen, and
 * nothing is loaded from the network here.
 */
package com.jalriria.main;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalriria.Bean.Sms3Bean;
import com.jalriria.R;

import java.util.List;

public class Invoice2Activity extends AppCompatActivity {

    private RelativeLayout back;
    private ListView listview;
    /**
     * Filled once, from the launching intent, and only read after that.
     */
    private List<Sms3Bean.ListBean> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice2);
        // This is an unchecked cast, so the caller must put a serializable List of
        // Sms3Bean.ListBean under the "list" key, as InvoiceInActivity does.
        list = (List<Sms3Bean.ListBean>) getIntent().getSerializableExtra("list");
        initView();
    }

    private void initView() {
        back = (RelativeLayout) findViewById(R.id.back);
        listview = (ListView) findViewById(R.id.listview);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Invoice2Activity.this.finish();
            }
        });

        // The adapter holds this same list, so it has to be set in onCreate before the list is
        // ever drawn.
        listview.setAdapter(new InvoiceAdapter(list));

    }

    private class InvoiceAdapter extends BaseAdapter {

        private List<Sms3Bean.ListBean> dataList;

        public InvoiceAdapter(List<Sms3Bean.ListBean> dataList) {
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
            // Records have no id of their own, so the position is used.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A view is inflated only when there is none to recycle; otherwise the cached holder
            // is reused, so the lookups run once per row view.
            if(convertView == null){
                convertView = LayoutInflater.from(Invoice2Activity.this).inflate(R.layout.invoice_list_item, parent, false);
                holder = new ViewHolder();
                holder.daima = (TextView) convertView.findViewById(R.id.daima);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.number = (TextView) convertView.findViewById(R.id.number);
                holder.phone = (TextView) convertView.findViewById(R.id.phone);
                holder.idcard = (TextView) convertView.findViewById(R.id.idcard);
                holder.price = (TextView) convertView.findViewById(R.id.price);
                convertView.setTag(holder);
            }else{
                holder =  (ViewHolder) convertView.getTag();
            }
            // daima shows fp_code and number shows fp_number; the other four views show the field
            // of the same meaning.
            holder.daima.setText(dataList.get(position).getFp_code());
            holder.date.setText(dataList.get(position).getDate());
            holder.number.setText(dataList.get(position).getFp_number());
            holder.phone.setText(dataList.get(position).getMobile());
            holder.idcard.setText(dataList.get(position).getId_card());
            holder.price.setText(dataList.get(position).getMoney());
            return convertView;
        }
    }

    /**
     * Holds the six text views of one row, stored as the row view's tag.
     */
    private class ViewHolder{
        TextView daima,date,number,phone,idcard,price;
    }
}
