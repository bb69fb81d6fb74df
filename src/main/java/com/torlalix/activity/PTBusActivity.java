/*
 * Shows the school's buses in a three-column grid and has a button that opens the bus message
 * composer. On creation it clears the shared static bus list, binds an adapter to that list, and
 * then fetches the buses for the stored school id asynchronously. The callback swaps in the reply
 * list and hands the same reference to the adapter. Other bus screens read this static list later,
 * so it must be filled here before they open.
 */
package com.torlalix.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torlalix.R;
import com.torlalix.adapter.bus.PTBusAdapter;
import com.torlalix.model.bus.BusData;
import com.torlalix.utils.APIClient;
import com.torlalix.utils.AppPreferences;
import com.torlalix.utils.SCHInterface;
import com.torlalix.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PTBusActivity extends AppCompatActivity {
    RecyclerView recyclerClass;
    ProgressDialog dialog;
    /**
     * Static so the detail and compose screens can read the loaded buses, the detail screen by
     * position. The contents outlive this screen until the next load clears them.
     */
    public static ArrayList<BusData> busList = new ArrayList<>();
    PTBusAdapter busAdapter;
    @Override
    protected   void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pt_bus);
        findViewById(R.id.viewBoder).setVisibility(View.GONE);
        findViewById(R.id.textStudentInfo).setVisibility(View.GONE);
        TextView textSchoolName = findViewById(R.id.textSchoolName);
        String schoolName = AppPreferences.getPrefs(PTBusActivity.this).getStringValue("school_name");
        textSchoolName.setText(schoolName);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        // Cleared before the adapter is built, so a reopened screen never shows old buses while
        // the new fetch is in flight.
        busList.clear();
        setRecyclerView();
        // If isNetworkConnected reports no connection, no request is made and the grid stays
        // empty.
        if ( Utils.isNetworkConnected(PTBusActivity.this, true)) {
            dialog = Utils.getProgressDialog(PTBusActivity.this);
            dialog.show();
            SCHInterface api = APIClient.getClient().create(SCHInterface.class);
            Call<ArrayList<BusData>> call = api.getBuses(AppPreferences.getPrefs(this).getStringValue("school_id"));
            call.enqueue(new Callback<ArrayList<BusData>>() {
                @Override
                public void onResponse(Call<ArrayList<BusData>> call, Response<ArrayList<BusData>> response) {
                    // Dismissed first so the spinner closes even if reading the body below throws.
                    dialog.dismiss();
                    ArrayList<BusData> data;
                    try {
                        data = response.body();
                        // A null body (an HTTP error status) makes size() throw; the catch below
                        // shows the same error as a network failure, and the grid keeps its
                        // previous contents.
                        if (data.size() > 0) {
                            // The reference is replaced, not filled. Both the static field and the
                            // adapter's field must point at the new list, or the grid and the
                            // other screens would see different data.
                            busList = data;
                            busAdapter.busList = busList;
                        } else {
                            Toast.makeText(PTBusActivity.this, "No Record Found", Toast.LENGTH_SHORT).show();
                        }
                        // Runs on both branches, so an empty reply still redraws the grid after
                        // the toast.
                        busAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(PTBusActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<BusData>> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(PTBusActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
        // The compose screen takes whatever busList holds when it opens, so opening it before the
        // fetch finishes gives it the cleared list.
        findViewById(R.id.newMessage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PTBusActivity.this, PTBusNewMessageActivity.class);
                startActivity(intent);
            }
        });
    }
    private void setRecyclerView() {
        recyclerClass = (RecyclerView) findViewById(R.id.recyclerClass);
        GridLayoutManager layoutManager = new GridLayoutManager(PTBusActivity.this, 3); //3 columns
        recyclerClass.setLayoutManager(layoutManager);
        busAdapter = new PTBusAdapter(PTBusActivity.this, busList);
        recyclerClass.setAdapter(busAdapter);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

}
