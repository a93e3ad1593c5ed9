/*
 * Keeps a license-acceptance flag and a rejection counter in preferences through
 * PreferencesHelper, and builds a non-cancelable dialog whose accept and reject buttons share one
 * listener. Accepting sets the flag and reports to the tracker either a plain acceptance or the
 * number of earlier rejections. Rejecting raises the counter, reports the count read before the
 * increment, and finishes the hosting activity when the context is one.
 */
package com.dorsanor.eula;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.dorsanor.app.vbeacon.trial.R;
import com.dorsanor.helpers.AnalyticsTracker;
import com.dorsanor.helpers.PreferencesHelper;
import com.dorsanor.common.EventTracker;

/**
 * <pre>
 *
 *  This class helps to create End User License Agreeement Dialog.
 *
 * </pre>
 */
public class EulaDialogHelper {

  private Context context = null;
  
	public EulaDialogHelper(Context context) {
        this.context = context;        
	}

	public void setEulaAccepted(boolean accepted) {	    
	  PreferencesHelper.getInstance(this.context)
                       .putBoolean("eula_accepted", accepted);	  
	}

  public boolean isEulaAccepted() {
    // Defaults to false, so until the positive button is pressed the agreement counts as not
    // accepted.
    return PreferencesHelper.getInstance(this.context)
                            .getBoolean("eula_accepted", false);
  }
 	
	private void incrementRejectedCount() {	  
		int count = getEulaRejectedCount();
		// Reads the stored count and writes it back plus one, e.g. a stored 2 becomes 3; with
		// nothing stored it starts from 0.
		PreferencesHelper.getInstance(this.context)
		                 .putInt("eula_rejected_count", count + 1);  		
	}
	
	public int getEulaRejectedCount() {
	  return PreferencesHelper.getInstance(this.context)
	                          .getInt("eula_rejected_count", 0);
	}

	public AlertDialog createDialog() {
	  AlertDialog eula = null;
	  
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		builder.setTitle(R.string.title_eula_dialog);      
		builder.setIcon(R.mipmap.ic_launcher);
		builder.setMessage(R.string.alert_msg_terms_of_service);		
		// With cancel disabled, back presses and outside taps cannot close the dialog; only accept
		// or reject ends it.
		builder.setCancelable(false);
		
		DialogInterface.OnClickListener clickListener = new EulaClickListener(this.context);
		builder.setPositiveButton(R.string.str_accept, clickListener);
		builder.setNegativeButton(R.string.str_reject, clickListener);
		
    eula = builder.create();   
    
    return eula;
	}
	
	private void finishActivity(Activity activity) {	  
	  activity.finish();
	}
		
  private class EulaClickListener implements DialogInterface.OnClickListener {

    private Context context = null;
    
    EulaClickListener(Context context) {
      this.context = context;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {      
      int rejectedCount = 0;
      EventTracker tracker = new AnalyticsTracker(this.context);
      
      // Read before the switch, so the reject branch reports the value from before the increment:
      // a first rejection stores 1 but passes 0 to setCount.
      rejectedCount = getEulaRejectedCount();
      
      switch (which) {
        case DialogInterface.BUTTON_POSITIVE:          
          setEulaAccepted(true);
          
          // With no earlier rejections a plain acceptance is tracked; otherwise the earlier
          // rejection count goes to setLevel.
          if (rejectedCount == 0)
            tracker.trackYes();
          else
            tracker.setLevel(rejectedCount);
          
          dialog.dismiss();
          break;
          
        case DialogInterface.BUTTON_NEGATIVE:
          incrementRejectedCount();
          
          tracker.setCount(rejectedCount);
          
          dialog.dismiss();
          
          // The activity is finished only when the dialog was built with an Activity context; with
          // any other context the dialog just closes.
          if (this.context instanceof Activity) {
            finishActivity((Activity)this.context);
          }            
          
          break;
      
        default:
          break;
      }
    }
  }
}
