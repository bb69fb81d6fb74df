/*
 * Part of the stand-in for the school's REST server (see README): dashboard roles, classes, text pages, administrator, map, prayers.
 */
package schoolapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * The dashboard roles, the class list per user, the school-wide and class text pages and the student's
 * school pages (UserRoles, ClassBySchoolId, MenuContent, AddMenuContent, MenuContentByClassId,
 * AddMenuContentClassId, Administrator, Map, UniformStore, Prayer).
 * Texts live in "menuContent" (SchoolId, Type, Description) and "classContent" (SchoolId, Type, ClassId,
 * Description, Id; ClassId "0" = all classes); the thought of the day (Type "Suvichar") is the school's
 * "Suvichar" field, which ChangeUser also reads.
 */
public class SchoolPages {
    static final String SUVICHAR = "Suvichar";
    static final String ALL_CLASSES = "0";

    private final State state;

    private SchoolPages(State state) {
        this.state = state;
    }

    public static void register(SchoolApiServer server) {
        final SchoolPages pages = new SchoolPages(server.state());
        server.endpoint("UserRoles", pages::userRoles);
        server.endpoint("ClassBySchoolId", pages::classes);
        server.endpoint("MenuContent", pages::menuContent);
        server.endpoint("AddMenuContent", pages::addMenuContent);
        server.endpoint("MenuContentByClassId", pages::classContent);
        server.endpoint("AddMenuContentClassId", pages::addClassContent);
        server.endpoint("Administrator", pages::administrator);
        server.endpoint("Map", pages::map);
        server.endpoint("UniformStore", pages::uniformStores);
        server.endpoint("Prayer", pages::prayers);
    }

    /** The menu keys of a principal or teacher; a user who is no longer active gets Status true with his UserStatus. */
    private Object userRoles(Params p) {
        JsonObject user = state.user(p.require("UserId"));
        if (!State.str(user, "MemberType").matches("[12]")) {
            throw new Refused("No dashboard for this account");
        }
        String userStatus = State.str(user, "UserStatus");
        JsonObject reply = Reply.ok("1".equals(userStatus) ? "" : "Your account has been deactivated. Please contact the school.");
        reply.addProperty("UserStatus", userStatus);
        JsonArray roles = new JsonArray();
        if ("1".equals(userStatus) && user.has("Roles")) {
            for (JsonElement key : user.getAsJsonArray("Roles")) {
                JsonObject role = new JsonObject();
                role.add("Key", key);
                roles.add(role);
            }
        }
        reply.add("Role", roles);
        return reply;
    }

    /** The school's classes that the user may act on (his "ClassIds"; all of them when he has none). */
    private Object classes(Params p) {
        String schoolId = State.str(state.school(p.require("SchoolId")), "SchoolId");
        JsonObject user = state.user(p.require("UserId"));
        JsonArray allowed = user.has("ClassIds") ? user.getAsJsonArray("ClassIds") : null;
        JsonArray data = new JsonArray();
        for (JsonObject schoolClass : state.filter("classes", "SchoolId", schoolId)) {
            if (allowed == null || allowed.contains(schoolClass.get("ClassId"))) {
                JsonObject row = new JsonObject();
                row.addProperty("ClassId", State.str(schoolClass, "ClassId"));
                row.addProperty("ClassName", State.str(schoolClass, "ClassName"));
                data.add(row);
            }
        }
        if (data.size() == 0) {
            throw new Refused("No class found");
        }
        JsonObject reply = Reply.ok("");
        reply.add("Data", data);
        return reply;
    }

    private Object menuContent(Params p) {
        JsonObject school = state.school(p.require("SchoolId"));
        String type = p.require("Type");
        String text = SUVICHAR.equals(type) ? State.str(school, SUVICHAR)
                : textOf(state.find("menuContent", "SchoolId", State.str(school, "SchoolId"), "Type", type));
        return textReply(text);
    }

    private Object addMenuContent(Params p) {
        JsonObject school = state.school(p.require("SchoolId"));
        String type = p.require("Type");
        p.require("Description");
        String description = p.get("Description");
        if (SUVICHAR.equals(type)) {
            school.addProperty(SUVICHAR, description);
        } else {
            JsonObject page = state.find("menuContent", "SchoolId", State.str(school, "SchoolId"), "Type", type);
            if (page == null) {
                page = new JsonObject();
                page.addProperty("SchoolId", State.str(school, "SchoolId"));
                page.addProperty("Type", type);
                state.list("menuContent").add(page);
            }
            page.addProperty("Description", description);
        }
        recordSms("AddMenuContent", p);
        return Reply.ok("Saved successfully");
    }

