/*
 * Relays the purchase screen's result to the billing client through a ResultReceiver, then
 * finishes itself.
 */
package ir.myket.billingclient.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.ResultReceiver;

/**
 * Invisible activity of the billing client: starts the store's buy screen from extra "BUY_INTENT"
 * (a PendingIntent, or an Intent when the store supports its second buy-intent call), then hands
 * the screen's result back through the ResultReceiver of extra "billing_receiver" (result code,
 * Bundle key "purchase_result" = the returned Intent) and finishes.
 */
public class ProxyBillingActivity extends Activity {
    /**
     * Checked in onActivityResult so that only the buy screen's result is relayed.
     */
    static final int REQUEST_BUY = 100;

    ResultReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the restore check so that a recreated activity can still deliver the result.
        receiver = getIntent().getParcelableExtra("billing_receiver");
        // On recreation the buy screen is already running; launching it again would show it a
        // second time.
        if (savedInstanceState != null) {
            return;
        }
        Parcelable buyIntent = getIntent().getParcelableExtra("BUY_INTENT");
        try {
            // A PendingIntent is started through its IntentSender; anything else is treated as an
            // Intent.
            if (buyIntent instanceof PendingIntent) {
                startIntentSenderForResult(((PendingIntent) buyIntent).getIntentSender(), REQUEST_BUY,
                        new Intent(), 0, 0, 0);
            } else {
                startActivityForResult((Intent) buyIntent, REQUEST_BUY);
            }
        } catch (IntentSender.SendIntentException | ActivityNotFoundException e) {
            // The buy screen could not be started: the client gets no purchase data.
            receiver.send(RESULT_FIRST_USER, new Bundle());
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BUY) {
            Bundle result = new Bundle();
            // data may be null, for example when the user backs out; the receiver then finds no
            // purchase_result Intent.
            result.putParcelable("purchase_result", data);
            receiver.send(resultCode, result);
            finish();
        }
    }
}
