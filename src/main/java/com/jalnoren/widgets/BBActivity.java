/*
 * Base activity whose subclasses supply their whole layout through initContentView(), which
 * onCreate calls once, after the platform's own onCreate.
 */
package com.jalnoren.widgets;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 基础Activity：创建时以initContentView()的返回值作为界面
 */
public abstract class BBActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initContentView());
    }

    public abstract View initContentView();
}
