package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;
import static server.StandInServer.*;

/**
 * The stand-in's answers for contacts, communities, the portal pages and feedback. Records come from
 * seed-community.json: contacts, communities (one row per village with its street, area and city),
 * dynamics (news/notices/activities, type 6..9), guideTypes, guides, services (the two service pages).
 */
final class ContactCommunityEndpoints {
    static final String PORTAL = "portal.example/app_new/", WWW = "www.portal.example/";
    /** Request field -> stored contact field. */
    static final String[] CONTACT = {"contactName", "contactPhone1", "contactPhone2", "contactQq", "contactMail", "contactAddress", "memo"};
    static final String[] TREE = {"city", "area", "street"};

    static void register(StandInServer s) throws IOException {
        s.load("seed-community.json");
        s.on(CSDB + "ContactsList", checked(r -> {
            if (!member(s, r)) return fail(3, "您不是该社区的网格员");
            String phone = r.get("contactPhone");
            return ok(where(where(s.table("contacts"), r, "communityId"), "contactname", r.get("contactName"), true).stream()
                    .filter(o -> str(o, "contactphone1").contains(phone) || str(o, "contactphone2").contains(phone))
                    .collect(Collectors.toList()));
        }));
        s.on(CSDB + "SaveOrUpdateContacts", checked(r -> {
            if (!member(s, r)) return fail(3, "您不是该社区的网格员");
            if (r.get("contactName").isEmpty() || r.get("contactPhone1").isEmpty()) return fail(4, "姓名和电话号码1不能为空");
            String id = r.get("contactId");
            JsonObject old = s.find("contacts", "contactid", id);
            if (!id.isEmpty() && (old == null || !str(old, "communityId").equals(r.get("communityId")))) return fail(5, "没有该联系人");
            JsonObject rec = obj("contactid", id, "communityId", r.get("communityId"));
            for (String f : CONTACT) if (r.form.containsKey(f)) rec.addProperty(f.toLowerCase(), r.get(f));
            return ok(s.save("contacts", "contactid", rec));
        }));
        s.on(CSDB + "CommunityList", checked(r -> ok(tree(s.table("communities"), 0))));
        s.on(CSDB + "community/areas", r -> {
            List<JsonObject> rows = s.table("communities");
            StringBuilder b = new StringBuilder("<ul>");
            // the areas of the first city, the only one the app reads from CommunityList
            if (!rows.isEmpty()) for (JsonObject a : tree(where(rows, "city", str(rows.get(0), "city"), false), 1))
                b.append("<li><a href=\"jiedao:").append(enc(str(a, "name"))).append("\">").append(esc(str(a, "name"))).append("</a></li>");
            return html("社区列表", b.append("</ul>").toString());
        });
        s.on(PORTAL + "DynamicList.php", checked(r -> items(s, r, "dynamics", "news.php")));
        s.on(PORTAL + "ZhiNanTypeList.php", checked(r -> ok(where(s.table("guideTypes"), r, "communityId").stream()
                .map(o -> obj("id", str(o, "id"), "name", str(o, "name"))).collect(Collectors.toList()))));
        s.on(PORTAL + "ZhiNanList.php", checked(r -> items(s, r, "guides", "guide.php")));
        s.on(PORTAL + "news.php", r -> detail(s.find("dynamics", "id", r.get("id"))));
        s.on(PORTAL + "guide.php", r -> detail(s.find("guides", "id", r.get("id"))));
        s.on(WWW + "sqwz/weixin/bmcx.php", r -> services(s, r, "bmcx", "便民查询"));
        s.on(WWW + "weixin/bianmin/msfw", r -> services(s, r, "msfw", "民生服务"));
        s.on("community.example/app_new/YiJianFanKui.php", checked(r -> {
            for (String f : new String[]{"name", "phone", "subject", "content"})
                if (r.get(f).isEmpty()) return fail(4, f + "不能为空");
            if (s.find("communities", "id", r.get("communityId")) == null) return fail(5, "没有该社区");
            if (r.files.size() > 20) return fail(6, "最多一次上传20张图片");
            JsonObject rec = r.record();
            JsonArray pictures = new JsonArray();
            r.files.keySet().stream().sorted(Comparator.comparingInt(k -> Integer.parseInt("0" + k.replaceAll("\\D", ""))))
                    .forEach(k -> pictures.add(url(r.files.get(k))));
            rec.add("pictures", pictures);
            rec.addProperty("id", "");
            return ok(s.save("feedback", "id", rec));
        }));
    }

    /** Refuses a request whose token does not sign its fields. */
    static Handler checked(Handler h) {
        return r -> signed(r) ? h.handle(r) : fail(2, "请求签名错误");
    }

    /** Whether the worker userId manages the community communityId. */
    static boolean member(StandInServer s, Req r) {
        JsonObject u = s.find("users", "userId", r.get("userId"));
        return u != null && str(u, "villageId").equals(r.get("communityId"));
    }

    /** Villages grouped by city, area and street, in seed order: [{name, data:[{name, data:[{name, data:[{id, name}]}]}]}]. */
    static List<JsonObject> tree(List<JsonObject> rows, int level) {
        if (level == TREE.length) return rows.stream().map(o -> obj("id", str(o, "id"), "name", str(o, "name"))).collect(Collectors.toList());
        Map<String, List<JsonObject>> groups = rows.stream()
                .collect(Collectors.groupingBy(o -> str(o, TREE[level]), LinkedHashMap::new, Collectors.toList()));
        List<JsonObject> out = new ArrayList<>();
        groups.forEach((name, group) -> out.add(obj("name", name, "data", tree(group, level + 1))));
        return out;
    }

    /** A page of the community's items of one type, newest first, each linking its page. */
    static Response items(StandInServer s, Req r, String table, String page) {
        List<JsonObject> rows = new ArrayList<>(where(s.table(table), r, "communityId", "type"));
        rows.sort(Comparator.comparing((JsonObject o) -> str(o, "date")).reversed());
        return ok(page(rows, r).stream().map(o -> obj("title", str(o, "title"), "date", str(o, "date"),
                "url", "http://" + PORTAL + page + "?id=" + str(o, "id"))).collect(Collectors.toList()));
    }

    static Response detail(JsonObject o) {
        return o == null ? notFound() : html(str(o, "title"), "<p>" + esc(str(o, "date")) + "</p><p>" + esc(str(o, "body")) + "</p>");
    }

    /** A service page: its kinds as links to themselves; with ?type= that kind's services with tel: links. */
    static Response services(StandInServer s, Req r, String page, String title) {
        List<JsonObject> rows = where(s.table("services"), "page", page, false);
        StringBuilder b = new StringBuilder("<ul>");
        if (r.get("type").isEmpty()) {
            for (String type : rows.stream().map(o -> str(o, "type")).distinct().collect(Collectors.toList()))
                b.append("<li><a href=\"http://").append(r.host).append(r.path).append("?type=").append(enc(type)).append("\">")
                        .append(esc(type)).append("</a></li>");
        } else {
            for (JsonObject o : where(rows, "type", r.get("type"), false))
                b.append("<li>").append(esc(str(o, "name"))).append(" <a href=\"tel:").append(str(o, "phone")).append("\">")
                        .append(str(o, "phone")).append("</a></li>");
        }
        return html(title, b.append("</ul>").toString());
    }

    static Response html(String title, String body) {
        return bytes("text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>").getBytes(UTF_8));
    }

    static String enc(String s) {
        return URLEncoder.encode(s, UTF_8).replace("+", "%20");
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
