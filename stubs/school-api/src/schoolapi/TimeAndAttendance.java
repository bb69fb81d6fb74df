/*
 * Part of the stand-in for the school's REST server (see README): time tables, attendance and the attendance reports.
 */
package schoolapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Class time tables (TimeTable, AddTimeTable, EditTimeTable, DeleteTimeTable, AllTimeTable, StudentTimeTable) and
 * attendance (StudentListAttendance, UpdateAttendanceData, AttendanceReport, StudentAttendence, std_attendance_rpt,
 * and the report file at /SchoolApp/web_services/AttendanceReportExcel).
 * Periods live in "timetable" as {Id, SchoolId, ClassId, SubjectId, Day, FromTime, ToTime}, times as the app
 * writes them ("h:mm AM"); marks live in "attendance" as {AttId, SchoolId, ClassId, UserId, Date (dd-MM-yyyy),
 * Type ("Morning"/"Evening"), IsAbsent ("true"/"false")}. Holidays and events are read from "events"
 * ({SchoolId, Type "holiday"/"event", FromDate, ToDate, Description}) when present.
 */
public class TimeAndAttendance {
    static final List<String> DAYS = Arrays.asList("Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday");
    static final List<String> SESSIONS = Arrays.asList("Morning", "Evening");
    static final String[] MONTHS = {"January", "February", "March", "April", "May", "June", "July", "August",
            "September", "October", "November", "December"};
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-uuuu").withResolverStyle(ResolverStyle.STRICT);

    private final State state;

    private TimeAndAttendance(State state) {
        this.state = state;
    }

    public static void register(SchoolApiServer server) {
        final TimeAndAttendance t = new TimeAndAttendance(server.state());
        server.endpoint("TimeTable", t::timeTable);
        server.endpoint("AddTimeTable", t::addTimeTable);
        server.endpoint("EditTimeTable", t::editTimeTable);
        server.endpoint("DeleteTimeTable", t::deleteTimeTable);
        server.endpoint("AllTimeTable", t::allTimeTable);
        server.endpoint("StudentTimeTable", t::studentTimeTable);
        server.endpoint("StudentListAttendance", t::studentList);
        server.endpoint("UpdateAttendanceData", t::updateAttendance);
        server.endpoint("AttendanceReport", t::attendanceReport);
        server.endpoint("StudentAttendence", t::studentAttendance);
        server.endpoint("std_attendance_rpt", t::monthWiseReport);
        server.path("/SchoolApp/web_services/AttendanceReportExcel", t::reportFile);
    }

    // ---- time tables

    private Object timeTable(Params p) {
        JsonObject schoolClass = schoolClass(p.require("SchoolId"), p.require("ClassId"));
        String classId = State.str(schoolClass, "ClassId");
        String day = p.opt("Day").trim().isEmpty() ? null : day(p.opt("Day"));
        String subjectId = p.opt("SubjectId").trim().isEmpty() ? null : State.str(subject(classId, p.opt("SubjectId").trim()), "SubjectId");
        JsonObject reply = Reply.ok("");
        reply.add("Days", days());
        JsonArray subjects = new JsonArray();
        for (JsonObject subject : state.filter("subjects", "ClassId", classId)) {
            JsonObject item = new JsonObject();
            item.addProperty("SubjectId", State.str(subject, "SubjectId"));
            item.addProperty("SubjectName", State.str(subject, "SubjectName"));
            subjects.add(item);
        }
        reply.add("Subject", subjects);
        reply.add("ItemList", day == null && subjectId == null ? new JsonArray() : periods(classId, day, subjectId, false));
        return reply;
    }

