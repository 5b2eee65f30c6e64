/*
 * Shows five on/off settings that are stored as booleans in AppController.preferences. onResume
 * copies the stored values into the checkboxes. settingItemClicked handles a tap on a row or on
 * its checkbox and writes the new value at once. The saveFilter setting is also passed on to
 * MainActivity.saveFilter and can be read from other classes through isSaveFilter.
 */
package com.ixrafen.app.tehraneZiba;

import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import unnamed.TypefaceUtils;

public class SettingActivity extends BaseActivity {

    RelativeLayout soundLayout,screenLayout,mayorLayout,postLayout, searchLayout;
    AppCompatCheckBox soundCheck,screenCheck,mayorCheck,postCheck,searchCheck;

    /**
     * Static, so other classes can read the setting without an instance; false is the default when
     * nothing is stored.
     */
    public static boolean isSaveFilter(){
        return AppController.preferences.getBoolean("saveFilter", false);
    }

    /**
     * Four settings default to true when absent (playSound, screenKeep, mayor, post); saveFilter
     * defaults to false. This runs from onResume, so values changed elsewhere show up on return.
     */
    private void loadSettings() {

        soundCheck.setChecked(AppController.preferences.getBoolean("playSound", true));
        screenCheck.setChecked(AppController.preferences.getBoolean("screenKeep", true));
        mayorCheck.setChecked(AppController.preferences.getBoolean("mayor", true));
        postCheck.setChecked(AppController.preferences.getBoolean("post", true));
        searchCheck.setChecked(isSaveFilter());
    }

    /**
     * commit writes synchronously through the shared editor and returns whether the write
     * succeeded; that result is printed to standard error.
     */
    private void saveSetting(String key, boolean value){
        boolean ret= AppController.prefsEditor.putBoolean(key, value).commit();
        System.err.print("bbbbbbbb: "+ret);
    }

    /**
     * Bind to view in resources
     */
    @SuppressWarnings("ResourceType")
    private void bindViews()
    {
        // The layouts and checkboxes found here are needed by loadSettings and settingItemClicked,
        // and onCreate runs before onResume, so they are bound first.
        soundLayout=(RelativeLayout)findViewById(R.id.setting_sound_layout);
        screenLayout=(RelativeLayout)findViewById(R.id.setting_screen_layout);
        mayorLayout=(RelativeLayout)findViewById(R.id.setting_notifs_mayor_layout);
        postLayout=(RelativeLayout)findViewById(R.id.setting_notifs_post_layout);
        searchLayout=(RelativeLayout)findViewById(R.id.setting_search_layout);
        soundCheck=(AppCompatCheckBox) findViewById(R.id.setting_sound_title_checkBox);
        screenCheck=(AppCompatCheckBox) findViewById(R.id.setting_screen_title_checkBox);
        mayorCheck=(AppCompatCheckBox) findViewById(R.id.setting_notifs_mayor_checkBox);
        postCheck=(AppCompatCheckBox) findViewById(R.id.setting_notifs_post_checkBox);
        searchCheck=(AppCompatCheckBox) findViewById(R.id.setting_search_checkBox);
        applyFonts();
    }

    /**
     * Each title id has a twin id with a trailing underscore, and both get the same font.
     */
    private void applyFonts() {
        TypefaceUtils.applyTypefaceToView(this, (TextView) findViewById(R.id.setting_sound_title), "fonts/iransansr.ttf");
        TypefaceUtils.applyTypefaceToView(this, (TextView) findViewById(R.id.setting_sound_title_), "fonts/iransansr.ttf");
        TypefaceUtils.applyTypefaceToView(this, (TextView) findViewById(R.id.setting_screen_title), "fonts/iransansr.ttf");
        TypefaceUtils.applyTypefaceToView(this, (TextView) findViewById(R.id.setting_screen_title_), "fonts/iransansr.ttf");
        TypefaceUtils.applyTypefaceToView(this, (TextView) findViewById(R.id.setting_notifs_title), "fonts/iransansr.ttf");
        TypefaceUtils.applyTypefaceToView(this, (TextView) findViewById(R.id.setting_notifs_title_), "fonts/iransansr.ttf");
        TypefaceUtils.applyTypefaceToView(this, (TextView) findViewById(R.id.setting_notifs_mayor_txt), "fonts/iransansr.ttf");
        TypefaceUtils.applyTypefaceToView(this, (TextView) findViewById(R.id.setting_notifs_post_txt), "fonts/iransansr.ttf");
        TypefaceUtils.applyTypefaceToView(this, (TextView) findViewById(R.id.setting_search_title), "fonts/iransansr.ttf");
        TypefaceUtils.applyTypefaceToView(this, (TextView) findViewById(R.id.setting_search_title_), "fonts/iransansr.ttf");
    }

    /**
     * The back arrow uses the icon font and the label uses the text font; the back row's taps go
     * to SettingCloseClickListener.
     */
    private void setupBackToolbar() {
        TypefaceUtils.applyTypefaceToTextView(this, (AppCompatTextView) findViewById(R.id.toolbar_back_awesomeBackIcon), "fonts/fontawesome_webfont.ttf");
        TypefaceUtils.applyTypefaceToTextView(this, (AppCompatTextView) findViewById(R.id.toolbar_back_txt), "fonts/iransansr.ttf");
        ((LinearLayout) findViewById(R.id.toolbar_back)).setOnClickListener(new SettingCloseClickListener(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_setting);
        progressBar = (SmoothProgressBar) findViewById(R.id.progressBar);
        bindViews();
        setupBackToolbar();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadSettings();
    }


    /**
     * Takes a View, fitting an android:onClick handler. Views are matched by id, and the first
     * matching branch wins. A tap on a row flips its checkbox before saving. A tap on the checkbox
     * itself saves without flipping, because a CompoundButton toggles itself on click. For
     * example, tapping the sound row while it is checked unchecks it and stores playSound=false.
     */
    public void settingItemClicked(View view) {

        if(view.getId()==soundLayout.getId() || view.getId()==soundCheck.getId()){
            if(view.getId()==soundLayout.getId())
                soundCheck.setChecked(!soundCheck.isChecked());

            saveSetting("playSound", soundCheck.isChecked());
        }else if(view.getId()==screenLayout.getId() || view.getId()==screenCheck.getId()){
            if(view.getId()==screenLayout.getId())
                screenCheck.setChecked(!screenCheck.isChecked());

            saveSetting("screenKeep", screenCheck.isChecked());

        }else if(view.getId()==postLayout.getId() || view.getId()==postCheck.getId()){
            if(view.getId()==postLayout.getId())
                postCheck.setChecked(!postCheck.isChecked());

            saveSetting("post", postCheck.isChecked());

        } else if(view.getId()==mayorLayout.getId() || view.getId()==mayorCheck.getId()){
            if(view.getId()==mayorLayout.getId())
                mayorCheck.setChecked(!mayorCheck.isChecked());

            saveSetting("mayor", mayorCheck.isChecked());
        }
        else if(view.getId()==searchLayout.getId() || view.getId()==searchCheck.getId()){
            if(view.getId()==searchLayout.getId())
                searchCheck.setChecked(!searchCheck.isChecked());

            // The saveFilter value is stored and then also handed to MainActivity.saveFilter.
            saveSetting("saveFilter", searchCheck.isChecked());
            MainActivity.saveFilter(searchCheck.isChecked());
        }
    }

}
