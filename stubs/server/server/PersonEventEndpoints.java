package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import static server.StandInServer.*;

/**
 * The stand-in's answers for residents and events: tables "residents" (userId = the resident's uuid) and "events"
 * from seed-person.json; a seeded event's picture names are stored like uploads and served back.
 */
final class PersonEventEndpoints {
    /** Resident filters typed as text match by substring; codes and flags must be equal. */
    static final String TEXT = "name|idnumber|birthday|contact_num|height|blood_type|domicile_place|flowtime|immigration_date"
            + "|work_unit|start_work_date|retirement_date|arm_name|social_security_num|religion_manager|disabled_leavel";
    static final String NOT_FILTER = "token|major|platform|userId|communityId|pageNum|pageCount";

    static void register(StandInServer s) throws IOException {
        s.load("seed-person.json");
        for (JsonObject e : s.table("events")) {
            JsonArray pics = new JsonArray();
            if (e.has("pics")) for (JsonElement name : e.getAsJsonArray("pics")) {
                File f = new File(s.dir, name.getAsString());
                try (InputStream in = StandInServer.class.getResourceAsStream("images/events/" + name.getAsString())) {
                    Files.write(f.toPath(), in.readAllBytes());
                }
                pics.add(obj("picurl", url(f)));
            }
            e.add("pics", pics);
        }
        s.on(CSDB + "InhabitantList", signedOnly(new JsonArray(), r -> {
            if (r.get("communityId").isEmpty()) return fail(1, "社区不能为空");
            List<JsonObject> rows = where(s.table("residents"), "communityId", r.get("communityId"), false);
            for (String f : r.form.keySet()) if (!f.matches(NOT_FILTER)) rows = where(rows, f, r.get(f), f.matches(TEXT));
            return ok(pick(page(rows, r), "userId", "name", "gender", "idnumber", "contact_num"));
        }));
        s.on(CSDB + "FamilyInhabitantInfo", signedOnly(new JsonObject(), r -> {
            JsonObject o = s.find("residents", "userId", r.get("userUuid"));
            return o == null ? json(body(1, "没有该居民", new JsonObject())) : ok(o);
        }));
        // an edit sends no resident uuid: the resident with the same ID number in the community is updated
        s.on(CSDB + "SaveOrUpdateInhabitant", signedOnly(new JsonObject(), r -> {
            if (r.get("communityId").isEmpty() || r.get("name").isEmpty() || r.get("idnumber").isEmpty())
                return fail(1, "社区、姓名和身份证号不能为空");
            JsonObject rec = r.record();
            rec.remove("userId");
            for (JsonObject o : where(where(s.table("residents"), r, "communityId"), "idnumber", r.get("idnumber"), false))
                rec.addProperty("userId", str(o, "userId"));
            s.save("residents", "userId", rec);
            return ok(new JsonObject());
        }));
        // GetEventListReq's token also signs its static CREATOR, which is not sent: EventList takes any token
        s.on(CSDB + "EventList", r -> {
            if (r.get("communityId").isEmpty()) return fail(1, "社区不能为空");
            List<JsonObject> rows = new ArrayList<>(where(s.table("events"), "communityId", r.get("communityId"), false));
            Collections.reverse(rows);
            rows = where(where(rows, "title", r.get("eventTitle"), true), "reporter", r.get("reporter"), true);
            rows = where(where(rows, "date", r.get("eventTime"), false), "eventstatus", r.get("eventStatus"), false);
            return ok(pick(page(rows, r), "eventid", "eventtitle=title", "eventtime=date", "eventstatus"));
        });
        s.on(CSDB + "EventInfo", signedOnly(new JsonObject(), r -> {
            JsonObject e = s.find("events", "eventid", r.get("eventId"));
            return e == null || !str(e, "communityId").equals(r.get("communityId"))
                    ? json(body(1, "没有该事件", new JsonObject())) : ok(e);
        }));
        s.on(CSDB + "SaveEvent", signedOnly(new JsonObject(), r -> {
            if (r.get("communityId").isEmpty() || r.get("eventTitle").isEmpty()) return fail(1, "社区和标题不能为空");
            if (r.files.size() > 5) return fail(1, "最多一次上传5张图片");
            JsonArray pics = new JsonArray();
            new TreeMap<>(r.files).values().forEach(f -> pics.add(obj("picurl", url(f))));
            s.save("events", "eventid", obj("eventid", "", "communityId", r.get("communityId"), "title", r.get("eventTitle"),
                    "reporter", r.get("reporter"), "date", r.get("eventTime"), "desc", r.get("eventDesc"), "eventstatus", "0",
                    "processingcontent", "", "processinguser", "", "processingtime", "", "pics", pics));
            return ok(new JsonObject());
        }));
    }

    /** Answers requests signed as BaseReq.genToken signs them; refuses others with status 2 and the empty data given. */
    static Handler signedOnly(Object empty, Handler h) {
        return r -> signed(r) ? h.handle(r) : json(body(2, "请求签名错误", empty));
    }

    /** The named fields of each row; "a=b" answers field b under the name a. */
    static List<JsonObject> pick(List<JsonObject> rows, String... names) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows) {
            JsonObject p = new JsonObject();
            for (String n : names) p.addProperty(n.replaceFirst("=.*", ""), str(o, n.replaceFirst(".*=", "")));
            out.add(p);
        }
        return out;
    }
}
