/*
 * Base screen that owns a SpriteBatch from construction until dispose, records the frame number on
 * update, and offers empty render, pause, resume and execute hooks. A static MsiToDo queue, filled
 * by addToDo, is shared by all screens.
 */
package ixbevik.libese;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class Mm {

	// debug
	public static final boolean debug = false;
	public static final boolean hack = false;
	public static final boolean hackClear = false;
	public static final boolean hackSolveLevel = false;
	public static final boolean logFPS = false;
	/**
	 * Off-screen sentinel; intOffValuePlus is its positive int counterpart, 100000.
	 */
	public static final float floatOffValue = -100000;
	public Stage stage;
	public AssetManager manager;
	public static final int intOffValuePlus = (int) -floatOffValue;

	protected SpriteBatch spriteBatch;
	protected GL20 gl = null;
	
	protected Matrix4 viewMatrix = new Matrix4();
	protected Matrix4 transformMatrix = new Matrix4();
	public static MsiToDo todo = new MsiToDo();
	public long frame = 0;
    public App app;
    
	public Mm(App game) {
		app = game;
		this.spriteBatch = new SpriteBatch();

	}

	public void render() {}

	public boolean isFinished() {
		return false;
	}
	public String next()
	{
		return null;
	}

	public void update(long frame, int frameSkipped) {
		this.frame = frame;
	}

	public void dispose() {
		spriteBatch.dispose();
	}

	public void resume() {}

	public void pause() {}

	public void partialResume() {}

	public static void addToDo(String fi) {  addToDo(fi,null); }

	public static void addToDo(String fi,Object from) {  todo.add(fi,from); }

	/**
	 * For example, width 800 and px 40 give 720.
	 */
	public float fullWidth(){	return App.width - App.px*2;	}
	public float fullHeight(){	return App.height - App.py*2;	}

	public void execute(Object from,String fi) {  execute (from, fi, 0); }
	/**
	 * Sends synthetic presses and releases at (0, 0) for pointers 1 and 0, acting one unit after
	 * each, so stage listeners see those touches end. The constructor does not set stage, so it
	 * must be assigned before this is called.
	 */
	public void unTouch(){
		stage.touchDown(0,0,1,1);
		stage.act(1);
		stage.touchUp(0,0,1,1);
		stage.act(1);

		stage.touchUp(0,0,0,1);
		stage.act(1);
		stage.touchUp(0,0,0,0);
		stage.act(1);

	}
	public void execute(Object from, String fi, int repetition)
	{
	}

	public String gl(String str)
    {
        return str;
    }
}
