/*
 * Shows one page of category tiles in a GridView, built from a page number and a list passed in
 * through getInstance's argument Bundle. onCreateView reads both back and hands the list to
 * GridAdapter, which loads each tile's icon with Glide, sets its name and wires a click handler.
 * The tile at position 3 on page 1 opens BaiGouZhenActivity; every other tile opens
 * EightPointsActivity with its cate_id.
 */
package com.jalriria.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalriria.Bean.ShouyeBean;
import com.jalriria.R;

import java.io.Serializable;
import java.util.List;

public class CrossFragment extends Fragment {
    private GridView gridview ;
    /**
     * Read from the arguments in onCreateView; GridAdapter compares it with 1 to choose the
     * special tile.
     */
    private int page ;


    /**
     * Creates the fragment with page and list stored in its arguments, which the system keeps when
     * it recreates the fragment. The cast throws ClassCastException if the passed list class does
     * not implement Serializable.
     */
    public static CrossFragment getInstance(int page, List<ShouyeBean.JsonDataBean.ZixunCateBean> dataList) {
        CrossFragment crossFragment = new CrossFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("page", page);
        bundle.putSerializable("list",(Serializable) dataList );
        crossFragment.setArguments(bundle);

        return crossFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cross1,container,false) ;

        gridview = (GridView) view.findViewById(R.id.gridview) ;

        Bundle arguments = getArguments();
        // getArguments returns null for a fragment not built through getInstance, so this line
        // depends on that factory.
        page = arguments.getInt("page");
        // Unchecked cast back to the element type that getInstance stored under "list".
        final List<ShouyeBean.JsonDataBean.ZixunCateBean> dataList = (List<ShouyeBean.JsonDataBean.ZixunCateBean>) arguments.getSerializable("list");

        gridview.setAdapter(new GridAdapter(dataList));


        return view;
    }

    /*
    首页的第二部分 GridView
     */
    private class GridAdapter extends BaseAdapter{

        private List<ShouyeBean.JsonDataBean.ZixunCateBean> dataList ;
        public GridAdapter(List<ShouyeBean.JsonDataBean.ZixunCateBean> dataList) {
            this.dataList = dataList ;
        }

        @Override
        public int getCount() {
            // Relies on the list from the arguments being non-null.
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
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null ;

            if(convertView == null){
                // Inflated once per new tile; the holder saved as the tag spares findViewById
                // calls when the view is reused.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.grid_item, viewGroup, false);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                holder.ll_into = (LinearLayout) convertView.findViewById(R.id.ll_into);

                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }


            //图片加载
            String img_url = dataList.get(position).getIcon1() ;
            // A null or empty icon URL clears any pending load and image on the reused view, so a
            // recycled tile does not keep the previous item's icon.
            if(img_url != null && !img_url.equals("")) {
                Glide.with(convertView.getContext())
                        .load(img_url)
                        .centerCrop()
                        .into(holder.img);
            }else{
                Glide.clear(holder.img);
            }

            holder.name.setText(dataList.get(position).getCate_name());

            // Position 3 is the fourth tile and only counts on page 1; e.g. page 2, position 3
            // falls to the else branch and opens EightPointsActivity.
            if(page == 1 && position == 3){
                holder.ll_into.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity() , BaiGouZhenActivity.class) ;
                        startActivity(intent);
                    }
                });
            }else{
                // The listener is reset on every bind, so a recycled tile never keeps the special
                // handler set for position 3.
                holder.ll_into.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity() , EightPointsActivity.class) ;
                        // EightPointsActivity receives the tile's id under "cate_id".
                        intent.putExtra("cate_id", dataList.get(position).getCate_id());
                        startActivity(intent);
                    }
                });
            }


            return convertView;
        }
    }

    /*
    控件
     */
    private class ViewHolder{
        ImageView img ;
        TextView name ;
        LinearLayout ll_into ;
    }
}
