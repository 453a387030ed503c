package org.velreren.android.video.ui.account.base;

/**
 * Base of the account screens that host passport pages (PUIPageActivity and the lite and
 * third-party screens): the loading bar, page jumps and permission handling of PBActivity.
 */
public class AccountBaseActivity extends PBActivity {
}
