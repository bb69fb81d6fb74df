/*
 * Declares the school app's HTTP API as a Retrofit service interface: each method maps one server
 * path, resolved against the base URL of the Retrofit instance that creates it, to a Call whose
 * response body is converted into the declared model type. Most methods POST their arguments as
 * form-encoded fields, while the bus-student, bus-message and survey lookups use GET and put their
 * arguments in the query string. Calling a method sends nothing by itself: the caller must run the
 * returned Call with execute() or enqueue(), and a Call can run only once, so a retry needs
 * clone(). Several paths are bound by two or three methods that send different field sets or read
 * the same reply into different models.
 */
package com.torlalix.utils;

import com.torlalix.model.AdminPageContent;
import com.torlalix.model.DeleteImage;
import com.torlalix.model.GeneralResponse;
import com.torlalix.model.Notification;
import com.torlalix.model.PTAddEvent;
import com.torlalix.model.PTAddExamTime;
import com.torlalix.model.PTAssignment;
import com.torlalix.model.PTClass;
import com.torlalix.model.PTDashboardMenu;
import com.torlalix.model.PTExamSchedulUpdate;
import com.torlalix.model.PTExamSchedule;
import com.torlalix.model.PTGalleryList;
import com.torlalix.model.PTLogin;
import com.torlalix.model.PTStudentReport;
import com.torlalix.model.PTStudentTimeTable;
import com.torlalix.model.PTSubjectTeacher;
import com.torlalix.model.PTTimeTableDetailsList;
import com.torlalix.model.STAdministrator;
import com.torlalix.model.STAttendanceList;
import com.torlalix.model.STChangeUserList;
import com.torlalix.model.STEventCalendar;
import com.torlalix.model.STExamPerformanceSubjectWise;
import com.torlalix.model.STExamResult;
import com.torlalix.model.STMapData;
import com.torlalix.model.STPrayer;
import com.torlalix.model.STProfileDetail;
import com.torlalix.model.STSubjectTeacher;
import com.torlalix.model.STSyllabus;
import com.torlalix.model.STTExamSchedule;
import com.torlalix.model.STTHomeworkAssignment;
import com.torlalix.model.STTimeTable;
import com.torlalix.model.STUniformStore;
import com.torlalix.model.StudentListAttendance;
import com.torlalix.model.StudentReportList;
import com.torlalix.model.bus.BusData;
import com.torlalix.model.bus.BusMessageData;
import com.torlalix.model.bus.BusStudentData;
import com.torlalix.model.f.Question;
import com.torlalix.model.remark.STRemarkInfo;
import com.torlalix.model.search.StudentAttendanceReport;
import com.torlalix.model.search.StudentDetail;
import com.torlalix.model.search.StudentFeesReport;
import com.torlalix.model.survey.Survey;
import com.torlalix.model.surveyResponce.SurveyResponce;
import com.torlalix.model.surveyresult.SuveyResults;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SCHInterface {

    @FormUrlEncoded
    @POST("Login")
    Call<PTLogin> getPTLogin(
            @Field("DeviceId") String DeviceId,
            @Field("Token") String Token,
            @Field("DeviceToken") String DeviceToken,
            @Field("Password") String Password);

    @FormUrlEncoded
    @POST("Administrator")
    Call<STAdministrator> getSTAdministrator(@Field("SchoolId") String SchoolId);

    /**
     * The parameter is named ScholId, but its value is still sent under the key SchoolId because
     * the annotation, not the Java name, sets the key.
     */
    @FormUrlEncoded
    @POST("Prayer")
    Call<STPrayer> getSTPrayerList(@Field("SchoolId") String ScholId);

    /**
     * MenuContent is also bound by getPTBasicTextInfo and getPTBasicTextInfoNew, which add UserId;
     * Retrofit converts the body purely by the declared return type, so the same reply is read
     * here as STPrayer and there as other models.
     */
    @FormUrlEncoded
    @POST("MenuContent")
    Call<STPrayer> getSTMenuContent(@Field("SchoolId") String SchoolId,
                                    @Field("Type") String Type);

    @FormUrlEncoded
    @POST("Map")
    Call<STMapData> getSTMapData(@Field("SchoolId") String SchoolId);

    @FormUrlEncoded
    @POST("StudentReport")
    Call<StudentReportList> getPTStudentDetails(@Field("SchoolId") String SchoolId,
                                                @Field("ClassId") String ClassId);


    /**
     * Uses the lower-case key type, unlike the capitalised Type of most other endpoints, and the
     * server sees exactly what is written; Date is forwarded as the caller's string, so its format
     * is whatever the caller builds.
     */
    @FormUrlEncoded
    @POST("StudentListAttendance")
    Call<StudentListAttendance> getPTStudentList(@Field("SchoolId") String SchoolId,
                                                 @Field("ClassId") String ClassId,
                                                 @Field("UserId") String UserId,
                                                 @Field("type") String type,
                                                 @Field("Date") String Date);

    /**
     * Sends one absence flag as a string and reads the reply into the same StudentListAttendance
     * model as the listing call above.
     */
    @FormUrlEncoded
    @POST("UpdateAttendance")
    Call<StudentListAttendance> getPTPresentStudent(@Field("SchoolId") String SchoolId,
                                                    @Field("ClassId") String ClassId,
                                                    @Field("UserId") String UserId,
                                                    @Field("IsAbsent") String IsAbsent,
                                                    @Field("Date") String Date);

    /**
     * Everything goes out in a single form field named Data; whatever structure that string has is
     * assembled by the caller and travels as one URL-encoded value.
     */
    @FormUrlEncoded
    @POST("UpdateAttendanceData")
    Call<StudentListAttendance> getPTPresentStudentData(@Field("Data") String Data);

    @FormUrlEncoded
    @POST("UserRoles")
    Call<PTDashboardMenu> getPTDashboardMenu(@Field("UserId") String UserId);

    /**
     * Reads PTAddEvent, the same model used by getPTEventList and getPTDeleteEventList, whereas
     * the edit call below reads STEventCalendar.
     */
    @FormUrlEncoded
    @POST("AddEvent")
    Call<PTAddEvent> getPTAddEvent(@Field("SchoolId") String SchoolId,
                                   @Field("Type") String Type,
                                   @Field("FromDate") String FromDate,
                                   @Field("ToDate") String ToDate,
                                   @Field("Description") String Description);

    /**
     * Sends the same fields as AddEvent plus Id, and reads its reply into the calendar model used
     * by getSTEventList.
     */
    @FormUrlEncoded
    @POST("EditEvent")
    Call<STEventCalendar> getSTEditEventList(@Field("SchoolId") String SchoolId,
                                             @Field("Id") String Id,
                                             @Field("Type") String Type,
                                             @Field("FromDate") String FromDate,
                                             @Field("ToDate") String ToDate,
                                             @Field("Description") String Description);

    /**
     * EventCalendar is bound twice: this form sends no Type field at all, while getSTEventList
     * adds Type and reads STEventCalendar instead of PTAddEvent.
     */
    @FormUrlEncoded
    @POST("EventCalendar")
    Call<PTAddEvent> getPTEventList(@Field("SchoolId") String SchoolId,
                                    @Field("Month") String Month,
                                    @Field("Year") String Year);

    @FormUrlEncoded
    @POST("EventCalendar")
    Call<STEventCalendar> getSTEventList(@Field("SchoolId") String SchoolId,
                                         @Field("Month") String Month,
                                         @Field("Year") String Year,
                                         @Field("Type") String Type);

    /**
     * Shares the lower-case type key with the attendance listing; Month and Year are plain
     * strings, so their format (for example 3 or 03) is chosen by the caller.
     */
    @FormUrlEncoded
    @POST("AttendanceReport")
    Call<PTStudentReport> getPTAttendanceReport(@Field("SchoolId") String SchoolId,
                                                @Field("ClassId") String ClassId,
                                                @Field("Month") String Month,
                                                @Field("type") String type,
                                                @Field("Year") String Year);

    /**
     * Same fields as the class report above plus UserId, sent to the StudentAttendence path
     * exactly as spelled there.
     */
    @FormUrlEncoded
    @POST("StudentAttendence")
    Call<STAttendanceList> getSTAttendance(@Field("SchoolId") String SchoolId,
                                           @Field("ClassId") String ClassId,
                                           @Field("UserId") String UserId,
                                           @Field("Month") String Month,
                                           @Field("type") String type,
                                           @Field("Year") String Year);

    @FormUrlEncoded
    @POST("Profile")
    Call<STProfileDetail> getSTProfileDetail(@Field("UserId") String UserId);

    /**
     * Reads its reply into the same STProfileDetail model as the profile lookup, and sends Type
     * and Description exactly as the caller passes them.
     */
    @FormUrlEncoded
    @POST("UpdateProfile")
    Call<STProfileDetail> getSTUpdateProfile(@Field("UserId") String UserId,
                                             @Field("Type") String Type,
                                             @Field("Description") String Description);

    @FormUrlEncoded
    @POST("UniformStore")
    Call<STUniformStore> getSTUniformStore(@Field("SchoolId") String SchoolId);

    /**
     * Assignment is posted by two methods: this one adds UserId and reads PTAssignment, while
     * getSTAssignment omits UserId and reads STTHomeworkAssignment; both use the plural key Dates,
     * unlike the Date key of getPTEditAssignment.
     */
    @FormUrlEncoded
    @POST("Assignment")
    Call<PTAssignment> getPTAssignment(@Field("SchoolId") String SchoolId,
                                       @Field("ClassId") String ClassId,
                                       @Field("UserId") String UserId,
                                       @Field("Dates") String Dates);

    @FormUrlEncoded
    @POST("Assignment")
    Call<STTHomeworkAssignment> getSTAssignment(@Field("SchoolId") String SchoolId,
                                                @Field("ClassId") String ClassId,
                                                @Field("Dates") String Dates);

    @FormUrlEncoded
    @POST("StudentTimeTable")
    Call<STTimeTable> getSTTimeTable(@Field("SchoolId") String SchoolId,
                                     @Field("ClassId") String ClassId,
                                     @Field("Day") String Day);

    /**
     * ChangeUser needs both SchoolId and UserId, and its reply is read as STChangeUserList.
     */
    @FormUrlEncoded
    @POST("ChangeUser")
    Call<STChangeUserList> getSTChangeUserList(@Field("SchoolId") String SchoolId,
                                               @Field("UserId") String UserId);

    /**
     * Carries the same device and credential keys as getPTLogin plus UserId and reads the same
     * PTLogin model, but Password comes before DeviceToken in this argument list, so callers
     * cannot reuse the login call's argument order.
     */
    @FormUrlEncoded
    @POST("AddUserList")
    Call<PTLogin> getSTAddUser(@Field("DeviceId") String DeviceId,
                               @Field("Token") String Token,
                               @Field("Password") String Password,
                               @Field("DeviceToken") String DeviceToken,
                               @Field("UserId") String UserId);

    /**
     * AgreementAccept sends only UserId and also reads its reply as PTLogin.
     */
    @FormUrlEncoded
    @POST("AgreementAccept")
    Call<PTLogin> getSTAgreement(@Field("UserId") String UserId);

    /**
     * Notification sends SchoolId, UserId and ClassId together in one form body.
     */
    @FormUrlEncoded
    @POST("Notification")
    Call<Notification> getNotificationList(@Field("SchoolId") String SchoolId,
                                           @Field("UserId") String UserId,
                                           @Field("ClassId") String ClassId);


    /**
     * PrivousAction is the exact key sent; its value is forwarded unchanged.
     */
    @FormUrlEncoded
    @POST("ClassBySchoolId")
    Call<PTClass> getPTClasses(@Field("SchoolId") String SchoolId,
                               @Field("UserId") String UserId,
                               @Field("PrivousAction") String PrivousAction);

    /**
     * SubjectTeacherBySchoolId is bound twice with identical fields, read here as PTSubjectTeacher
     * and by getSTSubjectTecher as STSubjectTeacher.
     */
    @FormUrlEncoded
    @POST("SubjectTeacherBySchoolId")
    Call<PTSubjectTeacher> getPTSubjectTeacher(@Field("SchoolId") String SchoolId,
                                               @Field("ClassId") String ClassId);

    @FormUrlEncoded
    @POST("SubjectTeacherBySchoolId")
    Call<STSubjectTeacher> getSTSubjectTecher(@Field("SchoolId") String SchoolId,
                                              @Field("ClassId") String ClassId);

    /**
     * The edit sends only SubjectId and Teacher, with no school or class key.
     */
    @FormUrlEncoded
    @POST("EditSubjectTeacher")
    Call<PTSubjectTeacher> getPTEditSubjectTeacher(@Field("SubjectId") String SubjectId,
                                                   @Field("Teacher") String Teacher);

    /**
     * ExamScheduleDetails is bound twice with identical fields, read here as PTExamSchedule and by
     * getSTExamSchedule as STTExamSchedule.
     */
    @FormUrlEncoded
    @POST("ExamScheduleDetails")
    Call<PTExamSchedule> getPTGetExamScheduleDeatils(@Field("SchoolId") String SchoolId,
                                                     @Field("ClassId") String ClassId);

    @FormUrlEncoded
    @POST("ExamScheduleDetails")
    Call<STTExamSchedule> getSTExamSchedule(@Field("SchoolId") String SchoolId,
                                            @Field("ClassId") String ClassId);

    /**
     * Exam-schedule edits use the keys FromTime and ToTime, whereas the timetable calls below use
     * TimeFrom and TimeTo; each key must stay as written for its own path.
     */
    @FormUrlEncoded
    @POST("EditExamSchedule")
    Call<PTExamSchedulUpdate> getPTEditExamSchedule(@Field("Id") String Id,
                                                    @Field("FromTime") String FromTime,
                                                    @Field("ToTime") String ToTime,
                                                    @Field("Date") String Date,
                                                    @Field("ExamName") String ExamName);

    /**
     * AddTimeTable and DeleteTimeTable both read PTAddExamTime, while EditTimeTable and TimeTable
     * read PTStudentTimeTable and AllTimeTable reads PTTimeTableDetailsList.
     */
    @FormUrlEncoded
    @POST("AddTimeTable")
    Call<PTAddExamTime> getPTAddStudentTimeTable(@Field("SchoolId") String SchoolId,
                                                 @Field("ClassId") String ClassId,
                                                 @Field("SubjectId") String SubjectId,
                                                 @Field("Day") String Day,
                                                 @Field("TimeFrom") String TimeFrom,
                                                 @Field("TimeTo") String TimeTo);

    /**
     * Sends the full set of AddTimeTable fields plus Id.
     */
    @FormUrlEncoded
    @POST("EditTimeTable")
    Call<PTStudentTimeTable> getPTEditStudentTimeTable(@Field("SchoolId") String SchoolId,
                                                       @Field("ClassId") String ClassId,
                                                       @Field("SubjectId") String SubjectId,
                                                       @Field("Id") String Id,
                                                       @Field("Day") String Day,
                                                       @Field("TimeFrom") String TimeFrom,
                                                       @Field("TimeTo") String TimeTo);

    /**
     * Sends SubjectId as well as Day, unlike AllTimeTable, which filters by school, class and day
     * only.
     */
    @FormUrlEncoded
    @POST("TimeTable")
    Call<PTStudentTimeTable> getPTStudentTimeTable(@Field("SchoolId") String SchoolId,
                                                   @Field("ClassId") String ClassId,
                                                   @Field("Day") String Day,
                                                   @Field("SubjectId") String SubjectId);

    @FormUrlEncoded
    @POST("AllTimeTable")
    Call<PTTimeTableDetailsList> getPTShowStudentTimeTable(@Field("SchoolId") String SchoolId,
                                                           @Field("ClassId") String ClassId,
                                                           @Field("Day") String Day);

    /**
     * Sends the same keys as the edit except the times.
     */
    @FormUrlEncoded
    @POST("DeleteTimeTable")
    Call<PTAddExamTime> getPTDeleteStudentTimeTable(@Field("SchoolId") String SchoolId,
                                                    @Field("ClassId") String ClassId,
                                                    @Field("SubjectId") String SubjectId,
                                                    @Field("Id") String Id,
                                                    @Field("Day") String Day);

    @FormUrlEncoded
    @POST("DeleteEvent")
    Call<PTAddEvent> getPTDeleteEventList(@Field("SchoolId") String SchoolId,
                                          @Field("Id") String Id);

    /**
     * Declares SchoolId, Date, Id, SubjectId, ClassId and SubjectDescription; the key is the
     * singular Date, not the Dates used by the Assignment lookups.
     */
    @FormUrlEncoded
    @POST("AssignmentEdit")
    Call<PTAssignment> getPTEditAssignment(@Field("SchoolId") String SchoolId,
                                           @Field("Date") String Date,
                                           @Field("Id") String Id,
                                           @Field("SubjectId") String SubjectId,
                                           @Field("ClassId") String ClassId,
                                           @Field("SubjectDescription") String SubjectDescription);

    @FormUrlEncoded
    @POST("Gallery")
    Call<PTGalleryList> getPTGetGalleryList(@Field("SchoolId") String SchoolId);

    /**
     * The image goes out as an ordinary form string next to Title, not as a multipart part, so its
     * whole content is percent-encoded into the form body; the reply is read as the same
     * PTGalleryList model the gallery listing uses.
     */
    @FormUrlEncoded
    @POST("UploadGallery")
    Call<PTGalleryList> uploadImage(@Field("SchoolId") String SchoolId,
                                    @Field("image") String image,
                                    @Field("Title") String Title);

    /**
     * Deletion sends only the gallery entry's Id, with no SchoolId.
     */
    @FormUrlEncoded
    @POST("DeleteGallery")
    Call<DeleteImage> deleteGalleyImage(@Field("Id") String Id);

    @FormUrlEncoded
    @POST("Syllabus")
    Call<STSyllabus> getSTSyllabus(@Field("SchoolId") String SchoolId,
                                   @Field("ClassId") String ClassId);

    /**
     * STExamPerformanceExamWise resolves to the class in this package because it is not imported
     * from the model package.
     */
    @FormUrlEncoded
    @POST("ExamPerformanceExamWise")
    Call<STExamPerformanceExamWise> getSTExamPerformanceExamWise(@Field("SchoolId") String SchoolId,
                                                                 @Field("ClassId") String ClassId,
                                                                 @Field("UserId") String UserId);

    @FormUrlEncoded
    @POST("ExamPerformanceSubjectWise")
    Call<STExamPerformanceSubjectWise> getSTExamPerformanceSubjectWise(@Field("SchoolId") String SchoolId,
                                                                       @Field("ClassId") String ClassId,
                                                                       @Field("UserId") String UserId,
                                                                       @Field("SubjectId") String SubjectId);

    @FormUrlEncoded
    @POST("ExamResult")
    Call<STExamResult> getSTExamResult(@Field("UserId") String UserId,
                                       @Field("ExamId") String ExamId);

    /**
     * AdminPageContent is keyed by Type alone, with no school or user field.
     */
    @FormUrlEncoded
    @POST("AdminPageContent")
    Call<AdminPageContent> getAdminPageContent(@Field("Type") String Type);

    @FormUrlEncoded
    @POST("MenuContent")
    Call<PTBasicTextInfo> getPTBasicTextInfo(@Field("SchoolId") String SchoolId,
                                             @Field("Type") String Type,
                                             @Field("UserId") String UserId);

    /**
     * Same path and fields as getPTBasicTextInfo; only the declared return type differs, so the
     * reply is read as STRemarkInfo.
     */
    @FormUrlEncoded
    @POST("MenuContent")
    Call<STRemarkInfo> getPTBasicTextInfoNew(@Field("SchoolId") String SchoolId,
                                             @Field("Type") String Type,
                                             @Field("UserId") String UserId);


    /**
     * Sends ClassId in place of UserId to the separate MenuContentByClassId path.
     */
    @FormUrlEncoded
    @POST("MenuContentByClassId")
    Call<PTBasicTextInfo> getPTBasicTextInfoByClass(@Field("SchoolId") String SchoolId,
                                                    @Field("Type") String Type,
                                                    @Field("ClassId") String ClassId);

    /**
     * The sms field is sent as a plain string alongside the content, exactly as the caller passes
     * it.
     */
    @FormUrlEncoded
    @POST("AddMenuContent")
    Call<PTBasicTextInfo> getUpdatePTBasicTextInfo(@Field("SchoolId") String SchoolId,
                                                   @Field("Type") String Type,
                                                   @Field("Description") String Description,
                                                   @Field("sms") String sms);

    /**
     * Same fields as AddMenuContent plus ClassId, posted to its own path.
     */
    @FormUrlEncoded
    @POST("AddMenuContentClassId")
    Call<PTBasicTextInfo> getUpdatePTBasicTextInfoByClassId(@Field("SchoolId") String SchoolId,
                                                            @Field("Type") String Type,
                                                            @Field("Description") String Description,
                                                            @Field("ClassId") String ClassId,
                                                            @Field("sms") String sms);

    /**
     * The path is snake_case, but the field keys stay PascalCase like the older endpoints, and the
     * reply is declared as a JSONObject.
     */
    @FormUrlEncoded
    @POST("save_remark")
    Call<JSONObject> saveStudentRemark(
            @Field("SchoolId") String SchoolId,
            @Field("ClassId") String ClassId,
            @Field("SenderType") String SenderType,
            @Field("UserId") String UserId,
            @Field("Description") String Description,
            @Field("sms") String sms);


    /**
     * The one bus endpoint that POSTs a form, using the snake_case key school_id, and its reply is
     * declared as a list of BusData rather than a wrapper object.
     */
    @FormUrlEncoded
    @POST("get_buses")
    retrofit2.Call<ArrayList<BusData>> getBuses(
            @Field("school_id") String schoolId);

    @GET("bus_student")
    retrofit2.Call<ArrayList<BusStudentData>> getBusStudent(
            @Query("school_id") String school_id,
            @Query("bus_id") String bus_id);


    /**
     * Adding a message is a GET, so msg and sms travel URL-encoded in the request URL rather than
     * in a body.
     */
    @GET("add_bus_msg")
    retrofit2.Call<GeneralResponse> addBusMessage(
            @Query("school_id") String school_id,
            @Query("bus_id") String bus_id,
            @Query("msg") String msg,
            @Query("sms") String sms);

    /**
     * Reads the messages for one school and bus as a list of BusMessageData.
     */
    @GET("get_bus_msg")
    retrofit2.Call<ArrayList<BusMessageData>> getBusMessage(
            @Query("school_id") String school_id,
            @Query("bus_id") String bus_id);

    /**
     * Deletion is also a GET and identifies the message by school_id and id, not by bus_id.
     */
    @GET("delete_bus_msg")
    retrofit2.Call<GeneralResponse> deleteBusMessage(
            @Query("school_id") String school_id,
            @Query("id") String id);

    /**
     * This GET uses the PascalCase keys SchoolId, ClassId and StudentId, unlike the snake_case
     * keys of the bus queries above.
     */
    @GET("get_surveys")
    retrofit2.Call<Survey> getSurveyDetail(
            @Query("SchoolId") String schoolId,
            @Query("ClassId") String classId,
            @Query("StudentId") String studentId);

    //std_attendance_rpt
    @FormUrlEncoded
    @POST("std_attendance_rpt")
    retrofit2.Call<StudentAttendanceReport> getStudentAttendanceReport(
            @Field("school_id") String school_id,
            @Field("user_id") String user_id);

    //std_fees_rpt
    @FormUrlEncoded
    @POST("std_fees_rpt")
    retrofit2.Call<StudentFeesReport> getStudentFeesReport(
            @Field("school_id") String school_id,
            @Field("user_id") String user_id);


    //detail
    @FormUrlEncoded
    @POST("detail")
    retrofit2.Call<StudentDetail> getStudentDetail(
            @Field("user_id") String user_id,
            @Field("school_id") String school_id);



    //search
    @FormUrlEncoded
    @POST("search")
    retrofit2.Call<ArrayList<StudentDetail>> searchStudent(
            @Field("school_id") String school_id,
            @Field("class_id") String class_id,
            @Field("first_name") String first_name,
            @Field("last_name") String last_name,
            @Field("father_name") String father_name,
            @Field("contact") String contact);

    //get_surveys_detail
    @GET("get_surveys_detail")
    retrofit2.Call<Question> getQuestion(
            @Query("id") String survey_id,
            @Query("StudentId") String student_id);

    //save_survey_response
    @FormUrlEncoded
    @POST("save_survey_response")
    retrofit2.Call<SurveyResponce> getSaveSurveyResponce(
            @Field("user_id") String user_id,
            @Field("survey_id") String survey_id,
            @Field("survey_question_id") String survey_question_id,
            @Field("response") String response);

    //survey_result
    @GET("survey_result")
    retrofit2.Call<SuveyResults> getResult(
            @Query("id") String id,
            @Query("student_id") String student_id,
            @Query("school_id") String school_id,
            @Query("class_id") String class_id);

}
