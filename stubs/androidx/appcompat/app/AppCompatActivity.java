// Stand-in for androidx AppCompatActivity, served only as an AAR that Maven puts on no class path.
package androidx.appcompat.app;

import android.app.Activity;

/**
 * Adds nothing to Activity, unlike androidx's, which extends FragmentActivity.
 */
public class AppCompatActivity extends Activity {
}
