/*
 * Behaves as a plain ViewPager: it only forwards the code and XML constructors and overrides
 * nothing.
 */
package com.jalriria.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The Home tab's category pager. */
public class MyCrossViewPager extends ViewPager {

    public MyCrossViewPager(Context context) {
        super(context);
    }

    public MyCrossViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
