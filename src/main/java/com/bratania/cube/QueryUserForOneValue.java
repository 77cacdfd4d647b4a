/*
 * Asks the user for one line of text and returns it to the calling activity. The caller supplies
 * the title, message, length limits and a default value through intent extras. On OK, the trimmed
 * text comes back under both TEXT and VALUE, together with every extra that was passed in; Back
 * and Cancel return RESULT_CANCELED.
 */
package com.bratania.cube;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratania.base.GeoBaseActivity;

/**
 * 作用描述：询问用户，从键盘输入某个字符串，以返回值的形式返回这个字符串
 */
public class QueryUserForOneValue extends GeoBaseActivity implements View.OnClickListener {

    private String title = "";
    private String message = "";
    /**
     * Inclusive bounds on the returned text's length; 1 and 64 are also the defaults when the
     * MINLEN or MAXLEN extras are missing.
     */
    private int minLength = 1;
    private int maxLength = 64;
    String defaultValue = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_user_for_one_value);

        // 获取标题和消息

        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("TITLE");
            message = intent.getStringExtra("MESSAGE");
            minLength = intent.getIntExtra("MINLEN", 1);
            maxLength = intent.getIntExtra("MAXLEN", 64);
            defaultValue = intent.getStringExtra("DEFVAL");
        } else {

            title = "?TITLE?";
            message = "?MESSAGE?";
            minLength = 1;
            maxLength = 64;
            defaultValue = "";
        }

        // 显示标题和消息
        ((TextView) findViewById(R.id.textViewTitle)).setText(title);
        ((TextView) findViewById(R.id.textViewMsg)).setText(message);

        EditText editText = (EditText) findViewById(R.id.editText);
        editText.setText(defaultValue);

        //选中输入框
        editText.post(new ValueInputSelectionRunnable(this, editText));

        // 设置屏幕事件
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.button_cancel).setOnClickListener(this);
        findViewById(R.id.button_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
            case R.id.button_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.button_ok:

                // 检查输入长度是否合法
                EditText editText = (EditText) findViewById(R.id.editText);
                String str = editText.getText().toString().trim();
                int len = str.length();
                // Blank input falls back to the default: with default "abc", input "   " trims to
                // length 0, and "abc" (length 3) is then checked and returned.
                if (len==0 && defaultValue != null) {
                    str = defaultValue;
                    len = str.length();
                }

                // Text outside the range leaves the screen open with no message; for example, with
                // MAXLEN 4, "hello" (length 5) is ignored on OK.
                if ((len >= minLength) && (len <= maxLength)) {
                    // 返回输入值给调用的Activity
                    Intent intent = new Intent();
                    // Copies the incoming extras so the caller gets its own parameters back
                    // alongside the answer.
                    Bundle bundle = getIntent().getExtras();
                    if (bundle != null) {
                        intent.putExtras(bundle);
                    }
                    intent.putExtra("TEXT", str);
                    intent.putExtra("VALUE", str);
                    setResult(RESULT_OK, intent);
                    finish();
                }
        }
    }
}
