/*
 * Shows the in-app items that can be bought and lets the user buy one, keeping a label for each
 * feature item that says whether it is already owned. onCreate reads the item lists from
 * ItemsInfo, gives every feature item a first state from LicenseRegistry, then starts InappService
 * setup. When setup succeeds, the owned items are queried. The inventory and purchase callbacks
 * change mItemState and then call refreshListItem, which rebuilds the list from the parallel lists
 * and that map. Purchase results come back through onActivityResult, which must hand them to the
 * service so the purchase listener fires.
 */
package com.dalviria.iqqijni.persian.preference;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dalviria.iqqijni.persian.IMEController;
import com.dalviria.iqqijni.persian.InApp.InappResult;
import com.dalviria.iqqijni.persian.InApp.InappService;
import com.dalviria.iqqijni.persian.InApp.Inventory;
import com.dalviria.iqqijni.persian.InApp.ItemsInfo;
import com.dalviria.iqqijni.persian.InApp.Purchase;
import com.dalviria.iqqijni.persian.R;

import iqt.iqqi.inputmethod.Resource.iqlog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchaseItem extends Activity
{
    // Debug tag, for logging
    private final String TAG = "PurchaseItems";
    
    // UI
    private ListView mListItemView;

    // InApp Service
    private InappService mInappService;
    private Context mContext;
    /**
     * Request code handed to launchPurchaseFlow, so the service can pick out its own result in
     * onActivityResult.
     */
    private static final int RC_REQUEST = 10001;
    private final String CUSTOMIZE_KEYBOARD = "customize_keyboard";
    
    // ListView data source
    private ArrayList<String> mItemsID;
    /**
     * mItemsID, mItemTitile, mItemScript, mItemPrice and mFeatureItemID are read as parallel
     * lists: row i uses index i of each.
     */
    private ArrayList<String> mItemTitile;
    private ArrayList<String> mItemScript;
    private ArrayList<String> mItemPrice;
    private ArrayList<String> mFeatureItemID;
    private List<Map<String, Object>> mItems;
    /**
     * Keyed by feature item ID. The value is the display label, either the owned text or the
     * not-owned text held in itemstate.
     */
    private HashMap<String, String> mItemState = new HashMap<String, String>();
    /**
     * Not-owned label. It is the default state and also the text the click handler searches for to
     * decide whether a row can still be bought.
     */
    private String itemstate;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	iqlog.i(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Pass on the activity result to the service for handling
        if (!mInappService.handleActivityResult(requestCode, resultCode, data))
        {
            // not handled by the service, so pass it on
            super.onActivityResult(requestCode, resultCode, data);
        }
        else
        {
        	iqlog.i(TAG, "onActivityResult handled by IABUtil.");
        }
    }
    
    private void refreshListItem()
    {
    	// Rebuilds every row from scratch, so after a state change the whole adapter is replaced
    	// rather than one row being updated.
    	mItems = new ArrayList<Map<String, Object>>();
    	for (int i = 0; i < mItemTitile.size(); i++)
        {
    		Map<String, Object> item = new HashMap<String, Object>();
        	item.put("item_name", mItemTitile.get(i));
    		item.put("item_subscript", mItemScript.get(i));
    		// The state is looked up by feature ID at the same index, so mFeatureItemID must have
    		// at least as many entries as mItemTitile. A feature ID missing from mItemState gives
    		// a null state for that row.
    		item.put("item_state", mItemState.get(mFeatureItemID.get(i)));
    		item.put("item_money", mItemPrice.get(i));
    		mItems.add(item);
        }
    	
    	SimpleAdapter itemAdapter = new SimpleAdapter(this
        		, mItems
        		, R.layout.com_dalviria_iqqijni_inapp_list_item
        		, new String[] {"item_name", "item_subscript", "item_state", "item_money"}
        		, new int[] {R.id.com_dalviria_iqqijni_inapp_item_name, R.id.com_dalviria_iqqijni_inapp_item_subscript, R.id.com_dalviria_iqqijni_inapp_item_state, R.id.com_dalviria_iqqijni_inapp_item_money});

        mListItemView.setAdapter(itemAdapter);
        // Setting the adapter again also puts back the purchase click listener. This replaces any
        // error listener set in onCreate.
        mListItemView.setOnItemClickListener(mListItemListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.com_dalviria_iqqijni_inapp_list);
        mContext = this;
        
        Button tips = (Button) findViewById( R.id.com_dalviria_iqqijni_inapp_tips );
        tips.setText(R.string.com_dalviria_iqqijni_title_inapp_info);
        tips.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Uri uri = Uri.parse("http://goo.gl/WhpDD");
                Intent intent=new Intent(Intent.ACTION_VIEW,uri);
	            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            mContext.startActivity(intent);
			}
		});
        
        mListItemView = (ListView) findViewById(R.id.com_dalviria_iqqijni_inapp_listView);
        ItemsInfo itemInfo = new ItemsInfo(mContext);
        itemInfo.readFile();
        mItemsID = itemInfo.getItemID();
        mItemTitile = itemInfo.getItemTitle();
        mItemScript = itemInfo.getItemScript();
        mItemPrice = itemInfo.getItemMoney();
        mFeatureItemID = itemInfo.getFeatureItemID();

        itemstate = mContext.getString(R.string.com_dalviria_iqqijni_title_inapp_billing_Item_btn_not_exsiting);
        
        // With a perpetual license, every feature item starts as owned. Otherwise each starts as
        // not owned until the inventory query says more.
        for(String item : mFeatureItemID)
        {
        	//For feature item
        	LicenseRegistry Registry = new LicenseRegistry(getApplicationContext());
    		if(Registry.isPerpetuity()){
    			mItemState.put(item, mContext.getString(R.string.com_dalviria_iqqijni_title_inapp_billing_Item_btn_exsiting));
    		}
    		else{
    			mItemState.put(item, itemstate);
    		}
        }
        
        String base64EncodedPublicKey = IMEController.getBase64PublicKey();

        // Sanity checks that the public key and package name have been set up
        if (base64EncodedPublicKey.contains("CONSTRUCT_YOUR")) {
            throw new RuntimeException("Please put your app's public key in PurchasePro.java. See README.");
        }
        if (getPackageName().startsWith("com.example")) {
            throw new RuntimeException("Please change the sample's package name! See README.");
        }

        // Create the service, passing it our context and the public key
        mInappService = new InappService(this, base64EncodedPublicKey);

        // enable debug logging
        mInappService.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mInappService.startSetup(new InappService.OnInAppSetupFinishedListener()
        {
            public void onInAppSetupFinished(InappResult result)
            {
                iqlog.i(TAG, "Setup finished.");

                if ( result.isSuccess() )
                {
                    // In-app billing is set up, query the owned items
                    iqlog.i(TAG, "Setup successful. Querying inventory.");
                    // The inventory query starts only after setup has succeeded. A failed setup
                    // only logs, so the rows keep their first states.
                    mInappService.queryInventoryAsync(mGotInventoryListener);
                }
                else { // There was a problem setting up in-app billing
                    iqlog.i(TAG, "Problem setting up in-app billing: " + result);
                }
            }
        });
        
        // The list is built now with the first states. The inventory callback rebuilds it later,
        // when it arrives.
        refreshListItem();
        // When the store app version check fails, tapping any row only shows the error, and the
        // error is also shown once straight away.
        if ( ! mInappService.checkGooglePlayVersion() )
        {
        	mListItemView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        		@Override
                public void onItemClick(AdapterView<?> parent, View view,
                		int position, long id)
                {
        			alertError(getString(R.string.com_dalviria_iqqijni_title_inapp_alert_error));
                }
        	});
        	alertError(getString(R.string.com_dalviria_iqqijni_title_inapp_alert_error));
        }
        mInappService.setAlertErrorListener(new InappService.AlertError()
		{			
			@Override
			public void show(String msg)
			{
				alertError(msg);
				// After any error reported by the service, the rows stop reacting to taps until
				// refreshListItem puts the listener back.
				mListItemView.setOnItemClickListener(null);
			}
		});
    }
    
    private AdapterView.OnItemClickListener mListItemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
        	// Clicking is turned off here. This listener's code turns it back on only at the end
        	// of a successful purchase.
        	mListItemView.setClickable(false);
        	ListView listView = (ListView)parent;

    		// The row is a Map, so its toString holds all four values. The purchase starts only
    		// when one of them contains the not-owned label. For example, a row whose state reads
    		// owned falls through to the already-bought alert.
    		if(listView.getItemAtPosition(position).toString().contains(itemstate))
    		{
    			mInappService.launchPurchaseFlow(PurchaseItem.this, mItemsID.get(position), 
    					RC_REQUEST, mPurchaseFinishedListener, "");
    		}
    		else
    		{
    			alert(mContext.getString(R.string.com_dalviria_iqqijni_title_inapp_alert_error_ready));
    		}
        }
    };
    
    private InappService.QueryInventoryFinishedListener mGotInventoryListener = new InappService.QueryInventoryFinishedListener()
    {
        public void onQueryInventoryFinished(InappResult result, Inventory inventory)
        {
            // Nothing to do if the query failed
            if (!result.isSuccess())
            {
                return;
            }

            String status = mContext.getString(R.string.com_dalviria_iqqijni_title_inapp_billing_Item_btn_exsiting);
            // Mark every feature item that is owned and open it
            for( String owndItem : inventory.getAllOwnedSkus() )
            {
	            for( String feature : mFeatureItemID )
	            {
		            // The match is by substring: an owned SKU that contains a feature ID marks
		            // that feature owned and unlocks the SKU.
		            if(owndItem.contains(feature))
		            {
		            	mItemState.put(feature, status);
		        		mInappService.openItem(owndItem);
		            }
		            else
		            {
			            //for feature
		            	LicenseRegistry Registry = new LicenseRegistry(getApplicationContext());
		            	// A feature that does not match this SKU is still marked owned when a
		            	// perpetual license exists. This runs only while there is at least one
		            	// owned SKU.
		            	if(Registry.isPerpetuity())
		            	{
		            		mItemState.put(feature, status);
		            	}
		            }
	            }
            }
            refreshListItem();
        }
    };
    
    private InappService.OnInAppPurchaseFinishedListener mPurchaseFinishedListener = new InappService.OnInAppPurchaseFinishedListener()
    {
        public void onInAppPurchaseFinished(InappResult result, Purchase purchase)
        {
            // Nothing to do if the purchase failed
            if (result.isFailure()) {
                return;
            }
            for( String itemscharm : mItemsID )
        	{
        		// Only an item ID exactly equal to the purchased SKU is unlocked. Its feature
        		// entries are then matched by substring, as in the inventory callback.
        		if(purchase.getSku().equals(itemscharm))
        		{
        			mInappService.openItem(itemscharm);
        			String status = mContext.getString(R.string.com_dalviria_iqqijni_title_inapp_billing_Item_btn_exsiting);
        			
        			for( String feature : mFeatureItemID )
        			{
        				if(itemscharm.contains(feature))
        				{
        					mItemState.put(feature, status);
        				}
        			}

            		// The customize_keyboard item gets its own success message. Every other item
            		// gets the generic one.
            		if(itemscharm.equals(CUSTOMIZE_KEYBOARD)){
            			alert(mContext.getString(R.string.com_dalviria_iqqijni_title_inapp_alert_success_customize_keyboard));
            		}
            		else{
            			alert(mContext.getString(R.string.com_dalviria_iqqijni_title_inapp_alert_success));
            		}
            		mListItemView.setClickable(true);
        		}
        	}
            
            refreshListItem();
        }
    };
    
    @Override
    public void onDestroy()
    {   
        // The service may be null when onCreate threw in its checks before creating it.
        if ( mInappService != null )
        {
            mInappService.dispose();
        }
        mInappService = null;
        
        super.onDestroy();
    }
    
    private void alert(String message)
    {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton(android.R.string.ok, null);
        bld.create().show();
    }
    
    private void alertError(String msg)
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(msg);
		builder.setNegativeButton(android.R.string.ok, null);
		AlertDialog fullPreview = builder.create();

		fullPreview.show();
    }
}
