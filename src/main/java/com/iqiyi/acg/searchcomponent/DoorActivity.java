/*
 * Lets a user pick the release or debug network environment with two radio buttons. It shows the
 * stored choice at startup and writes it back to SettingsStore on each change as two paired flags
 * that are kept opposite.
 */
package com.iqiyi.acg.searchcomponent;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;

import com.iqiyi.acg.api.SettingsStore;

/**
 * Screen for switching the network environment by hand; the choice is stored in SettingsStore (AppPreferences, as the callers name it).
 */
public class DoorActivity extends Activity{
    private RadioGroup environmentGroup;
    private RadioButton releaseRadio;
    private RadioButton debugRadio;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_door);
        environmentGroup = findViewById(R.id.view_address);
        releaseRadio = findViewById(R.id.view_rb_release);
        debugRadio = findViewById(R.id.view_rb_debug);

        // A missing KEY_RELEASE_ENVIRONMENT reads as true, so a first launch shows release
        // checked.
        if(SettingsStore.getInstance(this).getBoolean("KEY_RELEASE_ENVIRONMENT",true)) releaseRadio.setChecked(true);
        else debugRadio.setChecked(true);

        // The listener is attached after the initial setChecked, so restoring the saved state does
        // not write preferences again.
        environmentGroup.setOnCheckedChangeListener((group, checkedId) -> {
            SettingsStore appPreferences= SettingsStore.getInstance(this);
            // Release stores true/false and debug stores false/true for the two keys; any other
            // checked id writes nothing.
            if(checkedId == R.id.view_rb_release){
                SettingsStore.getInstance(this).putBoolean("KEY_RELEASE_ENVIRONMENT",true);
                appPreferences.putBoolean("http_debug",false);

            }else if(checkedId == R.id.view_rb_debug){
                SettingsStore.getInstance(this).putBoolean("KEY_RELEASE_ENVIRONMENT",false);
                appPreferences.putBoolean("http_debug",true);
            }
        });
    }
}
