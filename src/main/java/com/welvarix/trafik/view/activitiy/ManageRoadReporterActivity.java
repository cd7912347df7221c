package com.welvarix.trafik.view.activitiy;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.welvarix.trafik.App;
import com.welvarix.trafik.R;
import com.welvarix.trafik.controller.NetworkController;
import com.welvarix.trafik.controller.UserController;
import com.welvarix.trafik.misc.JSONParser;
import com.welvarix.trafik.misc.ServiceResponse;
import com.welvarix.trafik.misc.Utils;
import com.welvarix.trafik.model.User;

import java.util.HashMap;
import java.util.Map;

/**
 * Connects the account to a Road Reporter identity (phone and/or email) or removes the connection.
 * The stored user changes only after the server agrees.
 */
public class ManageRoadReporterActivity extends AppCompatActivity {
    User user;
    EditText fldPhone;
    EditText fldEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_road_reporter);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setTitle(getString(R.string.roadreporter));

        user = new UserController().getUser(this);
        fldPhone = findViewById(R.id.fldPhone);
        fldEmail = findViewById(R.id.fldEmail);
        fldPhone.setText(user.getRrAutoPhone());
        fldEmail.setText(user.getRrAutoEmail());
        findViewById(R.id.btnRemove).setVisibility(user.isRrAutoStatus() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void actionConnect(View view) {
        String phone = fldPhone.getText().toString().trim();
        String email = fldEmail.getText().toString().trim();
        if (phone.isEmpty() && email.isEmpty()) {
            fldPhone.setError(getString(R.string.rr_enter_phone_or_email));
            return;
        }
        send(new NetworkController().getAddRoadReporterAccountUrl(), phone.isEmpty() ? null : phone, email.isEmpty() ? null : email);
    }

    public void actionRemove(View view) {
        send(new NetworkController().getRemoveRoadReporterAccountUrl(), null, null);
    }

    /**
     * Posts the identity (none for a removal); rr_status 1 means connected.
     */
    public void send(String url, final String phone, final String email) {
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ServiceResponse serviceResponse = new ServiceResponse();
                int rrStatus = new JSONParser().getUpdateRR(response, serviceResponse);
                if (!serviceResponse.isServiceStatus()) {
                    Toast.makeText(ManageRoadReporterActivity.this, R.string.rr_update_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                user.setRrAutoStatus(rrStatus == 1);
                user.setRrAutoStatusByPhone(rrStatus == 1 && phone != null);
                user.setRrAutoPhone(phone);
                user.setRrAutoEmail(email);
                new UserController().saveRRUser(user, ManageRoadReporterActivity.this);
                Toast.makeText(ManageRoadReporterActivity.this, R.string.rr_updated, Toast.LENGTH_SHORT).show();
                finish();
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ManageRoadReporterActivity.this, R.string.rr_update_failed, Toast.LENGTH_SHORT).show();
            }
        };
        StringRequest request = new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("platform", "Android");
                params.put("application_version", new Utils().getVersionName(ManageRoadReporterActivity.this));
                params.put("api_key", user.getApikey());
                if (phone != null) params.put("phone", phone);
                if (email != null) params.put("email", email);
                return params;
            }
        };
        App.getInstance().getRequestQueue().add(request);
    }
}
