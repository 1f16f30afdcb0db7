/*
 * Shows the "name" extra sent from Flutter in a text view and closes itself when the back button
 * is tapped.
 */
package com.miralix.augo;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class NativePageActivity extends AppCompatActivity {
    private TextView tvText;
    private Button btnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_page);
        tvText = findViewById(R.id.tv_text);
        // A missing extra is shown as "null".
        tvText.setText("Flutter页面传过来的参数：name=" + getIntent().getStringExtra("name"));
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(view -> {finish();});
    }

}
