/*
 * Reuses EightBean's article type, so each list answer named above parses into the rows that
 * ArticleListAdapter shows.
 */
package com.jalriria.Bean;

import java.util.List;

/** newsall / search / association / likelist answer. */
public class NewsListBean {
    private List<EightBean.ListBean.ErjiCateBean.ArticleBean> list;

    public List<EightBean.ListBean.ErjiCateBean.ArticleBean> getList() {
        return list;
    }
}
