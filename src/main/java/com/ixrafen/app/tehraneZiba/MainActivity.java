/*
 * Shows a paged feed of reports fetched from a JSON web service and keeps it in step with search
 * filters, pull to refresh and events raised elsewhere in the app. The static currentFilter holds
 * the search criteria: getSavedFilter builds it lazily from preferences, readFilterFromUi rebuilds
 * it from the search dialog, and saveFilter writes it to or clears it from preferences. loadPosts
 * turns a filter into a GetAllPosts request whose answer goes to PostsLoadCallback. The search
 * dialog requests regions with its buttons disabled, and initGoodOrBadSpinner enables them again.
 * The ActivityCallbacks methods find cards in posts by code, change them, and then call
 * notifyDataSetChanged on the adapter that was built from that list.
 */
package com.ixrafen.app.tehraneZiba;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixrafen.app.UserControls.CardActionState;
import com.ixrafen.app.tehraneZiba.listeners.PagingScrollListener;
import com.melnykov.fab.FloatingActionButton;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.AppHelper;
import unnamed.AvatarStorage;
import unnamed.CommentItem;
import unnamed.MainCardAdapter;
import unnamed.MessageDialog;
import unnamed.Option;
import unnamed.Report;
import unnamed.SearchFilter;
import unnamed.SearchSpinnerAdapter;
import unnamed.TextBundle;
import unnamed.TypefaceUtils;
import unnamed.UiUtils;
import unnamed.UserManager;

public class MainActivity extends MenuBaseActivity implements ActivityCallbacks {

    private static String logTag = MainActivity.class.getSimpleName();
    /**
     * Created in onCreate before initPostList. createScrollListener casts it to
     * LinearLayoutManager, so it has to stay one.
     */
    private RecyclerView.LayoutManager layoutManager;
    RecyclerView mainList;
    LinearLayout emptyLayout;
    private AppCompatTextView emptyText;
    private AppCompatTextView emptyIcon;
    SwipeRefreshLayout swipeRefresh;
    RelativeLayout mainLayout;
    /**
     * Raw list given to MainCardAdapter. The callbacks below iterate it as Report, so only Report
     * objects may be put in it.
     */
    ArrayList posts;
    /**
     * Paging cursor sent as FromId when loadPosts continues a list. A clean load sends "-1"
     * instead, the same value onCreate starts with.
     */
    String fromId;
    /**
     * Set by loadInitialPosts before a refresh request, so a second refresh does not send another
     * one.
     */
    boolean reloadPending;
    MessageDialog searchDialog;
    AppCompatSpinner regionsSpinner;
    AppCompatSpinner zoneSpinner;
    SmoothProgressBar dialogProgress;
    /**
     * Options behind the region and zone spinners, whose position 0 is a hint, so spinner position
     * p maps to list index p - 1.
     */
    ArrayList<Option> zones;
    ArrayList<Option> regions;
    /**
     * Spinner labels, each list starting with its hint text. They are rebuilt when the dialog is
     * built or a region is chosen.
     */
    List regionNames = new ArrayList();
    List zoneNames = new ArrayList();
    private List goodOrBadNames = new ArrayList();
    private ArrayList goodOrBadItems;
    private AppCompatSpinner typeSpinner;
    private AppCompatSpinner goodOrBadSpinner;
    private AppCompatTextView inDoingText;
    private AppCompatTextView inProgressText;
    private AppCompatTextView fixedText;
    private AppCompatTextView notFixedText;
    private AppCompatEditText searchEditText;
    private LinearLayout inProgressLayout;
    private LinearLayout inDoingLayout;
    private LinearLayout fixedLayout;
    private LinearLayout notFixedLayout;
    private AppCompatRadioButton inProgressRadio;
    private AppCompatRadioButton inDoingRadio;
    private AppCompatRadioButton fixedRadio;
    private AppCompatRadioButton notFixedRadio;
    /**
     * Checked state of the four status options, with index 0 to 3 standing for statuses 1 to 4. It
     * is allocated in onCreate and copied onto the radio buttons by syncStatusCheckboxes.
     */
    private boolean[] statusChecked;
    /**
     * Created in initPostList. loadPosts sets its loading flag, so initPostList must run before
     * any load.
     */
    PagingScrollListener scrollListener;
    MainCardAdapter postAdapter;
    private FloatingActionButton addPostButton;
    View searchDialogView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here and cleared again in onDestroy.
        AppController.getInstance().mainActivityRunning = true;
        this.setContentView(R.layout.activity_main);
        // When the user id is "-1", the default avatar is saved before anything else is shown.
        if (UserManager.getInstance().getUser().userId.equals("-1")) {
            AvatarStorage.saveDefaultAvatar(this);
        }
        // emptyLayout must be bound before setEmptyLayoutClickable, which uses it.
        this.mainLayout = this.findViewById(R.id.mainLayout);
        this.emptyLayout = this.findViewById(R.id.mainListRecyclerView_empty);
        TypefaceUtils.applyTypefaceToTextView(this,
                this.emptyLayout.findViewById(R.id.mainListRecyclerView_empty_txt),
                "fonts/iransansr.ttf");
        TypefaceUtils.applyTypefaceToTextView(this,
                this.emptyLayout.findViewById(R.id.mainListRecyclerView_empty_icon),
                "fonts/fontawesome_webfont.ttf");
        // Allocated before any dialog can call setStatusChecked, with all four options starting
        // unchecked.
        statusChecked = new boolean[4];
        this.setEmptyLayoutClickable(true);
        // progressBar is inherited and must be bound before loadPosts shows it.
        this.progressBar = this.findViewById(R.id.mainProgressBar);
        initEmptyViews();

