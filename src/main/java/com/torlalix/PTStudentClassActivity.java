/*
 * Shows a three-column grid of classes fetched from the server for the saved school and user.
 * onCreate reads the title and type extras and builds the adapter around classList. It then
 * requests the classes and refreshes the adapter when they arrive. The privous_action extra is
 * passed on as the request's third argument.
 */
package com.torlalix;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torlalix.adapter.PTStudentClassAdapter;
import com.torlalix.model.PTClass;
import com.torlalix.utils.APIClient;
import com.torlalix.utils.AppPreferences;
import com.torlalix.utils.SCHInterface;
import com.torlalix.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Used for showing the list of classes
 */
public class PTStudentClassActivity extends AppCompatActivity {
    RecyclerView recyclerClass;
    PTStudentClassAdapter classAdapter;
    /**
     * Passed to the adapter when the adapter is built, so it must be read from the intent before
     * setRecyclerView runs.
     */
    String title = "";
    /**
     * Static, so the last type received outlives this screen and is shared by every instance; it
     * is overwritten only when the intent carries a type.
     */
    public static String type = "";

    ArrayList<PTClass.Datum> classList = new ArrayList<>();
    ProgressDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ptstudent_class);
        Log.e("privous_action", "onCreate: "+getIntent().getStringExtra("privous_action") );
        findViewById(R.id.viewBoder).setVisibility(View.GONE);
        findViewById(R.id.textStudentInfo).setVisibility(View.GONE);
        // A missing extra leaves the empty-string default in place.
        if (getIntent().getStringExtra("title") != null) {
            title = getIntent().getStringExtra("title");
        }
        if (getIntent().getStringExtra("type") != null) {
            type = getIntent().getStringExtra("type");
        }
        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Class");
        // Cleared before the adapter is bound so it starts from an empty list.
        classList.clear();
        // The adapter is attached before the request so the grid exists, empty, while loading.
        setRecyclerView();
        if (Utils.isNetworkConnected(this, true)) {
            dialog = Utils.getProgressDialog(this);
            dialog.show();
            APIClient.getClient().create(SCHInterface.class).getPTClasses(AppPreferences.getPrefs(this).getStringValue("school_id"),
                    AppPreferences.getPrefs(this).getStringValue("user_id"), getIntent().getStringExtra("privous_action")).enqueue(new Callback<PTClass>() {
                @Override
                public void onResponse(Call<PTClass> call, Response<PTClass> response) {
                    // Dismissed first so the dialog closes even if reading the body throws.
                    dialog.dismiss();
                    try {
                    Log.e("classes__rsponce_", "onResponse: " + response.toString());
                    Log.e("schoolid__rsponce", "onResponse: school_id");
                        PTClass ptClass = response.body();
                        // A null body throws here; the catch logs it and shows the generic error,
                        // and the grid stays empty.
                        if (ptClass.getStatus()) {
                            // The adapter was given this same list object, so adding here and
                            // notifying below is what fills the grid.
                            classList.addAll(ptClass.getData());
                        } else {
                            Toast.makeText(PTStudentClassActivity.this, "" + ptClass.getMesssage(), Toast.LENGTH_SHORT).show();
                        }
                        // Called on both branches; with a false status the list is unchanged.
                        classAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(PTStudentClassActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<PTClass> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(PTStudentClassActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void setRecyclerView() {
        recyclerClass = (RecyclerView) findViewById(R.id.recyclerClass);
        // Three classes per row.
        recyclerClass.setLayoutManager(new GridLayoutManager(this, 3));
        classAdapter = new PTStudentClassAdapter(this, title, classList);
        recyclerClass.setAdapter(classAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Unhandled items return false so the framework can pass them on.
        if (id == android.R.id.home) {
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
