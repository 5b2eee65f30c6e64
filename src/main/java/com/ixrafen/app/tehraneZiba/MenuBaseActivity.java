/*
 * Base for screens that sit inside a drawer layout with a custom toolbar and side menu, and that
 * ask a bound update service for a newer version. A subclass calls setContentView, which nests its
 * layout in content_frame, wires the toolbar and menu header, and fills the menu. Row taps come
 * back through MenuItemClickListener to handleMenuItem by position. Search, refresh, remove-filter
 * and new-report go to menuActionListener, so a subclass must set it before those are tapped.
 * onCreate binds the update service and onDestroy unbinds it.
 */
package com.ixrafen.app.tehraneZiba;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import unnamed.KeyValue;
import unnamed.MainMenuAdapter;
import unnamed.MessageDialog;
import unnamed.TypefaceUtils;
import unnamed.UiUtils;
import unnamed.UpdateService;
import unnamed.UserManager;

public abstract class MenuBaseActivity extends BaseActivity {

	/**
	 * Set by bindUpdateService and cleared by unbindUpdateService; onDestroy passes it to
	 * unbindService.
	 */
	private UpdateServiceConnection updateConnection;
	/**
	 * Assigned by UpdateServiceConnection once bound, and set back to null on disconnect.
	 */
	UpdateService updateService;

	AppCompatTextView profileTextView;
	CircleImageView profileImageView;
	private AppCompatTextView menuIconView, toolbarTitleView, searchView, refreshView;
	protected AppCompatTextView removeFilterView;
	protected DrawerLayout drawerLayout;
	private ListView menuListView;
	/**
	 * Receives the toolbar and menu actions; it stays null until setMenuActionListener is called.
	 */
	MenuActionListener menuActionListener;

	/**
	 * Maps a menu row position to its action, so the cases must follow the order in which
	 * populateMenu adds rows; for example, position 5 is search and 8 is logout. The drawer is
	 * closed before every action, including positions with no case.
	 */
	void handleMenuItem(int which, View view) {
		drawerLayout.closeDrawers();
		switch (which) {
			case 0:
				shareApp();
				break;
			case 1:
				rateInBazaar();
				break;
			case 2:
				menuHeaderClicked(view);
				break;
			case 3:
				// Opens user data only when checkLogin passes; otherwise nothing starts here.
				if (UiUtils.checkLogin(this, false))
					startActivity(new Intent(this, UserDataActivity.class));
				break;
			case 4:
				startActivity(new Intent(this, SettingActivity.class));
				break;
			case 5:
				menuActionListener.onSearch();
				break;
			case 6:
				startActivity(new Intent(this, AboutActivity.class));
				break;
			case 7:
				menuActionListener.onNewReport();
				break;
			case 8:
				showLogoutDialog();
				break;
		}
	}

	/**
	 * Rebuilds the rows from scratch; clear() keeps repeated calls from MenuDrawerListener from
	 * duplicating them. Guests get 7 rows (positions 0 to 6), and logged-in users get 9, with new
	 * post and logout at 7 and 8. Each KeyValue pairs a label with an icon string resource.
	 */
	void populateMenu(MainMenuAdapter adapter) {
		adapter.clear();
		adapter.add(new KeyValue((String) getText(R.string.action_shareFromMainMenu), (String) getText(R.string.menu_awesomeFont_share)));
		adapter.add(new KeyValue((String) getText(R.string.action_rateFromMainMenu), (String) getText(R.string.menu_awesomeFont_rate)));
		adapter.add(new KeyValue((String) getText(R.string.action_account), (String) getText(R.string.menu_awesomeFont_user)));
		adapter.add(new KeyValue((String) getText(R.string.action_edit), (String) getText(R.string.edit_awesomeFont_icon)));
		adapter.add(new KeyValue((String) getText(R.string.action_setting), (String) getText(R.string.setting_awesomeFont_icon)));
		adapter.add(new KeyValue((String) getText(R.string.action_search), (String) getText(R.string.menu_awesomeFont_search)));
		adapter.add(new KeyValue((String) getText(R.string.action_about), (String) getText(R.string.menu_awesomeFont_about)));
		// MenuDrawerListener compares the row count with 7 to tell which set is shown, so adding
		// or removing rows here means changing that check too.
		if (UiUtils.isLoggedIn()) {
			adapter.add(new KeyValue((String) getText(R.string.action_sendPost), (String) getText(R.string.menu_awesomeFont_newPost)));
			adapter.add(new KeyValue((String) getText(R.string.action_exit_from_account), (String) getText(R.string.menu_awesomeFont_exit)));
		}
		menuListView.setAdapter(adapter);
		// Each call attaches a new MenuItemClickListener in place of the old one.
		menuListView.setOnItemClickListener(new MenuItemClickListener(this));
	}