    /** The newest text saved for this class or for all classes. */
    private Object classContent(Params p) {
        String schoolId = State.str(state.school(p.require("SchoolId")), "SchoolId");
        String type = p.require("Type");
        String classId = p.require("ClassId");
        JsonObject newest = null;
        for (JsonObject page : state.filter("classContent", "SchoolId", schoolId, "Type", type)) {
            String pageClass = State.str(page, "ClassId");
            if ((pageClass.equals(classId) || pageClass.equals(ALL_CLASSES))
                    && (newest == null || Integer.parseInt(State.str(page, "Id")) > Integer.parseInt(State.str(newest, "Id")))) {
                newest = page;
            }
        }
        return textReply(textOf(newest));
    }

    private Object addClassContent(Params p) {
        String schoolId = State.str(state.school(p.require("SchoolId")), "SchoolId");
        String type = p.require("Type");
        p.require("Description");
        String description = p.get("Description");
        String classId = p.require("ClassId");
        if (!ALL_CLASSES.equals(classId) && !schoolId.equals(State.str(state.schoolClass(classId), "SchoolId"))) {
            throw new Refused("Unknown class");
        }
        JsonObject page = state.find("classContent", "SchoolId", schoolId, "Type", type, "ClassId", classId);
        if (page == null) {
            page = new JsonObject();
            page.addProperty("SchoolId", schoolId);
            page.addProperty("Type", type);
            page.addProperty("ClassId", classId);
            state.list("classContent").add(page);
        }
        page.addProperty("Description", description);
        page.addProperty("Id", state.newId());
        recordSms("AddMenuContentClassId", p);
        return Reply.ok("Saved successfully");
    }

    private Object administrator(Params p) {
        return rows("administrators", p, "No administrator details found", "ImageUrl", "Description");
    }

    private Object map(Params p) {
        JsonObject school = state.school(p.require("SchoolId"));
        if (State.str(school, "Latitude").isEmpty()) {
            throw new Refused("School location not found");
        }
        JsonObject place = new JsonObject();
        place.addProperty("Latitute", State.str(school, "Latitude"));
        place.addProperty("Longitute", State.str(school, "Longitude"));
        place.addProperty("SchoolName", State.str(school, "SchoolName"));
        place.addProperty("Address", State.str(school, "Address"));
        JsonArray data = new JsonArray();
        data.add(place);
        JsonObject reply = Reply.ok("");
        reply.add("Data", data);
        return reply;
    }

    private Object uniformStores(Params p) {
        return rows("uniformStores", p, "No store found", "Latitude", "Longitude", "Description");
    }

    private Object prayers(Params p) {
        return rows("prayers", p, "No prayer found", "Prayer");
    }

    /** {"Data": [...]} with the given fields of the school's records in list key; refused with message when there are none. */
    private Object rows(String key, Params p, String message, String... fields) {
        String schoolId = State.str(state.school(p.require("SchoolId")), "SchoolId");
        List<JsonObject> records = state.filter(key, "SchoolId", schoolId);
        if (records.isEmpty()) {
            throw new Refused(message);
        }
        JsonArray data = new JsonArray();
        for (JsonObject record : records) {
            JsonObject row = new JsonObject();
            for (String field : fields) {
                row.addProperty(field, State.str(record, field));
            }
            data.add(row);
        }
        JsonObject reply = Reply.ok("");
        reply.add("Data", data);
        return reply;
    }

    private void recordSms(String endpoint, Params p) {
        if ("Yes".equalsIgnoreCase(p.opt("sms"))) {
            state.recordSms(endpoint, p);
        }
    }

    private static String textOf(JsonObject page) {
        return page == null ? "" : State.str(page, "Description");
    }

    private static JsonObject textReply(String text) {
        if (text.isEmpty()) {
            throw new Refused("No content found");
        }
        JsonObject reply = Reply.ok("");
        reply.addProperty("Description", text);
        return reply;
    }
}