    private Object addTimeTable(Params p) {
        JsonObject schoolClass = schoolClass(p.require("SchoolId"), p.require("ClassId"));
        String classId = State.str(schoolClass, "ClassId");
        String subjectId = State.str(subject(classId, p.require("SubjectId")), "SubjectId");
        String day = day(p.require("Day"));
        String from = p.require("TimeFrom");
        String to = p.require("TimeTo");
        checkTimes(classId, day, from, to, null);
        JsonObject period = new JsonObject();
        period.addProperty("Id", state.newId());
        period.addProperty("SchoolId", State.str(schoolClass, "SchoolId"));
        period.addProperty("ClassId", classId);
        period.addProperty("SubjectId", subjectId);
        period.addProperty("Day", day);
        period.addProperty("FromTime", from);
        period.addProperty("ToTime", to);
        state.list("timetable").add(period);
        JsonObject reply = Reply.ok("Period added");
        reply.add("ItemList", periods(classId, day, subjectId, false));
        return reply;
    }

    private Object editTimeTable(Params p) {
        JsonObject schoolClass = schoolClass(p.require("SchoolId"), p.require("ClassId"));
        String classId = State.str(schoolClass, "ClassId");
        JsonObject period = state.get("timetable", "Unknown period", "Id", p.require("Id"), "ClassId", classId);
        String day = day(p.require("Day"));
        String from = p.require("TimeFrom");
        String to = p.require("TimeTo");
        checkTimes(classId, day, from, to, State.str(period, "Id"));
        period.addProperty("Day", day);
        period.addProperty("FromTime", from);
        period.addProperty("ToTime", to);
        JsonObject reply = Reply.ok("Period updated");
        reply.add("ItemList", periods(classId, day, State.str(period, "SubjectId"), false));
        return reply;
    }

    private Object deleteTimeTable(Params p) {
        JsonObject schoolClass = schoolClass(p.require("SchoolId"), p.require("ClassId"));
        String classId = State.str(schoolClass, "ClassId");
        JsonObject period = state.get("timetable", "Unknown period", "Id", p.require("Id"), "ClassId", classId);
        state.list("timetable").remove(period);
        JsonObject reply = Reply.ok("Period deleted");
        reply.add("ItemList", periods(classId, State.str(period, "Day"), State.str(period, "SubjectId"), false));
        return reply;
    }

    private Object allTimeTable(Params p) {
        JsonObject schoolClass = schoolClass(p.require("SchoolId"), p.require("ClassId"));
        String day = day(p.require("Day"));
        JsonArray periods = periods(State.str(schoolClass, "ClassId"), day, null, false);
        if (periods.size() == 0) {
            throw new Refused("No periods on " + day);
        }
        JsonObject reply = Reply.ok("");
        reply.add("ItemList", periods);
        return reply;
    }

    private Object studentTimeTable(Params p) {
        JsonObject schoolClass = schoolClass(p.require("SchoolId"), p.require("ClassId"));
        JsonObject reply = Reply.ok("");
        reply.add("Days", days());
        reply.add("ItemList", p.opt("Day").trim().isEmpty() ? new JsonArray()
                : periods(State.str(schoolClass, "ClassId"), day(p.opt("Day")), null, true));
        return reply;
    }

