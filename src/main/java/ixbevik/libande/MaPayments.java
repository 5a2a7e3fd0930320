/*
 * Base for a store billing backend that the game drives through text commands. order parses a
 * billing:... command and leaves the result in iAnswer or sAnswer, for the caller to read
 * afterwards. Subclasses implement purchasing, cleanup and activity results, and fill purchased,
 * consumed and the status flags.
 */
package ixbevik.libande;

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
    public HashSet<String> purchased= new HashSet<String>();
    public Array<String> consumed=new Array<String>();
    public HashSet<String> managed= new HashSet<String>();
    public MaPayments(Context ap){
        app=ap;
    }
    abstract protected void destroy();
    abstract protected void purchase(String str);
    abstract protected boolean onActivityResult (int requestCode, int resultCode, Intent data);
    protected void resume(){}
    protected void order(String str){

        // wasUpdated is read and then cleared, so each update is reported once; inventoryLoaded
        // below is not cleared.
        if(str.startsWith("billing:wasUpdated")){
            iAnswer=0;
            if(wasUpdated)iAnswer=1;
            wasUpdated=false;
        }else
        if(str.startsWith("billing:inventoryLoaded")){
            iAnswer=0;
            if(inventoryLoaded)iAnswer=1;
        }else
        if(str.startsWith("billing:consume")){
            sAnswer="";
            iAnswer=0;
            // Hands out one consumed id per call, taken from the end of the array; iAnswer 0 with
            // an empty sAnswer means none are left.
            if(consumed.size>0){
                sAnswer=consumed.pop();
                iAnswer=1;
            }
        }else
        if(str.startsWith("billing:has:")){
            iAnswer=0;
            // "billing:has:gold" splits into billing, has and gold, so gold is looked up; an
            // unknown command leaves the answers unchanged.
            String[] parts = str.split("\\:");

            if(purchased.contains(parts[2]))iAnswer=1;

        }else
        if(str.startsWith("billing:store")){
            iAnswer=0;
            if(storeWorks)iAnswer=1;

        }else
        if(str.startsWith("billing:purchase:")){
            // Clears lastResult before starting; the product id comes from the third
            // colon-separated part, as with has.
            lastResult="";
            String[] parts = str.split("\\:");
            purchase(parts[2]);

        }
    }
}
