package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import fi.iki.elonen.NanoHTTPD.Response;

import java.io.IOException;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import static server.StandInServer.CSDB;
import static server.StandInServer.body;
import static server.StandInServer.fail;
import static server.StandInServer.json;
import static server.StandInServer.obj;
import static server.StandInServer.ok;
import static server.StandInServer.page;
import static server.StandInServer.str;
import static server.StandInServer.where;

/**
 * The stand-in's answers for families and houses, from the tables families and houses of seed-family.json
 * and the residents of seed-person.json.
 * Records keep what the requests carry: area-picker ids in a family's place fields, ParaInfo ids in its type fields
 * and in a house's *_id fields; answers add the names.
 */
final class FamilyHouseEndpoints {
    static final String[] FLAGS = {"if_exceed_bear_family", "if_fiveguarantees", "if_subsistence_family", "if_single_parent",
            "if_lone_old_man", "if_sw_old_man", "if_kc_old_man", "if_disabled_family", "if_only_child_family"};
    static final String[] PLACES = {"city", "county", "street", "village", "end_area"};
    /** A family's type fields, each with its dictionary. */
    static final String[][] FAMILY_TYPES = {{"religion_type", "religion_list"}, {"difficulty_family_type", "difficulty_family_type_list"},
            {"special_care_type", "special_care_type_list"}, {"overseas_relations_type", "overseas_relations_type_list"},
            {"income_type", "income_type_list"}};
    static final String[][] HOUSE_TYPES = {{"property_right", "property_right_list"}, {"house_nature", "house_nature_list"},
            {"house_type", "house_type_list"}, {"structure_type", "structure_type_list"}};
    static final String[] HOUSE_FLAGS = {"if_have_yard", "if_have_storeroom", "if_have_temporary_building"};
    static final String[] HOUSE_TEXT = {"house_address", "owner", "owner_id", "contract_num", "ownership_certificate_num",
            "land_use_certificate_num", "precautionary_measure"};
    static final String[] HOUSE_VALUES = {"covered_area", "usable_area", "yard_area", "storeroom_area", "temporary_building_area"};

    static void register(StandInServer s) throws IOException {
        s.load("seed-family.json");
        // seeded yes/no fields left out are no
        s.table("families").forEach(f -> { for (String k : FLAGS) if (!f.has(k)) f.addProperty(k, "0"); });
        s.table("houses").forEach(h -> { for (String k : HOUSE_FLAGS) if (!h.has(k)) h.addProperty(k, "0"); });

        s.on(CSDB + "FamilyList", r -> ok(map(page(families(s, r), r), f -> obj("familyUuid", str(f, "familyUuid"),
                "familyCode", str(f, "code"), "familyName", str(f, "house_holder_name"), "IdNumber", str(f, "house_holder_num"),
                "family_register_type", str(f, "family_register_type")))));
        s.on(CSDB + "FamilyInfo", r -> answer(one(s, "families", "familyUuid", r.get("familyUuid"), r), "没有该家庭", f -> family(s, f)));
        s.on(CSDB + "SaveOrUpdateFamily", r -> saveOrUpdate(s, "families", "familyUuid", r, "没有该家庭"));
        s.on(CSDB + "FamilyHouseList", r -> ok(map(of(s, "houses", r), h -> {
            JsonObject o = copy(h, "house_uuid", "house_address", "owner", "contract_num");
            o.addProperty("house_nature", name(s, "house_nature_list", str(h, "house_nature_id")));
            return o;
        })));
        s.on(CSDB + "FamilyInhabitantList", r -> ok(map(of(s, "residents", r), p -> {
            JsonObject o = copy(p, "name", "gender", "idnumber", "contact_num");
            o.addProperty("relationship_to_householder", name(s, "relationship_to_householder_list", str(p, "relationship_to_householder")));
            o.addProperty("userId", str(p, "userId"));
            return o;
        })));
        StandInServer.Handler houseInfo = r -> answer(one(s, "houses", "house_uuid", r.get("houseUuid"), r), "没有该房屋", h -> house(s, h));
        s.on(CSDB + "FamilyHouseInfo", houseInfo);
        s.on(CSDB + "HouseList", r -> ok(map(page(houses(s, r), r), h -> {
            JsonObject o = copy(h, "house_uuid", "house_address", "owner", "contract_num");
            o.addProperty("house_type", name(s, "house_type_list", str(h, "house_type_id")));
            o.addProperty("structure_type", name(s, "structure_type_list", str(h, "structure_type_id")));
            return o;
        })));
        s.on(CSDB + "HouseInfo", houseInfo);
        s.on(CSDB + "SaveOrUpdateHouse", r -> saveOrUpdate(s, "houses", "house_uuid", r, "没有该房屋"));
    }

