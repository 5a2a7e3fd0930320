/*
 * Holds direction flags, a position and a scale; touch leaves every field unchanged.
 */
package ixbevik.and;

public class MaJoystick {
	public boolean up=false;
	public boolean down=false;
	public boolean left=false;
	public boolean right=false;
	public int pozx;
	public int pozy;
	public float scale;
	
	public void touch(int x, int y){
	
	}
}