        this.fromId = "-1";
        this.layoutManager = new LinearLayoutManager(this);
        setMenuActionListener(new MainActionsListener(this));
        this.posts = new ArrayList();
        // The button must be bound before initPostList, because attachFabScroll attaches it to the
        // list.
        addPostButton = this.findViewById(R.id.fab);
        Bitmap icon = TypefaceUtils.createIconBitmap(this, getString(R.string.plus_awesomeFont_icon),
                this.getResources().getDimension(R.dimen.font_size_largeIcons),
                this.getResources().getColor(R.color.toolBar_txt));
        this.addPostButton.setImageBitmap(icon);
        this.addPostButton.setOnClickListener(new MainAddPostClickListener(this));

        this.initPostList();

        // initSwipeRefresh has to come before the first load, because loadPosts asks swipeRefresh
        // whether it is refreshing.
        this.initSwipeRefresh();
        // The first load starts from the first page with the filter restored from preferences, or
        // with the one already in the static field.
        this.loadPosts(getSavedFilter(), true);
    }



    /**
     * Makes the empty-list placeholder clickable.
     *
     * @param clickable whether the placeholder reacts to clicks.
     */
    void setEmptyLayoutClickable(boolean clickable) {
        // Passing false only makes the view unclickable. A listener set earlier stays attached.
        this.emptyLayout.setClickable(clickable);
        if (clickable) {
            this.emptyLayout.setOnClickListener(new MainEmptyListClickListener(this));
        }
    }

    private void setOptionClickListener(View view) {
        view.setOnClickListener(new StatusOptionClickListener(this));
    }

    /**
     * Maps any of the three views of a status option (row layout, label or radio button) to its
     * status number 1 to 4 and toggles it. Ids other than these twelve leave the state unchanged.
     */
    void selectStatusOption(int id) {
        switch (id) {
            case R.id.dialog_search_radioLayout_inProgress:
                setStatusChecked(1, true);
                break;
            case R.id.dialog_search_radioLayout_inProgress_txt:
                setStatusChecked(1, true);
                break;
            case R.id.dialog_search_radioLayout_inProgress_radio:
                setStatusChecked(1, true);
                break;
            case R.id.dialog_search_radioLayout_inDoing:
                setStatusChecked(2, true);
                break;
            case R.id.dialog_search_radioLayout_inDoing_radio:
                setStatusChecked(2, true);
                break;
            case R.id.dialog_search_radioLayout_inDoing_txt:
                setStatusChecked(2, true);
                break;
            case R.id.dialog_search_radioLayout_fixed:
                setStatusChecked(3, true);
                break;
            case R.id.dialog_search_radioLayout_fixed_txt:
                setStatusChecked(3, true);
                break;
            case R.id.dialog_search_radioLayout_fixed_radio:
                setStatusChecked(3, true);
                break;
            case R.id.dialog_search_radioLayout_notFixed:
                setStatusChecked(4, true);
                break;
            case R.id.dialog_search_radioLayout_notFixed_radio:
                setStatusChecked(4, true);
                break;
            case R.id.dialog_search_radioLayout_notFixed_txt:
                setStatusChecked(4, true);
                break;
        }
    }

    // Checks only the given status; with isToggle an already checked status is unchecked.
    void setStatusChecked(int index, boolean isToggle) {
        for (int i = 1; i <= statusChecked.length; i++) {
            // Example: with state [false, true, false, false], setStatusChecked(2, true) reaches i
            // = 2 while the old statusChecked[1] is still true, because only earlier slots have
            // been written, so every slot ends false. With index 3 instead, slot 2 becomes true
            // and slot 1 false. An index outside 1 to 4 never matches i, && skips the array read,
            // and all slots end false.
            statusChecked[i - 1] = i == index && !(isToggle && statusChecked[index - 1]);
        }
        this.syncStatusCheckboxes();
    }

    /**
     * Needs the dialog radios bound by bindSearchDialogViews, so it only works once
     * showSearchDialog has run.
     */
    private void syncStatusCheckboxes() {
        this.inProgressRadio.setChecked(this.statusChecked[0]);
        this.inDoingRadio.setChecked(this.statusChecked[1]);
        this.fixedRadio.setChecked(this.statusChecked[2]);
        this.notFixedRadio.setChecked(this.statusChecked[3]);
    }

    /**
     * Sets up the main post list and its adapter.
     */
    private void initPostList() {
        this.mainList = this.findViewById(R.id.mainListRecyclerView);
        this.mainList.setHasFixedSize(true);
        this.mainList.setLayoutManager(layoutManager);
        this.postAdapter = new MainCardAdapter(this.posts, this);
        this.mainList.setAdapter(this.postAdapter);
        this.attachScrollListener(this.mainList);
    }

    private void attachScrollListener(RecyclerView mainList) {
        // Kept in a field because loadPosts sets its loading flag.
        this.scrollListener = this.createScrollListener();
        mainList.setOnScrollListener(scrollListener);
        attachFabScroll(mainList, scrollListener);
    }

    private void attachFabScroll(RecyclerView mainList, PagingScrollListener scrollListener) {
        addPostButton.attachToRecyclerView(mainList, new FabScrollListener(this), scrollListener);
    }

    /**
     * The cast requires layoutManager to be the LinearLayoutManager created in onCreate.
     */
    private PagingScrollListener createScrollListener() {
        return new MainScrollListener(this, (LinearLayoutManager) layoutManager);
    }

    /**
     * Binds the empty-list views and applies their fonts.
     */
    private void initEmptyViews() {
        this.emptyText = this.findViewById(R.id.profileListRecyclerView_empty_txt);
        TypefaceUtils.applyTypefaceToTextView(this, this.emptyText, "fonts/iransansr.ttf");
        this.emptyIcon = this.findViewById(R.id.profileListRecyclerView_empty_icon);
        TypefaceUtils.applyTypefaceToTextView(this, this.emptyIcon, "fonts/fontawesome_webfont.ttf");
    }

    final void removeFilter() {
        // The saved filter must be cleared before currentFilter is nulled. getSavedFilter then rebuilds
        // from preferences without filter keys, which yields the all-default filter. The list is reloaded only
        // when a filter was active, since otherwise it already shows unfiltered posts.
        saveFilter(false);
        if (hasActiveFilter()) {
            currentFilter = null;
            loadPosts(getSavedFilter(), true);
        }
    }

    final void openImagePicker() {
        // The picker only opens after UiUtils.checkLogin passes.
        if (UiUtils.checkLogin(this, false)) {
            try {
                // A throwaway query checks whether the gallery can be read. Any exception,
                // including a NullPointerException from a null cursor, shows the gallery error and
                // returns before the picker starts.
                final Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                        null, null, null);
                cursor.getCount();
                cursor.close();
            } catch (Exception ex) {
                UiUtils.showSnackbar(this.mainLayout, this.getString(R.string.errorInLoadImageFromGallery), -1);
                return;
            }
            Intent takeImage = new Intent(this, TakeImageActivity.class);
            takeImage.putExtra("isAvatarChoosing", false);
            startActivity(takeImage);
        }
    }

    /**
     * Stops the refresh indicator and, unless a load started here still waits for its answer,
     * loads the first page from the saved filter or from the current one depending on
     * {@link SettingActivity#isSaveFilter()}.
     */
    final void loadInitialPosts() {
        // The indicator is stopped first, so it clears even when no request is sent.
        this.swipeRefresh.setRefreshing(false);
        // The flag is set before loadPosts and cleared by PostsLoadCallback, so a repeated call
        // before the answer only stops the refresh indicator and does not request the page again.
        if (!this.reloadPending) {
            // getSavedFilter returns currentFilter whenever it is set, so the two branches differ
            // only while currentFilter is still null.
            if (SettingActivity.isSaveFilter()) {
                this.reloadPending = true;
                this.loadPosts(getSavedFilter(), true);
            } else {
                this.reloadPending = true;
                this.loadPosts(currentFilter, true);
            }
        }
    }

    private void initSwipeRefresh() {
        this.swipeRefresh = this.findViewById(R.id.swipeRefreshLayout);
        this.swipeRefresh.setOnRefreshListener(new MainRefreshListener(this));
    }

    /**
     * Requests a page of posts matching the filter.
     *
     * @param filter      the search filter to apply.
     * @param shouldClean true to start from the first page instead of continuing after {@link #fromId}.
     */
    void loadPosts(SearchFilter filter, boolean shouldClean) {
        // The list and the progress bar are shown for the whole request.
        this.mainList.setVisibility(View.VISIBLE);
        this.progressBar.setVisibility(View.VISIBLE);
        scrollListener.loading = true;
        if (this.swipeRefresh.isRefreshing()) {
            this.swipeRefresh.setRefreshing(false);
        }
        Map<String, String> getPostsRequest = new HashMap<>();
        getPostsRequest.put("UserId", UserManager.getInstance().getUser().userId);
        // A clean load sends "-1" and ignores fromId, while a continuing load sends the stored
        // cursor.
        if (!shouldClean) {
            getPostsRequest.put("FromId", this.fromId);
        } else {
            getPostsRequest.put("FromId", "-1");
        }
        // Each request asks for 20 posts.
        getPostsRequest.put("TakeCount", String.valueOf(20));
        getPostsRequest.put("SearchText", filter.getSearchText());
        // Only the region and zone ids are URI-encoded; the search text is sent as typed.
        getPostsRequest.put("RegionId", Uri.encode(filter.getRegionId()));
        getPostsRequest.put("ZoneId", Uri.encode(filter.getZoneId()));
        // Filter numbers and the kind are sent as text. A default filter sends MayorStatus "0",
        // ReportType "0" and IsPositive "-1".
        getPostsRequest.put("MayorStatus", String.valueOf(filter.getMayorStatus()));
        getPostsRequest.put("ReportType", String.valueOf(filter.getType()));
        getPostsRequest.put("IsPositive", filter.getKind());
        // AppHelper.addAuthParams combines the fields with the GetAllPosts method name before
        // sending.
        Map<String, String> params = AppHelper.addAuthParams("GetAllPosts", getPostsRequest);

        // PostsLoadCallback receives the answer and is told whether this was a clean load.
        AppController.getInstance().sendJsonRequest(params, "https://www.reports.example/WebProdroidJSON.aspx",
                new PostsLoadCallback(this, shouldClean), this.mainList);
    }

    final void showSearchDialog() {
        // Rebuilt on every call, so searchDialogView and every field bound from it refer to the
        // newest dialog.
        searchDialog = new MessageDialog(this, this.getString(R.string.advanced_search), null, R.layout.dialog_search_layout, true);
        searchDialog.setButtons(this.getString(R.string.searchDialogPositive), this.getString(R.string.searchDialogNegative),
                new DialogActionListener(this));
        searchDialogView = searchDialog.getView();

        AppCompatTextView closeButton = searchDialogView.findViewById(R.id.dialog_close);
        TypefaceUtils.applyTypefaceToTextView(this, closeButton, "fonts/iransansr.ttf");
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(new SearchDialogCloseClickListener(this));
        searchEditText = searchDialogView.findViewById(R.id.dialog_search_layout_searchEditText);
        TypefaceUtils.applyTypefaceToEditText(this, searchEditText, "fonts/iransansr.ttf");

        // The views must be bound before listeners are attached and before their fonts are applied
        // below, or those calls would get null.
        this.bindSearchDialogViews(searchDialogView);
        this.initSearchDialogListeners();
        // Sends the region request and disables the dialog buttons until initGoodOrBadSpinner
        // enables them again.
        this.initRegionSpinner(searchDialogView);

        TypefaceUtils.applyTypefaceToTextView(this, inProgressText, "fonts/iransansr.ttf");
        TypefaceUtils.applyTypefaceToTextView(this, inDoingText, "fonts/iransansr.ttf");
        TypefaceUtils.applyTypefaceToTextView(this, fixedText, "fonts/iransansr.ttf");
        TypefaceUtils.applyTypefaceToTextView(this, notFixedText, "fonts/iransansr.ttf");

        // currentFilter must be set by now. onCreate sets it through getSavedFilter.
        searchEditText.setText(currentFilter.getSearchText());
        searchDialog.show();
    }

    /**
     * Static because it works on the static currentFilter. With saveState true, currentFilter must
     * be non-null.
     */
    protected static void saveFilter(boolean saveState) {
        if (saveState) {
            AppController.prefsEditor.putString("txt", currentFilter.getSearchText()).commit();
            AppController.prefsEditor.putString("regId", currentFilter.getRegionId()).commit();
            AppController.prefsEditor.putString("zoneId", currentFilter.getZoneId()).commit();
            AppController.prefsEditor.putInt("state", currentFilter.getMayorStatus()).commit();
            AppController.prefsEditor.putInt("type", currentFilter.getType()).commit();
            AppController.prefsEditor.putString("kind", currentFilter.getKind()).commit();
        } else {
            // Only the filter keys are removed, so the other settings are kept. Each put above
            // commits on its own.
            AppController.prefsEditor.remove("txt").remove("regId").remove("zoneId").remove("state").remove("type").remove("kind").commit();
        }
    }

    private void bindSearchDialogViews(View dialogView) {
        this.inProgressRadio = dialogView.findViewById(R.id.dialog_search_radioLayout_inProgress_radio);
        this.inDoingRadio = dialogView.findViewById(R.id.dialog_search_radioLayout_inDoing_radio);
        this.fixedRadio = dialogView.findViewById(R.id.dialog_search_radioLayout_fixed_radio);
        this.notFixedRadio = dialogView.findViewById(R.id.dialog_search_radioLayout_notFixed_radio);

        this.inProgressText = dialogView.findViewById(R.id.dialog_search_radioLayout_inProgress_txt);
        this.inDoingText = dialogView.findViewById(R.id.dialog_search_radioLayout_inDoing_txt);
        this.fixedText = dialogView.findViewById(R.id.dialog_search_radioLayout_fixed_txt);
        this.notFixedText = dialogView.findViewById(R.id.dialog_search_radioLayout_notFixed_txt);

        this.inProgressLayout = dialogView.findViewById(R.id.dialog_search_radioLayout_inProgress);
        this.inDoingLayout = dialogView.findViewById(R.id.dialog_search_radioLayout_inDoing);
        this.fixedLayout = dialogView.findViewById(R.id.dialog_search_radioLayout_fixed);
        this.notFixedLayout = dialogView.findViewById(R.id.dialog_search_radioLayout_notFixed);
    }

    // Loads the zones of the region at the given spinner position (position 0 is the hint).
    void loadZones(int regionPosition) {
        // The buttons stay disabled while zones load.
        this.searchDialog.setButtonsEnabled(false);
        this.dialogProgress.setVisibility(View.VISIBLE);
        // A fresh list is built, so labels from an earlier region never remain.
        this.zoneNames = new ArrayList();
        this.zoneNames
                .add((String) this.getText(R.string.choose_zone));
        Map<String, String> getZoneParams = new HashMap<>();
        // regionPosition must be at least 1, because position 0 would ask for index -1 and throw.
        // Example: position 2 sends the id of regions[1].
        getZoneParams.put("RegionId", regions.get(regionPosition - 1).getId());
        Map<String, String> params = AppHelper.addAuthParams("GetZone", getZoneParams);
        AppController.getInstance()
                .sendJsonRequest(params, "https://www.reports.example/WebProdroidJSON.aspx", new ZoneLoadCallback(this), this.mainList);
    }

    private void initRegionSpinner(final View view) {
        this.searchDialog.setButtonsEnabled(false);
        this.regionsSpinner = view.findViewById(R.id.sppiner_regions);
        this.zoneSpinner = view.findViewById(R.id.sppiner_zone);
        // Position 0 of the labels is the hint, which matches the p - 1 lookups in loadZones and
        // readFilterFromUi.
        this.regionNames = new ArrayList();
        this.regionNames
                .add((String) this.getText(R.string.choose_region));
        this.dialogProgress = view.findViewById(R.id.dialog_search_ProgressBar);
        this.dialogProgress.setVisibility(View.VISIBLE);
        Map<String, String> getRegionParams = new HashMap<>();
        // GetAllRegions has no fields of its own. RegionLoadCallback gets the dialog view it was
        // built from.
        Map<String, String> params = AppHelper.addAuthParams("GetAllRegions", getRegionParams);
        AppController.getInstance()
                .sendJsonRequest(params, "https://www.reports.example/WebProdroidJSON.aspx", new RegionLoadCallback(this, view),
                        this.mainList);
    }

    final void initTypeSpinner(View dialogView) {
        this.typeSpinner = dialogView.findViewById(R.id.sppiner_type);
        // Labels come from typeLabels, while ids come from reportTypes. Spinner position i + 1 is
        // used for reportTypes[i], the offset readFilterFromUi undoes, so typeLabels needs one
        // leading entry for labels and ids to agree.
        SearchSpinnerAdapter dataAdapter = new SearchSpinnerAdapter(this,
                android.R.layout.simple_spinner_item, AppController.getInstance().typeLabels, false);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.typeSpinner.setAdapter(dataAdapter);
        this.typeSpinner.setOnItemSelectedListener(new TypeSpinnerListener(this, dialogView));

        // Example: with filter type 5 and reportTypes ids "3" and "5", the match at i = 1 selects
        // position 2. A type that matches no id, such as the default 0 when no id is "0", leaves
        // the hint selected. A non-numeric id makes Integer.valueOf throw.
        for (int i = 0; i < AppController.getInstance().reportTypes.size(); i++) {
            if (currentFilter.getType() ==
                    Integer.valueOf(((Option) AppController.getInstance().reportTypes.get(i)).getId())) {
                this.typeSpinner.setSelection(i + 1);
                break;
            }
        }

        // The kind spinner is set up last, and that step enables the dialog buttons and hides the
        // progress bar.
        this.initGoodOrBadSpinner(dialogView);
    }


    private void initGoodOrBadSpinner(View dialogView) {
        goodOrBadSpinner = dialogView.findViewById(R.id.sppiner_goodOrBad);
        this.goodOrBadItems = new ArrayList<>();
        this.goodOrBadNames = new ArrayList();
        this.goodOrBadNames
                .add((String) this.getText(R.string.choose_goodOrBad));
        // The spinner shows getLabel() of each option, while the filter's kind is compared against
        // getId(), which is "true" or "false". The default kind "-1" matches neither, so the
        // spinner stays on the hint.
        Option good = new Option(getString(R.string.choose_goodOrBad_good), "true");
        this.goodOrBadNames.add(good.getLabel());
        this.goodOrBadItems.add(good);
        Option bad = new Option(getString(R.string.choose_goodOrBad_bad), "false");
        this.goodOrBadNames.add(bad.getLabel());
        this.goodOrBadItems.add(bad);

        SearchSpinnerAdapter dataAdapter = new SearchSpinnerAdapter(this,
                android.R.layout.simple_spinner_item, this.goodOrBadNames, false);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.goodOrBadSpinner.setAdapter(dataAdapter);


        // Uses the same one-position offset as the other spinners: kind "false" matches at i = 1
        // and selects position 2.
        for (int i = 0; i < this.goodOrBadItems.size(); i++) {
            if (currentFilter.getKind().equals(((Option) this.goodOrBadItems.get(i)).getId())) {
                this.goodOrBadSpinner.setSelection(i + 1);
                break;
            }
        }

        this.searchDialog.setButtonsEnabled(true);
        this.dialogProgress.setVisibility(View.GONE);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any open drawer is closed each time the feed comes back to the front.
        this.drawerLayout.closeDrawers();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    final SearchFilter readFilterFromUi() {
        String searchText = "";
        if (!UiUtils.isEmpty(this.searchEditText)) {
            searchText = this.searchEditText.getText().toString();
        }
        // These defaults equal those of getSavedFilter, so a dialog left at its hints yields a
        // filter that hasActiveFilter reports as inactive.
        String regionId = "-1";
        String zoneId = "-1";
        String typeId = "0";
        String correctStatus = "-1";
        // A spinner at position 0 keeps the default, and position p maps to list index p - 1. For
        // example, region position 3 takes regions[2].
        int pos = this.regionsSpinner.getSelectedItemPosition();
        if (pos > 0) {
            regionId = this.regions.get(pos - 1).getId();
        }
        int zonePos = this.zoneSpinner.getSelectedItemPosition();
        if (zonePos > 0) {
            zoneId = this.zones.get(zonePos - 1).getId();
        }
        int typePos = this.typeSpinner.getSelectedItemPosition();
        if (typePos > 0) {
            typeId = ((Option) AppController.getInstance().reportTypes.get(typePos - 1)).getId();
        }
        int goodOrBadPos = this.goodOrBadSpinner.getSelectedItemPosition();
        if (goodOrBadPos > 0) {
            correctStatus = ((Option) this.goodOrBadItems.get(goodOrBadPos - 1)).getId();
        }
        // The status options only apply to the second report type.
        int mayorStatus = 0;
        if (typePos == 2) {
            // The first checked radio in this order wins. setStatusChecked keeps at most one
            // checked, so the value is that option's number from 1 to 4.
            if (this.inProgressRadio.isChecked()) {
                mayorStatus = 1;
            } else if (this.inDoingRadio.isChecked()) {
                mayorStatus = 2;
            } else if (this.fixedRadio.isChecked()) {
                mayorStatus = 3;
            } else if (this.notFixedRadio.isChecked()) {
                mayorStatus = 4;
            }
        }
        // Integer.valueOf throws NumberFormatException if the selected type's id is not numeric.
        currentFilter = new SearchFilter(searchText, regionId, zoneId, mayorStatus, Integer.valueOf(typeId), correctStatus);
        // With the save setting off, this removes the saved filter keys.
        saveFilter(SettingActivity.isSaveFilter());
        return currentFilter;
    }

    @Override
    public void onBackPressed() {
        // The drawer opens from the right, so only that side is checked. Otherwise an exit
        // confirmation is shown and ExitDialogListener handles the answer.
        if (this.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            this.drawerLayout.closeDrawers();
        } else {
            MessageDialog dialog = new MessageDialog(this, this.getString(
                    R.string.mainBackPressed_title), this.getString(
                    R.string.mainBackPressed_msg), R.layout.dialog_simple_layout, true);
            dialog.setButtons(this.getString(R.string.mainBackPressed_buttons_yes), this.getString(
                    R.string.mainBackPressed_buttons_no), new ExitDialogListener(this));
            dialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the activity is torn down. With no feed left, a notification tap
        // starts it again.
        AppController.getInstance().removeListener(this);
        AppController.getInstance().mainActivityRunning = false;
        super.onDestroy();
    }


    @Override
    public void onUserControlEvent(CardActionState result) {
        // Pending results are skipped, because only a finished action carries the updated Report
        // to place in the list.
        if (!result.pending) {
            Report postResult = (Report) result.result;
            Report itemToReplace = null;
            for (Iterator<Report> it = posts.iterator(); it.hasNext(); ) {
                Report item = it.next();
                // Cards are matched by code, and the first match is replaced at the same index, so
                // the list order is kept.
                if (item.getCode().equals(postResult.getCode())) {
                    itemToReplace = item;
                    break;
                }
            }
            if (itemToReplace != null) {
                int index = posts.indexOf(itemToReplace);
                if (index != -1) {
                    posts.remove(index);
                    posts.add(index, postResult);
                    this.postAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onPostPublished(String postId) {
        // Only the first card with this code is marked published. An unknown id changes nothing
        // and skips the adapter refresh.
        Report modifiedItem = null;
        for (Iterator<Report> it = posts.iterator(); it.hasNext(); ) {
            Report item = it.next();
            if (item.getCode().equals(postId)) {
                modifiedItem = item;
                break;
            }
        }
        if (modifiedItem != null) {
            modifiedItem.markPublished();
            this.postAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showMessage(String message, int snackbarType) {
        UiUtils.showSnackbar(this.mainList, message, snackbarType);
    }

    @Override
    public void onPostRated(String postId, int userRate, double averageRate) {
        // There is no break, so every card with this code is checked, and each update notifies the
        // adapter.
        for (Iterator<Report> it = posts.iterator(); it.hasNext(); ) {
            Report item = it.next();
            // An unchanged user rate is taken as already applied, and the rating is left as it is.
            if (item.getCode().equals(postId) && item.getUserRate() != userRate) {
                item.setUserRate(userRate);
                item.setRating(averageRate);
                this.postAdapter.notifyDataSetChanged();
            }
        }
    }
    @Override
    public void onCommentApproved(String postId, String commentId) {
        Report modifiedItem = null;
        for (Iterator<Report> it = posts.iterator(); it.hasNext(); ) {
            Report item = it.next();
            if (item.getCode().equals(postId)) {
                modifiedItem = item;
                break;
            }
        }
        if (modifiedItem != null) {
            // Every comment with this id is marked. The adapter is notified even when none
            // matched.
            for (CommentItem comment : modifiedItem.entries) {
                if (comment.getId().equals(commentId)) {
                    comment.markApproved();
                }
            }
            this.postAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCommentAdded(String postId, String commentId, String text) {
        Report modifiedItem = null;
        for (Iterator<Report> it = posts.iterator(); it.hasNext(); ) {
            Report item = it.next();
            if (item.getCode().equals(postId)) {
                modifiedItem = item;
                break;
            }
        }
        if (modifiedItem != null) {
            // The total comment count rises by one, even though the card keeps only a few entries.
            modifiedItem.setComments(modifiedItem.getComments() + 1);
            TextBundle user = UserManager.getInstance().getUser();
            // Only the latest three comments are kept on the card.
            if (modifiedItem.entries.size() >= 3) {
                modifiedItem.entries.remove(0);
            }
            // Example: with three entries, the oldest at index 0 is dropped and the new one
            // appended, leaving three. The name is name and family joined by a space and trimmed,
            // so an empty family leaves no trailing space.
            modifiedItem.entries.add(new CommentItem(commentId,
                    user.userId, (user.name + " " + user.family).trim(), text, 1, user.avatarUrl));
            this.postAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLikeChanged(String postId, boolean liked) {
        // There is no break, so every card with this code is checked.
        for (Iterator<Report> it = posts.iterator(); it.hasNext(); ) {
                Report item = it.next();
                // Acts only when the like state actually changes, so repeating the same like does
                // not count the vote twice. A like adds one vote and its withdrawal removes one.
                if (item.getCode().equals(postId) && item.isLiked() != liked) {
                    item.setLiked(liked);
                    if (liked) {
                        item.setVotes(item.getVotes() + 1);
                    } else {
                        item.setVotes(item.getVotes() - 1);
                    }
                    this.postAdapter.notifyDataSetChanged();
                }

        }
    }

    /**
     * Hides the progress bar and re-enables the buttons that were disabled while requests ran,
     * then closes the dialog.
     */
    final void hideSearchProgress() {
        this.dialogProgress.setVisibility(View.GONE);
        this.searchDialog.setButtonsEnabled(true);
        this.searchDialog.dismiss();
    }

    /**
     * Builds currentFilter from preferences only when it is null. Once it is set, the same object
     * is returned and preferences are not read again. Missing keys give the default filter: text
     * "", region and zone "-1", status and type 0, kind "-1".
     */
    final SearchFilter getSavedFilter() {
        if (currentFilter == null) {
            currentFilter = new SearchFilter(
                    AppController.preferences.getString("txt", ""),
                    AppController.preferences.getString("regId", "-1"),
                    AppController.preferences.getString("zoneId", "-1"),
                    AppController.preferences.getInt("state", 0),
                    AppController.preferences.getInt("type", 0),
                    AppController.preferences.getString("kind", "-1"));
        }
        return currentFilter;
    }

    /**
     * True when any field differs from the getSavedFilter defaults. Example: a filter with only
     * zone "12" set gives true, and one built from empty preferences gives false. currentFilter
     * must not be null.
     */
    final boolean hasActiveFilter() {
        return !currentFilter.getSearchText().equals("")
                || !currentFilter.getRegionId().equals("-1")
                || !currentFilter.getZoneId().equals("-1")
                || currentFilter.getMayorStatus() != 0
                || currentFilter.getType() !=
                0 || !currentFilter.getKind().equals("-1");
    }

    /**
     * Gives a listener to each option's radio, label and row, which are the twelve ids
     * selectStatusOption handles.
     */
    private void initSearchDialogListeners() {
        setOptionClickListener(inProgressRadio);
        setOptionClickListener(inDoingRadio);
        setOptionClickListener(fixedRadio);
        setOptionClickListener(notFixedRadio);
        setOptionClickListener(inProgressText);
        setOptionClickListener(inDoingText);
        setOptionClickListener(fixedText);
        setOptionClickListener(notFixedText);
        setOptionClickListener(inProgressLayout);
        setOptionClickListener(inDoingLayout);
        setOptionClickListener(fixedLayout);
        setOptionClickListener(notFixedLayout);
    }

    /**
     * Static, so the filter is shared by every MainActivity instance and kept while the class
     * stays loaded. saveFilter and getSavedFilter depend on this.
     */
    static SearchFilter currentFilter;

    @Override
    public void onPostAction(Report post, PostAction action) {
        // A deleted card is removed through AppHelper. If that empties the list, the first page is
        // requested again.
        if (action.equals(PostAction.deletePost)) {
            AppHelper.removeReport(posts, post.getCode(), postAdapter);
            if (posts.size() == 0) {
                loadPosts(getSavedFilter(), true);
            }
        }
        if (action.equals(PostAction.editPost)) {
            // An edit shows a snackbar and merges the new data into the matching card.
            UiUtils.showSnackbar(mainLayout, this.getString(R.string.postEdited), 1);
            AppHelper.mergeReport(posts, post, postAdapter);
        }
        if (action.equals(PostAction.addComments)) {
            // Added comments replace the whole card with the Report passed in.
            AppHelper.replaceReport(this.posts, post, this.postAdapter);
        }
    }
}
