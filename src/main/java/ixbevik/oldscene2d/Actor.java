package ixbevik.oldscene2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

/**
 * A node of the scene graph. Position, size and the transform about the origin are public fields;
 * actions change them over time.
 */
public abstract class Actor {

	public float x, y, width, height;
	public float originX, originY;
	public float scaleX = 1, scaleY = 1;
	public float rotation;
	public final Color color = new Color(1, 1, 1, 1);
	public boolean touchable = true;
	public boolean visible = true;
	public Group parent;

	protected final ArrayList<Action> actions = new ArrayList<Action>();

	public abstract void draw (SpriteBatch batch, float parentAlpha);

	/**
	 * The action starts at once: setTarget takes this actor's current values as its starting
	 * point.
	 */
	public void action (Action action) {
		action.setTarget(this);
		actions.add(action);
	}

	/**
	 * Runs each action; a done action is finished and dropped.
	 */
	public void act (float delta) {
		for (int i = 0; i < actions.size(); i++) {
			Action action = actions.get(i);
			action.act(delta);
			// The remove check skips an action already taken out of the list during its own act.
			// i-- keeps the next action from being skipped.
			if (action.isDone() && actions.remove(action)) {
				action.finish();
				i--;
			}
		}
	}

	/**
	 * Cleared actions are not finished, so their listeners are never told.
	 */
	public void clearActions () {
		actions.clear();
	}

	public void remove () {
		if (parent != null) parent.removeActor(this);
	}

	public void touchUp (float x, float y, int pointer) {
	}

	/**
	 * Gives this actor when the point, in its own coordinates, lies inside its bounds.
	 */
	public Actor hit (float x, float y) {
		// Bounds are half-open, so a point at x equal to width misses.
		return x >= 0 && x < width && y >= 0 && y < height ? this : null;
	}

	/**
	 * Turns a point from the parent's coordinates into this actor's own, undoing position,
	 * rotation and scale about the origin.
	 */
	public void toLocalCoordinates (Vector2 point) {
		// For example, with x 10, origin 5, scale 2 and no rotation, a point at 25 becomes (25 -
		// 10 - 5) / 2 + 5 = 10.
		float px = point.x - x - originX, py = point.y - y - originY;
		if (rotation != 0) {
			float cos = MathUtils.cosDeg(-rotation), sin = MathUtils.sinDeg(-rotation);
			float t = px * cos - py * sin;
			py = px * sin + py * cos;
			px = t;
		}
		point.x = px / scaleX + originX;
		point.y = py / scaleY + originY;
	}
}
