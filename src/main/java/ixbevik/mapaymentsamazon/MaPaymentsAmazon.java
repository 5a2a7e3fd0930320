/*
 * Connects the Amazon in-app purchasing SDK to the game's MaPayments state through an observer
 * registered at construction. The SDK's availability callback and each resume's user-id request
 * lead to a purchase-updates query from the beginning, paged until complete. That query fills
 * purchased from entitled receipts, drops revoked ones and then sets inventoryLoaded. Purchases
 * start only after storeWorks is set. A successful response files the SKU under purchased if it is
 * managed, otherwise under consumed, and raises wasUpdated.
 */
package ixbevik.mapaymentsamazon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.badlogic.gdx.Gdx;

import ixbevik.android.MaPayments;

public class MaPaymentsAmazon  extends MaPayments {

	/**
	 * The context must be an Activity, since it is cast for the observer.
	 */
	public MaPaymentsAmazon(Context context) {
		super(context);
		PurchasingManager.registerObserver(new MyPurchasingObserver(((Activity)context)));
	}
	   final String TAG = "test";
	   public class MyPurchasingObserver extends BasePurchasingObserver {

		   private static final String TAG = "test";
		   private boolean rvsProductionMode = true;
		   private String currentUserID = null;

		   public MyPurchasingObserver(Activity iapActivity) {
			super(iapActivity);
		  } 

		   @Override
		   public void onSdkAvailable(final boolean isSandboxMode) {
		    // SDK availability marks the store usable and starts an inventory query; sandbox mode
		    // is recorded as non-production.
		    storeWorks = true;
		    rvsProductionMode = !isSandboxMode;
	   	    PurchasingManager.initiatePurchaseUpdatesRequest(getPersistedOffset());

		   }

		   @Override
		   public void onGetUserIdResponse(final GetUserIdResponse getUserIdResponse) {
		    // A failed lookup sets storeWorks false, which blocks purchase while it stays false.
		    if( getUserIdResponse.getUserIdRequestStatus() == GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL)
		    { 
		        currentUserID =  getUserIdResponse.getUserId(); 
			    	PurchasingManager.initiatePurchaseUpdatesRequest(getPersistedOffset());			    
		    }
		   else
		   {
			   storeWorks = false;
		   }
		   }
		   @Override
		   public void onItemDataResponse(final ItemDataResponse itemDataResponse) {
		   }

		   @Override
		   public void onPurchaseResponse(final PurchaseResponse purchaseResponse) {
				PurchaseResponse.PurchaseRequestStatus status = purchaseResponse.getPurchaseRequestStatus();
				// Failed statuses change no state and are only logged.
				if (status == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL)
				{
					Receipt receipt = purchaseResponse.getReceipt();
					receipt.getItemType();
					String name = receipt.getSku();
					receipt.getPurchaseToken();
					wasUpdated = true;

					if (managed.contains(name)) 
					{
						purchased.add(name);
						wasUpdated = true;
					} 
					else 
					{ 
						consumed.add(name);
						wasUpdated = true;
					}
				}
				else
				{
					Gdx.app.log("test", "purchase failed: " + status.toString());
				}	
		   }

		   @Override
		   public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse purchaseUpdatesResponse) {
			    
		    // Only SUCCESSFUL is handled, so other statuses leave all state unchanged; receipts of
		    // item types other than ENTITLED are ignored.
		    switch (purchaseUpdatesResponse.getPurchaseUpdatesRequestStatus()) {
		    case SUCCESSFUL:
		     for (final String sku : purchaseUpdatesResponse.getRevokedSkus()) {
		    	 	     Log.v(TAG, "Revoked Sku:" + sku);
			    
						if (managed.contains(sku)) 
						{
							purchased.remove(sku);
							wasUpdated = true;
						}
		     }
		     for (final Receipt receipt : purchaseUpdatesResponse.getReceipts()) {
		      switch (receipt.getItemType()) {
		      case ENTITLED:
		    	   if (managed.contains(receipt.getSku())) 
					{
						purchased.add(receipt.getSku());
						wasUpdated = true;
					}
		    	   else
		    	   {
						Gdx.app.log(TAG, "not managed for some reason:" + receipt.getSku());
		    	   }
		       break;
		      }
		     }
		     final Offset newOffset = purchaseUpdatesResponse.getOffset();
		     // Each further page is requested with the offset this response returned.
		     if (purchaseUpdatesResponse.isMore()) {
		      Log.v(TAG, "Initiating Another Purchase Updates with offset: " + newOffset.toString());
		      PurchasingManager.initiatePurchaseUpdatesRequest(newOffset);
		     } else {
					inventoryLoaded = true;
		     }
		     break;
		   	}
		   }
		    /**
		     * Always returns the beginning, so each initial query replays the full purchase
		     * history.
		     */
		    private  Offset getPersistedOffset() {
		    // helper method
		    return Offset.BEGINNING;
		   }

		   
		  }
			@Override
			public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
				return true;
			}
			@Override
			public void purchase(String productKey) {
				// Requests made before the store works are silently dropped.
				if (storeWorks)
				{
					PurchasingManager.initiatePurchaseRequest(productKey);
				}
			}
			@Override
			public void destroy() {
				if (!storeWorks)
				{
				}
			}
			@Override
			public void resume() {
				PurchasingManager.initiateGetUserIdRequest();
			}

	
}
