/*
 * Builds the about screen. It inflates the layout, gives the toolbar back arrow the icon font and
 * gives the back label and the three text blocks the regular text font. It then wires the back row
 * and the logo to click listeners that are built with this activity. Every view is looked up after
 * setContentView, because findViewById returns null before a layout is set.
 */
package com.ixrafen.app.tehraneZiba;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.TypefaceUtils;

public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        AppCompatTextView backIcon = (AppCompatTextView) findViewById(R.id.toolbar_back_awesomeBackIcon);
        TypefaceUtils.applyTypefaceToView(this, backIcon, "fonts/fontawesome_webfont.ttf");

        AppCompatTextView backText = (AppCompatTextView) findViewById(R.id.toolbar_back_txt);
        TypefaceUtils.applyTypefaceToView(this, backText, "fonts/iransansr.ttf");

        LinearLayout backButton = (LinearLayout) findViewById(R.id.toolbar_back);
        // The whole toolbar_back row receives the click, not just the arrow glyph inside it.
        backButton.setOnClickListener(new AboutClickListener(this));

        TextView mayorTxt = (TextView) findViewById(R.id.about_layout_mayor_txt);
        TypefaceUtils.applyTypefaceToView(this, mayorTxt, "fonts/iransansr.ttf");

        TextView design = (TextView) findViewById(R.id.design);
        TypefaceUtils.applyTypefaceToView(this, design, "fonts/iransansr.ttf");

        TextView corp = (TextView) findViewById(R.id.corp);
        TypefaceUtils.applyTypefaceToView(this, corp, "fonts/iransansr.ttf");

        findViewById(R.id.mayorLogo).setOnClickListener(new AboutEmptyClickListener(this));
        findViewById(R.id.mayorLogo).setOnClickListener(new AboutNoOpClickListener(this));
    }


}
