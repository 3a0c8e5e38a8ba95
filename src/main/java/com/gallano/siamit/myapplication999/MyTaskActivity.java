/*
 * Loads the task records for the `pea_id` saved in the "PEA_INFO" preferences and shows them in a
 * list, with their `namePea` values offered as search suggestions. When a list row is tapped, or a
 * search by name succeeds, it opens `MapsActivity` for that record. `onCreate` sets the shared
 * `url` field and starts `getList`. `getList` fills the shared `infos` and `suggestions` on a
 * worker thread, then binds the adapters in `onPostExecute`. A search click overwrites `url` and
 * sends a Volley GET through `queue`. Every navigation passes the same extras: `id`, `lat`, `lng`,
 * `peaOn` and `cStatus`.
 */
package com.gallano.siamit.myapplication999;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTaskActivity extends BaseHelperV2{


    /**
     * Holds this activity so the Volley queue can be built from it.
     */
    Context _context;
    RequestQueue queue;
    /**
     * `url` is set to the list endpoint in `onCreate` and replaced on every search click.
     * `getList` and `JSONParse` read it only when their background work runs, not when they are
     * created.
     */
    String url, pea_id;
    /**
     * Raw "info" array from the latest list load; it stays null until `doInBackground` parses it.
     */
    JSONArray info = null;
    /**
     * Holds `namePea` values, where index i matches `infos` index i for the entries parsed so far;
     * `onPostExecute` trims it to the list size.
     */
    String[] suggestions;
    ProgressDialog pDialog;
    /**
     * Built on the worker thread in `doInBackground`; the same list object goes to
     * `onPostExecute`, `CustomAdapter` and the row click handler.
     */
    List<TaskInfo> infos;
    ArrayAdapter<String> adapter;
    AutoCompleteTextView txtSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // `requestWindowFeature` must run before `setContentView`, or Android throws once content
        // has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        _context = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_my_task);

        ImageButton btnSearch = findViewById(R.id.imgSeach);
        btnSearch.setOnClickListener(mSearch);

        txtSearch = findViewById(R.id.txtSearch);
        txtSearch.setSelected(false);


        // Shown before the load starts; `doInBackground` dismisses it after parsing, whether
        // parsing succeeded or not.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Getting Data ...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        pDialog.show();

        queue = Volley.newRequestQueue(_context);
        SharedPreferences pref = getSharedPreferences("PEA_INFO", MODE_PRIVATE);
        // `pea_id` is null when nothing is stored under that key.
        pea_id = pref.getString("pea_id", null);

        url = "https://pea-tasks.example/api-gpea_infomation.php?peaId="+Uri.encode(pea_id);

        // Loads the task list in the background; onPostExecute fills the list and the search suggestions
        new getList().execute();

    }

    private View.OnClickListener mSearch = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Built again on each click from the trimmed search text, percent-encoded so spaces
            // and non-ASCII names survive in the query.
            url = "https://pea-tasks.example/api-search.php?namePea="+Uri.encode(txtSearch.getText().toString().trim());

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    String lat, lng, peaNo, id, currentStatus,status,message;
                    TaskInfo object;
                    try {
                        // The response must carry top-level `status` and `message` plus a nested
                        // "userid" object with every record key. Any missing key throws
                        // `JSONException`, which is caught below, so nothing opens and no toast
                        // appears.
                        JSONObject task = response.getJSONObject("userid");
                        status = response.getString("status");
                        message = response.getString("message");

                        id = task.getString("id");
                        lat = task.getString("lat");
                        lng = task.getString("lng");
                        peaNo = task.getString("peaNo").toString();
                        currentStatus = task.getString("currentStatus").toString();
                        // Uses the same 24 keys, in the same order, as the list loader, so a
                        // searched record has the same shape as a tapped row.
                        object = new TaskInfo(task.getString("id").toString(),
                                task.getString("type").toString(),
                                task.getString("docId").toString(),
                                task.getString("notification").toString(),
                                task.getString("empoyee").toString(),
                                task.getString("line").toString(),
                                task.getString("ca").toString(),
                                task.getString("namePea").toString(),
                                task.getString("address").toString(),
                                task.getString("phone").toString(),
                                task.getString("peaNo").toString(),
                                task.getString("invoiceMonthly").toString(),
                                task.getString("Overdue").toString() ,
                                task.getString("bail").toString() ,
                                task.getString("image").toString() ,
                                task.getString("readableUnit").toString() ,
                                task.getString("status").toString() ,
                                task.getString("paidDate").toString() ,
                                task.getString("map").toString() ,
                                task.getString("lat").toString() ,
                                task.getString("lng").toString() ,
                                task.getString("infoStatus").toString() ,
                                task.getString("importDate").toString() ,
                                task.getString("currentStatus").toString());

                        // Android's `JSONObject.getString` coerces a JSON boolean to text, so
                        // either `true` or "true" from the server passes here.
                        if(status.equals("true"))
                        {
                            Intent myIntent = new Intent(MyTaskActivity.this, MapsActivity.class);

                            myIntent.putExtra("id", id);
                            myIntent.putExtra("lat", lat);
                            myIntent.putExtra("lng", lng);
                            myIntent.putExtra("peaOn", peaNo);
                            myIntent.putExtra("cStatus", currentStatus);
                            // `userInfo` carries the whole record as Gson JSON text, alongside the
                            // separate `id`/`lat`/`lng`/`peaOn`/`cStatus` extras that a tapped row
                            // also sends.
                            myIntent.putExtra("userInfo", new Gson().toJson(object));
                            MyTaskActivity.this.startActivity(myIntent);
                        }
                        else
                        {
                            Toast.makeText(MyTaskActivity.this, message, Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Runs on network or HTTP failure: the dialog is closed and a fixed retry
                    // message is toasted.
                    pDialog.dismiss();
                    Toast.makeText(MyTaskActivity.this, "Server ทำงานหนักกรุณาทดลองใหม่", Toast.LENGTH_LONG).show();
                }
            });

            queue.add(request);
        }
    };

    /**
     * Declared with `URL` parameters, but `execute()` is called with none; the endpoint comes from
     * the `url` field instead.
     */
    private class getList extends AsyncTask<URL, Void, List<TaskInfo>> {

        @Override
        protected List<TaskInfo> doInBackground(URL... urls) {
            JSONObject json = loadJSON(url);
            // Both fields are reset before parsing, so the exception path still returns an empty
            // list and leaves `onPostExecute` a zero-length suggestion array to copy.
            infos = new ArrayList<TaskInfo>();
            suggestions = new String[0];
            try {
                info = json.getJSONArray("info");
                // Sized before the connectivity check. If `isNetworkConnected()` is false, this
                // array keeps only nulls while `infos` stays empty.
                suggestions = new String[info.length()];
                if(isNetworkConnected())
                {
                    for(int i = 0; i < info.length(); i++){
                        JSONObject c = info.getJSONObject(i);

                        // The suggestion and the `TaskInfo` for index i are set in the same pass,
                        // so the filled part of `suggestions` always lines up with `infos`.
                        suggestions[i] = c.getString("namePea").toString();
                        TaskInfo o = new TaskInfo(c.getString("id").toString(),
                                c.getString("type").toString(),
                                c.getString("docId").toString(),
                                c.getString("notification").toString(),
                                c.getString("empoyee").toString(),
                                c.getString("line").toString(),
                                c.getString("ca").toString(),
                                c.getString("namePea").toString(),
                                c.getString("address").toString(),
                                c.getString("phone").toString(),
                                c.getString("peaNo").toString(),
                                c.getString("invoiceMonthly").toString(),
                                c.getString("Overdue").toString() ,
                                c.getString("bail").toString() ,
                                c.getString("image").toString() ,
                                c.getString("readableUnit").toString() ,
                                c.getString("status").toString() ,
                                c.getString("paidDate").toString() ,
                                c.getString("map").toString() ,
                                c.getString("lat").toString() ,
                                c.getString("lng").toString() ,
                                c.getString("infoStatus").toString() ,
                                c.getString("importDate").toString() ,
                                c.getString("currentStatus").toString());
                        infos.add(o);
                    }


                } else {
                    // `Toast` must be shown from the UI thread, so the worker posts it through
                    // `runOnUiThread`.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MyTaskActivity.this, "Server ทำงานหนักกรุณาทดลองใหม่", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }catch (JSONException ex){
                ex.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MyTaskActivity.this, "Server ทำงานหนักกรุณาทดลองใหม่", Toast.LENGTH_LONG).show();
                    }
                });
            }
            pDialog.dismiss();
            return infos;
        }
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        protected void onPostExecute(final List<TaskInfo> info) {
            // Trims the suggestions to the parsed count. For example, with 5 entries where the
            // third lacks a key, `infos` holds 2 records and `suggestions` has length 5.
            // `copyOf(…, 2)` keeps the first two names, which avoids null entries in the dropdown.
            MyTaskActivity.this.adapter = new ArrayAdapter<String>(MyTaskActivity.this,android.R.layout.simple_dropdown_item_1line, Arrays.copyOf(suggestions, info.size()));
            txtSearch.setAdapter(MyTaskActivity.this.adapter);
            CustomAdapter adapter = new CustomAdapter(getApplicationContext(), info);
            final ListView listView = findViewById(R.id.listTask);

            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped position indexes straight into `infos`, the same list handed to
                    // `CustomAdapter` above.
                    TaskInfo o = infos.get(position);
                    Intent myIntent = new Intent(MyTaskActivity.this, MapsActivity.class);

                    myIntent.putExtra("id", o.getId());
                    myIntent.putExtra("lat", o.getLat());
                    myIntent.putExtra("lng", o.getLng());
                    myIntent.putExtra("peaOn", o.getPeaNo());
                    myIntent.putExtra("cStatus", o.getCurrentStatus());
                    myIntent.putExtra("userInfo", new Gson().toJson(o));
                    MyTaskActivity.this.startActivity(myIntent);
                }
            });
        }
    }

    /**
     * Fetches `url` with `JSONParser` and opens `MapsActivity` on success. Unlike the search
     * click, it reads `id` from the top level, not from "userid", and sends no `userInfo` extra.
     */
    private class JSONParse extends AsyncTask<String, String, JSONObject> {
        private ProgressDialog pDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MyTaskActivity.this);
            pDialog.setMessage("Getting Data ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }
        @Override
        protected JSONObject doInBackground(String... args) {
            JSONParser jParser = new JSONParser();

            // Getting JSON from URL
            JSONObject json = jParser.getJSONFromUrl(url);
            return json;
        }
        @Override
        protected void onPostExecute(JSONObject json) {
            pDialog.dismiss();
            try {
                String lat, lng, peaNo, id, currentStatus,status,message;


                // `lat`, `lng`, `peaNo` and `currentStatus` come from the nested "userid" object;
                // `status` and `message` come from the top level.
                JSONObject userid = json.getJSONObject("userid");

                id = json.getString("id");
                status = json.getString("status");
                message = json.getString("message");

                lat = userid.getString("lat");
                lng = userid.getString("lng");
                peaNo = userid.getString("peaNo").toString();
                currentStatus = userid.getString("currentStatus").toString();


                if(status.equals("true"))
                {
                    Intent myIntent = new Intent(MyTaskActivity.this, MapsActivity.class);

                    myIntent.putExtra("id", id);
                    myIntent.putExtra("lat", lat);
                    myIntent.putExtra("lng", lng);
                    myIntent.putExtra("peaOn", peaNo);
                    myIntent.putExtra("cStatus", currentStatus);

                    MyTaskActivity.this.startActivity(myIntent);
                }
                else
                {
                    Toast.makeText(MyTaskActivity.this, message, Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
