/*
 * Inflates a text field and a clear button into this horizontal layout. The button is shown while
 * the field holds text and empties it on click, and getSearchEt hands callers the inner field. The
 * hint and inputType are read straight from the raw attribute set in the android namespace rather
 * than from styled attributes.
 */
package com.pelvavex.android.wangxiao.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelvavex.android.wangxiao.R;

/** 带清除按钮的输入框, 支持 android:hint 和 android:inputType */
public class DeleteEdittext extends LinearLayout {

    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private EditText search_et;
    private View cancel_im;

    public DeleteEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.delete_edittext, this, true);
        search_et = findViewById(R.id.search_et);
        cancel_im = findViewById(R.id.cancel_im);
        if (attrs != null) {
            // A hint written as a string resource is applied by id first; the literal text is only
            // used when no resource id is present.
            int hintRes = attrs.getAttributeResourceValue(ANDROID, "hint", 0);
            if (hintRes != 0) {
                search_et.setHint(hintRes);
            } else if (attrs.getAttributeValue(ANDROID, "hint") != null) {
                search_et.setHint(attrs.getAttributeValue(ANDROID, "hint"));
            }
            // -1 means the tag has no inputType, and the field keeps its layout default.
            int type = attrs.getAttributeIntValue(ANDROID, "inputType", -1);
            if (type != -1) {
                search_et.setInputType(type);
            }
        }
        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Visibility changes only on edits, so until the first edit the button keeps
                // whatever the layout gives it.
                cancel_im.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        cancel_im.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                search_et.setText("");
            }
        });
    }

    public EditText getSearchEt() {
        return search_et;
    }
}
