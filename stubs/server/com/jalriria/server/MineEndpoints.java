// Stand-in for the app's own server (which can't be had): the account and "mine" endpoints (login,
// sms code and new password, uploads and the avatar, addresses, sign-in).
package com.jalriria.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static com.jalriria.server.State.answer;
import static com.jalriria.server.State.map;
import static com.jalriria.server.State.pick;
import static com.jalriria.server.State.pickAll;

final class MineEndpoints {
    private static final Random RANDOM = new Random();

    private MineEndpoints() {
    }

    static void register(Map<String, StubServer.Endpoint> m, State s) {
        m.put("login", req -> {
            Map<String, String> user = s.find("users", "account", req.p("account"));
            if (user == null || req.p("password").isEmpty() || !user.get("password").equals(req.p("password"))) {
                return answer(404, "账号或密码错误");
            }
            Map<String, Object> out = answer(200, "登录成功");
            out.put("user", pick(user, "user_id", "nickname", "face", "jifen"));
            return out;
        });

        // a fresh 4-digit code "sent" to the account's phone (printed here), kept for repwd; the answer doesn't carry it
        m.put("sms", req -> {
            if (s.find("users", "account", req.p("account")) == null) {
                return answer(404, "账号不存在");
            }
            String code = String.format("%04d", RANDOM.nextInt(10000));
            s.smsCodes.put(req.p("account"), code);
            System.out.println("sms to " + req.p("account") + ": " + code);
            return answer(200, "发送成功");
        });

        m.put("repwd", req -> {
            Map<String, String> user = s.find("users", "account", req.p("account"));
            String code = s.smsCodes.get(req.p("account"));
            if (user == null || code == null || !code.equals(req.p("sms"))) {
                return answer(404, "验证码不正确");
            }
            if (req.p("password").isEmpty()) {
                return answer(404, "密码不能为空");
            }
            user.put("password", req.p("password"));
            s.smsCodes.remove(req.p("account"));
            return answer(200, "修改成功");
        });

        // every file part stored; their urls comma-joined
        m.put("upload", req -> {
            if (req.files.isEmpty()) {
                return answer(404, "请选择上传图片");
            }
            List<String> urls = new ArrayList<>();
            for (StubServer.Upload f : req.files) {
                urls.add(s.storeFile(f.filename(), f.bytes()));
            }
            return map("status", 200, "msg", "上传成功", "photo", String.join(",", urls));
        });

        // the one file becomes the user's face
        m.put("reviseimg", req -> {
            Map<String, String> user = s.find("users", "user_id", req.p("user_id"));
            if (user == null) {
                return answer(404, "用户不存在");
            }
            if (req.files.isEmpty()) {
                return answer(404, "请选择上传图片");
            }
            StubServer.Upload f = req.files.get(0);
            user.put("face", s.storeFile(f.filename(), f.bytes()));
            Map<String, Object> out = answer(200, "修改成功");
            out.put("face", user.get("face"));
            return out;
        });

        m.put("collectlist", req -> map("status", 200, "addr_list",
                pickAll(s.where("addresses", "user_id", req.p("user_id")), "addr_id", "name", "mobile", "addr")));

        m.put("collectadd", req -> {
            Map<String, String> row = new LinkedHashMap<>();
            for (String k : new String[]{"user_id", "name", "mobile", "addr"}) {
                row.put(k, req.p(k));
            }
            s.insert("addresses", "addr_id", row);
            return answer(200, "添加成功");
        });

        m.put("collectrevise", req -> {
            Map<String, String> row = s.find("addresses", "addr_id", req.p("addr_id"));
            if (row == null) {
                return answer(404, "地址不存在");
            }
            for (String k : new String[]{"user_id", "name", "mobile", "addr"}) {
                if (req.params.containsKey(k)) {
                    row.put(k, req.p(k));
                }
            }
            return answer(200, "修改成功");
        });

        m.put("collectdel", req -> s.rows("addresses").removeIf(r -> r.get("addr_id").equals(req.p("addr_id")))
                ? answer(200, "删除成功") : answer(404, "地址不存在"));

        // today's sign-in: +5 points, once a day
        m.put("sign", req -> {
            Map<String, String> user = s.find("users", "user_id", req.p("user_id"));
            if (user == null) {
                return answer(404, "用户不存在");
            }
            String today = State.today();
            if (!s.where("signs", r -> r.get("user_id").equals(req.p("user_id")) && r.get("date").equals(today)).isEmpty()) {
                return answer(404, "今日已签到");
            }
            Map<String, String> row = new LinkedHashMap<>();
            row.put("user_id", req.p("user_id"));
            row.put("date", today);
            row.put("jifen", "5");
            s.rows("signs").add(row);
            user.put("jifen", String.valueOf(State.num(user, "jifen") + 5));
            return map("status", 200, "msg", "签到成功", "qd_date_logs",
                    List.of(map("date", today, "jifen", "5", "sum_jifen", user.get("jifen"))));
        });

        m.put("signlist", req -> {
            List<Map<String, String>> days = s.where("signs", "user_id", req.p("user_id"));
            days.sort((a, b) -> a.get("date").compareTo(b.get("date")));
            return map("status", 200, "qd_date_logs", pickAll(days, "date"));
        });
    }
}
