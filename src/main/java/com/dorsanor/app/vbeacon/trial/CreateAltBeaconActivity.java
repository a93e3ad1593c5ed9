/*
 * Lets the user enter a name, a 16-byte beacon id and a 4-byte region id as hex text, then either
 * stores them as a new AltBeacon or overwrites the beacon whose id came in the launching intent.
 * onCreate reads the intent through loadBeacon and picks edit mode (fields prefilled, only the
 * edit button shown) or create mode (add and test-fill buttons shown). Create and update both run
 * validateInput first, build the beacon with BeaconBuilder, write it to a BeaconStore opened on
 * first use, then mirror the change into BeaconRegistry. onDestroy closes that store and dismisses
 * any help dialog.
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

import com.dorsanor.beacon.AltBeacon;
import com.dorsanor.beacon.BeaconBuilder;
import com.dorsanor.beacon.HexUtils;
import com.dorsanor.common.HelpDialogBuilder;
import com.dorsanor.common.QuickMenuController;

/**
 * <pre>
 *
 *  This class is used to create an AltBeacon.
 *
 * </pre>
 */
public class CreateAltBeaconActivity extends AppCompatActivity {

	/**
	 * Created while the activity is constructed, so runnables posted to it run on that thread's
	 * looper, the main thread for an activity.
	 */
	private Handler handler    = new Handler();
	private AltBeacon beacon   = null;
	/**
	 * Row id of the beacon being edited; stays -1 in create mode and is read only by updateBeacon.
	 */
	private long beaconId      = -1;
	/**
	 * Opened on the first create or update and reused after that; it stays null until then, which
	 * is why onDestroy checks it before closing.
	 */
	private BeaconStore store  = null;
	private EditText nameField = null;
	private EditText idField   = null;
  private EditText regionField    = null;
  /**
   * Holds the last help dialog shown so onDestroy can dismiss it and keep its window from
   * outliving the activity.
   */
  private AlertDialog dialog = null;
  
