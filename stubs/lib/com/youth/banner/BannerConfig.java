// Stand-in for the youth banner library (not served by any registry): only the members this app calls.
package com.youth.banner;

// Style and indicator constants
public class BannerConfig {
    public static final int CIRCLE_INDICATOR = 1;
    public static final int CENTER = 6;
}
