/*
 * Part of the stand-in for the school's REST server (see README): events, gallery, exam schedules, homework, subject teachers and syllabus.
 */
package schoolapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The school's calendar of holidays and events, the gallery, exam schedules, homework, subject teachers
 * and the syllabus (EventCalendar, AddEvent, EditEvent, DeleteEvent, Gallery, UploadGallery, DeleteGallery,
 * ExamScheduleDetails, EditExamSchedule, Assignment, AssignmentEdit, SubjectTeacherBySchoolId,
 * EditSubjectTeacher, Syllabus). Seed events and homework carry dates relative to the day the server
 * starts (MonthOffset/FromDay/ToDay, DayOffset), turned into dd-MM-yyyy at start.
 */
public class ClassWork {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy", Locale.US);
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("h:mm a", Locale.US);

    private final SchoolApiServer server;
    private final State state;

    private ClassWork(SchoolApiServer server) {
        this.server = server;
        this.state = server.state();
    }

    public static void register(SchoolApiServer server) {
        final ClassWork work = new ClassWork(server);
        work.datesFromToday();
        server.endpoint("EventCalendar", work::events);
        server.endpoint("AddEvent", work::addEvent);
        server.endpoint("EditEvent", work::editEvent);
        server.endpoint("DeleteEvent", work::deleteEvent);
        server.endpoint("Gallery", work::gallery);
        server.endpoint("UploadGallery", work::uploadGallery);
        server.endpoint("DeleteGallery", work::deleteGallery);
        server.endpoint("ExamScheduleDetails", work::examSchedule);
        server.endpoint("EditExamSchedule", work::editExamSchedule);
        server.endpoint("Assignment", work::homework);
        server.endpoint("AssignmentEdit", work::editHomework);
        server.endpoint("SubjectTeacherBySchoolId", work::subjectTeachers);
        server.endpoint("EditSubjectTeacher", work::editSubjectTeacher);
        server.endpoint("Syllabus", work::syllabus);
    }

    private void datesFromToday() {
        YearMonth thisMonth = YearMonth.now();
        for (JsonObject event : state.filter("events")) {
            if (event.has("MonthOffset")) {
                YearMonth month = thisMonth.plusMonths(event.remove("MonthOffset").getAsInt());
                event.addProperty("FromDate", DATE.format(dayOf(month, event.remove("FromDay").getAsInt())));
                event.addProperty("ToDate", DATE.format(dayOf(month, event.remove("ToDay").getAsInt())));
            }
        }
        for (JsonObject homework : state.filter("homework")) {
            if (homework.has("DayOffset")) {
                homework.addProperty("Date", DATE.format(LocalDate.now().plusDays(homework.remove("DayOffset").getAsInt())));
            }
        }
    }

    private static LocalDate dayOf(YearMonth month, int day) {
        return month.atDay(Math.min(day, month.lengthOfMonth()));
    }

    // ---- Holidays and events