	@Override
	protected void onCreate(Bundle savedInstanceState) {	  
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_alt_beacon_activity);
    nameField   = (EditText)findViewById(R.id.edit_text_beacon_name);
    idField = (EditText)findViewById(R.id.edit_text_beacon_id_16_bytes);
    regionField   = (EditText)findViewById(R.id.edit_text_region_id_4_bytes);
    loadBeacon(savedInstanceState);
    // A beacon found in the registry means edit mode; with no extras or no matching entry the
    // screen falls back to create mode.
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
        // The returned dialog is kept so that onDestroy can dismiss it.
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
      // Bundle.getLong returns 0 when the key is absent, so extras without "beaconID" look up id 0
      // instead of leaving -1.
      this.beaconId = extras.getLong("beaconID");
      // Only the in-memory registry is consulted here; a null result leaves the activity in create
      // mode.
      this.beacon = new BeaconRegistry().getAltBeacon(this.beaconId);
    }
  }
  
  private void fillFields() {
    Button add_button = (Button)findViewById(R.id.btn_add_beacon);
    Button fill_button = (Button)findViewById(R.id.btn_fill_test_beacon_values);
    Button edit_button = (Button)findViewById(R.id.btn_edit_beacon);
    // Edit mode hides add and test-fill, so the only action left on the loaded beacon is
    // overwriting it.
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
	 * Dispatches the three action buttons by view id; clicks from any other view fall through and
	 * do nothing.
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
      final String name = nameField.getText().toString().trim();
      final String id   = idField.getText().toString().trim();
      final String region    = regionField.getText().toString().trim();
      final AltBeacon altBeacon = new BeaconBuilder(this).build(name, id, region);
      if (this.store == null) this.store = new BeaconStore(this);
      // Only a result of exactly 1 counts as success; any other result leaves the registry
      // unchanged, shows no dialog and keeps the user's input in the fields.
      if (store.update(this.beaconId, altBeacon) == 1) {
        // The registry entry is replaced only after the store accepted the change, so the two stay
        // in step.
        new BeaconRegistry().replaceAltBeacon(this.beaconId, altBeacon);
        new DialogFactory(this).createMessageDialog(R.string.str_beacon_updated).show();
        nameField.setText("");
        idField.setText("");
        regionField.setText("");
      }
    }    
  }

	private void fillTestValues() {
    final String name = "Test Alt Beacon";
    // 32 hex digits and 8 hex digits, the exact lengths validateInput requires, so these values
    // pass validation as filled in.
    final String id   = "00112233445566778899AABBCCDDEEFF";
    final String region    = "11223344";
    nameField.setText(name);
    idField.setText(id);
    regionField.setText(region);    
    new DialogFactory(this).createMessageDialog(R.string.str_default_beacon_values_filled).show();
  }

  private void populateFields() {
    if (this.beacon != null) {
      nameField.setText(this.beacon.getName());
      idField.setText(this.beacon.getBeaconId());
      regionField.setText(this.beacon.getRegionId());
    }
  }
  
	private void createBeacon() {
	  if (validateInput()) {
	    final String name = nameField.getText().toString().trim();
	    final String id   = idField.getText().toString().trim();
	    final String region    = regionField.getText().toString().trim();	    
	    final AltBeacon altBeacon = new BeaconBuilder(this).build(name, id, region);
	    if (this.store == null) this.store = new BeaconStore(this);
	    // The id returned by the store keys the registry entry; this local shadows the beaconId
	    // field, so the edit state is not changed.
	    final long beaconId = store.insert(altBeacon);
	    new BeaconRegistry().putAltBeacon(beaconId, altBeacon);
	    new DialogFactory(this).createMessageDialog(R.string.str_beacon_created).show();
	    // With the fields cleared, a second tap on add stops at the empty-name check instead of
	    // inserting the same beacon again.
	    nameField.setText("");
	    idField.setText("");
	    regionField.setText("");
	  }
	}

	/**
	 * @return true if all input fields are valid. false otherwise.
	 */
	private boolean validateInput() {
	  // Checks run in a fixed order and stop at the first failure, so only one message is shown:
	  // empty fields first, then the id, then the region.
	  boolean valid = false;
	  final String name = nameField.getText().toString().trim();
    final String id   = idField.getText().toString().trim();
    final String region    = regionField.getText().toString().trim();
    if (name.equals("")) {
      showToast(this, getString(R.string.str_enter_beacon_name));  
    } else if (id.equals("")) {
      showToast(this, getString(R.string.str_enter_beacon_id_16_bytes));
    } else if (region.equals("")) {
      showToast(this, getString(R.string.str_enter_region_id_4_bytes));
    } else if (!HexUtils.isHexadecimal(id) && id.length() != 32) {
      showToast(this, getString(R.string.str_beacon_id_should_be_hexadecimal_and_16_bytes)); 
    } else if (!HexUtils.isHexadecimal(id)) {
      showToast(this, getString(R.string.str_beacon_id_should_be_hexadecimal));
    } else if (id.length() != 32) {
      showToast(this, getString(R.string.str_beacon_id_should_be_16_bytes));
    } else if (!HexUtils.isHexadecimal(region) && region.length() != 8) {
      showToast(this, getString(R.string.str_region_id_should_be_hexadecimal_and_4_bytes)); 
    } else if (!HexUtils.isHexadecimal(region)) {
      showToast(this, getString(R.string.str_region_id_should_be_hexadecimal));
    } else if (region.length() != 8) {
      showToast(this, getString(R.string.str_region_id_should_be_4_bytes));  
    } else {
      valid = true;
    }
    return valid;
	}

  private void showToast(final Context context, final String message) {
    // The toast is posted rather than shown directly, so it appears on the handler's thread after
    // the current click handling returns.
    handler.post(new Runnable() {
      @Override
      public void run() {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
      }
    });
  }
}
