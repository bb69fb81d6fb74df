/*
 * Shows one bus's details and the messages posted for it. The bus is taken from
 * PTBusActivity.busList at the "position" extra, so that list must still hold the entry the caller
 * chose. The detail fields are filled from it at once, and the message list loads asynchronously
 * for the school id and bus id. A "View Students" link opens the bus's student table and passes it
 * the bus id and name.
 */
package com.torlalix.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torlalix.R;
import com.torlalix.adapter.BusMessageViewAdapter;
import com.torlalix.model.GeneralResponse;
import com.torlalix.model.bus.BusData;
import com.torlalix.model.bus.BusMessageData;
import com.torlalix.utils.APIClient;
import com.torlalix.utils.AppPreferences;
import com.torlalix.utils.SCHInterface;
import com.torlalix.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PTBusDetailActivity extends AppCompatActivity {
    BusData.Bus bus;
    TextView busName, busNumber, driverName, driverNumber, capacity, student, routes;
    /**
     * Starts empty so the adapter has a list to bind before the reply arrives.
     */
    ArrayList<BusMessageData> busMessageDataList = new ArrayList<>();
    BusMessageViewAdapter adapter;
    RecyclerView recyclerView;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ptbus_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        // Defaults to 0, so a missing extra shows the first bus. If the static list no longer holds
        // that entry, as after the app process was killed, the screen closes back to the bus grid,
        // which loads the buses again.
        int position = getIntent().getIntExtra("position", 0);
        if (position >= PTBusActivity.busList.size()) {
            finish();
            return;
        }
        bus = PTBusActivity.busList.get(position).getBus();
        findViewById(R.id.viewBoder).setVisibility(View.GONE);
        findViewById(R.id.textStudentInfo).setVisibility(View.GONE);
        Toolbar toolbarBus = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbarBus);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        // The bus name becomes the toolbar title; showing the title was enabled on the line above.
        getSupportActionBar().setTitle(bus.getName());
        TextView textSchoolName = findViewById(R.id.textSchoolName);
        String schoolName = AppPreferences.getPrefs(PTBusDetailActivity.this).getStringValue("school_name");
        textSchoolName.setText(schoolName);
        busName = findViewById(R.id.busName);
        busNumber = findViewById(R.id.busNumber);
        driverName = findViewById(R.id.driverName);
        driverNumber = findViewById(R.id.driverNumber);
        capacity = findViewById(R.id.capacity);
        student = findViewById(R.id.student);
        routes = findViewById(R.id.routes);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new BusMessageViewAdapter(PTBusDetailActivity.this, busMessageDataList);
        recyclerView.setAdapter(adapter);
        busName.setText(bus.getName());
        busNumber.setText(bus.getBusNumber());
        driverName.setText(bus.getDriverName());
        driverNumber.setText(bus.getDriverContactNumber());
        capacity.setText(bus.getCapacity());
        // A fixed label rather than a count; the view works as a link to the student list.
        student.setText("View Students");
        routes.setText(bus.getDescription());
        student.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PTBusDetailActivity.this, PTBusStudentActivity.class);
                // PTBusStudentActivity reads these under the same keys "busId" and "title", so a
                // rename on one side must be made on the other too.
                intent.putExtra("busId", bus.getId());
                intent.putExtra("title", bus.getName());
                startActivity(intent);
            }
        });
        // Called last so that bus and adapter are both set before any reply can arrive.
        getBusMessage();
    }

    private void getBusMessage() {
        // With no connection no request is made and the message list stays empty.
        if (Utils.isNetworkConnected(PTBusDetailActivity.this, true)) {
            dialog = Utils.getProgressDialog(PTBusDetailActivity.this);
            dialog.show();
            AppPreferences appPreferences = AppPreferences.getPrefs(PTBusDetailActivity.this);
            SCHInterface api = APIClient.getClient().create(SCHInterface.class);
            Call<ArrayList<BusMessageData>> call = api.getBusMessage(appPreferences.getStringValue("school_id"), bus.getId());
            call.enqueue(new Callback<ArrayList<BusMessageData>>() {
                @Override
                public void onResponse(Call<ArrayList<BusMessageData>> call, Response<ArrayList<BusMessageData>> response) {
                    dialog.dismiss();
                    try {
                        // A null body (an HTTP error status) keeps the list as it was and shows the
                        // same error as a network failure; handed to the adapter, it would throw
                        // when the list is laid out.
                        if (response.body() == null) {
                            Toast.makeText(PTBusDetailActivity.this, getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The field is replaced by the reply and handed to updateDataSet. Any
                        // exception there is caught and only printed, leaving the list as it was.
                        busMessageDataList = response.body();
                        adapter.updateDataSet(busMessageDataList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<ArrayList<BusMessageData>> call, Throwable t) {
                    // On a network or parse failure the spinner closes, a generic error toast
                    // appears, and the list keeps its current contents.
                    dialog.dismiss();
                    Toast.makeText(PTBusDetailActivity.this, getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void deleteMessage(String id) {
        if (Utils.isNetworkConnected(PTBusDetailActivity.this, true)) {
            dialog = Utils.getProgressDialog(PTBusDetailActivity.this);
            dialog.show();
            SCHInterface api = APIClient.getClient().create(SCHInterface.class);
            Call<GeneralResponse> call = api.deleteBusMessage(AppPreferences.getPrefs(this).getStringValue("school_id"), id);
            call.enqueue(new Callback<GeneralResponse>() {
                @Override
                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                    dialog.dismiss();
                    try {
                        Toast.makeText(PTBusDetailActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(PTBusDetailActivity.this, getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                    }
                    getBusMessage();
                }

                @Override
                public void onFailure(Call<GeneralResponse> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(PTBusDetailActivity.this, getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