    /** The community's families that match every filter of the list request. */
    static List<JsonObject> families(StandInServer s, StandInServer.Req r) {
        List<JsonObject> rows = where(s.table("families"), r, "communityId", "family_register_type", "city", "street", "village",
                "end_area", "son_num", "daughter_num");
        rows = where(rows, "county", r.get("area"), false);
        for (String k : FLAGS) rows = where(rows, k, r.get(k), false);
        for (String[] t : FAMILY_TYPES) rows = where(rows, t[0], r.get(t[0]), false);
        for (String k : new String[]{"house_holder_name", "house_holder_num", "address", "grid_code", "house_number"})
            rows = where(rows, k, r.get(k), true);
        return rows;
    }

    /** The community's houses that match every filter of the list request. */
    static List<JsonObject> houses(StandInServer s, StandInServer.Req r) {
        List<JsonObject> rows = where(s.table("houses"), r, "communityId");
        for (String k : HOUSE_TEXT) rows = where(rows, k, r.get(k), true);
        for (String k : HOUSE_VALUES) rows = where(rows, k, r.get(k), false);
        for (String k : HOUSE_FLAGS) rows = where(rows, k, r.get(k), false);
        for (String[] t : HOUSE_TYPES) rows = where(rows, t[0] + "_id", r.get(t[0] + "_id"), false);
        return rows;
    }

    /** Family details: names of the places and types beside their ids under *_id. */
    static JsonObject family(StandInServer s, JsonObject f) {
        JsonObject o = copy(f, "code", "family_register_type", "house_holder_name", "house_holder_num", "address", "grid_code",
                "house_number", "son_num", "daughter_num");
        for (String k : FLAGS) o.addProperty(k, str(f, k));
        for (String k : PLACES) {
            JsonObject area = s.find("areas", "id", str(f, k));
            o.addProperty(k, area == null ? "" : str(area, "name"));
            o.addProperty(k + "_id", str(f, k));
        }
        for (String[] t : FAMILY_TYPES) {
            o.addProperty(t[0], name(s, t[1], str(f, t[0])));
            o.addProperty(t[0] + "_id", str(f, t[0]));
        }
        return o;
    }

    /** House details; the owner is the resident whose ID number the house names. */
    static JsonObject house(StandInServer s, JsonObject h) {
        JsonObject o = copy(h, "house_uuid", "family_uuid");
        for (String k : HOUSE_TEXT) o.addProperty(k, str(h, k));
        for (String k : HOUSE_VALUES) o.addProperty(k, str(h, k));
        for (String k : HOUSE_FLAGS) o.addProperty(k, str(h, k));
        for (String[] t : HOUSE_TYPES) {
            o.addProperty(t[0], name(s, t[1], str(h, t[0] + "_id")));
            o.addProperty(t[0] + "_id", str(h, t[0] + "_id"));
        }
        JsonObject owner = str(h, "owner_id").isEmpty() ? null : s.find("residents", "idnumber", str(h, "owner_id"));
        o.addProperty("user_uuid", owner == null ? "" : str(owner, "userId"));
        return o;
    }

    /** Adds the request's record (no id) or updates the record with its id; an unknown id is refused. */
    static Response saveOrUpdate(StandInServer s, String table, String id, StandInServer.Req r, String missing) {
        if (!r.get(id).isEmpty() && one(s, table, id, r.get(id), r) == null) return fail(1, missing);
        s.save(table, id, r.record());
        return ok(new JsonObject());
    }

    /** The community's row whose field is value; null when value is "" or no row has it. */
    static JsonObject one(StandInServer s, String table, String field, String value, StandInServer.Req r) {
        return value.isEmpty() ? null : where(where(s.table(table), r, "communityId"), field, value, false).stream()
                .findFirst().orElse(null);
    }

    /** The community's rows of the family named by familyUuid (none without it). */
    static List<JsonObject> of(StandInServer s, String table, StandInServer.Req r) {
        return where(s.table(table), r, "communityId").stream().filter(o -> !r.get("familyUuid").isEmpty()
                && str(o, "family_uuid").equals(r.get("familyUuid"))).collect(Collectors.toList());
    }

    /** The details of row; refused, with an empty object as data, when there is no row. */
    static Response answer(JsonObject row, String missing, Function<JsonObject, JsonObject> details) {
        return row == null ? json(body(1, missing, new JsonObject())) : ok(details.apply(row));
    }

    static List<JsonObject> map(List<JsonObject> rows, Function<JsonObject, JsonObject> f) {
        return rows.stream().map(f).collect(Collectors.toList());
    }

    /** The named fields of a record, "" for the missing ones. */
    static JsonObject copy(JsonObject from, String... fields) {
        JsonObject o = new JsonObject();
        for (String k : fields) o.addProperty(k, str(from, k));
        return o;
    }

    /** The name of a ParaInfo id ("1".."n" in dictionary order); "" for none. */
    static String name(StandInServer s, String dict, String id) {
        JsonArray names = s.seed.getAsJsonObject("dict").getAsJsonArray(dict);
        int i = id.matches("\\d{1,4}") ? Integer.parseInt(id) : 0;
        return i >= 1 && i <= names.size() ? names.get(i - 1).getAsString() : "";
    }
}
