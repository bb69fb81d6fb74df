/*
 * Part of the stand-in for the school's REST server (see README): sign-in, adding a student to a device, the agreement and the app pages.
 */
package schoolapi;

import com.google.gson.JsonObject;

/** Sign-in, linked student accounts, the usage agreement and the admin pages (Login, AddUserList, AgreementAccept, AdminPageContent). */
public class Accounts {
    private final State state;

    private Accounts(State state) {
        this.state = state;
    }

    public static void register(SchoolApiServer server) {
        final Accounts accounts = new Accounts(server.state());
        server.endpoint("Login", accounts::login);
        server.endpoint("AddUserList", accounts::addUser);
        server.endpoint("AgreementAccept", accounts::acceptAgreement);
        server.endpoint("AdminPageContent", accounts::adminPage);
    }

    private Object login(Params p) {
        JsonObject user = authenticate(p);
        if (!State.str(user, "MemberType").matches("[123]")) {
            throw new Refused("This account cannot sign in to the app");
        }
        JsonObject school = state.school(State.str(user, "SchoolId"));
        JsonObject reply = Reply.ok("Login successful");
        State.copy(user, reply, "MemberType", "SchoolId", "UserId", "MemberName", "UserName");
        reply.addProperty("SchoolName", State.str(school, "SchoolName"));
        if ("3".equals(State.str(user, "MemberType"))) {
            addStudent(user, reply);
        }
        return reply;
    }

    private Object addUser(Params p) {
        JsonObject current = state.user(p.require("UserId"));
        if (!"3".equals(State.str(current, "MemberType"))) {
            throw new Refused("Only a student can add another student");
        }
        JsonObject other = authenticate(p);
        String otherId = State.str(other, "UserId");
        if (!"3".equals(State.str(other, "MemberType"))) {
            throw new Refused("Only a student account can be added");
        }
        if (otherId.equals(State.str(current, "UserId"))) {
            throw new Refused("This student is already signed in");
        }
        if (state.linkedUsers(State.str(current, "UserId")).contains(otherId)) {
            throw new Refused("This student is already added");
        }
        state.link(State.str(current, "UserId"), otherId);
        JsonObject reply = Reply.ok("Student added");
        State.copy(other, reply, "MemberType", "SchoolId", "UserId", "MemberName", "UserName");
        reply.addProperty("SchoolName", State.str(state.school(State.str(other, "SchoolId")), "SchoolName"));
        addStudent(other, reply);
        return reply;
    }

    private Object acceptAgreement(Params p) {
        JsonObject user = state.user(p.require("UserId"));
        user.addProperty("LoginStatus", "1");
        return Reply.ok("Agreement accepted");
    }

    private Object adminPage(Params p) {
        String page = State.str(state.object("adminPages"), p.opt("Type"));
        if (page.isEmpty()) {
            throw new Refused("Page not found");
        }
        JsonObject reply = Reply.ok("");
        reply.addProperty("Description", page);
        return reply;
    }

    /** The active user with the sent Token and Password; records the sent DeviceId and DeviceToken. */
    private JsonObject authenticate(Params p) {
        JsonObject user = state.find("users", "Token", p.opt("Token").trim(), "Password", p.opt("Password").trim());
        if (user == null || p.opt("Token").trim().isEmpty()) {
            throw new Refused("Invalid token no or password");
        }
        if (!"1".equals(State.str(user, "UserStatus"))) {
            throw new Refused("Your account is not active");
        }
        if (p.has("DeviceId")) {
            user.addProperty("DeviceId", p.get("DeviceId"));
        }
        if (p.has("DeviceToken")) {
            user.addProperty("DeviceToken", p.get("DeviceToken"));
        }
        return user;
    }

    private void addStudent(JsonObject student, JsonObject reply) {
        reply.addProperty("StudentName", State.str(student, "UserName"));
        reply.addProperty("ClassId", State.str(student, "ClassId"));
        reply.addProperty("ClassName", State.str(state.schoolClass(State.str(student, "ClassId")), "ClassName"));
        reply.addProperty("Image", State.str(student, "Image"));
        reply.addProperty("LoginStatus", "1".equals(State.str(student, "LoginStatus")) ? "1" : "0");
        reply.addProperty("Agreement", State.str(state.root(), "agreement"));
    }
}
