/*
 * Logging helpers over Gdx.app.log: always joins its arguments with " : " and tags the line with
 * the caller's stack frame, trace prints a few frames, and debug and log forward to always only
 * when their constant flags are true.
 */
package ixbevik.libese;

import com.badlogic.gdx.Gdx;

public class Logg {
	public static final boolean debug=false;
	
	public static final boolean log=false;
	public static final boolean trace=true;

	
	/**
	 * Logs stack elements 1 to 6, then the message tagged with element 2.
	 */
	public static void trace(String message){
		if (trace){
			
			StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
			
			int i=0;
				
			for (StackTraceElement s : stackTraceElements) {
		        if (++i>=2) {
		        	Gdx.app.log("trace", s.toString());
		        	if (i>6) break;
		        }
			}
		    		    
		    if (stackTraceElements.length>3){
		    	Gdx.app.log("log", ""+stackTraceElements[2]+"> "+message);
		    }
		}
	}
	

	
	public static void always(Object... args){
		String s = "";
		for (Object o:args){
			if (o!=null) s+=o.toString()+" : ";
			else s+="[NULL] : ";
		}

	    StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
	    if (stackTraceElements.length>2){
	    	// Tags the message with the first caller outside this class.
	    	int i=2;
	    	while (i<stackTraceElements.length-1 && stackTraceElements[i].getClassName().equals(Logg.class.getName())) i++;
	    	Gdx.app.log("log", ""+stackTraceElements[i]+"> "+s);
	    }
	    else Gdx.app.log("log", s);
	}

	/**
	 * Discards its arguments.
	 */
	public static void list(Object... args)
	{
		//STUB
	}
	
	public static void debug(Object... args)
	{
		//STUB
		if (debug) Logg.always(args);
	}
	
	public static void log(Object message)
	{
		//STUB
		if (log) Logg.always(message);
	}
	
	public static void log(Object message, Object detail)
	{
		//STUB
		if (log) Logg.always(message, detail);
	}
	
	public static void log(Object message, Object detail, Object extra)
	{
		//STUB
		if (log) Logg.always(message, detail, extra);
	}

	public static void log(Object message, Object detail, Object extra, Object more)
	{
		//STUB
		if (log) Logg.always(message, detail, extra, more);
	}
}
