/*
 * Provides the store-independent base for a billing backend. Subclasses implement purchase and
 * result handling and set the flags and sets that order() reads when answering the activity's
 * "billing:" commands. Replies go into iAnswer and sAnswer, which the activity copies right after
 * each call.
 */
package ixbevik.android;

import android.content.Context;
import android.content.Intent;

import com.badlogic.gdx.utils.Array;

import java.util.HashSet;

public abstract class MaPayments {

    public int iAnswer=0;
    public String sAnswer="";
    public boolean wasUpdated=false;
    public boolean inventoryLoaded=false;
    public boolean storeWorks=true;

    public Context app=null;
    public String lastResult="";

    /**
     * Product IDs owned, checked by "billing:has:".
     */
    public HashSet<String> purchased=new HashSet<String>();
    /**
     * Consumed product IDs waiting for the game to collect them one by one.
     */
    public Array<String> consumed=new Array<String>();
    public HashSet<String> managed=new HashSet<String>();

    public MaPayments(Context ap)
    {
        app=ap;
    }

    public abstract void purchase(String sku);
    public abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);
    public abstract void destroy();
    public void resume()
    {

    }

    public void order(String tail)
    {

        // The wasUpdated and inventoryLoaded queries read and clear their flag, so each event is
        // reported once.
        if (tail.startsWith("billing:wasUpdated"))
        {
            iAnswer=0;
            if (wasUpdated) iAnswer=1;
            wasUpdated=false;
        } else
        if (tail.startsWith("billing:inventoryLoaded"))
        {
            iAnswer=0;
            if (inventoryLoaded) iAnswer=1;
            inventoryLoaded=false;
        } else
        if (tail.startsWith("billing:consume"))
        {
            sAnswer="";
            iAnswer=0;
            // Array.pop takes the most recently added item, so collection goes newest first;
            // iAnswer 1 means sAnswer holds a product ID.
            if (consumed.size>0)
            {
                sAnswer=consumed.pop();
                iAnswer=1;
            }
        } else
        if (tail.startsWith("billing:has:"))
        {
            iAnswer=0;
            // The product ID is s[2], the text after "billing:has:" up to any further colon.
            String [] s=tail.split("\\:");
            if (purchased.contains(s[2]))
            {
                iAnswer=1;
            }
        } else
        if (tail.startsWith("billing:store"))
        {
            iAnswer=0;
            if (storeWorks) iAnswer=1;
        } else
        if (tail.startsWith("billing:purchase:"))
        {
            // Cleared before the purchase starts so a result set by the subclass can be told apart
            // from an older one.
            lastResult="";
            String [] s=tail.split("\\:");
            purchase(s[2]);
        }


    }
}