	/**
	 * Views this app's page in the store app named by cafeBazaarPackageName, with getPackageName()
	 * appended to the details URI. Because the package is fixed, startActivity throws
	 * ActivityNotFoundException when that app cannot handle the intent, and
	 * UpdateDialogClickListener catches this to fall back to a web page.
	 */
	final void openBazaarPage() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse("bazaar://details?id=" + getPackageName()));
		i.setPackage(getString(R.string.cafeBazaarPackageName));
		startActivity(i);
	}

	/**
	 * Releases the binding made in bindUpdateService and drops the connection.
	 */
	private void unbindUpdateService() {
		unbindService(updateConnection);
		updateConnection = null;
	}

	/**
	 * Binds to the update service in the store package; BIND_AUTO_CREATE creates the service if
	 * needed. The reply arrives later in UpdateServiceConnection.onServiceConnected.
	 */
	private void bindUpdateService() {
		updateConnection = new UpdateServiceConnection(this);
		Intent i = new Intent("com.farsitel.bazaar.service.UpdateCheckService.BIND");
		i.setPackage(getString(R.string.cafeBazaarPackageName));
		bindService(i, updateConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Opens the system chooser to share the subject and body strings as plain text.
	 */
	private void shareApp() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.action_shareFromMainMenu_subject));
		shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.action_shareFromMainMenu_body));
		startActivity(Intent.createChooser(shareIntent, getString(R.string.action_shareFromMainMenu_subject)));
	}

	/**
	 * Uses ACTION_EDIT on the same details URI as openBazaarPage. If starting it throws, for
	 * example because nothing in that package handles it, a dialog is shown instead, with
	 * RateDialogCallback for its buttons.
	 */
	private void rateInBazaar() {
		try {
			Intent i = new Intent(Intent.ACTION_EDIT);
			i.setData(Uri.parse("bazaar://details?id=" + getPackageName()));
			i.setPackage(getString(R.string.cafeBazaarPackageName));
			startActivity(i);
		} catch (Exception e) {
			MessageDialog md = new MessageDialog(this, getString(R.string.action_rateFromMainMenu), getString(R.string.action_rateFromMainMenu_error_cafebazaarException), R.layout.dialog_simple_layout, false);
			md.setButtons(getString(R.string.action_rateFromMainMenu_error_pos), getString(R.string.action_rateFromMainMenu_error_neg), new RateDialogCallback(this));
			md.show();
		}
	}

	private void showLogoutDialog() {
		// LogoutClickListener performs the logout when the positive button is pressed.
		MessageDialog md = new MessageDialog(this, getString(R.string.action_exit_from_account), getString(R.string.action_exit_from_account_msg), R.layout.dialog_simple_layout, true);
		md.setButtons(getString(R.string.action_exit_from_account_ok), getString(R.string.action_exit_from_account_no), new LogoutClickListener(this));
		md.show();
	}

	/**
	 * Each toolbar view gets its font before its click listener. The menu icon and the title both
	 * open the drawer, while the refresh, search and remove-filter views forward to
	 * menuActionListener.
	 */
	private void initToolbar() {
		menuIconView = (AppCompatTextView) findViewById(R.id.menuBase_layout_toolbar_menuIcon);
		TypefaceUtils.applyTypefaceToTextView(this, menuIconView, "fonts/fontawesome_webfont.ttf");
		menuIconView.setOnClickListener(new ToolbarMenuClickListener(this));

		toolbarTitleView = (AppCompatTextView) findViewById(R.id.menuBase_layout_toolbar_txt);
		TypefaceUtils.applyTypefaceToTextView(this, toolbarTitleView, "fonts/iransansr.ttf");
		toolbarTitleView.setOnClickListener(new ToolbarMenuClickListener(this));

		searchView = (AppCompatTextView) findViewById(R.id.menuBase_layout_toolbar_search);
		TypefaceUtils.applyTypefaceToTextView(this, searchView, "fonts/fontawesome_webfont.ttf");
		searchView.setOnClickListener(new ToolbarSearchClickListener(this));

		refreshView = (AppCompatTextView) findViewById(R.id.menuBase_layout_toolbar_refresh);
		TypefaceUtils.applyTypefaceToTextView(this, refreshView, "fonts/fontawesome_webfont.ttf");
		refreshView.setOnClickListener(new RefreshClickListener(this));

		removeFilterView = (AppCompatTextView) findViewById(R.id.menuBase_layout_toolbar_removeFilter);
		TypefaceUtils.applyTypefaceToTextView(this, removeFilterView, "fonts/iransansr.ttf");
		removeFilterView.setOnClickListener(new RemoveFilterClickListener(this));
	}

	public void setMenuActionListener(MenuActionListener menuActionListener) {
		this.menuActionListener = menuActionListener;
	}

	/**
	 * Opens the user's own profile only when checkLogin passes, passing the user's id as the
	 * profile id extra.
	 */
	public void menuHeaderClicked(View view) {
		if (UiUtils.checkLogin(this, false)) {
			Intent go = new Intent(this, ProfileActivity.class);
			go.putExtra(ProfileActivity.postUserIdExtra, UserManager.getInstance().getUser().userId);
			startActivity(go);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binding errors are swallowed, so the screen still opens when the update service cannot
		// be bound.
		try {
			bindUpdateService();
		} catch (Exception ignored) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindUpdateService();
	}

	/**
	 * Places a subclass layout inside the drawer wrapper instead of setting it directly. Order
	 * matters: the child is inflated into content_frame and the wrapper is set as content before
	 * findViewById can find the toolbar, header and menu views.
	 */
	@Override
	public void setContentView(int layoutResID) {
		drawerLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.activity_menu_base, null, false);
		FrameLayout container = (FrameLayout) drawerLayout.findViewById(R.id.content_frame);
		getLayoutInflater().inflate(layoutResID, container, true);
		super.setContentView(drawerLayout);

		initToolbar();

		profileTextView = (AppCompatTextView) findViewById(R.id.profile_txt);
		TypefaceUtils.applyTypefaceToTextView(this, profileTextView, "fonts/iransansr.ttf");
		profileTextView.setOnClickListener(new MenuHeaderClickListener(this));

		profileImageView = (CircleImageView) findViewById(R.id.profile_img);
		profileImageView.setOnClickListener(new MenuHeaderClickListener(this));

		// The same adapter goes to MenuDrawerListener, which refreshes the header and rebuilds the
		// rows when the login state changes.
		MainMenuAdapter menuAdapter = new MainMenuAdapter(this, new ArrayList<KeyValue>());
		menuListView = (ListView) findViewById(R.id.menu_listView);
		populateMenu(menuAdapter);

		drawerLayout.setDrawerListener(new MenuDrawerListener(this, menuAdapter));
	}
}
