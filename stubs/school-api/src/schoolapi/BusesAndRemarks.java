/*
 * Part of the stand-in for the school's REST server (see README): buses, bus messages and student remarks.
 */
package schoolapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Buses (get_buses, get_bus_msg, add_bus_msg, delete_bus_msg, bus_student) and student remarks (StudentReport,
 * MenuContent with Type "Remark", save_remark, and the student profile "detail" the remark button starts from).
 */
public class BusesAndRemarks {
    private final State state;

    private BusesAndRemarks(State state) {
        this.state = state;
    }

    public static void register(SchoolApiServer server) {
        final BusesAndRemarks area = new BusesAndRemarks(server.state());
        server.endpoint("get_buses", area::buses);
        server.endpoint("get_bus_msg", area::busMessages);
        server.endpoint("add_bus_msg", area::addBusMessage);
        server.endpoint("delete_bus_msg", area::deleteBusMessage);
        server.endpoint("bus_student", area::busStudents);
        final Endpoint pages = server.endpoint("MenuContent");
        server.endpoint("MenuContent", p -> "Remark".equals(p.opt("Type")) ? area.menuContent(p) : pages.handle(p));
        server.endpoint("save_remark", area::saveRemark);
    }

    private Object buses(Params p) {
        JsonArray reply = new JsonArray();
        for (JsonObject bus : state.filter("buses", "SchoolId", p.opt("school_id"))) {
            JsonObject item = new JsonObject();
            item.addProperty("id", State.str(bus, "BusId"));
            item.addProperty("name", State.str(bus, "Name"));
            item.addProperty("bus_number", State.str(bus, "BusNumber"));
            item.addProperty("driver_name", State.str(bus, "DriverName"));
            item.addProperty("driver_contact_number", State.str(bus, "DriverContactNumber"));
            item.addProperty("capacity", State.str(bus, "Capacity"));
            item.addProperty("description", State.str(bus, "Description"));
            reply.add(wrap("Bus", item));
        }
        return reply;
    }

    /** The bus's messages, newest first. */
    private Object busMessages(Params p) {
        List<JsonObject> messages = state.filter("busMessages", "SchoolId", p.opt("school_id"), "BusId", p.opt("bus_id"));
        messages.sort(Comparator.comparingLong((JsonObject m) -> Long.parseLong(State.str(m, "Created")))
                .thenComparingLong(m -> Long.parseLong(State.str(m, "Id"))).reversed());
        JsonArray reply = new JsonArray();
        for (JsonObject message : messages) {
            JsonObject item = new JsonObject();
            item.addProperty("id", State.str(message, "Id"));
            item.addProperty("msg", State.str(message, "Msg"));
            item.addProperty("created", Long.parseLong(State.str(message, "Created")));
            reply.add(wrap("BusMessage", item));
        }
        return reply;
    }

    private Object addBusMessage(Params p) {
        String schoolId = p.require("school_id");
        Set<String> busIds = new LinkedHashSet<>();
        for (String busId : p.opt("bus_id").split(",")) {
            if (!busId.trim().isEmpty()) {
                busIds.add(busId.trim());
            }
        }
        if (busIds.isEmpty()) {
            throw new Refused("Please select a bus");
        }
        String msg = p.opt("msg").trim();
        if (msg.isEmpty()) {
            throw new Refused("Can't send Empty Message");
        }
        for (String busId : busIds) {
            state.get("buses", "Unknown bus " + busId, "SchoolId", schoolId, "BusId", busId);
        }
        String created = String.valueOf(System.currentTimeMillis() / 1000);
        for (String busId : busIds) {
            JsonObject message = new JsonObject();
            message.addProperty("Id", state.newId());
            message.addProperty("SchoolId", schoolId);
            message.addProperty("BusId", busId);
            message.addProperty("Msg", msg);
            message.addProperty("Sms", p.opt("sms"));
            message.addProperty("Created", created);
            state.list("busMessages").add(message);
        }
        state.recordSms("add_bus_msg", p);
        return Reply.ok(busIds.size() == 1 ? "Message sent to 1 bus" : "Message sent to " + busIds.size() + " buses");
    }

