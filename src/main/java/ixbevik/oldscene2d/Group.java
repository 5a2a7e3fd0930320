package ixbevik.oldscene2d;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

/**
 * Actor holding children, which are drawn and hit inside the group's own position, scale and
 * rotation. Later children are drawn on top and hit first.
 */
public class Group extends Actor {

	protected final ArrayList<Actor> children = new ArrayList<Actor>();

	private final Affine2 transform = new Affine2();
	private final Matrix4 local = new Matrix4(), oldTransform = new Matrix4();
	private final Vector2 point = new Vector2();

	public void addActor (Actor actor) {
		// An actor has one parent, so adding it takes it out of its old group first.
		actor.remove();
		children.add(actor);
		actor.parent = this;
	}

	public void removeActor (Actor actor) {
		// parent is cleared only if the actor was a child of this group.
		if (children.remove(actor)) actor.parent = null;
	}

	public ArrayList<Group> getGroups () {
		ArrayList<Group> groups = new ArrayList<Group>();
		for (Actor child : children) {
			if (child instanceof Group) groups.add((Group)child);
		}
		return groups;
	}

	public ArrayList<Actor> getActors () {
		// This is the live list, not a copy. Changing it directly skips the parent bookkeeping.
		return children;
	}

	public void clear () {
		for (Actor child : children) {
			child.parent = null;
		}
		children.clear();
	}

	@Override
	public void act (float delta) {
		super.act(delta);
		// Actions may remove children, so the children of this moment are run.
		for (Actor child : children.toArray(new Actor[children.size()])) {
			child.act(delta);
		}
	}

	@Override
	public void draw (SpriteBatch batch, float parentAlpha) {
		// Translate to position plus origin, rotate and scale, then move back by the origin, so
		// the group turns about its origin.
		transform.setToTrnRotScl(x + originX, y + originY, rotation, scaleX, scaleY).translate(-originX, -originY);
		oldTransform.set(batch.getTransformMatrix());
		// The group's transform goes after the batch's current one, so nested groups stack.
		batch.setTransformMatrix(local.set(transform).mulLeft(oldTransform));
		for (int i = 0; i < children.size(); i++) {
			Actor child = children.get(i);
			// Only the group's alpha is passed on to children, not its tint.
			if (child.visible) child.draw(batch, parentAlpha * color.a);
		}
		// Restored so that siblings drawn after this group use the parent's space.
		batch.setTransformMatrix(oldTransform);
	}

	/**
	 * Gives the top-most child under the point, in the group's own coordinates, skipping children
	 * that are hidden, untouchable or fully transparent; a child group gives its own hit child.
	 */
	@Override
	public Actor hit (float x, float y) {
		for (int i = children.size() - 1; i >= 0; i--) {
			Actor child = children.get(i);
			if (!child.visible || !child.touchable || child.color.a == 0) continue;
			// The point is reset for each child, since toLocalCoordinates changes it in place.
			point.set(x, y);
			child.toLocalCoordinates(point);
			Actor hit = child.hit(point.x, point.y);
			if (hit != null) return hit;
		}
		return null;
	}
}
