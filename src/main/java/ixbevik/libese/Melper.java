/*
 * Stateless static helpers: inclusive random numbers, degree-based trigonometry, lenient parsing
 * with defaults, "key: value" splitting, HSV colour setting and point distance.
 */
package ixbevik.libese;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;

public class Melper {

	public static long getUnixtime() {
		return System.currentTimeMillis() / 1000L;
	}
    /**
     * Both bounds are truncated toward zero first, so rand(1.9f, 4.7f) draws from 1 to 4
     * inclusive.
     */
    public static int rand(float start, float end) {return rand((int)start,(int)end);}
    public static float sin(float angle) {return (float)Math.sin(Math.toRadians(angle)); }
    public static float cos(float angle) {return (float)Math.cos(Math.toRadians(angle)); }
    /**
     * With no arguments, rand(0, -1) yields 0 and the array access throws.
     */
    public static Object randFrom(Object... elements) {
        int r = rand(0, elements.length-1);
        return elements[r];
    }
    /**
     * Both ends are inclusive: for 2 and 5 the value lies in [2, 6), and the cast truncates it to
     * 2, 3, 4 or 5.
     */
    public static int rand(int start, int end) {
        return (int)(Math.random()*(end+1-start)+start);
    }
    public static float randF(float start, float end) {
        return (float)(Math.random()*(end-start)+start);
    }    
    /**
     * Null, blank, non-numeric or out-of-range text returns def; getLong and getFloat work the
     * same way.
     */
    public static int getInt(String fi, int def)
    {
    	try {
    		def = Integer.valueOf(fi);
    		} catch (Exception e) {}
    	return def;
    }

    public static int getInt(String fi) { return getInt(fi,0); }
    
    public static long getLong(String fi, long def)
    {
    	try {
    		def = Long.valueOf(fi);
    		} catch (Exception e) {}
    	return def;
    }

    public static long getLong(String fi) { return getLong(fi,0L); }

    
    public static float getFloat(String fi, float def)
    {
    	try {
    		def = Float.valueOf(fi);
    		} catch (Exception e) {}
    	return def;
    }
    public static float getFloat(String fi) { return getFloat(fi,0); }
    
    /**
     * Parses the part after the first colon, so "speed: 12" gives 12 and "a:b:c" uses only b. Text
     * without a colon throws here, outside getInt's try, so the default does not apply.
     */
    public static int splitValue(String text, int i)
    {
    	return getInt(text.split("\\:")[1].trim(),i);	
    }
    public static float splitValue(String text, float i)
    {
    	return getFloat(text.split("\\:")[1].trim(),i);	
    }    
	public static String splitValue(String text)
	{
		return text.split("\\:")[1].trim();	
	}
	public static float getProportional(float regionWidth,float f1,float f2) {
		return (f1 / f2 ) * regionWidth ;
	}
	public static String addZeroDots(int i) {
		return String.format("%,d", i);
	}
    /**
     * Skips as many characters as add has, without checking them, so ("lvl12", "lvl", 0) gives 12.
     */
    public static int getInt(String fi,String add, int def)
    {
    	return getInt(fi.substring(add.length()), def);
    }
    /** 
     * h - hue (value between 0 and 1) 
     * s - saturation (value between 0 and 1)
     * v - value (value between 0 and 1)
     *  */
    public static Color setColor (Color target,float h, float s, float v) {
        // Saturation and value are clamped to 0..1 and hue is wrapped into [0, 1), so -0.25
        // becomes 0.75. The target keeps its alpha and is changed in place and returned.
        s =  MathUtils.clamp(s,0,1);
        while (h<0) {h+=1;}
		while (h>=1) {h-=1;}
		v = MathUtils.clamp(v,0,1);

        float r=0,     g=0,   b=0;
    	// ihf picks one of six hue sectors and f the position within it; h 0.5, s 1, v 1 gives hf
    	// 3, f 0 and, through case 3, cyan (0, 1, 1).
    	float 
    			hf = (h - (int)h) * 6;
    	int ihf = (int)hf;
    	float
    			f = hf - ihf,
    			pv = v * (1-s),
    			qv = v * (1-s * f), 
    			tv = v * (1-s * (1 - f))
    			;
    	
        switch(ihf){
            case 0:
                r=v;
                g=tv;
                b=pv;
                break;
            case 1:
                r=qv;
                g=v;
                b=pv;
                break;
            case 2:
                r=pv;
                g=v;
                b=tv;
                break;
            case 3:
                r=pv;
                g=qv;
                b=v;
                break;
            case 4:
                r=tv;
                g=pv;
                b=v;
                break;
            case 5:
                r=v;
                g=pv;
                b=qv;
                break;
        } return target.set(r, g, b, target.a);
    }
    public static float dst(float x1, float y1, float x2, float y2)
    {
    	float x_d = x2 - x1;
    	float y_d = y2 - y1;

    	return (float) Math.sqrt( x_d * x_d + y_d * y_d );
    }
    
}
