/*
 * Part of the stand-in for the school's REST server (see README): exam results, performance, class reports, student search, details and fees.
 */
package schoolapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Exam results and performance, the class's student list, the student search and a student's
 * details and fees (ExamResult, ExamPerformanceSubjectWise, ExamPerformanceExamWise, StudentReport,
 * search, detail, std_fees_rpt). Exams, marks and fees are seed data: no screen writes them.
 */
public class Results {
    private final State state;

    private Results(State state) {
        this.state = state;
    }

    public static void register(SchoolApiServer server) {
        final Results results = new Results(server.state());
        server.endpoint("ExamResult", results::examResult);
        server.endpoint("ExamPerformanceSubjectWise", results::subjectWise);
        server.endpoint("ExamPerformanceExamWise", results::examWise);
        server.endpoint("StudentReport", results::studentReport);
        server.endpoint("search", results::search);
        server.endpoint("detail", results::detail);
        server.endpoint("std_fees_rpt", results::fees);
    }

    /** The exam list of the student's class always; the marks and totals of one exam when ExamId is given. */
    private Object examResult(Params p) {
        JsonObject student = state.find("users", "UserId", p.opt("UserId").trim(), "MemberType", "3");
        List<JsonObject> exams = student == null ? new ArrayList<JsonObject>() : state.filter("exams", "ClassId", State.str(student, "ClassId"));
        JsonArray examList = new JsonArray();
        JsonObject exam = null;
        for (JsonObject e : exams) {
            JsonObject item = new JsonObject();
            item.addProperty("ExamId", State.str(e, "ExamId"));
            item.addProperty("ExamName", State.str(e, "ExamName"));
            examList.add(item);
            if (State.str(e, "ExamId").equals(p.opt("ExamId").trim())) {
                exam = e;
            }
        }
        JsonObject reply;
        if (student == null) {
            reply = Reply.fail("Unknown student");
        } else if (p.opt("ExamId").trim().isEmpty()) {
            reply = Reply.fail("Please select an exam");
        } else if (exam == null) {
            reply = Reply.fail("Unknown exam");
        } else {
            List<JsonObject> marks = marks(State.str(student, "UserId"), State.str(exam, "ExamId"), null);
            if (marks.isEmpty()) {
                reply = Reply.fail("The result of " + State.str(exam, "ExamName") + " is not declared yet");
            } else {
                reply = Reply.ok("");
                JsonArray data = new JsonArray();
                for (JsonObject mark : marks) {
                    JsonObject row = new JsonObject();
                    row.addProperty("SubjectName", State.str(subject(State.str(mark, "SubjectId")), "SubjectName"));
                    row.addProperty("MaxMarks", State.str(mark, "MaxMarks"));
                    row.addProperty("ObtainMarks", State.str(mark, "ObtainMarks"));
                    row.addProperty("Percentage", percentage(obtained(mark), max(mark)));
                    data.add(row);
                }
                reply.add("Data", data);
                reply.addProperty("TotalMaxMarks", String.valueOf(sumMax(marks)));
                reply.addProperty("TotalObtainMarks", String.valueOf(sumObtained(marks)));
                reply.addProperty("TotalPercentage", percentage(sumObtained(marks), sumMax(marks)));
            }
        }
        reply.add("ExamListDetails", examList);
        return reply;
    }

    /** The class's subjects; with a SubjectId, the student's percentage in it per exam and over all exams. */
    private Object subjectWise(Params p) {
        String classId = schoolClassId(p);
        String userId = p.require("UserId");
        String subjectId = p.opt("SubjectId").trim();
        JsonArray subjects = new JsonArray();
        boolean known = subjectId.isEmpty();
        for (JsonObject s : state.filter("subjects", "ClassId", classId)) {
            JsonObject item = new JsonObject();
            item.addProperty("SubjectId", State.str(s, "SubjectId"));
            item.addProperty("SubjectName", State.str(s, "SubjectName"));
            subjects.add(item);
            known |= State.str(s, "SubjectId").equals(subjectId);
        }
        if (!known) {
            throw new Refused("Unknown subject");
        }
        JsonArray examMarks = new JsonArray();
        List<JsonObject> all = new ArrayList<>();
        if (!subjectId.isEmpty()) {
            for (JsonObject exam : state.filter("exams", "ClassId", classId)) {
                List<JsonObject> marks = marks(userId, State.str(exam, "ExamId"), subjectId);
                if (!marks.isEmpty()) {
                    examMarks.add(examBar(exam, marks));
                    all.addAll(marks);
                }
            }
        }
        JsonObject reply = Reply.ok("");
        reply.add("SubjectDetails", subjects);
        reply.add("ExamMarksData", examMarks);
        reply.addProperty("TotalPercentage", percentage(sumObtained(all), sumMax(all)));
        return reply;
    }