    private Object events(Params p) {
        String schoolId = state.school(p.require("SchoolId")).get("SchoolId").getAsString();
        YearMonth month;
        try {
            month = YearMonth.of(Integer.parseInt(p.require("Year")), Integer.parseInt(p.require("Month")));
        } catch (RuntimeException e) {
            throw new Refused("Invalid month");
        }
        String type = p.opt("Type").trim();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject event : state.filter("events", "SchoolId", schoolId)) {
            LocalDate from = date(State.str(event, "FromDate"));
            LocalDate to = date(State.str(event, "ToDate"));
            if (!from.isAfter(month.atEndOfMonth()) && !to.isBefore(month.atDay(1))
                    && (type.isEmpty() || type.equalsIgnoreCase("all") || type.equalsIgnoreCase(State.str(event, "Type")))) {
                found.add(event);
            }
        }
        found.sort((a, b) -> date(State.str(a, "FromDate")).compareTo(date(State.str(b, "FromDate"))));
        JsonArray items = new JsonArray();
        for (JsonObject event : found) {
            items.add(State.copy(event, new JsonObject(), "Id", "Type", "FromDate", "ToDate", "Description"));
        }
        // An empty month is answered with Status true: the calendar screens clear their list only then.
        JsonObject reply = Reply.ok(found.isEmpty() ? "No holidays or events this month" : "");
        reply.add("ItemList", items);
        return reply;
    }

    private Object addEvent(Params p) {
        JsonObject event = new JsonObject();
        event.addProperty("Id", state.newId());
        event.addProperty("SchoolId", State.str(state.school(p.require("SchoolId")), "SchoolId"));
        fillEvent(event, p);
        state.list("events").add(event);
        return Reply.ok("Added to the calendar");
    }

    private Object editEvent(Params p) {
        JsonObject event = state.get("events", "Event not found", "SchoolId", p.require("SchoolId"), "Id", p.require("Id"));
        fillEvent(event, p);
        return Reply.ok("Calendar updated");
    }

    private void fillEvent(JsonObject event, Params p) {
        String type = p.require("Type").toLowerCase(Locale.US);
        if (!type.equals("holiday") && !type.equals("event")) {
            throw new Refused("Type must be holiday or event");
        }
        LocalDate from = requireDate(p, "FromDate");
        LocalDate to = requireDate(p, "ToDate");
        if (to.isBefore(from)) {
            throw new Refused("The to date is before the from date");
        }
        String description = p.opt("Description").trim();
        if (description.isEmpty()) {
            throw new Refused("Please enter a description");
        }
        event.addProperty("Type", type);
        event.addProperty("FromDate", DATE.format(from));
        event.addProperty("ToDate", DATE.format(to));
        event.addProperty("Description", description);
    }

    private Object deleteEvent(Params p) {
        JsonObject event = state.get("events", "Event not found", "SchoolId", p.require("SchoolId"), "Id", p.require("Id"));
        state.list("events").remove(event);
        return Reply.ok("Removed from the calendar");
    }

    // ---- Gallery

    private Object gallery(Params p) {
        String schoolId = State.str(state.school(p.require("SchoolId")), "SchoolId");
        JsonArray data = new JsonArray();
        for (JsonObject image : state.filter("gallery", "SchoolId", schoolId)) {
            data.add(State.copy(image, new JsonObject(), "Id", "Image", "ImageTitle"));
        }
        JsonObject reply = Reply.ok(data.size() == 0 ? "No pictures in the gallery" : "");
        reply.add("Data", data);
        return reply;
    }

    private Object uploadGallery(Params p) {
        String schoolId = State.str(state.school(p.require("SchoolId")), "SchoolId");
        String title = p.opt("Title").trim();
        if (title.isEmpty()) {
            throw new Refused("Please enter a title for the picture");
        }
        JsonObject image = new JsonObject();
        image.addProperty("Id", state.newId());
        image.addProperty("SchoolId", schoolId);
        image.addProperty("Image", server.storeImage(p.require("image")));
        image.addProperty("ImageTitle", title);
        state.list("gallery").add(image);
        JsonObject reply = Reply.ok("Picture uploaded");
        JsonArray data = new JsonArray();
        data.add(State.copy(image, new JsonObject(), "Id", "Image", "ImageTitle"));
        reply.add("Data", data);
        return reply;
    }

    private Object deleteGallery(Params p) {
        JsonObject image = state.get("gallery", "Picture not found", "Id", p.require("Id"));
        state.list("gallery").remove(image);
        return Reply.ok("Picture deleted");
    }

    // ---- Exam schedule

    /** One row per subject of the class; rows missing for a subject are created empty. */
    private Object examSchedule(Params p) {
        JsonObject schoolClass = classOf(p);
        String classId = State.str(schoolClass, "ClassId");
        String examName = "";
        JsonArray data = new JsonArray();
        for (JsonObject subject : state.filter("subjects", "ClassId", classId)) {
            JsonObject row = state.find("examSchedules", "SubjectId", State.str(subject, "SubjectId"));
            if (row == null) {
                row = new JsonObject();
                row.addProperty("Id", state.newId());
                row.addProperty("ClassId", classId);
                row.addProperty("SubjectId", State.str(subject, "SubjectId"));
                state.list("examSchedules").add(row);
            }
            if (examName.isEmpty()) {
                examName = State.str(row, "ExamName");
            }
            JsonObject item = new JsonObject();
            item.addProperty("Id", State.str(row, "Id"));
            item.addProperty("SubjectName", State.str(subject, "SubjectName"));
            item.addProperty("Date", State.str(row, "Date"));
            item.addProperty("FromTime", State.str(row, "FromTime"));
            item.addProperty("ToTime", State.str(row, "ToTime"));
            data.add(item);
        }
        if (data.size() == 0) {
            throw new Refused("No subjects for this class");
        }
        JsonObject reply = Reply.ok("");
        reply.addProperty("ExamName", examName);
        reply.add("Data", data);
        return reply;
    }

    private Object editExamSchedule(Params p) {
        JsonObject row = state.get("examSchedules", "Exam schedule not found", "Id", p.require("Id"));
        LocalDate date = requireDate(p, "Date");
        LocalTime from = requireTime(p, "FromTime");
        LocalTime to = requireTime(p, "ToTime");
        if (!to.isAfter(from)) {
            throw new Refused("The end time must be later than the start time");
        }
        String examName = p.require("ExamName");
        row.addProperty("Date", DATE.format(date));
        row.addProperty("FromTime", TIME.format(from));
        row.addProperty("ToTime", TIME.format(to));
        for (JsonObject other : state.filter("examSchedules", "ClassId", State.str(row, "ClassId"))) {
            other.addProperty("ExamName", examName);
        }
        return Reply.ok("Exam schedule saved");
    }

    // ---- Homework

    /**
     * With UserId (the teacher's screen): one row per subject of the class, empty where nothing is set,
     * and Permit 1 for a past date. Without (the student's): only the subjects that have homework.
     */
    private Object homework(Params p) {
        JsonObject schoolClass = classOf(p);
        String classId = State.str(schoolClass, "ClassId");
        LocalDate date = requireDate(p, "Dates");
        boolean teacher = p.has("UserId");
        if (teacher) {
            state.user(p.require("UserId"));
        }
        JsonArray data = new JsonArray();
        for (JsonObject subject : state.filter("subjects", "ClassId", classId)) {
            JsonObject homework = state.find("homework", "ClassId", classId,
                    "SubjectId", State.str(subject, "SubjectId"), "Date", DATE.format(date));
            if (homework != null || teacher) {
                JsonObject item = new JsonObject();
                item.addProperty("Id", homework == null ? "" : State.str(homework, "Id"));
                item.addProperty("SubjectId", State.str(subject, "SubjectId"));
                item.addProperty("SubjectName", State.str(subject, "SubjectName"));
                item.addProperty("SubjectDescription", homework == null ? "" : State.str(homework, "SubjectDescription"));
                data.add(item);
            }
        }
        if (data.size() == 0) {
            throw new Refused("No homework for " + DATE.format(date));
        }
        JsonObject reply = Reply.ok("");
        reply.addProperty("Permit", date.isBefore(LocalDate.now()) ? 1 : 0);
        reply.add("Data", data);
        return reply;
    }

    /** Sets the homework of (class, subject, date); an empty description removes it. */
    private Object editHomework(Params p) {
        String classId = State.str(classOf(p), "ClassId");
        LocalDate date = requireDate(p, "Date");
        if (date.isBefore(LocalDate.now())) {
            throw new Refused("Homework of a past date cannot be changed");
        }
        String subjectId = State.str(state.get("subjects", "Unknown subject", "SubjectId", p.require("SubjectId"), "ClassId", classId), "SubjectId");
        JsonObject homework = state.find("homework", "ClassId", classId, "SubjectId", subjectId, "Date", DATE.format(date));
        String description = p.opt("SubjectDescription").trim();
        if (description.isEmpty()) {
            if (homework != null) {
                state.list("homework").remove(homework);
            }
            return Reply.ok("Homework saved");
        }
        if (homework == null) {
            homework = new JsonObject();
            homework.addProperty("Id", state.newId());
            homework.addProperty("ClassId", classId);
            homework.addProperty("SubjectId", subjectId);
            homework.addProperty("Date", DATE.format(date));
            state.list("homework").add(homework);
        }
        homework.addProperty("SubjectDescription", description);
        return Reply.ok("Homework saved");
    }

    // ---- Subject teachers and syllabus

    private Object subjectTeachers(Params p) {
        String classId = State.str(classOf(p), "ClassId");
        JsonArray data = new JsonArray();
        for (JsonObject subject : state.filter("subjects", "ClassId", classId)) {
            data.add(State.copy(subject, new JsonObject(), "SubjectId", "SubjectName", "TeacherName"));
        }
        if (data.size() == 0) {
            throw new Refused("No subjects for this class");
        }
        JsonObject reply = Reply.ok("");
        reply.add("Data", data);
        return reply;
    }

    private Object editSubjectTeacher(Params p) {
        JsonObject subject = state.get("subjects", "Unknown subject", "SubjectId", p.require("SubjectId"));
        String teacher = p.opt("Teacher").trim();
        if (teacher.isEmpty()) {
            throw new Refused("Please enter the teacher of " + State.str(subject, "SubjectName"));
        }
        subject.addProperty("TeacherName", teacher);
        return Reply.ok("Subject teachers saved");
    }

    private Object syllabus(Params p) {
        String classId = State.str(classOf(p), "ClassId");
        JsonArray data = new JsonArray();
        for (JsonObject subject : state.filter("subjects", "ClassId", classId)) {
            JsonObject syllabus = state.find("syllabus", "SubjectId", State.str(subject, "SubjectId"));
            if (syllabus != null) {
                JsonObject item = new JsonObject();
                item.addProperty("SubjectName", State.str(subject, "SubjectName"));
                item.addProperty("Description", State.str(syllabus, "Description"));
                data.add(item);
            }
        }
        if (data.size() == 0) {
            throw new Refused("No syllabus found for this class");
        }
        JsonObject reply = Reply.ok("");
        reply.add("Data", data);
        return reply;
    }

    // ---- Helpers

    /** The class named by ClassId, which must belong to the school named by SchoolId. */
    private JsonObject classOf(Params p) {
        String schoolId = State.str(state.school(p.require("SchoolId")), "SchoolId");
        return state.get("classes", "Unknown class", "ClassId", p.opt("ClassId").trim(), "SchoolId", schoolId);
    }

    private static LocalDate requireDate(Params p, String key) {
        try {
            return LocalDate.parse(p.require(key), DATE);
        } catch (DateTimeParseException e) {
            throw new Refused(key + " must be dd-MM-yyyy");
        }
    }

    private static LocalTime requireTime(Params p, String key) {
        try {
            return LocalTime.parse(p.require(key).toUpperCase(Locale.US), TIME);
        } catch (DateTimeParseException e) {
            throw new Refused(key + " must be like 9:30 AM");
        }
    }

    private static LocalDate date(String text) {
        return LocalDate.parse(text, DATE);
    }
}
