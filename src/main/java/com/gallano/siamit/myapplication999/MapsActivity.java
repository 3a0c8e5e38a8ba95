/*
 * Shows the signed-in user's field tasks as colored map markers and lets the user act on one of
 * them. onCreate reads the stored user from the PEA_INFO preferences, fetches the task list for
 * pea_id with a Volley GET, parses each entry of the "info" array into a TaskInfo in infos, and
 * only then calls init(). init() wires the buttons and, if location permission is held, asks the
 * map fragment for the map. onMapReady turns infos into markers, counts them per status, and
 * either focuses a task passed in the launching Intent or shows the default view. Tapping a marker
 * fills the detail panel and sets currentTaskInfo, _phone and _position, which the panel's save,
 * call and navigate buttons read.
 */
package com.gallano.siamit.myapplication999;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapsActivity extends BaseHelper implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, LocationListener, GoogleMap.OnMarkerClickListener {

    private GoogleMap mMap;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult,
     * so both sides must use this same value.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 1;
    GoogleApiClient mGoogleApiClient;
    Location mLastLocation;
    LocationRequest mLocationRequest;
    Marker mLocationMarker;
    /**
     * Updated only by the map's my-location listener in onMapReady, not by the fused location
     * callback; the locate and navigate buttons read it and stay null-guarded until the first fix.
     */
    Location _currentLocation;
    /**
     * Camera target for the task passed in the Intent, kept so the locate button can return to it
     * later.
     */
    CameraUpdate _center;
    /**
     * Every marker placed in onMapReady, kept so the task from the Intent can be found again by
     * matching the TaskInfo stored in each marker's tag.
     */
    ArrayList<Marker> aMarker;
    /**
     * Task deserialized with Gson from the "userInfo" Intent extra; null when the activity was not
     * opened for a specific task.
     */
    TaskInfo _taskInfo;
    /**
     * Task whose details are shown in the panel, set either from the Intent task or from the last
     * tapped marker; the save button reads its fields.
     */
    TaskInfo currentTaskInfo;
    /**
     * True once the activity was opened with lat/lng extras, which makes the locate button go back
     * to that task instead of the user's position.
     */
    Boolean _comeOnMyTask = false;
    TextView txt, txtDetail;
    ProgressDialog pDialog;
    LinearLayout mainLayout;
    TextView txtFullName, txtGreen, txtRed, txtYellow;
    /**
     * Destination for the navigate button, taken from the Intent coordinates or from the tapped
     * marker's position.
     */
    LatLng _position;
    /**
     * Phone part cut out of the task address after the separator, used by the call button; empty
     * when the address has no separator.
     */
    String _phone;
    /**
     * infos holds every parsed task; infos2 collects tasks already placed in onMapReady so that
     * later tasks with the same coordinates can be detected.
     */
    List<TaskInfo> infos, infos2;
    EditText txtSearch;
    String user_id, pea_id;
    /**
     * Raw "info" array from the last response; onMarkerClick fills the panel only when it is
     * non-null.
     */
    JSONArray info = null;
    String url;
    ClipboardManager myClipboard;

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        // Queue created per activity; the request added at the end of onCreate runs asynchronously
        // and its listeners run on the main thread.
        final RequestQueue requestQueue = Volley.newRequestQueue(this);

        // Progress dialog stays up until one of the response paths dismisses it; each path also
        // calls init().
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Getting Data ...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        pDialog.show();

        // If a key is missing the value is null, and the string concatenation below would then
        // display the word "null" in the name field.
        SharedPreferences sp = getSharedPreferences("PEA_INFO", MODE_PRIVATE);
        user_id = sp.getString("user_id", null);
        pea_id = sp.getString("pea_id", null);
        String staffName = sp.getString("staffname", null);
        String staffSurname = sp.getString("staffsurname", null);
        myClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        txtFullName = findViewById(R.id.txtFullName);
        txtFullName.setText(staffName + " " + staffSurname);
        aMarker = new ArrayList<>();

        // The pea_id read above is appended to the query string as is.
        url = "https://server.example/api-gpea_infomation.php?peaId=" + pea_id;
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A fresh list replaces any earlier one, so onMapReady only ever sees
                            // the tasks of this response.
                            infos = new ArrayList<TaskInfo>();
                            // Throws JSONException if the response has no "info" array, which
                            // lands in the catch below with infos still empty.
                            info = response.getJSONArray("info");
                            // When the check fails, the loop is skipped, infos stays empty and
                            // only the toast is shown, so the map opens without markers.
                            if (isNetworkConnected()) {
                                // loop through each object
                                for (int i = 0; i < info.length(); i++) {

                                    JSONObject event = info.getJSONObject(i);

                                    // Every listed key is required; a single missing key throws
                                    // JSONException and aborts the loop, leaving infos with only
                                    // the entries parsed before it.
                                    TaskInfo disconnection = new TaskInfo(event.getString("id").toString(),
                                            event.getString("type").toString(),
                                            event.getString("docId").toString(),
                                            event.getString("notification").toString(),
                                            event.getString("empoyee").toString(),
                                            event.getString("line").toString(),
                                            event.getString("ca").toString(),
                                            event.getString("namePea").toString(),
                                            event.getString("address").toString(),
                                            event.getString("phone").toString(),
                                            event.getString("peaNo").toString(),
                                            event.getString("invoiceMonthly").toString(),
                                            event.getString("Overdue").toString(),
                                            event.getString("bail").toString(),
                                            event.getString("image").toString(),
                                            event.getString("readableUnit").toString(),
                                            event.getString("status").toString(),
                                            event.getString("paidDate").toString(),
                                            event.getString("map").toString(),
                                            event.getString("lat").toString(),
                                            event.getString("lng").toString(),
                                            event.getString("infoStatus").toString(),
                                            event.getString("importDate").toString(),
                                            event.getString("currentStatus").toString());

                                    // add it to the list
                                    infos.add(disconnection);
                                }
                            } else {
                                Toast.makeText(MapsActivity.this, "Server ทำงานหนักกรุณาทดลองใหม่", Toast.LENGTH_LONG).show();
                            }
                            // init() must run only after infos is assigned, because the map
                            // callback it triggers iterates infos to place markers.
                            pDialog.dismiss();
                            init();
                            if (_taskInfo != null) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(5000);
                                            mainLayout.setVisibility(View.VISIBLE);
                                        } catch (Exception e) {
                                            e.getLocalizedMessage();
                                        }
                                    }
                                }).run();
                            }
                        } catch (JSONException e) {
                            // On a parse failure the map is still set up, with whatever infos
                            // holds at that point.
                            e.printStackTrace();
                            Toast.makeText(MapsActivity.this, "Server ทำงานหนักกรุณาทดลองใหม่", Toast.LENGTH_LONG).show();
                            pDialog.dismiss();
                            init();
                        }

                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An empty list lets onMapReady run its loop without markers instead of failing on
                // a null list, and leaves all three counters at 0.
                infos = new ArrayList<TaskInfo>();
                Toast.makeText(MapsActivity.this, "Server ทำงานหนักกรุณาทดลองใหม่", Toast.LENGTH_LONG).show();
                pDialog.dismiss();
                init();
            }
        });
        requestQueue.add(jsonRequest);

    }

    private void zoomCenter() {
        // Fixed default camera target used when no task was passed in the Intent.
        CameraUpdate center =
                CameraUpdateFactory.newLatLng(new LatLng(13.7599106, 100.5246117));
        CameraUpdate zoom = CameraUpdateFactory.zoomTo(5);
        // moveCamera jumps to the target immediately, then animateCamera zooms to level 5 from
        // there.
        mMap.moveCamera(center);
        mMap.animateCamera(zoom);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void init() {
        // Without permission the map is not requested here; onRequestPermissionsResult requests it
        // once the user grants access.
        if (checkLocationPermission()) {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        }

        // Sizes the detail text from the screen width; for example a 1080 px wide screen gives
        // 1080 / 1.3555555555 ≈ 796.7, cast down to 796 px.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        txt = findViewById(R.id.section1);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) txt.getLayoutParams();
        params.width = (int) (width / 1.3555555555);
        txt.setLayoutParams(params);

        mainLayout = findViewById(R.id.linearLayout);
        // Panel starts hidden and is made visible by a marker tap or by a task passed in the
        // Intent.
        mainLayout.setVisibility(View.GONE);
        ImageButton imgPea = findViewById(R.id.imgPea);
        imgPea.setOnClickListener(mLocate);

        ImageButton imgButton = findViewById(R.id.btnOpenA);
        imgButton.setOnClickListener(mOpenDms);

        ImageButton imgNva = findViewById(R.id.btnNva);
        imgNva.setOnClickListener(mOpenNavigator);

        ImageButton imgCopy = findViewById(R.id.btnCopy);
        imgCopy.setOnClickListener(mOpenSave);

        ImageButton imgCall = findViewById(R.id.btnCall);
        imgCall.setOnClickListener(mCall);

        ImageButton imgMenu = findViewById(R.id.imgMenu);
        imgMenu.setOnClickListener(mGoToMyTask);

        ImageButton imgLogout = findViewById(R.id.imgLogout);
        imgLogout.setOnClickListener(mLogout);

        txtDetail = findViewById(R.id.txtDetail);
        txtGreen = findViewById(R.id.txtGreen);
        txtRed = findViewById(R.id.txtRed);
        txtYellow = findViewById(R.id.txtYellow);
    }

    private View.OnClickListener mLogout = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // commit() writes synchronously and removes every stored key, including user_id and
            // pea_id, before the next screen starts.
            getSharedPreferences("PEA_INFO", MODE_PRIVATE).edit().clear().commit();
            Intent intent = new Intent(MapsActivity.this, LogoActivity.class);
            startActivity(intent);
        }
    };

    private View.OnClickListener mGoToMyTask = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(MapsActivity.this, MyTaskActivity.class);
            startActivity(intent);
        }
    };

    private View.OnClickListener mOpenDms = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // getLaunchIntentForPackage returns null when no app with this package name is
            // installed, in which case the click does nothing.
            String packageName = "com.pea.DMSx";
            PackageManager manager = getPackageManager();
            Intent i = manager.getLaunchIntentForPackage(packageName);
            if (i != null) {
                startActivity(i);
            }
        }
    };
    private View.OnClickListener mLocate = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // After opening for a task, the button returns to that task's saved center at zoom 15;
            // otherwise it centers on the last position reported by the map.
            if (_comeOnMyTask == true) {
                CameraUpdate zoom = CameraUpdateFactory.zoomTo(15);
                mMap.moveCamera(_center);
                mMap.animateCamera(zoom);
            } else if (_currentLocation != null) {
                CameraUpdate center =
                        CameraUpdateFactory.newLatLng(new LatLng(_currentLocation.getLatitude(),
                                _currentLocation.getLongitude()));
                CameraUpdate zoom = CameraUpdateFactory.zoomTo(15);
                mMap.moveCamera(center);
                mMap.animateCamera(zoom);
            }


        }
    };

    private View.OnClickListener mOpenNavigator = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // No route can be built until the map has reported a position, so the click is ignored
            // before then.
            if (_currentLocation == null) {
                return;
            }
            // Builds a directions URL with the user's position as start and the selected task's
            // position as destination, for example saddr=13.7,100.5&daddr=13.8,100.6, and opens it
            // with ACTION_VIEW.
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?" + "saddr="
                            + _currentLocation.getLatitude() + "," + _currentLocation.getLongitude()
                            + "&daddr=" + _position.latitude + "," + _position.longitude));
            startActivity(intent);
        }
    };

    private View.OnClickListener mOpenSave = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Forwards the selected task's identifying and status fields to the save screen as
            // string extras.
            Intent intent = new Intent(MapsActivity.this, SaveActivity.class);
            intent.putExtra("id", currentTaskInfo.getId());
            intent.putExtra("ca", currentTaskInfo.getCa());
            intent.putExtra("namePea", currentTaskInfo.getNamePea());
            intent.putExtra("pea", currentTaskInfo.getPeaNo());
            intent.putExtra("status", currentTaskInfo.getStatus());
            intent.putExtra("currentStatus", currentTaskInfo.getCurrentStatus());
            startActivity(intent);
        }
    };

    private View.OnClickListener mCall = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialContactPhone(_phone);
        }
    };

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still has to place the
     * call.
     */
    private void dialContactPhone(final String phoneNumber) {
        startActivity(new Intent(Intent.ACTION_DIAL,
                Uri.fromParts("tel", phoneNumber, null)));
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public boolean checkLocationPermission() {
        // Returns true only when coarse location is already granted; otherwise it starts the
        // request and returns false, and the result arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Both branches issue the same request, so the rationale check does not change what
            // the user sees here.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION)) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);

            } else {

                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The client only exists after onMapReady has built it, so these calls are skipped before
        // the map is ready.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Background variant of the fetch in onCreate: it loads url with loadJSON, parses the same
     * fields into infos, and calls init() from onPostExecute on the main thread.
     */
    private class getList extends AsyncTask<URL, Void, List<TaskInfo>> {

        @Override
        protected List<TaskInfo> doInBackground(URL... urls) {
            // Runs on the worker thread, so a null result from loadJSON would fail at the
            // getJSONArray call below.
            JSONObject json = loadJSON(url);
            try {
                infos = new ArrayList<TaskInfo>();
                info = json.getJSONArray("info");
                if (isNetworkConnected()) {
                    // loop through each object
                    for (int i = 0; i < info.length(); i++) {

                        JSONObject event = info.getJSONObject(i);

                        TaskInfo disconnection = new TaskInfo(event.getString("id").toString(),
                                event.getString("type").toString(),
                                event.getString("docId").toString(),
                                event.getString("notification").toString(),
                                event.getString("empoyee").toString(),
                                event.getString("line").toString(),
                                event.getString("ca").toString(),
                                event.getString("namePea").toString(),
                                event.getString("address").toString(),
                                event.getString("phone").toString(),
                                event.getString("peaNo").toString(),
                                event.getString("invoiceMonthly").toString(),
                                event.getString("Overdue").toString(),
                                event.getString("bail").toString(),
                                event.getString("image").toString(),
                                event.getString("readableUnit").toString(),
                                event.getString("status").toString(),
                                event.getString("paidDate").toString(),
                                event.getString("map").toString(),
                                event.getString("lat").toString(),
                                event.getString("lng").toString(),
                                event.getString("infoStatus").toString(),
                                event.getString("importDate").toString(),
                                event.getString("currentStatus").toString());

                        // add it to the list
                        infos.add(disconnection);
                    }
                } else {
                    // Toasts must be shown from the main thread, hence the post through
                    // runOnUiThread from inside doInBackground.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MapsActivity.this, "Server ทำงานหนักกรุณาทดลองใหม่", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            pDialog.dismiss();

            return infos;

        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        protected void onPostExecute(List<TaskInfo> s) {
            init();
        }
    }

    // Cuts the last four characters of a long coordinate so overlapping markers are shifted apart
    private static String removeLastChar(String s) {
        // Example: "13.7599106" has 10 characters, so four are dropped and "13.759" is returned;
        // strings of 7 characters or fewer are returned unchanged.
        if (s.length() > 7) {
            return s.substring(0, s.length() - 4);
        } else {
            return s;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // This listener is the only source of _currentLocation used by the locate and navigate
        // buttons.
        mMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                _currentLocation = location;
            }
        });
        // Counters are reset before the loop so that each map callback recounts from zero.
        txtGreen.setText(String.valueOf(0));
        txtRed.setText(String.valueOf(0));
        txtYellow.setText(String.valueOf(0));

        infos2 = new ArrayList<>();

        int countGreen = 0;
        int countRed = 0;
        int countYellow = 0;
        // For each task, any earlier placed task with exactly the same lat and lng strings makes
        // this task's coordinates shorter. For example, two tasks at "13.7599106","100.5246117"
        // leave the second at "13.759","100.524", so its marker lands slightly apart. The
        // comparison uses the earlier tasks' already shortened values.
        for (TaskInfo ti : infos) {
            for (TaskInfo tii : infos2) {
                if (tii.getLat().equals(ti.getLat())) {
                    if (tii.getLng().equals(ti.getLng())) {
                        ti.setLat(removeLastChar(ti.getLat().trim()));
                        ti.setLng(removeLastChar(ti.getLng().trim()));
                    }
                }
            }
            infos2.add(ti);
            // Throws NumberFormatException if lat or lng is not numeric, which would stop marker
            // placement for the remaining tasks.
            LatLng dbLocation = new LatLng(Double.parseDouble(ti.getLat()), Double.parseDouble(ti.getLng()));
            // Title prefix is "DisS" only for the one exact type string below; any other type gets
            // "RecS".
            String method = "RecS";
            if (ti.getType().equals("DisSงดจ่าย")) {
                method = "DisS";
            }
            // Three current-status values get green, red and yellow markers and their own
            // counters; any other status gets a default marker and is not counted.
            if (ti.getCurrentStatus().equals("กำลังปฏิบัติงาน")) {
                Marker marker = mMap.addMarker(new MarkerOptions()
                        .position(dbLocation)
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
                        .title(method + " ," + ti.getPeaNo()));
                // The tag carries the TaskInfo so onMarkerClick and the Intent lookup below can
                // get the task back from a marker.
                marker.setTag(ti);
                aMarker.add(marker);
                countGreen++;
                txtGreen.setText(String.valueOf(countGreen));
            } else if (ti.getCurrentStatus().equals("ปฏิบัติงานแล้ว")) {
                Marker marker = mMap.addMarker(new MarkerOptions()
                        .position(dbLocation)
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
                        .title(method + "," + ti.getPeaNo()));
                marker.setTag(ti);
                aMarker.add(marker);
                countRed++;
                txtRed.setText(String.valueOf(countRed));

            } else if (ti.getCurrentStatus().equals("ต่อกลับแล้ว")) {
                Marker marker = mMap.addMarker(new MarkerOptions()
                        .position(dbLocation)
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW))
                        .title(method + "," + ti.getPeaNo()));
                marker.setTag(ti);
                aMarker.add(marker);
                countYellow++;
                txtYellow.setText(String.valueOf(countYellow));
            } else {
                Marker marker = mMap.addMarker(new MarkerOptions()
                        .position(dbLocation)
                        .title(method + "," + ti.getPeaNo()));
                marker.setTag(ti);
                aMarker.add(marker);
            }

        }
        // Extras set by the screen that opened this one; lat and lng must both be present for the
        // task-focus branch to run.
        String _lat = getIntent().getStringExtra("lat");
        String _lng = getIntent().getStringExtra("lng");
        String _id = getIntent().getStringExtra("id");
        String _cStatus = getIntent().getStringExtra("cStatus");
        Gson gson = new Gson();
        // Gson returns null when the extra is missing, which leaves _taskInfo null and skips the
        // panel setup below.
        _taskInfo = gson.fromJson(getIntent().getStringExtra("userInfo"), TaskInfo.class);
        if (_lat != null && _lng != null) {
            CameraUpdate center =
                    CameraUpdateFactory.newLatLng(new LatLng(Double.parseDouble(_lat),
                            Double.parseDouble(_lng)));
            // Zoom 20 is used for the opened task, while the locate button later returns to the
            // same center at zoom 15.
            CameraUpdate zoom = CameraUpdateFactory.zoomTo(20);
            Marker _marker = null;
            _comeOnMyTask = true;
            _center = center;
            currentTaskInfo = _taskInfo;
            _position = new LatLng(Double.parseDouble(_lat), Double.parseDouble(_lng));
            if (_taskInfo != null) {
                // The text after the first ':' in ca, cut before the status separator, becomes the
                // old status; for "A:B<separator>C" it is "B", and without a ':' it is empty.
                String a = currentTaskInfo.getCa();
                String[] ca = a.split(":");
                String b = ca.length > 1 ? ca[1] : "";
                String[] oldStatus = b.split("แจ้งดำเนินการ");
                String address = currentTaskInfo.getAddress();
                // Splits the address on the phone separator; for "X<separator>Y", addArray[0] "X"
                // is shown as the address and "Y" becomes _phone.
                String[] addArray = address.split("โทร.");
                String method = "RecS";
                _phone = addArray.length > 1 ? addArray[1] : "";
                if (currentTaskInfo.getType().equals("DisSงดจ่าย")) {
                    method = "DisS";
                }
                String text = method + "," + currentTaskInfo.getLine() + " ,PEA" + currentTaskInfo.getPeaNo() + " <br>" +
                        currentTaskInfo.getNamePea() + " <br> สถานะเดิม : " + oldStatus[0] + " <br> " + addArray[0];
                txtDetail.setText(currentTaskInfo.getStatus());
                txt.setText(Html.fromHtml(text));
                mainLayout.setVisibility(View.VISIBLE);
            }
            // Picks the marker whose tag has the same id as the Intent task, keeping the last
            // match if ids repeat.
            for (Marker m : aMarker) {

                if (((TaskInfo) m.getTag()).getId().equals(_taskInfo.getId())) {
                    _marker = m;
                }
            }
            // The info window opens only for the three colored statuses; for any other cStatus the
            // marker is found but left closed.
            if (_marker != null && _cStatus.equals("กำลังปฏิบัติงาน")) {
                _marker.showInfoWindow();
            } else if (_marker != null && _cStatus.equals("ปฏิบัติงานแล้ว")) {
                _marker.showInfoWindow();
            } else if (_marker != null && _cStatus.equals("ต่อกลับแล้ว")) {
                _marker.showInfoWindow();
            }
            mMap.moveCamera(center);
            mMap.animateCamera(zoom);
            mMap.setOnMarkerClickListener(this);
        } else {
            mMap.setOnMarkerClickListener(this);
            zoomCenter();
        }

        // The permission check runs only when the SDK is exactly API 23; on every other version
        // the client is built and the location layer is enabled without checking.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                buildGoogleApiClient();
                mMap.setMyLocationEnabled(true);
            }
        } else {
            buildGoogleApiClient();
            mMap.setMyLocationEnabled(true);
        }

    }

    protected synchronized void buildGoogleApiClient() {

        // Registers this activity for connection callbacks; connect() is asynchronous and leads to
        // onConnected, where location updates are requested.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    @Override
    public boolean onMarkerClick(Marker currentMarker) {
        // The tag holds the TaskInfo set in onMapReady for each marker.
        currentTaskInfo = (TaskInfo) currentMarker.getTag();
        if (info != null) {
            String a = currentTaskInfo.getCa();
            String[] ca = a.split(":");
            String b = ca.length > 1 ? ca[1] : "";
            String[] oldStatus = b.split("แจ้งดำเนินการ");
            String address = currentTaskInfo.getAddress();
            String[] addArray = address.split("โทร.");
            String method = "RecS";
            _phone = addArray.length > 1 ? addArray[1] : "";
            if (currentTaskInfo.getType().equals("DisSงดจ่าย")) {
                method = "DisS";
            }
            // Builds the same panel text as the Intent path, parsing ca and address the same way,
            // and shows it through Html.fromHtml so the br tags become line breaks.
            String text = method + " ," + currentTaskInfo.getLine() + " ,PEA" + currentTaskInfo.getPeaNo() + " <br>" +
                    currentTaskInfo.getNamePea() + " <br> สถานะเดิม : " + oldStatus[0] + " <br> " + addArray[0];

            _position = currentMarker.getPosition();
            txt.setText(Html.fromHtml(text));
            txtDetail.setText(currentTaskInfo.getStatus());
            mainLayout.setVisibility(View.VISIBLE);
        }
        // Returning false lets the map also run its default behavior of centering on the marker
        // and opening its info window.
        return false;
    }

    @Override
    public void onConnected(Bundle bundle) {

        mLocationRequest = new LocationRequest();
        // Requests an update every 2000 ms, but onLocationChanged removes the request after the
        // first fix.
        mLocationRequest.setInterval(2000);

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {


            // Updates are only requested while coarse location is granted; without it the client
            // stays connected and delivers nothing.
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // Removing the request here makes each connection deliver a single fix; onResume
        // reconnects, and onConnected then requests again.
        mLastLocation = location;
        if (mLocationMarker != null) {
            mLocationMarker.remove();
        }
        if (mGoogleApiClient != null) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Consuming the back key means it never reaches the default handler, so back does not
        // leave this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // An empty grantResults array means the request was cancelled, so the map is not
                // requested in that case.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Requests the map again now that permission exists, since init() skipped that
                    // step when permission was missing.
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {

                        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
                    }

                }
                return;
            }
        }
    }
}