    /** The class's periods on day (all days when null) of subjectId (all subjects when null), by start time. */
    private JsonArray periods(String classId, String day, String subjectId, boolean withTeacher) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject period : state.filter("timetable", "ClassId", classId)) {
            if ((day == null || day.equals(State.str(period, "Day")))
                    && (subjectId == null || subjectId.equals(State.str(period, "SubjectId")))) {
                found.add(period);
            }
        }
        found.sort(Comparator.comparingInt((JsonObject period) -> DAYS.indexOf(State.str(period, "Day")))
                .thenComparingInt(period -> minutes(State.str(period, "FromTime"))));
        JsonArray items = new JsonArray();
        for (JsonObject period : found) {
            JsonObject subject = state.find("subjects", "SubjectId", State.str(period, "SubjectId"));
            JsonObject item = new JsonObject();
            item.addProperty("Id", State.str(period, "Id"));
            item.addProperty("SubjectId", State.str(period, "SubjectId"));
            item.addProperty("SubjectName", subject == null ? "" : State.str(subject, "SubjectName"));
            if (withTeacher) {
                item.addProperty("TeacherName", subject == null ? "" : State.str(subject, "TeacherName"));
            }
            item.addProperty("FromTime", State.str(period, "FromTime"));
            item.addProperty("ToTime", State.str(period, "ToTime"));
            items.add(item);
        }
        return items;
    }

    /** Refuses an end not after the start, or a span that overlaps another period of the class on that day. */
    private void checkTimes(String classId, String day, String from, String to, String exceptId) {
        int start = minutes(from);
        int end = minutes(to);
        if (end <= start) {
            throw new Refused("The end time must be after the start time");
        }
        for (JsonObject other : state.filter("timetable", "ClassId", classId, "Day", day)) {
            if (!State.str(other, "Id").equals(exceptId)
                    && start < minutes(State.str(other, "ToTime")) && minutes(State.str(other, "FromTime")) < end) {
                JsonObject subject = state.find("subjects", "SubjectId", State.str(other, "SubjectId"));
                throw new Refused((subject == null ? "Another period" : State.str(subject, "SubjectName")) + " is set from "
                        + State.str(other, "FromTime") + " to " + State.str(other, "ToTime") + " on " + day);
            }
        }
    }

    private static int minutes(String time) {
        SimpleDateFormat format = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
        format.setLenient(false);
        try {
            java.util.Calendar calendar = java.util.Calendar.getInstance();
            calendar.setTime(format.parse(time.trim()));
            return calendar.get(java.util.Calendar.HOUR_OF_DAY) * 60 + calendar.get(java.util.Calendar.MINUTE);
        } catch (ParseException e) {
            throw new Refused("Invalid time " + time);
        }
    }

    private static JsonArray days() {
        JsonArray days = new JsonArray();
        for (String day : DAYS) {
            days.add(day);
        }
        return days;
    }

    private static String day(String name) {
        for (String day : DAYS) {
            if (day.equalsIgnoreCase(name.trim())) {
                return day;
            }
        }
        throw new Refused("Unknown day " + name);
    }

    private JsonObject subject(String classId, String subjectId) {
        return state.get("subjects", "Unknown subject", "SubjectId", subjectId, "ClassId", classId);
    }

    private JsonObject schoolClass(String schoolId, String classId) {
        state.school(schoolId);
        return state.get("classes", "Unknown class", "ClassId", classId, "SchoolId", schoolId);
    }

    // ---- attendance

    private Object studentList(Params p) {
        JsonObject schoolClass = schoolClass(p.require("SchoolId"), p.require("ClassId"));
        JsonObject user = state.user(p.require("UserId"));
        String type = session(p.require("type"));
        LocalDate date = date(p.require("Date"));
        List<JsonObject> students = students(State.str(schoolClass, "ClassId"));
        if (students.isEmpty()) {
            throw new Refused("No students in " + State.str(schoolClass, "ClassName"));
        }
        JsonArray data = new JsonArray();
        for (JsonObject student : students) {
            JsonObject mark = mark(State.str(student, "UserId"), date, type);
            JsonObject item = new JsonObject();
            item.addProperty("AttId", mark == null ? "" : State.str(mark, "AttId"));
            item.addProperty("UserId", State.str(student, "UserId"));
            item.addProperty("Rollno", State.str(student, "RollNo"));
            item.addProperty("Name", State.str(student, "UserName"));
            item.addProperty("Phone", State.str(student, "Phone"));
            item.addProperty("IsAbsent", mark == null ? "false" : State.str(mark, "IsAbsent"));
            data.add(item);
        }
        JsonObject reply = Reply.ok("");
        // Only the principal may change another day's attendance; everyone may change today's.
        reply.addProperty("Permit", date.equals(LocalDate.now()) || "1".equals(State.str(user, "MemberType")) ? 0 : 1);
        reply.add("Data", data);
        return reply;
    }

    private Object updateAttendance(Params p) {
        JsonObject data;
        try {
            JsonElement parsed = new JsonParser().parse(p.require("Data"));
            if (!parsed.isJsonObject()) {
                throw new Refused("Invalid attendance data");
            }
            data = parsed.getAsJsonObject();
        } catch (JsonParseException e) {
            throw new Refused("Invalid attendance data");
        }
        JsonObject schoolClass = schoolClass(State.str(data, "SchoolId"), State.str(data, "ClassId"));
        String classId = State.str(schoolClass, "ClassId");
        String date = DATE.format(date(State.str(data, "Date")));
        String type = session(State.str(data, "type"));
        JsonElement list = data.get("DataList");
        if (list == null || !list.isJsonArray()) {
            throw new Refused("Invalid attendance data");
        }
        List<JsonObject> entries = new ArrayList<>();
        for (JsonElement element : list.getAsJsonArray()) {
            JsonObject entry = element.getAsJsonObject();
            JsonObject student = state.user(State.str(entry, "UserId"));
            if (!"3".equals(State.str(student, "MemberType")) || !classId.equals(State.str(student, "ClassId"))) {
                throw new Refused(State.str(student, "UserName") + " is not in " + State.str(schoolClass, "ClassName"));
            }
            entries.add(entry);
        }
        for (JsonObject entry : entries) {
            String userId = State.str(entry, "UserId");
            JsonObject mark = State.str(entry, "AttId").isEmpty() ? null
                    : state.find("attendance", "AttId", State.str(entry, "AttId"), "UserId", userId);
            if (mark == null) {
                mark = state.find("attendance", "UserId", userId, "Date", date, "Type", type);
            }
            if (mark == null) {
                mark = new JsonObject();
                mark.addProperty("AttId", state.newId());
                mark.addProperty("UserId", userId);
                mark.addProperty("Date", date);
                mark.addProperty("Type", type);
                state.list("attendance").add(mark);
            }
            mark.addProperty("SchoolId", State.str(schoolClass, "SchoolId"));
            mark.addProperty("ClassId", classId);
            mark.addProperty("IsAbsent", String.valueOf("true".equalsIgnoreCase(State.str(entry, "IsAbsent"))));
        }
        return Reply.ok("Attendance saved");
    }

    private Object attendanceReport(Params p) {
        String schoolId = State.str(state.school(p.require("SchoolId")), "SchoolId");
        YearMonth month = month(p.require("Year"), p.require("Month"));
        String type = session(p.require("type"));
        JsonObject reply = Reply.ok("");
        reply.addProperty("TotalDays", String.valueOf(month.lengthOfMonth()));
        JsonArray classes = new JsonArray();
        for (JsonObject schoolClass : state.filter("classes", "SchoolId", schoolId)) {
            JsonObject item = new JsonObject();
            item.addProperty("ClassId", State.str(schoolClass, "ClassId"));
            item.addProperty("ClassName", State.str(schoolClass, "ClassName"));
            classes.add(item);
        }
        reply.add("ClassDetails", classes);
        JsonArray months = new JsonArray();
        for (int i = 0; i < 12; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("MonthId", String.valueOf(i + 1));
            item.addProperty("MonthName", MONTHS[i]);
            months.add(item);
        }
        reply.add("Month", months);
        JsonArray rows = new JsonArray();
        if (state.find("classes", "ClassId", p.opt("ClassId").trim(), "SchoolId", schoolId) != null) {
            for (JsonObject student : students(p.opt("ClassId").trim())) {
                JsonObject details = new JsonObject();
                details.addProperty("RollNo", State.str(student, "RollNo"));
                details.addProperty("Name", State.str(student, "UserName"));
                JsonArray marks = new JsonArray();
                for (String letter : letters(student, month, type)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("Attendance", letter);
                    marks.add(item);
                }
                JsonObject row = new JsonObject();
                row.add("StudentDetails", details);
                row.add("AttendanceDetail", marks);
                rows.add(row);
            }
        }
        reply.add("CalenderDetail", rows);
        return reply;
    }

    /** The month's table for both sessions as tab-separated text (opens in a spreadsheet). */
    private Object reportFile(Params p) {
        JsonObject schoolClass = schoolClass(p.require("SchoolId"), p.require("ClassId"));
        YearMonth month = month(p.require("Year"), p.require("Month"));
        StringBuilder table = new StringBuilder("Roll No\tName\tSession");
        for (int day = 1; day <= month.lengthOfMonth(); day++) {
            table.append('\t').append(day);
        }
        table.append("\r\n");
        for (JsonObject student : students(State.str(schoolClass, "ClassId"))) {
            for (String session : SESSIONS) {
                table.append(State.str(student, "RollNo")).append('\t').append(State.str(student, "UserName")).append('\t').append(session);
                for (String letter : letters(student, month, session)) {
                    table.append('\t').append(letter);
                }
                table.append("\r\n");
            }
        }
        return Reply.raw("application/vnd.ms-excel; charset=utf-8", table.toString().getBytes(StandardCharsets.UTF_8));
    }

    private Object studentAttendance(Params p) {
        String schoolId = State.str(state.school(p.require("SchoolId")), "SchoolId");
        JsonObject student = state.user(p.require("UserId"));
        YearMonth month = month(p.require("Year"), p.require("Month"));
        String type = session(p.require("type"));
        TreeMap<LocalDate, String> marks = new TreeMap<>();
        for (JsonObject mark : state.filter("attendance", "UserId", State.str(student, "UserId"), "Type", type)) {
            LocalDate date = LocalDate.parse(State.str(mark, "Date"), DATE);
            if (YearMonth.from(date).equals(month)) {
                marks.put(date, "true".equals(State.str(mark, "IsAbsent")) ? "A" : "P");
            }
        }
        JsonArray data = new JsonArray();
        for (Map.Entry<LocalDate, String> mark : marks.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("Date", DATE.format(mark.getKey()));
            item.addProperty("Attendance", mark.getValue());
            data.add(item);
        }
        JsonArray events = new JsonArray();
        for (JsonObject event : events(schoolId)) {
            LocalDate from = LocalDate.parse(State.str(event, "FromDate"), DATE);
            LocalDate to = LocalDate.parse(State.str(event, "ToDate"), DATE);
            if (!from.isAfter(month.atEndOfMonth()) && !to.isBefore(month.atDay(1))) {
                JsonObject item = new JsonObject();
                item.addProperty("Type", State.str(event, "Type"));
                item.addProperty("FromDate", State.str(event, "FromDate"));
                item.addProperty("ToDate", State.str(event, "ToDate"));
                item.addProperty("Description", State.str(event, "Description"));
                events.add(item);
            }
        }
        JsonObject reply = Reply.ok("");
        reply.add("Data", data);
        reply.add("Event", events);
        return reply;
    }

    /** Per month with marks: the days attendance was taken, the days marked absent in any session, and the rest. */
    private Object monthWiseReport(Params p) {
        JsonObject student = state.user(p.require("user_id"));
        if (!State.str(student, "SchoolId").equals(p.require("school_id"))) {
            throw new Refused("Unknown user");
        }
        TreeMap<LocalDate, Boolean> days = new TreeMap<>();
        for (JsonObject mark : state.filter("attendance", "UserId", State.str(student, "UserId"))) {
            LocalDate date = LocalDate.parse(State.str(mark, "Date"), DATE);
            days.put(date, days.getOrDefault(date, false) || "true".equals(State.str(mark, "IsAbsent")));
        }
        if (days.isEmpty()) {
            throw new Refused("No attendance recorded yet");
        }
        TreeMap<YearMonth, int[]> months = new TreeMap<>();
        for (Map.Entry<LocalDate, Boolean> day : days.entrySet()) {
            int[] counts = months.computeIfAbsent(YearMonth.from(day.getKey()), m -> new int[2]);
            counts[0]++;
            if (day.getValue()) {
                counts[1]++;
            }
        }
        JsonArray rows = new JsonArray();
        for (Map.Entry<YearMonth, int[]> month : months.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("month", MONTHS[month.getKey().getMonthValue() - 1]);
            row.addProperty("total", month.getValue()[0]);
            row.addProperty("obtained", month.getValue()[0] - month.getValue()[1]);
            row.addProperty("absent", month.getValue()[1]);
            rows.add(row);
        }
        JsonObject attendance = new JsonObject();
        attendance.add("Attendance", rows);
        JsonObject data = new JsonObject();
        data.add("Attendancedata", attendance);
        JsonObject reply = Reply.ok("");
        reply.add("Data", data);
        return reply;
    }

    /**
     * One letter per day of the month for a student and session: A/P where marked, else H on a holiday,
     * S on a Sunday, E on an event day, "-" when not taken.
     */
    private List<String> letters(JsonObject student, YearMonth month, String type) {
        List<JsonObject> events = events(State.str(student, "SchoolId"));
        List<String> letters = new ArrayList<>();
        for (int day = 1; day <= month.lengthOfMonth(); day++) {
            LocalDate date = month.atDay(day);
            JsonObject mark = mark(State.str(student, "UserId"), date, type);
            if (mark != null) {
                letters.add("true".equals(State.str(mark, "IsAbsent")) ? "A" : "P");
            } else if (covered(events, date, "holiday")) {
                letters.add("H");
            } else if (date.getDayOfWeek() == DayOfWeek.SUNDAY) {
                letters.add("S");
            } else if (covered(events, date, "event")) {
                letters.add("E");
            } else {
                letters.add("-");
            }
        }
        return letters;
    }

    private static boolean covered(List<JsonObject> events, LocalDate date, String type) {
        for (JsonObject event : events) {
            if (type.equalsIgnoreCase(State.str(event, "Type"))
                    && !date.isBefore(LocalDate.parse(State.str(event, "FromDate"), DATE))
                    && !date.isAfter(LocalDate.parse(State.str(event, "ToDate"), DATE))) {
                return true;
            }
        }
        return false;
    }

    /** The school's holidays and events with readable dates, by start date. */
    private List<JsonObject> events(String schoolId) {
        List<JsonObject> events = new ArrayList<>();
        for (JsonElement element : state.list("events")) {
            JsonObject event = element.getAsJsonObject();
            String eventSchool = State.str(event, "SchoolId");
            if ((eventSchool.isEmpty() || eventSchool.equals(schoolId))
                    && readable(State.str(event, "FromDate")) && readable(State.str(event, "ToDate"))) {
                events.add(event);
            }
        }
        events.sort(Comparator.comparing(event -> LocalDate.parse(State.str(event, "FromDate"), DATE)));
        return events;
    }

    private static boolean readable(String date) {
        try {
            LocalDate.parse(date, DATE);
            return true;
        } catch (DateTimeParseException e) {
            return false;
        }
    }

    private JsonObject mark(String userId, LocalDate date, String type) {
        return state.find("attendance", "UserId", userId, "Date", DATE.format(date), "Type", type);
    }

    /** The class's students by roll number. */
    private List<JsonObject> students(String classId) {
        List<JsonObject> students = state.filter("users", "ClassId", classId, "MemberType", "3");
        students.sort(Comparator.comparingInt(student -> number(State.str(student, "RollNo"))));
        return students;
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }

    private static String session(String name) {
        for (String session : SESSIONS) {
            if (session.equalsIgnoreCase(name.trim())) {
                return session;
            }
        }
        throw new Refused("Unknown session " + name);
    }

    private static LocalDate date(String value) {
        try {
            return LocalDate.parse(value.trim(), DATE);
        } catch (DateTimeParseException e) {
            throw new Refused("Invalid date " + value);
        }
    }

    private static YearMonth month(String year, String month) {
        try {
            return YearMonth.of(Integer.parseInt(year.trim()), Integer.parseInt(month.trim()));
        } catch (RuntimeException e) {
            throw new Refused("Invalid month " + month + " " + year);
        }
    }
}
