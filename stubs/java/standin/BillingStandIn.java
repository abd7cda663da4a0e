package standin;

import android.app.Activity;
import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the billing service: takes the order and answers unpaid. No real payment exists
 * here; only a test may set {@link #paid}.
 */
public class BillingStandIn {

    public interface PayResult {
        void onPaid(String orderId);

        void onUnpaid(String message);
    }

    /** The answer given to every order; false (unpaid) unless a test sets it. */
    public static boolean paid = false;

    public static void pay(Activity activity, String order, PayResult result) {
        String orderId = "";
        try {
            orderId = new JSONObject(order).getJSONObject("pay").optString("cpOrderId");
        } catch (Exception e) {
            result.onUnpaid("bad order");
            return;
        }
        Log.i("BillingStandIn", "order " + orderId + (paid ? " paid" : " unpaid"));
        if (paid) {
            result.onPaid(orderId);
        } else {
            result.onUnpaid("unpaid: order " + orderId);
        }
    }
}
