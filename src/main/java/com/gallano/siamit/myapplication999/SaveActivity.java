/*
 * Lets the user change one task's work status. The task id and the display fields arrive as Intent
 * extras, and the spinner is preset to the task's current status. Save sends the id and the chosen
 * status in a Volley GET. Every reply that has a message is toasted, and a status of "true" also
 * starts MapsActivity. A network or HTTP failure toasts a fixed text instead.
 */
package com.gallano.siamit.myapplication999;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveActivity extends Activity {

    RequestQueue queue;
    Spinner spnCurrentStatus;
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        queue = Volley.newRequestQueue(this);

        Intent intent = getIntent();
        // Read once here. The click handler sends this id, not anything read back from the
        // displayed fields.
        id = intent.getStringExtra("id");
        ((TextView) findViewById(R.id.txtNamePea)).setText(intent.getStringExtra("namePea"));
        ((TextView) findViewById(R.id.txtPea)).setText("PEA" + intent.getStringExtra("pea"));
        ((TextView) findViewById(R.id.txtCa)).setText(intent.getStringExtra("ca"));
        ((TextView) findViewById(R.id.txtStatus)).setText(intent.getStringExtra("status"));

        spnCurrentStatus = findViewById(R.id.spnCurrentStatus);
        // Looks up the incoming status among the work_status entries by exact string match. An
        // unknown or missing status gives -1, and the spinner then keeps its first entry.
        int position = Arrays.asList(getResources().getStringArray(R.array.work_status))
                .indexOf(intent.getStringExtra("currentStatus"));
        if (position >= 0) {
            spnCurrentStatus.setSelection(position);
        }

        Button btnSave = findViewById(R.id.btnSave);
        btnSave.setOnClickListener(mSave);
    }

    private View.OnClickListener mSave = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The selected entry's text is sent as it is, so the server receives the same string
            // that the work_status array holds.
            String url = "https://server.example/api-save.php?id=" + Uri.encode(id)
                    + "&currentStatus=" + Uri.encode(spnCurrentStatus.getSelectedItem().toString());

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // The message is read before the status, so a reply without a message
                        // throws before navigation. A reply with one toasts for success and
                        // failure alike.
                        Toast.makeText(SaveActivity.this, response.getString("message"), Toast.LENGTH_LONG).show();
                        if (response.getString("status").equals("true")) {
                            startActivity(new Intent(SaveActivity.this, MapsActivity.class));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(SaveActivity.this, "Server ทำงานหนักกรุณาทดลองใหม่", Toast.LENGTH_LONG).show();
                }
            });
            queue.add(request);
        }
    };
}