    /** The student's percentage over all subjects per exam of the class, and over all exams. */
    private Object examWise(Params p) {
        String classId = schoolClassId(p);
        String userId = p.require("UserId");
        JsonArray examMarks = new JsonArray();
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject exam : state.filter("exams", "ClassId", classId)) {
            List<JsonObject> marks = marks(userId, State.str(exam, "ExamId"), null);
            if (!marks.isEmpty()) {
                examMarks.add(examBar(exam, marks));
                all.addAll(marks);
            }
        }
        JsonObject reply = Reply.ok("");
        reply.add("ExamMarksData", examMarks);
        reply.addProperty("OverallPercentage", percentage(sumObtained(all), sumMax(all)));
        return reply;
    }

    /** The students of the class by roll number; ClassId "0" means every class of the school. */
    private Object studentReport(Params p) {
        String schoolId = p.require("SchoolId");
        String classId = p.require("ClassId");
        if (!"0".equals(classId) && !schoolId.equals(State.str(state.schoolClass(classId), "SchoolId"))) {
            throw new Refused("Unknown class");
        }
        JsonArray data = new JsonArray();
        for (JsonObject student : students(schoolId)) {
            if ("0".equals(classId) || classId.equals(State.str(student, "ClassId"))) {
                JsonObject row = new JsonObject();
                row.addProperty("Id", State.str(student, "UserId"));
                row.addProperty("RollNo", State.str(student, "RollNo"));
                row.addProperty("UserName", State.str(student, "UserName"));
                row.addProperty("FatherName", State.str(student, "FatherName"));
                data.add(row);
            }
        }
        if (data.size() == 0) {
            throw new Refused("No student found in this class");
        }
        JsonObject reply = Reply.ok("");
        reply.add("Data", data);
        return reply;
    }

    /**
     * The school's students matching every filter sent (case-insensitive parts): class_id, first_name
     * (in the full name), last_name, father_name (the father's or the mother's name), contact.
     */
    private Object search(Params p) {
        JsonArray found = new JsonArray();
        for (JsonObject student : students(p.opt("school_id").trim())) {
            String fullName = State.str(student, "FirstName") + " " + State.str(student, "LastName");
            String parents = State.str(student, "FatherName") + "\n" + State.str(student, "MotherName");
            if (matches(State.str(student, "ClassId"), p.opt("class_id"), true)
                    && matches(fullName, p.opt("first_name"), false)
                    && matches(State.str(student, "LastName"), p.opt("last_name"), false)
                    && matches(parents, p.opt("father_name"), false)
                    && matches(State.str(student, "Phone"), p.opt("contact"), false)) {
                found.add(studentDetail(student));
            }
        }
        return found;
    }

    private Object detail(Params p) {
        JsonObject student = state.get("users", "Unknown student", "UserId", p.opt("user_id").trim(),
                "SchoolId", p.opt("school_id").trim(), "MemberType", "3");
        return studentDetail(student);
    }

    /** The student's installments paid, the total deposited and the next term's amount still due with its date. */
    private Object fees(Params p) {
        JsonObject student = state.get("users", "Unknown student", "UserId", p.opt("user_id").trim(),
                "SchoolId", p.opt("school_id").trim(), "MemberType", "3");
        JsonObject fee = state.get("fees", "No fee details found for this student", "UserId", State.str(student, "UserId"));
        long deposited = 0;
        for (JsonElement paid : fee.getAsJsonArray("Installments")) {
            deposited += Long.parseLong(State.str(paid.getAsJsonObject(), "amount"));
        }
        long due = 0;
        String nextDue = "Nil";
        for (JsonElement term : fee.getAsJsonArray("Terms")) {
            due += Long.parseLong(State.str(term.getAsJsonObject(), "Amount"));
            if (due > deposited && "Nil".equals(nextDue)) {
                nextDue = (due - deposited) + " (" + State.str(term.getAsJsonObject(), "Due") + ")";
            }
        }
        JsonObject feeData = new JsonObject();
        feeData.addProperty("default_fees", State.str(fee, "DefaultFees"));
        feeData.addProperty("student_fees", String.valueOf(due));
        feeData.addProperty("deposited", String.valueOf(deposited));
        feeData.addProperty("nxt_due", nextDue);
        feeData.add("FeesInstallments", fee.getAsJsonArray("Installments"));
        JsonObject data = new JsonObject();
        data.add("FeeData", feeData);
        JsonObject reply = Reply.ok("");
        reply.add("Data", data);
        return reply;
    }

    private JsonObject studentDetail(JsonObject student) {
        JsonObject user = new JsonObject();
        user.addProperty("id", State.str(student, "UserId"));
        user.addProperty("first_name", State.str(student, "FirstName"));
        user.addProperty("last_name", State.str(student, "LastName"));
        user.addProperty("dob", State.str(student, "Dob"));
        user.addProperty("father_name", State.str(student, "FatherName"));
        user.addProperty("mother_name", State.str(student, "MotherName"));
        user.addProperty("contact", State.str(student, "Phone"));
        user.addProperty("gender", State.str(student, "Gender"));
        user.addProperty("rollno", State.str(student, "RollNo"));
        user.addProperty("profile", State.str(student, "Image"));
        user.addProperty("class_id", State.str(student, "ClassId"));
        JsonObject lecture = new JsonObject();
        lecture.addProperty("name", State.str(state.schoolClass(State.str(student, "ClassId")), "ClassName"));
        JsonObject detail = new JsonObject();
        detail.add("User", user);
        detail.add("Lecture", lecture);
        return detail;
    }

    /** The school's students ordered by class, then roll number. */
    private List<JsonObject> students(String schoolId) {
        List<JsonObject> students = state.filter("users", "SchoolId", schoolId, "MemberType", "3");
        students.sort(Comparator.comparing((JsonObject s) -> State.str(s, "ClassId"))
                .thenComparingInt(s -> Integer.parseInt(State.str(s, "RollNo"))));
        return students;
    }

    private static boolean matches(String value, String filter, boolean exact) {
        String f = filter.trim().toLowerCase();
        return f.isEmpty() || (exact ? value.toLowerCase().equals(f) : value.toLowerCase().contains(f));
    }

    /** The request's ClassId, refused unless it is a class of the request's SchoolId. */
    private String schoolClassId(Params p) {
        String classId = p.require("ClassId");
        if (!p.require("SchoolId").equals(State.str(state.schoolClass(classId), "SchoolId"))) {
            throw new Refused("Unknown class");
        }
        return classId;
    }

    /** The student's marks in the exam (one subject, or all when subjectId is null), in the class's subject order. */
    private List<JsonObject> marks(String userId, String examId, String subjectId) {
        List<JsonObject> marks = new ArrayList<>();
        for (JsonObject subject : state.filter("subjects")) {
            if (subjectId == null || subjectId.equals(State.str(subject, "SubjectId"))) {
                JsonObject mark = state.find("marks", "UserId", userId, "ExamId", examId, "SubjectId", State.str(subject, "SubjectId"));
                if (mark != null) {
                    marks.add(mark);
                }
            }
        }
        return marks;
    }

    private JsonObject examBar(JsonObject exam, List<JsonObject> marks) {
        JsonObject bar = new JsonObject();
        bar.addProperty("ExamName", State.str(exam, "ExamName"));
        bar.addProperty("Percentage", percentage(sumObtained(marks), sumMax(marks)));
        return bar;
    }

    private JsonObject subject(String subjectId) {
        return state.get("subjects", "Unknown subject", "SubjectId", subjectId);
    }

    private static long obtained(JsonObject mark) {
        return Long.parseLong(State.str(mark, "ObtainMarks"));
    }

    private static long max(JsonObject mark) {
        return Long.parseLong(State.str(mark, "MaxMarks"));
    }

    private static long sumObtained(List<JsonObject> marks) {
        long sum = 0;
        for (JsonObject mark : marks) {
            sum += obtained(mark);
        }
        return sum;
    }

    private static long sumMax(List<JsonObject> marks) {
        long sum = 0;
        for (JsonObject mark : marks) {
            sum += max(mark);
        }
        return sum;
    }

    /** obtained/max in percent, to two decimals; 0 when max is 0. */
    private static double percentage(long obtained, long max) {
        return max == 0 ? 0 : Math.round(obtained * 10000.0 / max) / 100.0;
    }
}
