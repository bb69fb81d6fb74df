/*
 * Part of the stand-in for the school's REST server (see README): tests and surveys.
 */
package schoolapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The students' tests and surveys (get_surveys, get_surveys_detail, save_survey_response, survey_result).
 * A record of "surveys" holds its questions ("SurveyQuestion", each with "SurveyQuestionChoice" and, for a
 * test, "correct_answer": a choice id or the written text); "surveyResponses" holds one answer per
 * (user_id, survey_question_id): a choice id or the written text.
 */
public class Surveys {
    private final State state;

    private Surveys(State state) {
        this.state = state;
    }

    public static void register(SchoolApiServer server) {
        final Surveys surveys = new Surveys(server.state());
        server.endpoint("get_surveys", surveys::list);
        server.endpoint("get_surveys_detail", surveys::detail);
        server.endpoint("save_survey_response", surveys::save);
        server.endpoint("survey_result", surveys::result);
    }

    private Object list(Params p) {
        String schoolId = p.require("SchoolId");
        String classId = p.require("ClassId");
        String studentId = p.require("StudentId");
        if (!schoolId.equals(State.str(state.schoolClass(classId), "SchoolId"))) {
            throw new Refused("Unknown class");
        }
        JsonArray data = new JsonArray();
        for (JsonObject survey : state.filter("surveys", "SchoolId", schoolId)) {
            if (forClass(survey, classId)) {
                JsonObject item = new JsonObject();
                JsonObject head = new JsonObject();
                State.copy(survey, head, "id", "title", "type", "is_active", "created");
                item.add("Survey", head);
                item.add("SurveyResponse", responses(studentId, State.str(survey, "id")));
                data.add(item);
            }
        }
        if (data.size() == 0) {
            throw new Refused("No tests or surveys for your class");
        }
        JsonObject reply = Reply.ok("");
        reply.add("Data", data);
        return reply;
    }

    private Object detail(Params p) {
        String studentId = p.require("StudentId");
        JsonObject survey = studentSurvey(p.require("id"), studentId);
        if (!"Yes".equals(State.str(survey, "is_active"))) {
            throw new Refused("This Survey/Test is not active");
        }
        String surveyId = State.str(survey, "id");
        JsonObject head = new JsonObject();
        State.copy(survey, head, "id", "title");
        JsonArray questions = new JsonArray();
        for (JsonElement element : survey.getAsJsonArray("SurveyQuestion")) {
            JsonObject question = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            State.copy(question, item, "id", "title", "type");
            item.addProperty("survey_id", surveyId);
            JsonArray choices = new JsonArray();
            for (JsonElement c : question.getAsJsonArray("SurveyQuestionChoice")) {
                JsonObject choice = new JsonObject();
                State.copy(c.getAsJsonObject(), choice, "id", "title");
                choice.addProperty("survey_question_id", State.str(question, "id"));
                choices.add(choice);
            }
            item.add("SurveyQuestionChoice", choices);
            questions.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("Survey", head);
        data.add("SurveyQuestion", questions);
        data.add("SurveyResponse", responses(studentId, surveyId));
        JsonObject reply = Reply.ok("");
        reply.add("Data", data);
        return reply;
    }

    private Object save(Params p) {
        String userId = p.require("user_id");
        JsonObject survey = studentSurvey(p.require("survey_id"), userId);
        String questionId = p.require("survey_question_id");
        if (question(survey, questionId) == null) {
            throw new Refused("Unknown question");
        }
        if (!"Yes".equals(State.str(survey, "is_active"))) {
            throw new Refused("This Survey/Test is finished");
        }
        JsonObject answer = state.find("surveyResponses", "user_id", userId, "survey_question_id", questionId);
        if (answer == null) {
            answer = new JsonObject();
            answer.addProperty("user_id", userId);
            answer.addProperty("survey_id", State.str(survey, "id"));
            answer.addProperty("survey_question_id", questionId);
            state.list("surveyResponses").add(answer);
        }
        answer.addProperty("response", p.opt("response"));
        JsonObject data = new JsonObject();
        State.copy(answer, data, "survey_question_id", "response");
        JsonObject reply = Reply.ok("Answer saved");
        reply.add("Data", data);
        return reply;
    }

    /** Each question with the student's answer and the correct answer, choices given by their titles. */
    private Object result(Params p) {
        String studentId = p.require("student_id");
        JsonObject survey = state.get("surveys", "Unknown survey", "id", p.require("id"), "SchoolId", p.require("school_id"));
        if (!forClass(survey, p.require("class_id"))
                || !p.require("class_id").equals(State.str(state.user(studentId), "ClassId"))) {
            throw new Refused("This Survey/Test is not for your class");
        }
        JsonArray questions = new JsonArray();
        for (JsonElement element : survey.getAsJsonArray("SurveyQuestion")) {
            JsonObject question = element.getAsJsonObject();
            JsonObject answer = state.find("surveyResponses", "user_id", studentId, "survey_question_id", State.str(question, "id"));
            JsonObject item = new JsonObject();
            State.copy(question, item, "id", "title");
            item.addProperty("response", answer == null ? "" : shown(question, State.str(answer, "response")));
            item.addProperty("correct_answer", shown(question, State.str(question, "correct_answer")));
            questions.add(item);
        }
        JsonObject head = new JsonObject();
        State.copy(survey, head, "id", "title");
        JsonObject data = new JsonObject();
        data.add("Survey", head);
        data.add("SurveyQuestion", questions);
        JsonObject reply = Reply.ok("");
        reply.add("Data", data);
        return reply;
    }

    /** The survey, refused when unknown or not set for the student's class. */
    private JsonObject studentSurvey(String surveyId, String studentId) {
        JsonObject survey = state.get("surveys", "Unknown survey", "id", surveyId);
        if (!forClass(survey, State.str(state.user(studentId), "ClassId"))) {
            throw new Refused("This Survey/Test is not for your class");
        }
        return survey;
    }

    private JsonArray responses(String studentId, String surveyId) {
        JsonArray responses = new JsonArray();
        for (JsonObject answer : state.filter("surveyResponses", "user_id", studentId, "survey_id", surveyId)) {
            JsonObject item = new JsonObject();
            State.copy(answer, item, "survey_question_id", "response");
            responses.add(item);
        }
        return responses;
    }

    private static boolean forClass(JsonObject survey, String classId) {
        for (JsonElement id : survey.getAsJsonArray("ClassIds")) {
            if (id.getAsString().equals(classId)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject question(JsonObject survey, String questionId) {
        for (JsonElement element : survey.getAsJsonArray("SurveyQuestion")) {
            if (State.str(element.getAsJsonObject(), "id").equals(questionId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** A choice id as its title; written text as it is. */
    private static String shown(JsonObject question, String value) {
        for (JsonElement choice : question.getAsJsonArray("SurveyQuestionChoice")) {
            if (State.str(choice.getAsJsonObject(), "id").equals(value)) {
                return State.str(choice.getAsJsonObject(), "title");
            }
        }
        return value;
    }
}
