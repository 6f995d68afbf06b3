// Stand-in for the billing app that the pay dialogs start for result: answers unpaid unless a test set it paid.
package com.example.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class BillingActivity extends Activity {

    private static boolean paid = false;

    /** Only tests call it. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("resultCode", paid ? "success" : "NOTPAY"));
        finish();
    }
}
