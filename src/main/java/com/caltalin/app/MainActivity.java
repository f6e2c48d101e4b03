/*
 * On creation, posts once to the /abc path on the server given by FinalValueTool.IP_PORT and shows
 * a toast for either outcome. No layout is set, and the fields are not filled here.
 */
package com.caltalin.app;

import com.caltalin.app.tools.FinalValueTool;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Toast;

import com.caltalin.app.bean.productModel;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class MainActivity extends AppCompatActivity{
    Button ok;
    DatePicker datePicker;


    List<productModel> list =null;
    View view=null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        // Only the URL is built, with no parameters, and onResponse ignores the returned text.
        OkHttpUtils.post().url(FinalValueTool.IP_PORT + "/abc").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Any failure reaches onError, not only a timeout, and shows this same toast.
                Toast.makeText(MainActivity.this,  "超时!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Toast.makeText(MainActivity.this,   "--------------!", Toast.LENGTH_SHORT).show();
            }
        });

    }

}
