/*
 * Holds the server base address and the endpoint names that requests append to it. baseUrl comes
 * from the api.baseUrl system property when one is set, else from the built-in default. It stays
 * assignable: the tests and the run harness overwrite it so that later requests go to a local stub
 * server.
 */
package com.jalriria.utils;

/** Server address and endpoint names: a request goes to baseUrl + name. */
public class Api {
    /**
     * The tests rely on a new value taking effect for requests sent after the assignment. StartApp
     * assigns it before MainActivity starts, and AccountTest switches it in the middle of a test
     * to make requests fail.
     */
    public static String baseUrl = System.getProperty("api.baseUrl", "http://app-server.example/mobile/index/");

    /**
     * Each name is the path segment that follows baseUrl, and the caller appends any query. For
     * example, AccountTest asks for "login?account=...&password=..." under the base.
     */
    public static String shouye = "shouye";
    public static String banner1 = "banner1";
    public static String banner2 = "banner2";
    public static String banner4 = "banner4";
    public static String shangquan = "shangquan";
    public static String shangquanaty = "shangquanaty";
    public static String convient = "convient";
    public static String convientall = "convientall";
    public static String convientlist = "convientlist";
    public static String convientlist3 = "convientlist3";
    public static String convientdel = "convientdel";
    public static String newslist = "newslist";
    public static String baigouzhen = "baigouzhen";
    public static String logistics = "logistics";
    public static String logisticsdel = "logisticsdel";
    public static String invoicein = "invoicein";
    public static String sms3 = "sms3";
    public static String reportlist = "reportlist";
    public static String reportadd = "reportadd";
    public static String upload = "upload";
    public static String reviseimg = "reviseimg";
    public static String releasede = "releasede";
    public static String submitsort = "submitsort";
    public static String release = "release";
    public static String collectlist = "collectlist";
    public static String collectdel = "collectdel";
    public static String collectrevise = "collectrevise";
    public static String sms = "sms";
    public static String sign = "sign";
    public static String signlist = "signlist";
    public static String login = "login";
    public static String newsall = "newsall";
    public static String search = "search";
    public static String association = "association";
    public static String mall = "mall";
    public static String atydetail = "atydetail";
    public static String searchaty = "searchaty";
    public static String repwd = "repwd";
    public static String collectadd = "collectadd";
    public static String releaselist = "releaselist";
    public static String likelist = "likelist";
}
