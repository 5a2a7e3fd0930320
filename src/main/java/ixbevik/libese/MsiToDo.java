/*
 * Static queue of command strings with parallel sender objects, run through a screen's execute.
 */
package ixbevik.libese;

import com.badlogic.gdx.utils.Array;

public class MsiToDo {
	static Array<String> toDo = new Array<String>();
	static Array<Object> toDoElement = new Array<Object>();

	/**
	 * Runs only the entries present when the call starts; entries added meanwhile survive the
	 * inclusive removeRange and wait for the next call. If an execute shrinks the queue, the pass
	 * stops and everything is cleared.
	 */
	public void update(Mm screen) { 
		int lToDo = toDo.size;
		String firstToDo = null;
		if (lToDo > 0) firstToDo = toDo.get(0);
		for ( int i=0; i<lToDo ; i++) 
		{ screen.execute(toDoElement.get(i),toDo.get(i));
			if (toDo.size < lToDo) break;
		};
		if (lToDo > 0)
		{
			if (toDo.size < lToDo)
			{
				toDo.clear();
				toDoElement.clear();
			}
			else if (firstToDo == toDo.get(0))
			{
				if (lToDo == 1) {
					toDo.removeIndex(0);
					toDoElement.removeIndex(0);
				} else {
					toDo.removeRange(0, lToDo - 1); 
					toDoElement.removeRange(0, lToDo - 1); 
				}
			} 
		};
	}	
	public void add(String fi, Object from) { toDo.add(fi); toDoElement.add(from);}
	public void clear () { toDo.clear();toDoElement.clear(); }
}
