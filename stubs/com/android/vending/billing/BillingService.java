// Stand-in for the store's in-app billing service, which can't be had here: it answers unpaid.
package com.android.vending.billing;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play's in-app billing service, which can't be had here. It answers as a
 * store for an unpaid user: billing is supported, nothing is owned, and every purchase ends
 * unpaid. Only test code calls setPaid(true); purchases are then paid and their SKUs owned.
 */
public class BillingService {
    private static boolean sPaid = false;
    private static final List<String> sOwned = new ArrayList<String>();

    /** Test code only. setPaid(false) also forgets what was bought. */
    public static void setPaid(boolean paid) {
        sPaid = paid;
        if (!paid) sOwned.clear();
    }

    public static boolean isBillingSupported() { return true; }

    public static List<String> getPurchases() { return new ArrayList<String>(sOwned); }

    /** True when the purchase was paid. */
    public static boolean purchase(String sku) {
        if (sPaid && !sOwned.contains(sku)) sOwned.add(sku);
        return sPaid;
    }
}
