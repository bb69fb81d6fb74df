/*
 * Shows a fixed two-column grid of eleven school menu entries, each a name and an icon, built in
 * memory with no request. onCreateView fills itemList first and only then hands it to
 * SchoolContentAdapter, so the adapter sees the full list when it is created and needs no notify
 * call. The entry names are literal English strings, while the student grid below takes its names
 * from string resources.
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

public class SchoolFragment extends Fragment {

    View rootView;
    RecyclerView recyclerViewContent;
    SchoolContentAdapter contentAdapter;
    /**
     * Entry order here is the grid order, filled two per row from the top.
     */
    ArrayList<StudentTab> itemList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_school, container, false);
        // Runs before setRecyclerView so the list is complete when the adapter receives it.
        getStudentData();
        setRecyclerView();
        return rootView;
    }

    private void setRecyclerView() {
        recyclerViewContent = rootView.findViewById(R.id.recyclerContent);
        // Span count 2 gives two entries per row; eleven entries leave the last row with one.
        recyclerViewContent.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        contentAdapter = new SchoolContentAdapter(getActivity(), itemList);
        // The adapter is given the field's list itself, so entries added to it later would need a
        // notify call.
        recyclerViewContent.setAdapter(contentAdapter);
    }

    private void getStudentData() {
        // The fragment instance keeps itemList when its view is recreated, so without clearing
        // each new view would repeat all eleven entries.
        itemList.clear();

        // Each entry is a new object; reusing one instance would make every list slot show the
        // last name and icon set.
        StudentTab studentTab = new StudentTab();
        studentTab.setItemName("Administrator");
        studentTab.setDrawable(R.drawable.ic_st_administrator_menu);
        itemList.add(studentTab);

        studentTab = new StudentTab();
        studentTab.setItemName("Gallery");
        studentTab.setDrawable(R.drawable.ic_st_gallery_menu);
        itemList.add(studentTab);

        studentTab = new StudentTab();
        studentTab.setItemName("Map");
        studentTab.setDrawable(R.drawable.ic_st_map_menu);
        itemList.add(studentTab);

        studentTab = new StudentTab();
        studentTab.setItemName("Timings");
        studentTab.setDrawable(R.drawable.ic_st_timing_menu);
        itemList.add(studentTab);

        studentTab = new StudentTab();
        studentTab.setItemName("Prayer");
        studentTab.setDrawable(R.drawable.ic_st_prayer_menu);
        itemList.add(studentTab);

        studentTab = new StudentTab();
        studentTab.setItemName("Uniform");
        studentTab.setDrawable(R.drawable.ic_st_uniform_menu);
        itemList.add(studentTab);

        studentTab = new StudentTab();
        studentTab.setItemName("Fees");
        studentTab.setDrawable(R.drawable.ic_st_fees_menu);
        itemList.add(studentTab);

        studentTab = new StudentTab();
        studentTab.setItemName("Uniform/Book-Stores");
        studentTab.setDrawable(R.drawable.ic_st_uniform_book_store_menu);
        itemList.add(studentTab);

        studentTab = new StudentTab();
        studentTab.setItemName("Vehicle");
        studentTab.setDrawable(R.drawable.ic_st_vehicle_menu);
        itemList.add(studentTab);

        studentTab = new StudentTab();
        studentTab.setItemName("Rules");
        studentTab.setDrawable(R.drawable.ic_st_rules_menu);
        itemList.add(studentTab);

        studentTab = new StudentTab();
        // Last of the eleven entries.
        studentTab.setItemName("School-Desk");
        studentTab.setDrawable(R.drawable.ic_st_school_desk_menu);
        itemList.add(studentTab);
    }
}
