/*
 * Robolectric tests that open the purchase screen, click an item row, and then check the
 * RegisterItems flags that an owned item switches on. The test store's paid switch decides whether
 * a purchase goes through. Every test is followed by a reset to an unpaid store with all items
 * closed, so the static flags do not carry over between tests.
 */
package com.dalviria.iqqijni.persian;

import static org.junit.Assert.*;

import android.widget.ListView;

import com.android.vending.billing.BillingService;
import com.dalviria.iqqijni.persian.InApp.InappService;
import com.dalviria.iqqijni.persian.globalconfig.RegisterItems;
import com.dalviria.iqqijni.persian.preference.PurchaseItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** In-app items through the purchase screen (PurchaseItem): setup, inventory query, purchase flow. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BillingTest {
    /**
     * Resets the shared static state: the store's paid switch and the unlocked RegisterItems
     * flags.
     */
    @After
    public void unpaidAndLocked() {
        BillingService.setPaid(false);
        new InappService(RuntimeEnvironment.getApplication(), "").closeItems();
    }

    /** Which items are unlocked: hard keyboard, custom background, no ads, no expiry check. */
    private static String unlocked() {
        // The ad and expiry flags are negated so that true always means unlocked. "[false, false,
        // false, false]" is therefore the fully locked state.
        return Arrays.toString(new boolean[] { RegisterItems.ENABLE_HARDKEYBOARD, RegisterItems.ENABLE_KEYBOARD_BACKGROUNG_CUSTOMIZE,
                !RegisterItems.ENABLE_AD_AdMob, !RegisterItems.ENABLE_INAPP_EXPIRE_CHECK });
    }

    /** Opens the purchase screen (setup and inventory query run) and buys its row at position. */
    private static void buy(int position) {
        PurchaseItem screen = Robolectric.buildActivity(PurchaseItem.class).setup().get();
        // Runs the main looper's posted work, so setup and the inventory query finish before the
        // list is read.
        KeyboardHost.idle();
        ListView list = screen.findViewById(R.id.com_dalviria_iqqijni_inapp_listView);
        // Precondition: the row must still be unowned before it is bought.
        assertTrue(list.getItemAtPosition(position).toString().contains("Not owned"));
        list.performItemClick(null, position, position);
        KeyboardHost.idle();
    }

    @Test
    public void unpaidStoreLeavesEveryItemLockedAndAPurchaseUnlocksNothing() {
        for (int position = 0; position < 4; position++) {
            // Captures the latest dialog before the purchase, so the assertion below can tell
            // whether a new one appeared.
            Object shown = ShadowAlertDialog.getLatestAlertDialog();
            buy(position);
            assertEquals("[false, false, false, false]", unlocked());
            assertNotSame(shown, ShadowAlertDialog.getLatestAlertDialog()); // the store's refusal was shown
        }
    }

    @Test
    public void paidPurchaseUnlocksItsItemThroughOpenItem() {
        BillingService.setPaid(true);
        buy(0);
        // Buying row 0 turns on only the first flag, and buying row 3 then adds the last one.
        assertEquals("[true, false, false, false]", unlocked());
        buy(3);
        assertEquals("[true, false, false, true]", unlocked());
    }
}
