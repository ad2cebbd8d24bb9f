/*
 * Sets up the welcome screen: it loads the layout, logs a Base64 SHA digest of each certificate
 * that signed the app, and then hosts a MainFragment in the activity's content area. The fragment
 * is added once, on first creation, and is looked up again after the activity is recreated.
 */
package com.galnevia.cricketquiz;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.util.Log;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class WelcomePage extends FragmentActivity {

    Button btn_feedback, btn_rate, btnshare, btn_userguide;
    Spinner country_spinner;
    TextView textviewskip,textviewbutton;
    String versionNumber = null;
    TextView version;
    String TAG = "AboutPage";
    SharedPreferences sharedpreferences;
    Boolean clicked;

    private MainFragment mainFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_page);
        //---------------------------Facebook Key Hash--------------------------------
        Log.d("fb_details","in on create");
        // Hashes each signing certificate separately, so an app signed with several certificates
        // logs one digest per certificate.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.galnevia.cricketquiz",PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("fb_details_KeyHash:",
                        Base64.encodeToString(md.digest(), Base64.DEFAULT));

            }
        } catch (PackageManager.NameNotFoundException e) {
        	// Lookup and digest failures are only logged, and onCreate carries on to set up the
        	// fragment either way.
        	Log.e("welcomePage1", (e == null?"  Exception" : String.valueOf(e.getMessage())));
        } catch (NoSuchAlgorithmException e) {
        	Log.e("welcomePage2", (e == null?"  Exception" : String.valueOf(e.getMessage())));
        }
     // -------------------------- fb key hash ends----------------------------
        if (savedInstanceState == null) {
            // Add the fragment on initial activity setup
            Log.d("fb_details","in null");
            // The fragment is added only when there is no saved state, because after recreation
            // the fragment manager restores the fragment itself and adding it again would put a
            // second copy on screen.
            mainFragment = new MainFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(android.R.id.content, mainFragment)
                    .commit();
        } else {
            // Recreated from saved state, for example after a rotation, so the restored fragment
            // is found by its container id instead of being created.
            Log.d("fb_details","in null else");
            // Or set the fragment from restored state info
            mainFragment = (MainFragment) getSupportFragmentManager()
                    .findFragmentById(android.R.id.content);
            Toast.makeText(getBaseContext(), "you are already logged in", 3000).show();
        }
    }



    @Override
    public void onBackPressed() {
        // Back ends this activity directly rather than going through the default back handling.
        finish();
    }

}
