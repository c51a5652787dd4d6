// Stand-in for the othershe CalendarView library (not served by any registry): only the members this app calls.
package com.othershe.calendarview.listener;

public interface OnPagerChangeListener {
    // date = {year, month (1-12)} of the page now shown
    void onPagerChanged(int[] date);
}
