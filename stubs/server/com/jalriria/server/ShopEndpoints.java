// Stand-in for the app's own server (which can't be had): the trade tab's endpoints (categories,
// goods, activities) and the convenience tab's (categories, entries, a user's posts).
package com.jalriria.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.jalriria.server.State.answer;
import static com.jalriria.server.State.map;
import static com.jalriria.server.State.pick;
import static com.jalriria.server.State.pickAll;

final class ShopEndpoints {
    static final String[] ENTRY = {"article_id", "title", "price", "desc", "create_time", "photo"};

    private ShopEndpoints() {
    }

    static void register(Map<String, StubServer.Endpoint> m, State s) {
        // trade categories each with its sub-categories, and three promo images
        m.put("shangquan", req -> {
            List<Object> sq = new ArrayList<>();
            for (Map<String, String> c : s.where("trade_cates", "parent_id", "0")) {
                Map<String, Object> row = pick(c, "cate_id", "cate_name");
                row.put("ej_cate", pickAll(s.where("trade_cates", "parent_id", c.get("cate_id")), "cate_id", "cate_name", "icon1"));
                sq.add(row);
            }
            Map<String, Object> out = map("status", 200, "sq_cate", sq);
            for (int i = 1; i <= 3; i++) {
                Map<String, String> img = s.find("promos", "place", "shangquan_img" + i);
                out.put("img" + i, img == null ? null : pick(img, "img", "url"));
            }
            return out;
        });

        m.put("shangquanaty", req -> map("status", 200, "listinfo", pickAll(s.rows("activities"), "article_id", "title", "price", "photo")));

        m.put("searchaty", req -> map("status", 200, "listinfo", pickAll(
                s.where("activities", r -> r.getOrDefault("title", "").contains(req.p("keyword"))), "article_id", "title", "price", "photo")));

        m.put("atydetail", req -> details(s.find("activities", "article_id", req.p("article_id"))));

        // goods of a trade sub-category (a parent id: of the parent and its children)
        m.put("mall", req -> listAnswer(inCate(s, "goods", "trade_cates", req.p("cate_id"))));

        // top convenience categories and the latest entries
        m.put("convient", req -> map("status", 200,
                "cate", pickAll(s.where("conv_cates", "parent_id", "0"), "cate_id", "cate_name", "icon1"),
                "zuixin", pickAll(limit(HomeEndpoints.newest(s.rows("entries"), "article_id"), 10),
                        "article_id", "title", "price", "create_time", "photo", "views")));

        m.put("convientall", req -> map("status", 200, "cate_info", pickAll(s.where("conv_cates", "parent_id", "0"), "cate_id", "cate_name", "icon2")));

        // a convenience category's sub-categories
        m.put("convientlist", req -> map("status", 200, "cate", pickAll(s.where("conv_cates", "parent_id", req.p("cate_id")), "cate_id", "cate_name")));

        // a category's entries, sorted by paixu (time_asc/time_desc/views_asc/views_desc; none: as stored)
        m.put("convientlist3", req -> {
            List<Map<String, String>> rows = inCate(s, "entries", "conv_cates", req.p("cate_id"));
            Comparator<Map<String, String>> order = switch (req.p("paixu")) {
                case "time_asc" -> State.byTime("article_id");
                case "time_desc" -> State.byTime("article_id").reversed();
                case "views_asc" -> Comparator.comparingLong(r -> State.num(r, "views"));
                case "views_desc" -> Comparator.<Map<String, String>>comparingLong(r -> State.num(r, "views")).reversed();
                default -> null;
            };
            if (order != null) {
                rows.sort(order);
            }
            return listAnswer(rows);
        });

        // a convenience entry or a goods item (the mall's rows open the same screen)
        m.put("convientdel", req -> {
            Map<String, String> item = s.find("entries", "article_id", req.p("article_id"));
            return details(item != null ? item : s.find("goods", "article_id", req.p("article_id")));
        });

        // the convenience sub-categories a post can go into
        m.put("submitsort", req -> map("status", 200, "ej_cate",
                pickAll(s.where("conv_cates", r -> !"0".equals(r.get("parent_id"))), "cate_id", "cate_name")));

        // a user's post becomes a convenience entry
        m.put("release", req -> {
            for (String k : new String[]{"user_id", "title", "cate_id", "details", "photo", "price"}) {
                if (req.p(k).isEmpty()) {
                    return answer(404, "请填写完整信息");
                }
            }
            if (s.find("conv_cates", "cate_id", req.p("cate_id")) == null) {
                return answer(404, "分类不存在");
            }
            Map<String, String> row = new LinkedHashMap<>();
            row.put("cate_id", req.p("cate_id"));
            row.put("user_id", req.p("user_id"));
            row.put("title", req.p("title"));
            row.put("price", req.p("price"));
            row.put("desc", req.p("details"));
            row.put("details", req.p("details"));
            row.put("create_time", State.now());
            row.put("views", "0");
            row.put("photo", req.p("photo").split(",")[0]);
            s.insert("entries", "article_id", row);
            return answer(200, "发布成功");
        });

        m.put("releaselist", req -> listAnswer(HomeEndpoints.newest(s.where("entries", "user_id", req.p("user_id")), "article_id")));

        m.put("releasede", req -> s.rows("entries").removeIf(r -> r.get("article_id").equals(req.p("article_id")))
                ? answer(200, "删除成功") : answer(404, "信息不存在"));
    }

    /** Rows of table whose cate_id is cateId or one of its children in cateTable. */
    private static List<Map<String, String>> inCate(State s, String table, String cateTable, String cateId) {
        List<String> ids = new ArrayList<>(List.of(cateId));
        for (Map<String, String> child : s.where(cateTable, "parent_id", cateId)) {
            ids.add(child.get("cate_id"));
        }
        return s.where(table, r -> ids.contains(r.get("cate_id")));
    }

    private static Object listAnswer(List<Map<String, String>> rows) {
        return map("status", 200, "list", pickAll(rows, ENTRY));
    }

    private static Object details(Map<String, String> item) {
        if (item == null) {
            return answer(404, "信息不存在");
        }
        return map("status", 200, "bianmin_details", pick(item, "article_id", "photo", "title", "price", "details"));
    }

    private static List<Map<String, String>> limit(List<Map<String, String>> rows, int n) {
        return rows.subList(0, Math.min(n, rows.size()));
    }
}
