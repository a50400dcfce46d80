package com.dortefen.house.base.mvp;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dortefen.house.commonlib.util.ActivityStackHelper;

/**
 * A plain activity of the app: it is tracked in ActivityStackHelper, so it can be the top
 * activity that dialogs and jumps use, and like BaseActivity it keeps the font scale fixed.
 */
public class BaseSimpleActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStackHelper.getInstance().addActivity(this);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
