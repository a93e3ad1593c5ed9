/*
 * Lets the user enter a name, a 16-byte proximity UUID and 2-byte major and minor ids as hex text,
 * then stores them as a new iBeacon or overwrites the beacon named in the launching intent.
 * onCreate looks the beacon up through loadBeacon and shows either edit mode (prefilled, edit
 * button only) or create mode (add and test-fill buttons). Create and update both pass
 * validateInput, build the beacon with BeaconBuilder, write it to a BeaconStore opened on first
 * use, then update BeaconRegistry to match. onDestroy closes the store and dismisses any help
 * dialog still showing.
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
import com.dorsanor.beacon.HexUtils;
import com.dorsanor.beacon.IBeacon;
import com.dorsanor.common.HelpDialogBuilder;
import com.dorsanor.common.QuickMenuController;

/**
 * <pre>
 *
 *  This class is used to create an iBeacon.
 *
 * </pre>
 */
public class CreateiBeaconActivity extends AppCompatActivity {

  /**
   * Built during activity construction, so toasts posted here run on the main thread's looper once
   * the current handler returns.
   */
  private Handler handler        = new Handler();
  private IBeacon beacon         = null;
  /**
   * Row id of the beacon being edited; -1 in create mode and used only by updateBeacon.
   */
  private long beaconId          = -1;
  /**
   * Created lazily by the first create or update; may still be null at onDestroy, hence the check
   * there.
   */
  private BeaconStore store      = null;
  private EditText nameField     = null;
  private EditText uuidField     = null;
  private EditText majorField    = null;
  private EditText minorField    = null;
  /**
   * Holds the last help dialog so onDestroy can dismiss it before the window goes away.
   */
  private AlertDialog dialog     = null;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.create_ibeacon_activity);
    nameField  = (EditText)findViewById(R.id.edit_text_beacon_name);
    uuidField  = (EditText)findViewById(R.id.edit_text_proximity_uuid);
    majorField = (EditText)findViewById(R.id.edit_text_major_id);
    minorField = (EditText)findViewById(R.id.edit_text_minor_id);
    loadBeacon(savedInstanceState);
    // A registry hit selects edit mode; missing extras or an unknown id select create mode.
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
      // Bundle.getLong yields 0 when "beaconID" is absent, so that case looks up id 0 rather than
      // -1.
      this.beaconId = extras.getLong("beaconID");
      this.beacon = new BeaconRegistry().getIBeacon(this.beaconId);
    }
  }
  
  private void fillFields() {
    Button add_button = (Button)findViewById(R.id.btn_add_beacon);
    Button fill_button = (Button)findViewById(R.id.btn_fill_test_beacon_values);
    Button edit_button = (Button)findViewById(R.id.btn_edit_beacon);
    // In edit mode only the edit button remains, so the loaded beacon can only be overwritten, not
    // added again.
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
  
  /**
   * Routes the three action buttons by view id; any other view is ignored.
   */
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
      default:
      break;
    }
  }
  
  /**
   * Updates an existing beacon.
   */
  private void updateBeacon() {
    if (validateInput()) {
      final String name  = nameField.getText().toString().trim();
      final String uuid  = uuidField.getText().toString().trim();
      final String major = majorField.getText().toString().trim();
      final String minor = minorField.getText().toString().trim();
      final IBeacon ibeacon = new BeaconBuilder(this).build(name, uuid, major, minor); 
      if (this.store == null) this.store = new BeaconStore(this);
      // Success means an update count of exactly 1; otherwise the registry is untouched, no dialog
      // appears and the input remains for another try.
      if (store.update(this.beaconId, ibeacon) == 1) {
        // Replacing the registry entry only after the store succeeded keeps the two views of the
        // beacon consistent.
        new BeaconRegistry().replaceIBeacon(this.beaconId, ibeacon);
        new DialogFactory(this).createMessageDialog(R.string.str_beacon_updated).show();
        nameField.setText("");
        uuidField.setText("");
        majorField.setText("");
        minorField.setText("");
      }
    }    
  }

  private void fillTestValues() {
    final String name  = "Test IBeacon";
    // 32, 4 and 4 hex digits, matching the lengths validateInput demands, so the test values pass
    // as filled in.
    final String uuid  = "00112233445566778899AABBCCDDEEFF";
    final String major = "1122";
    final String minor = "AABB";
    nameField.setText(name);
    uuidField.setText(uuid);
    majorField.setText(major);    
    minorField.setText(minor);
    new DialogFactory(this).createMessageDialog(R.string.str_default_beacon_values_filled).show();
  }
  
  private void populateFields() {
    if (this.beacon != null) {
      nameField.setText(this.beacon.getName());
      uuidField.setText(this.beacon.getProximityUuid());
      majorField.setText(this.beacon.getMajor());
      minorField.setText(this.beacon.getMinor());
    }
  }
  
  private void createBeacon() {
    if (validateInput()) {
      final String name  = nameField.getText().toString().trim();
      final String uuid  = uuidField.getText().toString().trim();
      final String major = majorField.getText().toString().trim();
      final String minor = minorField.getText().toString().trim();
      final IBeacon ibeacon = new BeaconBuilder(this).build(name, uuid, major, minor); 
      if (this.store == null) this.store = new BeaconStore(this);
      // The id returned by the store keys the registry entry; this local shadows the beaconId
      // field, so edit state is unchanged.
      final long beaconId = store.insert(ibeacon);
      new BeaconRegistry().putIBeacon(beaconId, ibeacon);
      new DialogFactory(this).createMessageDialog(R.string.str_beacon_created).show();
      // Clearing after success makes an accidental second tap stop at the empty-name check instead
      // of inserting a duplicate.
      nameField.setText("");
      uuidField.setText("");
      majorField.setText("");
      minorField.setText("");
    }
  }

  /**
   * @return true if all input fields are valid. false otherwise.
   */
  private boolean validateInput() {
    // Stops at the first failure: all four empty checks come first, then UUID, major and minor in
    // that order, each with its own message.
    boolean valid = false;
    final String name  = nameField.getText().toString().trim();
    final String uuid  = uuidField.getText().toString().trim();
    final String major = majorField.getText().toString().trim();
    final String minor = minorField.getText().toString().trim();
    if (name.equals("")) {
      showToast(this, getString(R.string.str_enter_beacon_name));  
    } else if (uuid.equals("")) {
      showToast(this, getString(R.string.str_enter_proximity_uuid));  
    } else if (major.equals("")) {
      showToast(this, getString(R.string.str_enter_major_id));  
    } else if (minor.equals("")) {
      showToast(this, getString(R.string.str_enter_minor_id));
    } else if (!HexUtils.isHexadecimal(uuid) && uuid.length() != 32) {
      showToast(this, getString(R.string.str_proximity_id_should_be_hexadecimal_and_16_bytes)); 
    } else if (!HexUtils.isHexadecimal(uuid)) {
      showToast(this, getString(R.string.str_proximity_id_should_be_hexadecimal));
    } else if (uuid.length() != 32) {
      showToast(this, getString(R.string.str_proximity_id_should_be_16_bytes));  
    } else if (!HexUtils.isHexadecimal(major) && major.length() != 4) {
      showToast(this, getString(R.string.str_major_id_should_be_hexadecimal_and_2_bytes)); 
    } else if (!HexUtils.isHexadecimal(major)) {
      showToast(this, getString(R.string.str_major_id_should_be_hexadecimal));
    } else if (major.length() != 4) {
      showToast(this, getString(R.string.str_major_id_should_be_2_bytes));
    } else if (!HexUtils.isHexadecimal(minor) && minor.length() != 4) {
      showToast(this, getString(R.string.str_minor_id_should_be_hexadecimal_and_2_bytes)); 
    } else if (!HexUtils.isHexadecimal(minor)) {
      showToast(this, getString(R.string.str_minor_id_should_be_hexadecimal));  
    } else if (minor.length() != 4) {
      showToast(this, getString(R.string.str_minor_id_should_be_2_bytes));
    } else {
      valid = true;
    }
    return valid;
  }

  private void showToast(final Context context, final String message) {
    // Posting defers the toast until the current click handling returns, on the handler's thread.
    handler.post(new Runnable() {
      @Override
      public void run() {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
      }
    });
  }
}
