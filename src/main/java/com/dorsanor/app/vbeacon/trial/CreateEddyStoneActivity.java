/*
 * Lets the user enter a name and a URL, then checks that the URL body fits in 17 characters once a
 * listed scheme prefix and top-level-domain suffix are removed. It stores the result as a new
 * Eddystone URL beacon or overwrites the beacon named in the launching intent. onCreate picks edit
 * or create mode from the registry lookup in loadBeacon. Create and update both validate, build
 * through BeaconBuilder, write to a BeaconStore opened on first use, then mirror the result into
 * BeaconRegistry. The shorten button hands the URL to UrlShortener and writes the short URL back
 * into the field when the callback delivers it.
 */
package com.dorsanor.app.vbeacon.trial;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dorsanor.beacon.BeaconBuilder;
import com.dorsanor.beacon.EddystoneUrlBeacon;
import com.dorsanor.common.HelpDialogBuilder;
import com.dorsanor.common.QuickMenuController;

/**
 * <pre>
 *
 *  This class is used to create an EddyStone Url Beacon.
 *
 * </pre>
 */
public class CreateEddyStoneActivity extends AppCompatActivity {

  /**
   * Top-level-domain endings removed before the length check, each with and without a trailing
   * slash; a URL can end with at most one entry of each pair, and only the first match is used.
   */
  private static final String URL_SUFFIXES[] = {".com/",
                                                ".org/",
                                                ".edu/",
                                                ".net/",
                                                ".info/",
                                                ".biz/",
                                                ".gov/",
                                                ".com",
                                                ".org",
                                                ".edu",
                                                ".net",
                                                ".info",
                                                ".biz",
                                                ".gov"};
  private static final String URL_PREFIXES[] = {"http://www.",
                                                "https://www.",
                                                "http://",
                                                "https://"};
  /**
   * Created during activity construction, so posted runnables run on the main thread's looper;
   * both the toasts and the shortened-URL update go through it.
   */
  private Handler handler      = new Handler();
  private EddystoneUrlBeacon beacon   = null;
  /**
   * Row id of the beacon being edited; stays -1 in create mode and is read only by updateBeacon.
   */
  private long beaconId        = -1;
  /**
   * Opened on the first create or update and null until then, hence the null check in onDestroy.
   */
  private BeaconStore store    = null;
  private EditText nameField   = null;
  private EditText urlField    = null;
  /**
   * Kept so onDestroy can dismiss a help dialog that is still showing.
   */
  private AlertDialog dialog   = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.create_eddystone_activity);
    nameField = (EditText)findViewById(R.id.edit_text_beacon_name);
    urlField  = (EditText)findViewById(R.id.edit_text_url_to_be_advertised);
    loadBeacon(savedInstanceState);
    // A registry hit means edit mode; no extras or no matching entry leaves the screen in create
    // mode.
    if (beacon != null) fillFields(); else showCreateButtons();
    this.getSupportActionBar().setDisplayShowHomeEnabled(true);
    this.getSupportActionBar().setIcon(R.mipmap.ic_launcher);
    new QuickMenuController(this).setupMenu();
  }
  
  @Override
  protected void onDestroy() {
    if (store != null) store.close();
    if (dialog != null) dialog.dismiss();
    super.onDestroy();
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.help_menu, menu);
    return true;
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled = false;
    switch (item.getItemId()) {

      case R.id.help_menu_help:         
        this.dialog = new HelpDialogBuilder(this).showHelp();
        handled = true;
      break;
      default:
        handled = super.onOptionsItemSelected(item);
      break;
    }
    return handled;
  }

  private void loadBeacon(Bundle savedInstanceState) {
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      // Bundle.getLong returns 0 when "beaconID" is absent, so that case looks up id 0.
      this.beaconId = extras.getLong("beaconID");
      this.beacon = new BeaconRegistry().getEddystone(this.beaconId);
    }
  }
  
  private void fillFields() {
    Button add_button = (Button)findViewById(R.id.btn_add_beacon);
    Button fill_button = (Button)findViewById(R.id.btn_fill_test_beacon_values);
    Button edit_button = (Button)findViewById(R.id.btn_edit_beacon);
    // Edit mode hides add and test-fill, leaving only the edit button.
    add_button.setVisibility(View.GONE);
    fill_button.setVisibility(View.GONE);
    edit_button.setVisibility(View.VISIBLE);    
    populateFields();
  }
  
  private void showCreateButtons() {
    Button add_button = (Button)findViewById(R.id.btn_add_beacon);
    Button fill_button = (Button)findViewById(R.id.btn_fill_test_beacon_values);
    Button edit_button = (Button)findViewById(R.id.btn_edit_beacon);
    add_button.setVisibility(View.VISIBLE);
    fill_button.setVisibility(View.VISIBLE);   
    edit_button.setVisibility(View.GONE);
  }
  
  public void handleButtonClick(View v) {
    switch (v.getId()) {
      case R.id.btn_edit_beacon:
        updateBeacon();
      break;
      case R.id.btn_add_beacon:
        createBeacon();
      break;
      case R.id.btn_fill_test_beacon_values:
        fillTestValues();
      break;
      // Shortening skips validateInput: it checks only for an empty URL and a known scheme, so a
      // long URL can be shortened before it would pass the 17-character rule.
      case R.id.btn_shorten_url:
        shortenUrl();
      break;
      default:
      break;
    }
  }
  
  private void shortenUrl() {
    final String url = urlField.getText().toString().trim();    
    if (url.equals("")) {
      showToast(getString(R.string.str_enter_url_to_be_advertised));
    } else if (!new UrlChecker().hasKnownScheme(url)) {
      showToast(getString(R.string.str_invalid_url_scheme));
    } else {
         // The callback can fire after this method has returned, so the new text is posted through
         // the handler rather than set directly, and errors go through showToast, which also
         // posts.
         new UrlShortener(this, url, new ShortUrlCallback() {            
            @Override
            public void onUrlShortened(final String longUrl, final String shortUrl) {
              handler.post(new Runnable() {                  
                  @Override
                  public void run() {
                    // The field is overwritten with the short URL as delivered; the user has to
                    // press add or edit afterwards to validate and store it.
                    urlField.setText(shortUrl);
                  }
              });
            }
            @Override
            public void onShortenError(final String longUrl, final String message) {
              showToast(message);
            }
        }).shorten();
    }
  }
  
  
  /**
   * Updates an existing beacon.
   */
  private void updateBeacon() {
    if (validateInput()) {
      final String name = nameField.getText().toString().trim();
      final String url  = urlField.getText().toString().trim();
      final EddystoneUrlBeacon eddyStoneBeacon = new BeaconBuilder(this).build(name, url);
      if (this.store == null) this.store = new BeaconStore(this);
      // Only an update count of exactly 1 refreshes the registry, shows the confirmation and
      // clears the fields; otherwise the input stays.
      if (store.update(this.beaconId, eddyStoneBeacon) == 1) {
        new BeaconRegistry().replaceEddystone(this.beaconId, eddyStoneBeacon);
        new DialogFactory(this).createMessageDialog(R.string.str_beacon_updated).show();
        nameField.setText("");
        urlField.setText("");
      }
    }    
  }

  private void fillTestValues() {
    final String name = "Test EddyStone Url Beacon";
    final String url  = "http://www.test.example";
    nameField.setText(name);
    urlField.setText(url);   
    new DialogFactory(this).createMessageDialog(R.string.str_default_beacon_values_filled).show();
  }
  
  private void populateFields() {
    if (this.beacon != null) {
      nameField.setText(this.beacon.getName());
      // The stored URL is shown as editable text, so an edit goes through the same prefix, suffix
      // and length checks again.
      urlField.setText(this.beacon.getActualUrl());
    }
  }
  
  private void createBeacon() {
    if (validateInput()) {
      final String name = nameField.getText().toString().trim();
      final String url  = urlField.getText().toString().trim();
      final EddystoneUrlBeacon eddyStoneBeacon = new BeaconBuilder(this).build(name, url);
      if (this.store == null) this.store = new BeaconStore(this);
      // The store's returned id keys the registry entry; this local shadows the beaconId field, so
      // edit state is untouched.
      final long beaconId = store.insert(eddyStoneBeacon);
      new BeaconRegistry().putEddystone(beaconId, eddyStoneBeacon);
      new DialogFactory(this).createMessageDialog(R.string.str_beacon_created).show();
      // With the fields cleared, a repeated tap on add fails the empty-name check instead of
      // inserting a duplicate.
      nameField.setText("");
      urlField.setText("");
    }
  }

  /**
   * @return true if all input fields are valid. false otherwise.
   */
  private boolean validateInput() {
    // Stops at the first failure, in this order: empty name, empty URL, unknown scheme, then body
    // length.
    boolean valid = false;
    final String name = nameField.getText().toString().trim();
    final String url  = urlField.getText().toString().trim();
    String urlPrefix = "";
    String urlSuffix = "";
    if (name.equals("")) {
      showToast(getString(R.string.str_enter_beacon_name));  
    } else if (url.equals("")) {
      showToast(getString(R.string.str_enter_url_to_be_advertised));
    } else if (!new UrlChecker().hasKnownScheme(url)) {
      showToast(getString(R.string.str_invalid_url_scheme));
    } else {      
      // Keeps only the first matching prefix; with no match the prefix stays empty and nothing is
      // removed from the front.
      for (int i=0;i<URL_PREFIXES.length;i++) {
        if (url.startsWith(URL_PREFIXES[i])) {
          urlPrefix = URL_PREFIXES[i];
          break;
        }
      }
      // Likewise at most one suffix; a URL ending in anything else, such as ".example", keeps an
      // empty suffix, and its whole tail counts toward the body.
      for (int i=0;i<URL_SUFFIXES.length;i++) {
        if (url.endsWith(URL_SUFFIXES[i])) {
          urlSuffix = URL_SUFFIXES[i];
          break;
        }
      }      
      /*'beacon prefix' + 'domain prefix' + 'domain body' + 'top-level domain suffix'*/
      int prefixLen = urlPrefix.length();
      int suffixLen = urlSuffix.length();                
      String body = url.substring(prefixLen, url.length() - suffixLen);
      // A body of exactly 17 characters passes; 18 or more shows the length message and returns
      // false.
      if (body.length() <= 17) {
        valid = true;
      } else {
        showToast(getString(R.string.str_url_longer_than_17_chars));        
      }
    } 
    return valid;
  }

  private void showToast(final String message) {
    // Captures the activity so the posted runnable can build the toast after this call has
    // returned.
    final Context context = this;
    handler.post(new Runnable() {
      @Override
      public void run() {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
      }
    });
  }
}
