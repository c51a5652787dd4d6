// Stand-in for the app's own server (which can't be had): the home tab's endpoints (home page,
// banners, news, estates, logistics, invoices, reports, article lists, the details page).
package com.jalriria.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.jalriria.server.State.answer;
import static com.jalriria.server.State.map;
import static com.jalriria.server.State.pick;
import static com.jalriria.server.State.pickAll;

final class HomeEndpoints {
    static final String[] ARTICLE = {"article_id", "category", "title", "create_time", "views", "photo"};

    private HomeEndpoints() {
    }

    static void register(Map<String, StubServer.Endpoint> m, State s) {
        m.put("banner1", req -> banner(s, "banner1"));
        m.put("banner2", req -> banner(s, "banner2"));
        m.put("banner4", req -> banner(s, "banner4"));

        // json_data: the most viewed news article as the hot item, two promo images, the top news categories
        m.put("shouye", req -> {
            Map<String, String> hot = null;
            for (Map<String, String> a : s.where("articles", "category", "article")) {
                if (hot == null || State.num(a, "views") > State.num(hot, "views")) {
                    hot = a;
                }
            }
            Map<String, String> img1 = s.find("promos", "place", "shouye_img1");
            Map<String, String> img2 = s.find("promos", "place", "shouye_img2");
            return map("json_data", map(
                    "redian", hot == null ? null : pick(hot, "article_id", "title"),
                    "img1", img1 == null ? null : pick(img1, "img", "url"),
                    "img2", img2 == null ? null : pick(img2, "img", "url"),
                    "zixun_cate", pickAll(s.where("news_cates", "parent_id", "0"), "cate_id", "cate_name", "icon1")));
        });

        // one news category: its name, its banner photos and its sub-categories each with their articles
        // (a category without sub-categories stands as its own single sub-category)
        m.put("newslist", req -> {
            Map<String, String> cate = s.find("news_cates", "cate_id", req.p("cate_id"));
            if (cate == null) {
                return answer(404, "分类不存在");
            }
            List<Map<String, String>> subs = s.where("news_cates", "parent_id", cate.get("cate_id"));
            if (subs.isEmpty()) {
                subs = List.of(cate);
            }
            List<Object> erji = new ArrayList<>();
            for (Map<String, String> sub : subs) {
                Map<String, Object> e = pick(sub, "cate_id", "cate_name", "icon1");
                e.put("article", articles(newest(s.where("articles", "cate_id", sub.get("cate_id")), "article_id")));
                erji.add(e);
            }
            return map("status", 200, "list", map("cate_name", cate.get("cate_name"), "photos", cate.get("photos"), "erji_cate", erji));
        });

        m.put("newsall", req -> map("status", 200, "list",
                articles(newest(s.where("articles", "category", "article"), "article_id"))));

        // title search within a category: "bianmin" searches the convenience entries, others the articles
        m.put("search", req -> {
            String category = req.p("category");
            String keyword = req.p("keyword");
            List<Map<String, String>> rows = category.equals("bianmin") ? s.rows("entries") : s.where("articles", "category", category);
            List<Map<String, String>> found = new ArrayList<>();
            for (Map<String, String> r : rows) {
                if (r.getOrDefault("title", "").contains(keyword)) {
                    found.add(r);
                }
            }
            List<Map<String, Object>> list = articles(newest(found, "article_id"));
            if (category.equals("bianmin")) {
                list.forEach(a -> a.put("category", "bianmin"));
            }
            return map("status", 200, "list", list);
        });

        m.put("association", req -> map("status", 200, "list",
                articles(newest(s.where("articles", "association", req.p("type")), "article_id"))));

        // the user's liked articles, in the order liked
        m.put("likelist", req -> {
            List<Map<String, String>> liked = new ArrayList<>();
            for (Map<String, String> like : s.where("likes", "user_id", req.p("user_id"))) {
                Map<String, String> a = s.find("articles", "article_id", like.get("article_id"));
                if (a != null) {
                    liked.add(a);
                }
            }
            return map("status", 200, "list", articles(liked));
        });

        // estates, 10 per page (page from 1)
        m.put("baigouzhen", req -> {
            int page;
            try {
                page = Math.max(1, Integer.parseInt(req.p("page")));
            } catch (NumberFormatException e) {
                page = 1;
            }
            List<Map<String, String>> all = s.where("articles", "category", "loupan");
            int from = Math.min((page - 1) * 10, all.size());
            return map("status", 200, "listinfo", pickAll(all.subList(from, Math.min(from + 10, all.size())),
                    "article_id", "category", "title", "photo", "mianji", "renkou"));
        });

        m.put("logistics", req -> map("status", 200, "wuliu_list", pickAll(s.rows("logistics"),
                "article_id", "company_name", "details", "city", "addr", "create_time", "shop_photos")));

        m.put("logisticsdel", req -> {
            Map<String, String> w = s.find("logistics", "article_id", req.p("article_id"));
            if (w == null) {
                return answer(404, "物流信息不存在");
            }
            return map("status", 200, "wuliu_details", pick(w, "article_id", "company_name", "details", "lianxiren",
                    "mobile", "zuoji", "city", "addr", "shop_photos", "create_time"));
        });

        // stores an invoice ("data" is its date) for user_id
        m.put("invoicein", req -> {
            String[] keys = {"user_id", "fp_code", "fp_number", "data", "money", "mobile", "id_card"};
            for (String k : keys) {
                if (req.p(k).isEmpty()) {
                    return answer(404, "请填写完整信息");
                }
            }
            s.insert("invoices", "invoice_id", new LinkedHashMap<>(Map.of(
                    "user_id", req.p("user_id"), "fp_code", req.p("fp_code"), "fp_number", req.p("fp_number"),
                    "date", req.p("data"), "money", req.p("money"), "mobile", req.p("mobile"), "id_card", req.p("id_card"))));
            return answer(200, "提交成功");
        });

        // the user's invoices entered with that mobile, or 404 with no list when there are none
        m.put("sms3", req -> {
            List<Map<String, String>> mine = s.where("invoices", r -> r.get("user_id").equals(req.p("user_id")) && r.get("mobile").equals(req.p("mobile")));
            if (mine.isEmpty()) {
                return answer(404, "你没有中奖信息");
            }
            return map("status", 200, "list", pickAll(mine, "fp_code", "fp_number", "date", "money", "mobile", "id_card"));
        });

        // reports newest first, with the author's nickname and face and the number of replies
        m.put("reportlist", req -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, String> r : newest(s.rows("reports"), "report_id")) {
                Map<String, Object> row = pick(r, "report_id", "user_id", "details", "photo", "create_time");
                Map<String, String> user = s.find("users", "user_id", r.get("user_id"));
                row.put("userinfo", user == null ? null : pick(user, "nickname", "face"));
                row.put("huifu_num", String.valueOf(s.where("report_replies", "report_id", r.get("report_id")).size()));
                list.add(row);
            }
            return map("status", 200, "list", list);
        });

        m.put("reportadd", req -> {
            if (req.p("details").isEmpty()) {
                return answer(404, "请填写信息");
            }
            s.insert("reports", "report_id", new LinkedHashMap<>(Map.of("user_id", req.p("user_id"),
                    "details", req.p("details"), "photo", req.p("photo"), "create_time", State.now())));
            return answer(200, "发布成功");
        });

        // details/category/<c>/[cate_id/<n>/]article_id/<id>/user_id/<u>: the page the detail screens load
        m.put("details", req -> {
            String[] parts = req.rest.split("/");
            String id = "";
            for (int i = 0; i + 1 < parts.length; i += 2) {
                if (parts[i].equals("article_id")) {
                    id = parts[i + 1];
                }
            }
            Map<String, String> item = null;
            for (String table : new String[]{"articles", "entries", "goods", "activities"}) {
                item = item != null ? item : s.find(table, "article_id", id);
            }
            if (item == null) {
                return new StubServer.Raw(404, "text/html; charset=utf-8", "<html><body>内容不存在</body></html>".getBytes(StandardCharsets.UTF_8));
            }
            String html = "<html><head><meta charset=\"utf-8\"><title>" + esc(item.get("title")) + "</title></head><body><h3>"
                    + esc(item.get("title")) + "</h3><p>" + esc(item.get("create_time")) + "</p><img src=\"" + esc(item.get("photo"))
                    + "\" width=\"100%\"><p>" + esc(item.getOrDefault("details", "")) + "</p></body></html>";
            return new StubServer.Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });
    }

    private static Object banner(State s, String group) {
        return map("status", 200, "banner", pickAll(s.where("banners", "group", group), "img", "url"));
    }

    /** ArticleBean rows. */
    static List<Map<String, Object>> articles(List<Map<String, String>> rows) {
        return pickAll(rows, ARTICLE);
    }

    /** Newest first by create_time, then by id. */
    static List<Map<String, String>> newest(List<Map<String, String>> rows, String idKey) {
        List<Map<String, String>> out = new ArrayList<>(rows);
        out.sort(State.byTime(idKey).reversed());
        return out;
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
