/*
 * Single-field text editor opened for a result. The caller passes a title, a starting value and an
 * optional maximum length, and saving returns the text under "value" with RESULT_OK. initData
 * fills the field only after initEvent has attached the watcher, so the starting text goes through
 * the same length cap and delete-button logic as typed text.
 */
package com.syrario.banxue365.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrario.banxue365.R;
import com.syrario.banxue365.utils.ZToast;

public class EditActivity extends BaseActivity {
    private ImageView backBtn;

    private TextView pageTitle;

    private ImageView saveBtn;

    private EditText valueEt;

    private ImageView deleteBtn;

    /**
     * Zero or less means no limit; the value comes from the "maxLength" extra.
     */
    private int maxLength = 0;

    /**
     * Built only when maxLength is positive, so it stays null whenever no limit applies.
     */
    private String hint;

    @Override
    protected void initLayout() {
        setContentView(R.layout.edit_page);
    }

    @Override
    protected void initView() {
        backBtn = (ImageView)findViewById(R.id.edit_title_back);
        pageTitle = (TextView)findViewById(R.id.edit_title_text);
        saveBtn = (ImageView)findViewById(R.id.edit_title_save_btn);
        valueEt = (EditText)findViewById(R.id.edit_page_et);
        deleteBtn = (ImageView)findViewById(R.id.edit_page_delete_iv);
    }

    @Override
    protected void initEvent() {
        valueEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including setText calls and the clearing done by the
                // delete button.
                if(s.length()>0){
                    boolean showToast = false;
                    if(maxLength > 0){
                        if(s.length() > maxLength){
                            // Deleting inside afterTextChanged calls this watcher again; on that
                            // pass the length equals maxLength, so nothing more is cut and no
                            // second toast appears. Example: with maxLength 20, a paste that
                            // reaches 25 chars loses chars 20 to 24 and shows the hint once.
                            s.delete(maxLength,s.length());
                            showToast = true;
                        }
                    }
                    if(showToast) {
                        ZToast.show(mContext, hint, Toast.LENGTH_SHORT);
                    }
                    deleteBtn.setVisibility(View.VISIBLE);
                }else{
                    deleteBtn.setVisibility(View.GONE);
                }
            }
        });
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                valueEt.setText("");
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
                finish();
            }
        });
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("value",valueEt.getText().toString());
                setResult(RESULT_OK,resultIntent);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        pageTitle.setText(intent.getStringExtra("title"));
        String value = intent.getStringExtra("value");
        // Read before setText below so the cap already applies to the starting value.
        maxLength = intent.getIntExtra("maxLength",0);
        if(TextUtils.isEmpty(value)){
            value = "";
        }
        if(maxLength > 0){
            hint = getResources().getString(R.string.edit_info_max_length_hint);
            // The limit replaces every %s in the resource text, e.g. 20. The same text serves as
            // the empty-field hint and as the truncation toast.
            hint = hint.replace("%s",maxLength+"");
            valueEt.setHint(hint);
        }
        valueEt.setText(value);
        // An empty start value also hides the delete button here.
        if(TextUtils.isEmpty(value)){
            deleteBtn.setVisibility(View.GONE);
        }
    }
}
