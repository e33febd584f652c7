package com.galvelin.sdk.sdk_inter.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

/**
 * 聚合界面的基类: 加载布局后依次 initViews, initData, initListener, initFunction; 点击交给 processClick
 */
public abstract class SdkBaseActivity extends Activity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initData();

    public abstract void initListener();

    public abstract void initFunction();

    public abstract void processClick(View v);

    public abstract void changeClick(CompoundButton buttonView, boolean isChecked);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        initData();
        initListener();
        initFunction();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        return (T) findViewById(id);
    }

    public void setOnClick(View view) {
        view.setOnClickListener(this);
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        processClick(v);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        changeClick(buttonView, isChecked);
    }
}
