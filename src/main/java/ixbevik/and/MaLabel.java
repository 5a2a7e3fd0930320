/*
 * A group wrapping one Label that setText updates. setup and leftSetup both scale the group and
 * size the label to the group's width and height; setup pivots on the group's center, leftSetup on
 * 0,0 and moves the label there.
 */
package ixbevik.and;

import ixbevik.oldscene2d.Group;
import ixbevik.oldscene2d.ui.Label;

public class MaLabel extends Group {

	public Label label;
	
	public MaLabel(String text, Label.LabelStyle style){
		
		label = new Label(text,style);
		label.setAlignment(1);
		addActor(label);
		
	}
	
	public void setText(String text){
		label.setText(text);
	}
	
	public void leftSetup(float w,float h){
		originX = 0;
		originY = 0;
		scaleX = w;
		scaleY = h;
		label.width=width;
		label.height=height;
		label.x=0;
		label.y=0;
		
	}
	
	public void setup(float w,float h){
		originX = width/2;
		originY = height/2;
		scaleX = w;
		scaleY = h;
		label.width=width;
		label.height=height;
		
	}
	
}
