/*
 * Shows a fixed privacy policy in a TextView. onCreate sets up the toolbar with a back arrow and
 * title, builds the policy as an HTML string, converts it to styled text with Html.fromHtml and
 * applies inter-word justification. From API 29 justification is called directly. Earlier releases
 * look it up by reflection, and any lookup or call failure is only logged, leaving the text in its
 * default alignment. The toolbar home item is handled in onOptionsItemSelected and leads to the
 * normal back behaviour.
 */
package com.smart.ampere.meter.junk.cleaner.Activities;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Layout;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zadeveloper.batterymonitorampere.phonecleanermaster.junkcleaner.R;

import java.lang.reflect.InvocationTargetException;

public class PrivacyPolicy extends AppCompatActivity  {
    Toolbar toolbar;
    /**
     * Receives the converted policy text; it is the only view whose content this activity sets.
     */
    TextView privacyText;
    /**
     * Holds the raw markup until it is converted in onCreate; the TextView keeps the converted
     * text, not this string.
     */
    String privacyPolicyHtml;



    /**
     * Only calls the default, so leaving this screen shows no ad, unlike the notification settings
     * screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * setContentView must run before the findViewById calls, and setSupportActionBar before
     * getSupportActionBar, so that the back arrow and title go on this toolbar. If no action bar
     * is present, that block is skipped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);setContentView(R.layout.activity_privacy_policy);
        privacyText=findViewById(R.id.privacyText);
        toolbar=findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeAsUpIndicator(R.drawable.ic_back);
            ab.setDisplayShowHomeEnabled(true);
            ab.setTitle("Privacy Policy");
        }
        // Only markup that Html.fromHtml understands affects the output. The &emsp; and &bull;
        // entities give each list item an indented bullet.
        privacyPolicyHtml ="<!DOCTYPE html>\n" +
                "<h3>Privacy Policy for Ampere Meter App</h3>\n" +
                "<p>Effective Date: [July 20, 2023]</p>\n" +
                "<p>Thank you for using Ampere Meter App. This Privacy Policy outlines how we collect, use, disclose, and safeguard your personal information when you use our App. By using the App, you agree to the terms and practices described in this Privacy Policy. If you do not agree with any aspect of this policy, please do not use the App.</p>\n" +
                "<h3>Information We Collect</h3>\n" +
                "<p>1.1 Device Information: When you use Ampere Meter App, we may collect information about your device, including but not limited to the make, model, variant, battery specifications, and storage specifications. This information is used to provide you with accurate and relevant data related to your device's charging and power consumption.</p>\n" +
                "<p>1.2 Notifications Access: The App may request access to notifications on your device to provide you with real-time charging status and power consumption notifications. We only access and use this information for the sole purpose of delivering notifications to you.</p>\n" +
                "<p>1.3 Current and Charging Information: Ampere Meter App collects data related to your device's current and charging status. This information is used solely for displaying real-time charging metrics and analyzing power consumption patterns to enhance the App's functionality.</p>\n" +
                "<h3>How We Use Your Information</h3>\n" +
                "<p>2.1 The information collected by Ampere Meter App is used for the following purposes:</p>\n" +
                "<p>&emsp;&bull; To display accurate and real-time charging metrics on your device.</p>\n" +
                "<p>&emsp;&bull; To provide insights into your device's power consumption patterns.</p>\n" +
                "<p>&emsp;&bull; To improve and optimize the functionality of the App.</p>\n" +
                "<h3>Data Sharing and Disclosure</h3>\n" +
                "<p>3.1 We do not share your personal information with third parties unless required by law or as described in this Privacy Policy.</p>\n" +
                "<p>3.2 Aggregated Data: We may use aggregated and anonymized data for statistical purposes or to improve the App's functionality. This data will not include any personally identifiable information.</p>\n" +
                "<p>3.3 Legal Requirements: We may disclose your information in good faith when required by law, court order, or governmental regulation to protect our rights, privacy, safety, or property, or that of others.</p>\n" +
                "<h3>AdMob Policy</h3>\n" +
                "<p>4.1 Ampere Meter App uses Google's AdMob to display advertisements. AdMob is an advertising service provided by Google that uses cookies and similar technologies to show personalized ads based on your interests and previous interactions with the App and other websites.</p>\n" +
                "<p>4.2 Personalized Ads: AdMob may collect and use information about your device, location, and App usage to deliver personalized ads. This information is not shared with third parties and is used solely for ad targeting within the App.</p>\n" +
                "<p>4.3 Opt-out: You can opt-out of personalized advertising within the App by adjusting your device's ad settings or by using the \"Opt out of Ads Personalization\" option provided by Google.</p>\n" +
                "<h3>Google Play In-App Purchase</h3>\n" +
                "<p>5.1 Ampere Meter App may offer in-app purchases through the Google Play Store. When you make an in-app purchase, Google may collect certain information to process the transaction, such as your payment details and billing address. Please review Google's privacy policy and terms of service for more information on how they handle your data during in-app purchases.</p>\n" +
                "<h3>Security</h3>\n" +
                "<p>6.1 We take the security of your personal information seriously. We implement reasonable security measures to protect against unauthorized access, alteration, disclosure, or destruction of data. However, no method of transmission over the internet or electronic storage is completely secure, and we cannot guarantee absolute security.</p>\n" +
                "<h3>Children's Privacy</h3>\n" +
                "<p>7.1 Ampere Meter App is not intended for use by individuals under the age of 13. We do not knowingly collect personal information from children under 13. If you are a parent or guardian and believe that your child has provided us with personal information, please contact us, and we will take steps to remove such information from our records.</p>\n" +
                "<h3>Changes to the Privacy Policy</h3>\n" +
                "<p>8.1 We may update this Privacy Policy from time to time to reflect changes in our practices or for other operational, legal, or regulatory reasons. Any updates will be effective when posted, and your continued use of the App after the revised policy is posted constitutes your acceptance of the changes.</p>\n" +
                "<h3>Contact Us</h3>\n" +
                "<p>9.1 If you have any questions, concerns, or requests regarding this Privacy Policy or the App's privacy practices, please contact us at <a href=\"mailto:help@mail.example\">help@mail.example</a>.</p>\n" +
                "<p>By using Ampere Meter App, you acknowledge that you have read and understood this Privacy Policy and agree to be bound by its terms.</p>\n" +
                "</body>\n" +
                "</html>\n";
        // The one-argument Html.fromHtml uses legacy parsing. h3 becomes bold, larger text, p
        // becomes a block separated by blank lines, and the anchor becomes a URLSpan over its
        // text. The DOCTYPE and the closing body and html tags give no visible output.
        privacyText.setText(Html.fromHtml(privacyPolicyHtml));
        // JUSTIFICATION_MODE_INTER_WORD widens spaces so that each full line reaches both edges,
        // while the last line of a paragraph stays left aligned. The direct call is compiled in
        // only for Q (API 29) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            privacyText.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        } else {
            //noinspection TryWithIdenticalCatches
            try {
                // Older platforms: look the method up by reflection; failures leave the default alignment
                //noinspection JavaReflectionMemberAccess,JavaReflectionMemberAccess,JavaReflectionMemberAccess
                TextView.class.getMethod("setJustificationMode", int.class).invoke(privacyText, Layout.JUSTIFICATION_MODE_INTER_WORD);
            } catch (NoSuchMethodException e) {
                // TextView has no setJustificationMode before API 26, so on those releases the
                // lookup fails here and the text stays left aligned.
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                // getMethod returns only public methods, so this covers a reflective access
                // refusal at invoke time; it is logged and alignment is left unchanged.
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                // Wraps an exception thrown inside setJustificationMode itself. On API 26 to 28
                // the method is found and invoked, so a failure during that call arrives here.
                e.printStackTrace();
            }
        }
    }
    /**
     * The toolbar home item goes to onBackPressed and returns true to consume it; other items get
     * the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
