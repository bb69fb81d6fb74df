/*
 * Shows the school's prayer list in a vertical RecyclerView under a toolbar and a student header
 * taken from saved preferences. onCreate first wires an empty list to the adapter, then fetches
 * the prayers by school_id through Retrofit. The response callback appends them to that same list
 * and notifies the adapter. A progress dialog covers the request and is dismissed on both success
 * and failure.
 */
package com.torlalix;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.torlalix.adapter.STSchoolPrayerAdapter;
import com.torlalix.model.STPrayer;
import com.torlalix.utils.APIClient;
import com.torlalix.utils.AppPreferences;
import com.torlalix.utils.SCHInterface;
import com.torlalix.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class STSchoolPrayerActivity extends AppCompatActivity {

    RecyclerView recyclerPrayerList;
    /**
     * Shared by reference with the adapter, so filling this list and calling notifyDataSetChanged
     * is how new rows appear.
     */
    ArrayList<STPrayer.Datum> prayerList = new ArrayList<>();
    STSchoolPrayerAdapter prayerAdapter;
    ProgressDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stschool_prayer);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.prayer));

        TextView textSchoolName = (TextView) findViewById(R.id.textSchoolName);
        textSchoolName.setText(AppPreferences.getPrefs(STSchoolPrayerActivity.this).getStringValue("school_name"));

        TextView textStudentInfo = (TextView) findViewById(R.id.textStudentInfo);
        textStudentInfo.setText(AppPreferences.getPrefs(STSchoolPrayerActivity.this).getStringValue("student_name")
                + " (" + AppPreferences.getPrefs(STSchoolPrayerActivity.this).getStringValue("student_class_name") + ")");

        // Must run before the request so prayerAdapter exists when the callback calls
        // notifyDataSetChanged.
        setRecyclerView();

        if(Utils.isNetworkConnected(this,true)){

            dialog = Utils.getProgressDialog(STSchoolPrayerActivity.this);
            dialog.show();

            APIClient.getClient().create(SCHInterface.class)
                    .getSTPrayerList(AppPreferences.getPrefs(STSchoolPrayerActivity.this).getStringValue("school_id"))
                    .enqueue(new Callback<STPrayer>() {
                        @Override
                        public void onResponse(Call<STPrayer> call, Response<STPrayer> response) {

                            dialog.dismiss();
                            try{

                                if(response.body().getStatus()){
                                    // Appends without clearing. A null body or data list throws
                                    // here, and the catch below shows the api_error text.
                                    prayerList.addAll(response.body().getData());
                                }else{
                                    Toast.makeText(STSchoolPrayerActivity.this, ""+response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                }

                            }catch (Exception ex){
                                ex.printStackTrace();
                                Toast.makeText(STSchoolPrayerActivity.this, ""+getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                            }

                            // Outside the try, so the adapter refreshes even after an error status
                            // or a caught exception; in those cases the list simply stays as it
                            // was.
                            prayerAdapter.notifyDataSetChanged();

                        }

                        @Override
                        public void onFailure(Call<STPrayer> call, Throwable t) {

                            dialog.dismiss();
                            Toast.makeText(STSchoolPrayerActivity.this, ""+getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();

                        }
                    });

        }


    }

    /**
     * The up arrow closes the screen; every item, including that one, is then passed on to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){

            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * Creates the adapter over the activity's prayerList field, not a copy, and attaches it with a
     * vertical linear layout.
     */
    private void setRecyclerView(){



        recyclerPrayerList = (RecyclerView) findViewById(R.id.recyclerPrayerList);
        recyclerPrayerList.setLayoutManager(new LinearLayoutManager(STSchoolPrayerActivity.this));
        prayerAdapter = new STSchoolPrayerAdapter(STSchoolPrayerActivity.this,prayerList);
        recyclerPrayerList.setAdapter(prayerAdapter);


    }

}
