package ixbevik.libese;

/**
 * Values fall into three groups: store or platform, screen type, and input type.
 */
public enum MaSystem {
	
	// support
	GooglePlay, Amazon, SlideMe, SamsungApps, NokiaX, 
	OUYA, iOS, Steam, Ubuntu, Windows, MacOS, 
	
	// screen type
	PhoneTablet, Desktop, TV, FireTV, AndroidTV ,
	
	// input type
	TouchBased;

}
