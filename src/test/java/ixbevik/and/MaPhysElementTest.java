/*
 * Checks that MaPhysElement copies its box onto its Box2D body at 32 pixels to the metre and reads
 * the body back, and that it does not copy while it is fully transparent.
 */
package ixbevik.and;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.World;

import org.junit.Test;

public class MaPhysElementTest {

	@Test
	public void elementAndBodyFollowEachOther () {
		Box2D.init();
		World world = new World(new Vector2(0, 0), true);
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.DynamicBody;
		Body body = world.createBody(def);
		MaPhysElement element = new MaPhysElement();
		element.body = body;
		element.x = 10;
		element.y = 20;
		element.width = 20;
		element.height = 40;
		element.rotation = 90;

		// The body goes to the element's centre over 32: (10 + 20/2)/32 = 0.625 and (20 + 40/2)/32
		// = 1.25, while 90 degrees becomes pi/2 radians.
		element.physPredate(32);
		assertEquals(0.625f, body.getPosition().x, 0.0001f);
		assertEquals(1.25f, body.getPosition().y, 0.0001f);
		assertEquals(MathUtils.PI / 2, body.getAngle(), 0.0001f);

		body.setLinearVelocity(1, 0.5f);
		body.setAngularVelocity(0);
		world.step(1, 6, 2);
		// One second at (1, 0.5) puts the centre at (1.625, 1.75) metres, so the corner comes back
		// as 1.625*32 - 10 = 42 and 1.75*32 - 20 = 36.
		element.physUpdate(32);
		assertEquals(42, element.x, 0.01f);
		assertEquals(36, element.y, 0.01f);
		assertEquals(90, element.rotation, 0.01f);

		// a hidden element leaves the body alone
		element.color.a = 0;
		element.x = 500;
		element.physPredate(32);
		assertEquals(1.625f, body.getPosition().x, 0.0001f);
		world.dispose();
	}
}
