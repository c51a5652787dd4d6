// Stand-in for the othershe CalendarView library (not served by any registry): only the members this app calls.
package com.othershe.calendarview.weiget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.othershe.calendarview.listener.OnPagerChangeListener;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

// One ViewPager page per month between start and end: a week-day header and six rows of day
// numbers; days of the multi list are selected and coloured
public class CalendarView extends FrameLayout {
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int ROW_DP = 40;

    private final ViewPager viewPager;
    // months counted as year * 12 + (month - 1)
    private int startMonth;
    private int endMonth;
    private int initMonth;
    private final Set<String> multiDates = new HashSet<>();
    private OnPagerChangeListener pagerChangeListener;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (pagerChangeListener != null) {
                int m = startMonth + position;
                pagerChangeListener.onPagerChanged(new int[]{m / 12, m % 12 + 1});
            }
        }
    };

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        Calendar c = Calendar.getInstance();
        startMonth = endMonth = initMonth = c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH);
    }

    // "2018.2", "2028.12"
    public CalendarView setStartEndDate(String start, String end) {
        startMonth = parseMonth(start);
        endMonth = parseMonth(end);
        return this;
    }

    // "2026.12"
    public CalendarView setInitDate(String date) {
        initMonth = parseMonth(date);
        return this;
    }

    // "yyyy-MM-dd"
    public CalendarView setMultiDate(List<String> dates) {
        multiDates.clear();
        multiDates.addAll(dates);
        return this;
    }

    public void setOnPagerChangeListener(OnPagerChangeListener listener) {
        this.pagerChangeListener = listener;
    }

    // shows the months and opens on the init month (not reported as a change)
    public void init() {
        viewPager.removeOnPageChangeListener(pageListener);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return Math.max(0, endMonth - startMonth + 1);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = monthPage(startMonth + position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        int count = viewPager.getAdapter().getCount();
        viewPager.setCurrentItem(Math.max(0, Math.min(initMonth - startMonth, count - 1)), false);
        viewPager.addOnPageChangeListener(pageListener);
    }

    private static int parseMonth(String s) {
        String[] parts = s.split("\\.");
        return Integer.parseInt(parts[0].trim()) * 12 + Integer.parseInt(parts[1].trim()) - 1;
    }

    private View monthPage(int m) {
        int year = m / 12;
        int month = m % 12 + 1;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        int blanks = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);

        LinearLayout page = new LinearLayout(getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        LinearLayout header = newRow(page);
        for (String w : WEEK) {
            TextView tv = newCell(header);
            tv.setText(w);
            tv.setTextColor(Color.GRAY);
        }
        for (int row = 0; row < 6; row++) {
            LinearLayout line = newRow(page);
            for (int col = 0; col < 7; col++) {
                TextView tv = newCell(line);
                int day = row * 7 + col - blanks + 1;
                if (day < 1 || day > days) {
                    continue;
                }
                tv.setText(String.valueOf(day));
                if (multiDates.contains(String.format(Locale.US, "%04d-%02d-%02d", year, month, day))) {
                    // Day cells get no click listener, so in this stub a tap chooses nothing and
                    // selection only marks the dates given to setMultiDate; the real CalendarView
                    // lets the user pick dates by tapping and reports them to its choose
                    // listeners.
                    tv.setSelected(true);
                    tv.setTextColor(Color.WHITE);
                    tv.setBackgroundColor(0xFFFF8C00);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
            }
        }
        return page;
    }

    private LinearLayout newRow(LinearLayout page) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        page.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        return row;
    }

    private TextView newCell(LinearLayout row) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        row.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        return tv;
    }

    // a ViewPager has no size of its own: without a fixed height take seven rows
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ROW_DP * 7,
                    getResources().getDisplayMetrics());
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
