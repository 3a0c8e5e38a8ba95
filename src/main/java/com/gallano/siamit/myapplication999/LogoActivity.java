/*
 * Signs a user in by sending the typed user name and password as query parameters of a Volley GET,
 * and lets the JSON reply decide what follows. When the status field is the string "true", four
 * user fields are saved to the PEA_INFO preferences and MapsActivity starts. Any other status
 * toasts the reply's message, and a network or HTTP failure toasts a fixed text. The queue is
 * created in onCreate, before any click can use it.
 */
package com.gallano.siamit.myapplication999;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoActivity extends Activity {

    RequestQueue queue;
    EditText txtUsername, txtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo);
        // There is one queue per activity and clicks only add to it; Volley delivers both
        // listeners on the main thread, so they may touch views and show toasts.
        queue = Volley.newRequestQueue(this);
        txtUsername = findViewById(R.id.txtUsername);
        txtPassword = findViewById(R.id.txtPassword);
        Button btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(mLogin);
    }

    private View.OnClickListener mLogin = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The user name is trimmed but the password is sent exactly as typed. Uri.encode
            // escapes both, so a space or an & cannot break the query.
            String url = "https://server.example/api-login.php?username=" + Uri.encode(txtUsername.getText().toString().trim())
                    + "&password=" + Uri.encode(txtPassword.getText().toString());

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // A missing status, or any missing field below, throws JSONException,
                        // which is only printed. All four getString calls run before commit, so a
                        // partial reply saves nothing and opens no screen.
                        if (response.getString("status").equals("true")) {
                            // commit writes synchronously, so the preferences are stored before
                            // MapsActivity is started.
                            getSharedPreferences("PEA_INFO", MODE_PRIVATE).edit()
                                    .putString("user_id", response.getString("user_id"))
                                    .putString("pea_id", response.getString("pea_id"))
                                    .putString("staffname", response.getString("staffname"))
                                    .putString("staffsurname", response.getString("staffsurname"))
                                    .commit();
                            startActivity(new Intent(LogoActivity.this, MapsActivity.class));
                        } else {
                            Toast.makeText(LogoActivity.this, response.getString("message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(LogoActivity.this, "Server ทำงานหนักกรุณาทดลองใหม่", Toast.LENGTH_LONG).show();
                }
            });
            queue.add(request);
        }
    };
}
