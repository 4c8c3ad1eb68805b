/*
 * Shows the warn layout with an ad banner added to its adViewLayout2 container. TwoOcrActivity
 * opens it when Chinese is chosen but that language's traineddata file is missing.
 */
package rallefen.twoOcr;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import net.youmi.android.AdManager;
import net.youmi.android.AdView;

public class warning extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.warn);
	    
	    // Youmi
	    AdManager.init(this, "YOUR_YOUMI_APP_ID", "YOUR_YOUMI_APP_SECRET", 30, false);
		
		LinearLayout adViewLayout = (LinearLayout) findViewById(R.id.adViewLayout2);
		
		AdView adView = new AdView(this);
		adViewLayout.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}
}
