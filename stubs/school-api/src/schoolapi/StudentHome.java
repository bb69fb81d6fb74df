/*
 * Part of the stand-in for the school's REST server (see README): the student home, notifications and profile.
 */
package schoolapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The student home: linked accounts with the thought of the day and the account and notification
 * status (ChangeUser), the notification list (Notification), and the student's profile (Profile,
 * UpdateProfile).
 * A record under "notifications" is {Id, SchoolId, ClassId, UserId, NotificationType, Description,
 * ReadBy: [user ids]}; an empty ClassId or UserId reaches the whole school or class. Later records
 * are newer.
 */
public class StudentHome {
    private final SchoolApiServer server;
    private final State state;

    private StudentHome(SchoolApiServer server) {
        this.server = server;
        this.state = server.state();
    }

    public static void register(SchoolApiServer server) {
        final StudentHome home = new StudentHome(server);
        server.endpoint("ChangeUser", home::changeUser);
        server.endpoint("Notification", home::notifications);
        server.endpoint("Profile", home::profile);
        server.endpoint("UpdateProfile", home::updateProfile);
    }

    private Object changeUser(Params p) {
        JsonObject user = state.get("users", "Unknown user", "UserId", p.require("UserId"), "SchoolId", p.require("SchoolId"));
        JsonArray others = new JsonArray();
        for (String otherId : state.linkedUsers(State.str(user, "UserId"))) {
            JsonObject other = state.user(otherId);
            JsonObject row = new JsonObject();
            row.addProperty("Name", State.str(other, "UserName"));
            for (String key : new String[]{"Image", "SchoolId", "UserId", "Token", "MemberType", "MemberName", "ClassId"}) {
                row.addProperty(key, State.str(other, key));
            }
            row.addProperty("ClassName", State.str(state.schoolClass(State.str(other, "ClassId")), "ClassName"));
            others.add(row);
        }
        boolean unread = false;
        for (JsonObject notification : visibleTo(State.str(user, "SchoolId"), State.str(user, "ClassId"), State.str(user, "UserId"))) {
            unread |= !readBy(notification).contains(new JsonPrimitive(State.str(user, "UserId")));
        }
        JsonObject reply = Reply.ok("");
        reply.add("UserData", others);
        reply.addProperty("Suvichar", State.str(state.school(State.str(user, "SchoolId")), "Suvichar"));
        reply.addProperty("UserStatus", State.str(user, "UserStatus"));
        reply.addProperty("NotificationStatus", unread ? 1 : 0);
        return reply;
    }

    /** Newest first; each one returned is marked read for UserId. */
    private Object notifications(Params p) {
        String userId = p.require("UserId");
        state.get("users", "Unknown user", "UserId", userId, "SchoolId", p.require("SchoolId"));
        List<JsonObject> found = visibleTo(p.get("SchoolId"), p.opt("ClassId"), userId);
        Collections.reverse(found);
        JsonArray datas = new JsonArray();
        for (JsonObject notification : found) {
            JsonObject row = new JsonObject();
            row.addProperty("NotificationType", State.str(notification, "NotificationType"));
            row.addProperty("Description", State.str(notification, "Description"));
            datas.add(row);
            if (!readBy(notification).contains(new JsonPrimitive(userId))) {
                readBy(notification).add(userId);
            }
        }
        JsonObject reply = Reply.ok("");
        reply.add("Datas", datas);
        return reply;
    }

    private Object profile(Params p) {
        return profileReply(student(p.require("UserId")), "");
    }

    private Object updateProfile(Params p) {
        JsonObject student = student(p.require("UserId"));
        String value = p.require("Description");
        switch (p.opt("Type")) {
            case "Contact":
                student.addProperty("Phone", value);
                break;
            case "Email":
                student.addProperty("Email", value);
                break;
            case "Image":
                student.addProperty("Image", server.storeImage(value));
                break;
            default:
                throw new Refused("Unknown profile field " + p.opt("Type"));
        }
        return profileReply(student, "Profile updated");
    }

    private JsonObject student(String userId) {
        JsonObject user = state.user(userId);
        if (!"3".equals(State.str(user, "MemberType"))) {
            throw new Refused("Only a student has a profile");
        }
        return user;
    }

    private JsonObject profileReply(JsonObject student, String message) {
        JsonObject reply = Reply.ok(message);
        reply.addProperty("Name", State.str(student, "UserName"));
        reply.addProperty("ClassName", State.str(state.schoolClass(State.str(student, "ClassId")), "ClassName"));
        for (String key : new String[]{"RollNo", "FatherName", "MotherName", "Dob", "Gender", "Email", "Image"}) {
            reply.addProperty(key, State.str(student, key));
        }
        reply.addProperty("Contact", State.str(student, "Phone"));
        return reply;
    }

    /** The school's notifications meant for everyone, for classId, or for userId, oldest first. */
    private List<JsonObject> visibleTo(String schoolId, String classId, String userId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject notification : state.filter("notifications", "SchoolId", schoolId)) {
            String forClass = State.str(notification, "ClassId");
            String forUser = State.str(notification, "UserId");
            if ((forClass.isEmpty() || forClass.equals(classId)) && (forUser.isEmpty() || forUser.equals(userId))) {
                found.add(notification);
            }
        }
        return found;
    }

    private static JsonArray readBy(JsonObject notification) {
        JsonElement readBy = notification.get("ReadBy");
        if (readBy == null || !readBy.isJsonArray()) {
            readBy = new JsonArray();
            notification.add("ReadBy", readBy);
        }
        return readBy.getAsJsonArray();
    }
}
