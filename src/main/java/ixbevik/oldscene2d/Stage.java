package ixbevik.oldscene2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;

/**
 * The root of a scene: a camera over the given width and height, the actors in a root group, and
 * the touches that hit them.
 */
public class Stage implements InputProcessor {

	protected final Group root = new Group();
	protected final OrthographicCamera camera;
	protected final SpriteBatch batch;
	protected final boolean ownsBatch;
	protected Actor lastTouchedChild;

	private final Vector2 point = new Vector2();
	private final Vector3 unprojected = new Vector3();

	public Stage (float width, float height, boolean stretch) {
		// This stage made the batch, so dispose frees it.
		this(width, height, stretch, new SpriteBatch(), true);
	}

	public Stage (float width, float height, boolean stretch, SpriteBatch batch) {
		// A batch passed in is left for its owner to dispose.
		this(width, height, stretch, batch, false);
	}

	/**
	 * Unless stretched, the view keeps the screen's proportions by widening one side beyond width
	 * or height; that room lies to the right and at the top.
	 */
	private Stage (float width, float height, boolean stretch, SpriteBatch batch, boolean ownsBatch) {
		this.batch = batch;
		this.ownsBatch = ownsBatch;
		float viewWidth = width, viewHeight = height;
		int screenWidth = Gdx.graphics.getWidth(), screenHeight = Gdx.graphics.getHeight();
		// Skipped while the screen size is zero, which avoids dividing by it.
		if (!stretch && screenWidth > 0 && screenHeight > 0) {
			// For example, 480x320 on a 1280x800 screen: 1.5 < 1.6, so viewWidth = 320 * 1280 /
			// 800 = 512. On a 1024x768 screen, viewHeight = 480 * 768 / 1024 = 360.
			if (width / height < (float)screenWidth / screenHeight) viewWidth = height * screenWidth / screenHeight;
			else viewHeight = width * screenHeight / screenWidth;
		}
		camera = new OrthographicCamera(viewWidth, viewHeight);
		// Centring the camera puts stage point (0,0) at the bottom-left corner of the screen.
		camera.position.set(viewWidth / 2, viewHeight / 2, 0);
		camera.update();
	}

	public Camera getCamera () {
		return camera;
	}

	public SpriteBatch getSpriteBatch () {
		return batch;
	}

	public Actor getLastTouchedChild () {
		return lastTouchedChild;
	}

	public void addActor (Actor actor) {
		root.addActor(actor);
	}

	public void removeActor (Actor actor) {
		root.removeActor(actor);
	}

	public ArrayList<Group> getGroups () {
		return root.getGroups();
	}

	public ArrayList<Actor> getActors () {
		return root.getActors();
	}

	public void clear () {
		root.clear();
	}

	public void act (float delta) {
		root.act(delta);
	}

	public void draw () {
		// Updated on every draw so that changes callers make to the camera take effect.
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		root.draw(batch, 1);
		batch.end();
	}

	public void dispose () {
		if (ownsBatch) batch.dispose();
	}

	/**
	 * Turns a screen position, y growing downwards, into stage coordinates through the camera.
	 */
	public void toStageCoordinates (int x, int y, Vector2 out) {
		// unproject uses the whole window as the viewport, so the result is right only when the
		// stage fills the window.
		camera.unproject(unprojected.set(x, y, 0));
		out.set(unprojected.x, unprojected.y);
	}

	/**
	 * Remembers the actor under the screen position, or null, and tells whether there was one.
	 */
	protected boolean touch (int screenX, int screenY) {
		toStageCoordinates(screenX, screenY, point);
		// Touches only record the hit actor; no handler on the actor is called here.
		lastTouchedChild = root.hit(point.x, point.y);
		return lastTouchedChild != null;
	}

	@Override
	public boolean touchDown (int screenX, int screenY, int pointer, int button) {
		return touch(screenX, screenY);
	}

	@Override
	public boolean touchUp (int screenX, int screenY, int pointer, int button) {
		return touch(screenX, screenY);
	}

	@Override
	public boolean touchDragged (int screenX, int screenY, int pointer) {
		// Returning false lets drags, moves, scrolls and keys go on to other input processors.
		return false;
	}

	@Override
	public boolean mouseMoved (int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled (float amountX, float amountY) {
		return false;
	}

	@Override
	public boolean keyDown (int keycode) {
		return false;
	}

	@Override
	public boolean keyUp (int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped (char character) {
		return false;
	}
}