    private Object deleteBusMessage(Params p) {
        JsonObject message = state.get("busMessages", "Unknown message", "SchoolId", p.require("school_id"), "Id", p.require("id"));
        state.list("busMessages").remove(message);
        return Reply.ok("Message deleted");
    }

    private Object busStudents(Params p) {
        JsonArray reply = new JsonArray();
        for (JsonObject link : state.filter("busStudents", "BusId", p.opt("bus_id"))) {
            JsonObject student = state.find("users", "UserId", State.str(link, "UserId"), "SchoolId", p.opt("school_id"));
            if (student == null) {
                continue;
            }
            JsonObject item = new JsonObject();
            JsonObject user = new JsonObject();
            user.addProperty("id", State.str(student, "UserId"));
            user.addProperty("first_name", State.str(student, "FirstName"));
            user.addProperty("father_name", State.str(student, "FatherName"));
            item.add("User", user);
            item.add("Lecture", lecture(student));
            JsonObject studentBus = new JsonObject();
            studentBus.addProperty("user_id", State.str(student, "UserId"));
            studentBus.addProperty("bus_id", State.str(link, "BusId"));
            item.add("StudentBus", studentBus);
            reply.add(item);
        }
        return reply;
    }

    /** MenuContent with Type "Remark": the remarks between school and student, oldest first. */
    private Object menuContent(Params p) {
        JsonObject student = student(p.require("SchoolId"), p.require("UserId"));
        JsonArray description = new JsonArray();
        for (JsonObject remark : state.filter("remarks", "UserId", State.str(student, "UserId"))) {
            JsonObject item = new JsonObject();
            item.addProperty("sender_type", State.str(remark, "SenderType"));
            item.addProperty("description", State.str(remark, "Description"));
            item.addProperty("created", State.str(remark, "Created"));
            description.add(wrap("Remark", item));
        }
        if (description.size() == 0) {
            throw new Refused("No remarks yet");
        }
        JsonObject reply = Reply.ok("");
        reply.add("Description", description);
        return reply;
    }

    private Object saveRemark(Params p) {
        JsonObject student = student(p.require("SchoolId"), p.require("UserId"));
        String senderType = p.opt("SenderType");
        if (!Arrays.asList("School", "Student").contains(senderType)) {
            throw new Refused("Unknown sender");
        }
        String classId = p.opt("ClassId").trim();
        if (classId.isEmpty() || "0".equals(classId)) {
            classId = State.str(student, "ClassId");
        }
        JsonObject remark = new JsonObject();
        remark.addProperty("Id", state.newId());
        remark.addProperty("SchoolId", State.str(student, "SchoolId"));
        remark.addProperty("ClassId", classId);
        remark.addProperty("UserId", State.str(student, "UserId"));
        remark.addProperty("SenderType", senderType);
        remark.addProperty("Description", p.require("Description"));
        remark.addProperty("Sms", p.opt("sms"));
        remark.addProperty("Created", new SimpleDateFormat("dd-MM-yyyy hh:mm a").format(new Date()));
        state.list("remarks").add(remark);
        state.recordSms("save_remark", p);
        return Reply.ok("Remark saved");
    }

    private JsonObject student(String schoolId, String userId) {
        return state.get("users", "Unknown student", "SchoolId", schoolId, "UserId", userId, "MemberType", "3");
    }

    private JsonObject lecture(JsonObject student) {
        JsonObject lecture = new JsonObject();
        lecture.addProperty("name", State.str(state.schoolClass(State.str(student, "ClassId")), "ClassName"));
        return lecture;
    }

    private static JsonObject wrap(String key, JsonObject value) {
        JsonObject wrapper = new JsonObject();
        wrapper.add(key, value);
        return wrapper;
    }
}
