/*
 * Shows a grid of menu tiles whose set depends on the roles the server returns for the stored
 * user, with a header of school and user names, a student search dialog and a logout button.
 * onCreate reads names from AppPreferences, connects the grid to itemList through
 * PTDashboardAdapter and sets reloadOnResume, so the first onResume and each return that no tile
 * cleared it for call getUserRoles. That method fetches a PTDashboardMenu with Retrofit, rebuilds
 * itemList from the sorted role keys and then tells the adapter to redraw. A user status from the
 * server can instead end the session, clearing stored login values and opening LoginActivity, where
 * the logout button also leads.
 */
package com.torlalix;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torlalix.activity.StudentSearchResultActivity;
import com.torlalix.adapter.PTDashboardAdapter;
import com.torlalix.model.PTDashboardContent;
import com.torlalix.model.PTDashboardMenu;
import com.torlalix.utils.APIClient;
import com.torlalix.utils.AppPreferences;
import com.torlalix.utils.Constant;
import com.torlalix.utils.ListValueShort;
import com.torlalix.utils.SCHInterface;
import com.torlalix.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own click listener only for the logout image; the search area gets a
 * separate anonymous listener, and tile clicks are left to the adapter.
 */
public class PTDashboardActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Backing list for the grid, given to the adapter once in setRecyclerView and afterwards only
     * cleared and refilled, never reassigned, so the reference the adapter received stays the one
     * being filled.
     */
    ArrayList<PTDashboardContent> itemList = new ArrayList<>();
    /**
     * Created in setRecyclerView before any request can start, so the response callback can always
     * call notifyDataSetChanged on it.
     */
    PTDashboardAdapter dashboardAdapter;
    /**
     * Progress dialog for the role request; a new one is stored on each getUserRoles call and
     * dismissed first thing in either Retrofit callback.
     */
    private ProgressDialog dialog;
    /**
     * Read from the school_name preference once in onCreate and used only for the header text.
     */
    private String schoolName = "";
    RecyclerView recyclerPTContent;
    /**
     * Gates onResume: when true, a resume loads roles; when false, a resume only sets it true.
     * onCreate sets it true before the first onResume, so the load also runs on that first resume.
     */
    public boolean reloadOnResume = false;
    /**
     * Set to 1 each time a successful response has been turned into tiles; failures and error
     * statuses leave it unchanged.
     */
    int isCreate = 0;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ptdashboard);
        // Must run before anything can reach getUserRoles, because the response callback notifies
        // the dashboardAdapter created here.
        setRecyclerView();
        findViewById(R.id.imgLogout).setOnClickListener(this);
        schoolName = AppPreferences.getPrefs(PTDashboardActivity.this).getStringValue("school_name");
        ((TextView) findViewById(R.id.textSchoolName)).setText(schoolName);

        // Shows "user_name (member_name)" when a member name is stored, e.g. user_name A and
        // member_name B give "A (B)"; a null or empty member name leaves only the user name, and
        // all-caps is then switched off so names keep their stored casing.
        if(AppPreferences.getPrefs(PTDashboardActivity.this).getStringValue("member_name")!=null && !AppPreferences.getPrefs(PTDashboardActivity.this).getStringValue("member_name").isEmpty())
            ((TextView) findViewById(R.id.textStudentInfo)).setText(AppPreferences.getPrefs(PTDashboardActivity.this).getStringValue("user_name")+" ("+AppPreferences.getPrefs(PTDashboardActivity.this).getStringValue("member_name")+")");
        else
            ((TextView) findViewById(R.id.textStudentInfo)).setText(AppPreferences.getPrefs(PTDashboardActivity.this).getStringValue("user_name"));
        ((TextView) findViewById(R.id.textStudentInfo)).setAllCaps(false);

        // Set before the lifecycle reaches onResume, so the roles request starts on that first
        // resume instead of being skipped.
        reloadOnResume = true;

        // Tapping the search area opens the student search dialog; it does not touch the role
        // tiles.
        findViewById(R.id.search_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSearchDialog();
            }
        });
    }

    /**
     * Builds a cancellable dialog from layout_student_search with a student name field and a
     * parent name field, and on Search starts StudentSearchResultActivity with both values.
     */
    private void showSearchDialog(){
        LayoutInflater layoutInflator = LayoutInflater.from(this);
        // Inflated with a null parent because the AlertDialog hosts it; the view is final so the
        // button listener can read its EditTexts when clicked.
        final View view = layoutInflator.inflate(R.layout.layout_student_search, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Search Student");
        builder.setView(view);
        builder.setCancelable(true);

        builder.setPositiveButton("Search", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The fields are looked up when Search is pressed, so the text read is what the
                // user typed, not what was there when the dialog opened.
                EditText editTextSearchStudent = view.findViewById(R.id.search_student);
                EditText editTextSearchParent = view.findViewById(R.id.search_parent);

                // At least one field must be non-blank after trimming: student "  " with parent
                // "abc" passes, while both blank only shows the toast and starts nothing.
                if (!editTextSearchStudent.getText().toString().trim().isEmpty() || !editTextSearchParent.getText().toString().trim().isEmpty()) {

                    Intent search = new Intent(PTDashboardActivity.this, StudentSearchResultActivity.class);
                    // Both extras are always sent, trimmed, so one of them may arrive as an empty
                    // string when only the other field was filled.
                    search.putExtra("studentName", editTextSearchStudent.getText().toString().trim());
                    search.putExtra("parentName", editTextSearchParent.getText().toString().trim());
                    startActivity(search);
                    // Here dialog is the callback's parameter, the search AlertDialog, not the
                    // progress dialog field of the same name.
                    dialog.dismiss();
                } else {
                    Toast.makeText(getApplicationContext(), "Please type student or parnet name.", Toast.LENGTH_LONG).show();
                }
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Sets up the grid once; itemList is empty at this point, so the grid stays blank until the
     * first role response fills it.
     */
    private void setRecyclerView(){
        recyclerPTContent = (RecyclerView) findViewById(R.id.recyclerPTContent);
        // three-column grid of menu tiles
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        recyclerPTContent.setLayoutManager(mLayoutManager);
        // The adapter receives this activity as context and the same itemList that getUserRoles
        // later clears and refills.
        dashboardAdapter = new PTDashboardAdapter(this, itemList);
        recyclerPTContent.setAdapter(dashboardAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate sets reloadOnResume, so the first resume and a return from search fetch the
        // roles again; a tile clears it before opening its screen, so that return only sets it.
        if(reloadOnResume) {
            getUserRoles();
        } else {
            reloadOnResume = true;
        }
    }

    /**
     * Fetches the menu roles for the stored user_id and rebuilds itemList from them; without a
     * network connection it returns without showing a progress dialog or touching the list.
     */
    private void getUserRoles() {
        if (Utils.isNetworkConnected(PTDashboardActivity.this, true)) {
            // The progress dialog is shown before the request is queued; both onResponse and
            // onFailure dismiss it before anything else.
            dialog = Utils.getProgressDialog(PTDashboardActivity.this);
            dialog.show();
            // The user id is read from preferences at call time, not cached in a field.
            Call<PTDashboardMenu> getCall = APIClient.getClient().create(SCHInterface.class).getPTDashboardMenu(AppPreferences.getPrefs(PTDashboardActivity.this).getStringValue("user_id"));

            // enqueue runs the request off the main thread, and on Android Retrofit delivers these
            // callbacks on the main thread, so they can update toasts, the list and the adapter
            // directly.
            getCall.enqueue(new Callback<PTDashboardMenu>() {
                @Override
                public void onResponse(final Call<PTDashboardMenu> call, final Response<PTDashboardMenu> response) {
                    dialog.dismiss();
                    // Cleared before parsing, so every outcome in this callback, including error
                    // statuses and session end, leaves only the tiles this response adds; an error
                    // response leaves the grid empty.
                    itemList.clear();
                    try {
                        // For an unsuccessful HTTP response Retrofit returns a null body, so the
                        // first getter below throws and the catch turns that into the API error
                        // toast.
                        PTDashboardMenu userAppMenu = response.body();
                        // Three cases by user status: "1" builds role tiles plus two fixed extras,
                        // any other non-blank value ends the session when status is true, and a
                        // null or blank value builds role tiles without the extras.
                        if (userAppMenu.getUserStatus() != null && !userAppMenu.getUserStatus().trim().isEmpty()) {
                            if (userAppMenu.getUserStatus().equalsIgnoreCase(Constant.USER_ACTIVE)) {
                                if (userAppMenu.getStatus()) {
                                    // Sorted with ListValueShort before mapping, so tile order
                                    // follows that comparator rather than the order the server
                                    // sent; a null role list throws here and lands in the catch.
                                    Collections.sort(userAppMenu.getRole(), new ListValueShort());

                                    // Each role key from 1 to 14 maps to one fixed tile whose id
                                    // equals the key; other keys match no branch and are skipped,
                                    // and a repeated key adds a repeated tile.
                                    for (PTDashboardMenu.Role role : userAppMenu.getRole()) {
                                        Log.e("Role", "" + role.getKey());
                                        // A fresh item is made for every role, but it is added to
                                        // itemList only when one of the key branches matches.
                                        PTDashboardContent menu = new PTDashboardContent();
                                        if (role.getKey() == Constant.PT_MENU_GALLERY) {
                                            menu.setItemId(Constant.PT_MENU_GALLERY);
                                            menu.setItemName(getResources().getString(R.string.gallery));
                                            menu.setItemUrl("");
                                            menu.setDrawable(R.drawable.ic_pt_gallery_menu);
                                            itemList.add(menu);
                                        } else if (role.getKey() == Constant.PT_MENU_SUVICHAR) {
                                            menu.setItemId(Constant.PT_MENU_SUVICHAR);
                                            menu.setItemName(getResources().getString(R.string.suvichar));
                                            menu.setItemUrl("");
                                            menu.setDrawable(R.drawable.ic_pt_suvichar_menu);
                                            itemList.add(menu);
                                        } else if (role.getKey() == Constant.PT_MENU_NEWS) {
                                            menu.setItemId(Constant.PT_MENU_NEWS);
                                            menu.setItemName(getResources().getString(R.string.news));
                                            menu.setItemUrl("");
                                            menu.setDrawable(R.drawable.ic_pt_news_menu);
                                            itemList.add(menu);
                                        } else if (role.getKey() == Constant.PT_MENU_CIRCULAR_NOTICE) {
                                            menu.setItemId(Constant.PT_MENU_CIRCULAR_NOTICE);
                                            menu.setItemName(getResources().getString(R.string.circular_notice_board));
                                            menu.setDrawable(R.drawable.ic_pt_circular_menu);
                                            menu.setItemUrl("");
                                            itemList.add(menu);
                                        } else if (role.getKey() == Constant.PT_MENU_EXAM_SCHEDULE) {
                                            menu.setItemId(Constant.PT_MENU_EXAM_SCHEDULE);
                                            menu.setItemName(getResources().getString(R.string.exam_schedule));
                                            menu.setDrawable(R.drawable.ic_pt_exam_schedule_menu);
                                            menu.setItemUrl("");
                                            itemList.add(menu);
                                        } else if (role.getKey() == Constant.PT_MENU_SCHOOL_TOUR) {
                                            menu.setItemId(Constant.PT_MENU_SCHOOL_TOUR);
                                            menu.setItemName(getResources().getString(R.string.schoo_tour));
                                            menu.setItemUrl("");
                                            menu.setDrawable(R.drawable.ic_pt_schooltour_menu);
                                            itemList.add(menu);
                                        } else if (role.getKey() == Constant.PT_MENU_SUBJECT_TEACHER) {
                                            menu.setItemId(Constant.PT_MENU_SUBJECT_TEACHER);
                                            menu.setItemName(getResources().getString(R.string.subject_teacher));
                                            menu.setItemUrl("");
                                            menu.setDrawable(R.drawable.ic_pt_subject_teacher_menu);
                                            itemList.add(menu);
                                        } else if (role.getKey() == Constant.PT_MENU_QUIZ) {
                                            menu.setItemId(Constant.PT_MENU_QUIZ);
                                            menu.setItemName(getResources().getString(R.string.quiz));
                                            menu.setDrawable(R.drawable.ic_pt_quiz_menu);
                                            menu.setItemUrl("");
                                            itemList.add(menu);
                                        } else if (role.getKey() == Constant.PT_MENU_STUDENT_TIME_TABLE) {
                                            menu.setItemId(Constant.PT_MENU_STUDENT_TIME_TABLE);
                                            menu.setItemName(getResources().getString(R.string.student_time_table));
                                            menu.setDrawable(R.drawable.ic_pt_student_time_table_menu);
                                            menu.setItemUrl("");
                                            itemList.add(menu);
                                        } else if (role.getKey() == Constant.PT_MENU_EVENT_CALENDAR) {
                                            menu.setItemId(Constant.PT_MENU_EVENT_CALENDAR);
                                            menu.setItemName(getResources().getString(R.string.event_calender));
                                            menu.setDrawable(R.drawable.ic_pt_event_calendar_menu);
                                            menu.setItemUrl("");
                                            itemList.add(menu);
                                        } else if (role.getKey() == Constant.PT_MENU_HOMEWORK_ASSIGNMENT) {
                                            menu.setItemId(Constant.PT_MENU_HOMEWORK_ASSIGNMENT);
                                            menu.setItemName(getResources().getString(R.string.homework_assign));
                                            menu.setDrawable(R.drawable.ic_pt_homework_menu);
                                            menu.setItemUrl("");
                                            itemList.add(menu);
                                        } else if (role.getKey() == Constant.PT_MENU_PTM) {
                                            menu.setItemId(Constant.PT_MENU_PTM);
                                            menu.setItemName(getResources().getString(R.string.ptm));
                                            menu.setDrawable(R.drawable.ic_pt_ptm_menu);
                                            menu.setItemUrl("");
                                            itemList.add(menu);
                                        } else if (role.getKey() == Constant.PT_MENU_ATTENDANCE) {
                                            menu.setItemId(Constant.PT_MENU_ATTENDANCE);
                                            menu.setItemName(getResources().getString(R.string.attendance));
                                            menu.setDrawable(R.drawable.ic_pt_attendance_menu);
                                            menu.setItemUrl("");
                                            itemList.add(menu);
                                        } else if (role.getKey() == Constant.PT_MENU_REPORTS) {
                                            menu.setItemId(Constant.PT_MENU_REPORTS);
                                            menu.setItemName(getResources().getString(R.string.reports));
                                            menu.setDrawable(R.drawable.ic_pt_reports_menu);
                                            menu.setItemUrl("");
                                            itemList.add(menu);
                                        }
                                    }


                                    // Two tiles are always appended after the role tiles in this
                                    // branch, with ids 50 and 51, outside the 1 to 14 role keys so
                                    // they never share an id with a role tile; roles 3 and 1, for
                                    // example, give four tiles ending in 50 and 51.
                                    PTDashboardContent stSTRemark = new PTDashboardContent();
                                    stSTRemark.setItemId(50);
                                    stSTRemark.setItemName(getResources().getString(R.string.st_remark));
                                    stSTRemark.setDrawable(R.drawable.ic_st_remark_menu);
                                    stSTRemark.setItemUrl("");
                                    itemList.add(stSTRemark);


                                    PTDashboardContent stSTBus = new PTDashboardContent();
                                    stSTBus.setItemId(51);
                                    stSTBus.setItemName(getResources().getString(R.string.st_bus));
                                    // The bus tile reuses the school tour drawable while keeping
                                    // its own id, 51.
                                    stSTBus.setDrawable(R.drawable.ic_pt_schooltour_menu);
                                    stSTBus.setItemUrl("");
                                    itemList.add(stSTBus);

                                    // Only reached after the role loop and both extra tiles
                                    // finished without throwing.
                                    isCreate = 1;

                                } else {
                                    // User status "1" with status false: no tiles are added, so
                                    // the grid stays empty and only the server message appears;
                                    // the "" + concatenation keeps a missing message from passing
                                    // null to the toast.
                                    Toast.makeText(PTDashboardActivity.this, "" + userAppMenu.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // any other user status ends the session
                                if (userAppMenu.getStatus()) {
                                    // Clears the stored login values, including member_name,
                                    // before opening LoginActivity.
                                    AppPreferences.getPrefs(PTDashboardActivity.this).setStringValue("token_no", "");
                                    AppPreferences.getPrefs(PTDashboardActivity.this).setStringValue("user_type", "");
                                    AppPreferences.getPrefs(PTDashboardActivity.this).setStringValue("school_id", "");
                                    AppPreferences.getPrefs(PTDashboardActivity.this).setStringValue("user_id", "");
                                    AppPreferences.getPrefs(PTDashboardActivity.this).setStringValue("user_name", "");
                                    AppPreferences.getPrefs(PTDashboardActivity.this).setStringValue("member_name", "");
                                    Intent loginActivity = new Intent(PTDashboardActivity.this, LoginActivity.class);
                                    startActivity(loginActivity);
                                    // finishAffinity closes this activity and the ones below it in
                                    // the task that share its affinity, so Back from the login
                                    // screen does not return to the dashboard.
                                    finishAffinity();
                                    // The toast is shown after finishing; toasts are not tied to
                                    // the activity's window, so it still appears over the login
                                    // screen.
                                    Toast.makeText(PTDashboardActivity.this, "" + userAppMenu.getMessage(), Toast.LENGTH_LONG).show();

                                } else {
                                    // Any other user status with status false keeps the session
                                    // and only shows the message, leaving the grid empty.
                                    Toast.makeText(PTDashboardActivity.this, "" + userAppMenu.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // Missing or blank user status uses the same role-to-tile mapping as
                            // the "1" case, but without the tiles with ids 50 and 51.
                            if (userAppMenu.getStatus()) {
                                Collections.sort(userAppMenu.getRole(), new ListValueShort());

                                for (PTDashboardMenu.Role role : userAppMenu.getRole()) {
                                    Log.e("Role", "" + role.getKey());
                                    PTDashboardContent menu = new PTDashboardContent();
                                    if (role.getKey() == Constant.PT_MENU_GALLERY) {
                                        menu.setItemId(Constant.PT_MENU_GALLERY);
                                        menu.setItemName(getResources().getString(R.string.gallery));
                                        menu.setItemUrl("");
                                        menu.setDrawable(R.drawable.ic_pt_gallery_menu);
                                        itemList.add(menu);
                                    } else if (role.getKey() == Constant.PT_MENU_SUVICHAR) {
                                        menu.setItemId(Constant.PT_MENU_SUVICHAR);
                                        menu.setItemName(getResources().getString(R.string.suvichar));
                                        menu.setItemUrl("");
                                        menu.setDrawable(R.drawable.ic_pt_suvichar_menu);
                                        itemList.add(menu);
                                    } else if (role.getKey() == Constant.PT_MENU_NEWS) {
                                        menu.setItemId(Constant.PT_MENU_NEWS);
                                        menu.setItemName(getResources().getString(R.string.news));
                                        menu.setItemUrl("");
                                        menu.setDrawable(R.drawable.ic_pt_news_menu);
                                        itemList.add(menu);
                                    } else if (role.getKey() == Constant.PT_MENU_CIRCULAR_NOTICE) {
                                        menu.setItemId(Constant.PT_MENU_CIRCULAR_NOTICE);
                                        menu.setItemName(getResources().getString(R.string.circular_notice_board));
                                        menu.setDrawable(R.drawable.ic_pt_circular_menu);
                                        menu.setItemUrl("");
                                        itemList.add(menu);
                                    } else if (role.getKey() == Constant.PT_MENU_EXAM_SCHEDULE) {
                                        menu.setItemId(Constant.PT_MENU_EXAM_SCHEDULE);
                                        menu.setItemName(getResources().getString(R.string.exam_schedule));
                                        menu.setDrawable(R.drawable.ic_pt_exam_schedule_menu);
                                        menu.setItemUrl("");
                                        itemList.add(menu);
                                    } else if (role.getKey() == Constant.PT_MENU_SCHOOL_TOUR) {
                                        menu.setItemId(Constant.PT_MENU_SCHOOL_TOUR);
                                        menu.setItemName(getResources().getString(R.string.schoo_tour));
                                        menu.setItemUrl("");
                                        menu.setDrawable(R.drawable.ic_pt_schooltour_menu);
                                        itemList.add(menu);
                                    } else if (role.getKey() == Constant.PT_MENU_SUBJECT_TEACHER) {
                                        menu.setItemId(Constant.PT_MENU_SUBJECT_TEACHER);
                                        menu.setItemName(getResources().getString(R.string.subject_teacher));
                                        menu.setItemUrl("");
                                        menu.setDrawable(R.drawable.ic_pt_subject_teacher_menu);
                                        itemList.add(menu);
                                    } else if (role.getKey() == Constant.PT_MENU_QUIZ) {
                                        menu.setItemId(Constant.PT_MENU_QUIZ);
                                        menu.setItemName(getResources().getString(R.string.quiz));
                                        menu.setDrawable(R.drawable.ic_pt_quiz_menu);
                                        menu.setItemUrl("");
                                        itemList.add(menu);
                                    } else if (role.getKey() == Constant.PT_MENU_STUDENT_TIME_TABLE) {
                                        menu.setItemId(Constant.PT_MENU_STUDENT_TIME_TABLE);
                                        menu.setItemName(getResources().getString(R.string.student_time_table));
                                        menu.setDrawable(R.drawable.ic_pt_student_time_table_menu);
                                        menu.setItemUrl("");
                                        itemList.add(menu);
                                    } else if (role.getKey() == Constant.PT_MENU_EVENT_CALENDAR) {
                                        menu.setItemId(Constant.PT_MENU_EVENT_CALENDAR);
                                        menu.setItemName(getResources().getString(R.string.event_calender));
                                        menu.setDrawable(R.drawable.ic_pt_event_calendar_menu);
                                        menu.setItemUrl("");
                                        itemList.add(menu);
                                    } else if (role.getKey() == Constant.PT_MENU_HOMEWORK_ASSIGNMENT) {
                                        menu.setItemId(Constant.PT_MENU_HOMEWORK_ASSIGNMENT);
                                        menu.setItemName(getResources().getString(R.string.homework_assign));
                                        menu.setDrawable(R.drawable.ic_pt_homework_menu);
                                        menu.setItemUrl("");
                                        itemList.add(menu);
                                    } else if (role.getKey() == Constant.PT_MENU_PTM) {
                                        menu.setItemId(Constant.PT_MENU_PTM);
                                        menu.setItemName(getResources().getString(R.string.ptm));
                                        menu.setDrawable(R.drawable.ic_pt_ptm_menu);
                                        menu.setItemUrl("");
                                        itemList.add(menu);
                                    } else if (role.getKey() == Constant.PT_MENU_ATTENDANCE) {
                                        menu.setItemId(Constant.PT_MENU_ATTENDANCE);
                                        menu.setItemName(getResources().getString(R.string.attendance));
                                        menu.setDrawable(R.drawable.ic_pt_attendance_menu);
                                        menu.setItemUrl("");
                                        itemList.add(menu);
                                    } else if (role.getKey() == Constant.PT_MENU_REPORTS) {
                                        menu.setItemId(Constant.PT_MENU_REPORTS);
                                        menu.setItemName(getResources().getString(R.string.reports));
                                        menu.setDrawable(R.drawable.ic_pt_reports_menu);
                                        menu.setItemUrl("");
                                        itemList.add(menu);
                                    }
                                }

                                // Set only after the whole role loop finished; in this branch no
                                // extra tiles are added first.
                                isCreate = 1;

                            } else {
                                Toast.makeText(PTDashboardActivity.this, "" + userAppMenu.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        // Any exception from parsing or mapping, such as a null body or role list,
                        // lands here; tiles added before the throw stay in itemList and are still
                        // drawn.
                        e.printStackTrace();
                        Toast.makeText(PTDashboardActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                    }
                    // Runs after every onResponse outcome, including the catch, so the grid always
                    // reflects the list just rebuilt or cleared.
                    dashboardAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<PTDashboardMenu> call, Throwable t) {
                    // Network failure or a body that could not be converted: only dismiss and
                    // toast, leaving itemList and the grid as they were, since clear runs only in
                    // onResponse.
                    dialog.dismiss();
                    Toast.makeText(PTDashboardActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Only the logout image is registered with this listener, in onCreate.
        if (v.getId() == R.id.imgLogout) {
            // Clears the token, user type, school, user id and user name preferences, then opens
            // LoginActivity and closes this task's activities with finishAffinity, as the
            // session-end path does.
            AppPreferences.getPrefs(PTDashboardActivity.this).setStringValue("token_no", "");
            AppPreferences.getPrefs(PTDashboardActivity.this).setStringValue("user_type", "");
            AppPreferences.getPrefs(PTDashboardActivity.this).setStringValue("school_id", "");
            AppPreferences.getPrefs(PTDashboardActivity.this).setStringValue("user_id", "");
            AppPreferences.getPrefs(PTDashboardActivity.this).setStringValue("user_name", "");
            Intent loginActivity = new Intent(PTDashboardActivity.this, LoginActivity.class);
            startActivity(loginActivity);
            finishAffinity();
        }
    }

}
