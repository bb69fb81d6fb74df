/*
 * Builds the student menu as a two-column grid of twelve entries, reusing the school grid's layout
 * and SchoolContentAdapter. Each entry pairs a name read from string resources with an icon.
 * onCreateView fills itemList before creating the adapter, so the grid shows all entries at once
 * with no later notify. Entry order in getStudentData is the order on screen.
 */
package com.torlalix.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torlalix.R;
import com.torlalix.adapter.SchoolContentAdapter;
import com.torlalix.model.StudentTab;

import java.util.ArrayList;

public class StudentFragment extends Fragment {

    View rootView;
    RecyclerView recyclerViewContent;
    SchoolContentAdapter contentAdapter;
    /**
     * Shared with the adapter by reference and rebuilt on every view creation.
     */
    ArrayList<StudentTab> itemList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses fragment_school, so the recycler is found under the same recyclerContent id as in
        // SchoolFragment.
        rootView = inflater.inflate(R.layout.fragment_school, container, false);
        // Reads resources, which needs the fragment attached; onCreateView runs only after attach,
        // so the call is valid here.
        getStudentData();
        setRecyclerView();
        return rootView;
    }

    private void setRecyclerView() {
        recyclerViewContent = rootView.findViewById(R.id.recyclerContent);
        // Two columns; twelve entries fill six full rows.
        recyclerViewContent.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        contentAdapter = new SchoolContentAdapter(getActivity(), itemList);
        recyclerViewContent.setAdapter(contentAdapter);
    }

    /**
     * Building entries means reading string resources, unlike the literal names in SchoolFragment.
     */
    private void getStudentData() {
        // Clearing keeps a recreated view from doubling the entries held by this instance.
        itemList.clear();

        // A new StudentTab per entry keeps every list slot distinct.
        StudentTab studentTab = new StudentTab();
        studentTab.setItemName(getResources().getString(R.string.st_homework_assignment));
        studentTab.setDrawable(R.drawable.ic_st_homework_menu);
        itemList.add(studentTab);

        studentTab = new StudentTab();
        studentTab.setItemName(getResources().getString(R.string.st_attendance));
        studentTab.setDrawable(R.drawable.ic_st_attendance_menu);
        itemList.add(studentTab);

        studentTab = new StudentTab();
        studentTab.setItemName(getResources().getString(R.string.st_subject_Teachers));
        studentTab.setDrawable(R.drawable.ic_st_subject_teacher_menu);
        itemList.add(studentTab);

        studentTab = new StudentTab();
        studentTab.setItemName(getResources().getString(R.string.st_time_table));
        studentTab.setDrawable(R.drawable.ic_st_time_table_menu);
        itemList.add(studentTab);

        studentTab = new StudentTab();
        studentTab.setItemName(getResources().getString(R.string.st_exam_schedule));
        studentTab.setDrawable(R.drawable.ic_st_exam_schedule_menu);
        itemList.add(studentTab);

        studentTab = new StudentTab();
        studentTab.setItemName(getResources().getString(R.string.st_exam_result));
        studentTab.setDrawable(R.drawable.ic_st_school_calendar_menu);
        itemList.add(studentTab);

        studentTab = new StudentTab();
        studentTab.setItemName(getResources().getString(R.string.st_sysllabus));
        studentTab.setDrawable(R.drawable.ic_st_syllabus_menu);
        itemList.add(studentTab);

        studentTab = new StudentTab();
        studentTab.setItemName(getResources().getString(R.string.st_profile));
        studentTab.setDrawable(R.drawable.ic_st_profile_menu);
        itemList.add(studentTab);

        studentTab = new StudentTab();
        studentTab.setItemName(getResources().getString(R.string.st_knowledge));
        studentTab.setDrawable(R.drawable.ic_st_knowledge_menu);
        itemList.add(studentTab);

        studentTab = new StudentTab();
        studentTab.setItemName(getResources().getString(R.string.st_quiz));
        studentTab.setDrawable(R.drawable.ic_st_quiz_menu);
        itemList.add(studentTab);

        studentTab = new StudentTab();
        studentTab.setItemName(getResources().getString(R.string.st_remark));
        studentTab.setDrawable(R.drawable.ic_st_remark_menu);
        itemList.add(studentTab);
        // Survey is the twelfth and last entry.
        studentTab = new StudentTab();
        studentTab.setItemName(getResources().getString(R.string.st_survey));
        studentTab.setDrawable(R.drawable.survey);
        itemList.add(studentTab);
    }
}
