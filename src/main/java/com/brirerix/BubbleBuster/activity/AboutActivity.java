package com.brirerix.BubbleBuster.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brirerix.BubbleBuster.R;

/**
 * This class is the main extension of the activity class that handles the about
 * screen for the game.
 * <p>
 * A text view is set up and populated from a strings.xml file. A link to the
 * website is also provided, as well as an email option to provide feedback
 * directly.
 */
public class AboutActivity extends Activity {

    /**
     * Method to convert string data within an array into a single string
     * with two \n after each section. Each entry is placed in front of the
     * ones before it, so the sections end up in reverse order. This uses the
     * string pass by the int into the getTextArray method to retrieve it's data.
     *
     * @param stringArray ID of int passed in to get textArray.
     *
     * @return A string with all data within the array.
     */
    private String getArrayAsString(int stringArray) {
        // Entries are prepended, so an array of A, B gives "B\n\nA\n\n" with a trailing blank
        // line; an empty array gives "".
        String text = "";
        CharSequence[] textarray = getResources().getTextArray(stringArray);
        for (int i = 0; i < textarray.length; i++)
            text = textarray[i] + "\n\n" + text;
        return text;
    }

    /**
     * Returns the versionName of the package that holds the context's class, or null when the
     * package manager reports NameNotFoundException.
     */
    public static String getVersionName(Context context) {
        String version = null;
        try {
            ComponentName comp = new ComponentName(context, context.getClass());
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(comp.getPackageName(), 0);
            version = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        
        return version;
    }

    /**
     * Overriden method called by Android when this class is first instantiated.
     *
     * @param icicle Saved instance state data.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.about_layout);

        CharSequence text = getResources().getText(R.string.about_text);
        TextView view = (TextView)findViewById(R.id.t_about);
        view.setText(text);
        
        // The title is the app name followed by the version name; when getVersionName returns null
        // the text "null" is appended.
        String appName 	= getResources().getString(R.string.app_name);
        appName = appName + " ";
        String version = getVersionName(this);
        appName = appName + " " + version;
        ((TextView)findViewById(R.id.t_app_name)).setText(appName);

        TextView view2 = (TextView)findViewById(R.id.t_permissions_txt);
        String permissionsConv = getArrayAsString(R.array.permissions);
        view2.setText(permissionsConv);

        TextView view3 = (TextView)findViewById(R.id.t_features_txt);
        String featuresConv = getArrayAsString(R.array.features);
        view3.setText(featuresConv);

        TextView view4 = (TextView)findViewById(R.id.t_change_log_data);
        String changeLogConv = getArrayAsString(R.array.change_log_data);
        view4.setText(changeLogConv);

    }

    /**
     * Overriden method called by Android is called immediately after onCreate().
     * In this override we are setting the onClickListener for the buttons on the
     * view.
     *
     * @see View.OnClickListener
     */
    @Override
    protected void onStart() {
        super.onStart();

        // Listeners are attached on every start, so each start replaces the previous ones.
        Button send = (Button)findViewById(R.id.b_email);
        send.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // EXTRA_EMAIL takes a String array, even for a single recipient.
                String[] recipicients = {getString(R.string.email)};
                Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                            getString(R.string.app_name) + " " + getVersionName(AboutActivity.this));
                sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipicients);
                // The message/rfc822 type narrows the chooser to apps that handle email messages.
                sendIntent.setType("message/rfc822");
                // The chooser is shown every time, even when only one app can handle the intent.
                AboutActivity.this.startActivity(Intent.createChooser(sendIntent,
                        getString(R.string.email_me)));
            }
        });

        Button site = (Button)findViewById(R.id.b_homepage);
        site.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // If no app can open the homepage URI, startActivity throws and the fallback page
                // is opened instead.
                try {
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.about_homepage)));
                    AboutActivity.this.startActivity(myIntent);
                } catch(Exception e) {
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.no_market_homepage)));
                AboutActivity.this.startActivity(myIntent);
                }
            }
        });
        
        Button fb = (Button)findViewById(R.id.b_facebook);
        fb.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The same fallback page as the homepage button is used when the Facebook URI
                // cannot be opened.
                try {
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.facebook_page)));
                    AboutActivity.this.startActivity(myIntent);
                } catch(Exception e) {
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.no_market_homepage)));
                    AboutActivity.this.startActivity(myIntent);
                }
            }
        });
    }

}
