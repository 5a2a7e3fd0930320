/*
 * Drives Stage, Group and Image through one-second act steps and touchDown calls. The tests check
 * that chained actions reach their targets, that hits follow group offset and scale, and that
 * hidden, untouchable or fully transparent actors are passed over. Each test builds its own 1280
 * by 800 stage or a bare Image, so only the headless start is shared.
 */
package ixbevik.oldscene2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import ixbevik.Headless;
import ixbevik.and.Image;
import ixbevik.and.MaGdxActionColorTo;
import ixbevik.oldscene2d.actions.Delay;
import ixbevik.oldscene2d.actions.FadeTo;
import ixbevik.oldscene2d.actions.Forever;
import ixbevik.oldscene2d.actions.MoveTo;
import ixbevik.oldscene2d.actions.Sequence;

public class StageTest {

	@BeforeClass
	public static void screen () {
		// Runs once before any test in the class, so every Stage and Image below is built after
		// it.
		Headless.start();
	}

	static Image image (float width, float height) {
		Image image = new Image();
		image.width = width;
		image.height = height;
		return image;
	}

	@Test
	public void sequenceReachesItsTargetsAndTouchFindsTheActor () {
		Stage stage = new Stage(1280, 800, false, null);
		Group group = new Group();
		group.x = 100;
		stage.addActor(group);
		Image image = image(50, 50);
		group.addActor(image);

		// Sequence runs the 10-second move first, so alpha stays 1 until the fade's 4 seconds
		// follow.
		image.action(Sequence.$(MoveTo.$(200, 300, 10), FadeTo.$(0.5f, 4)));
		for (int i = 0; i < 10; i++) stage.act(1);
		assertEquals(200, image.x, 0.001f);
		assertEquals(300, image.y, 0.001f);
		assertEquals(1, image.color.a, 0.001f);
		for (int i = 0; i < 4; i++) stage.act(1);
		assertEquals(0.5f, image.color.a, 0.001f);
		// Once its last step ends, the finished sequence is removed from the actor.
		assertEquals(0, image.getActionsCount());

		// Screen y grows downwards: stage point (310, 310) is screen (310, 490).
		assertTrue(stage.touchDown(310, 490, 0, 0));
		assertSame(image, stage.getLastTouchedChild());
		// The image spans stage x 300..350 (group offset 100 plus its x of 200), so x 500 misses
		// and the last touched child is reset to null.
		assertFalse(stage.touchDown(500, 490, 0, 0));
		assertNull(stage.getLastTouchedChild());
	}

	@Test
	public void touchSkipsHiddenUntouchableAndTransparentActors () {
		Stage stage = new Stage(1280, 800, false, null);
		Image below = image(100, 100);
		Image above = image(100, 100);
		stage.addActor(below);
		stage.addActor(above);
		// Both images span 0..100 and screen y 750 is stage y 50; the one added later is hit
		// first.
		stage.touchDown(50, 750, 0, 0);
		assertSame(above, stage.getLastTouchedChild());

		above.color.a = 0;
		stage.touchDown(50, 750, 0, 0);
		assertSame(below, stage.getLastTouchedChild());
		above.color.a = 1;
		above.touchable = false;
		stage.touchDown(50, 750, 0, 0);
		assertSame(below, stage.getLastTouchedChild());
		above.touchable = true;
		above.visible = false;
		stage.touchDown(50, 750, 0, 0);
		assertSame(below, stage.getLastTouchedChild());
	}

	@Test
	public void groupScaleAppliesToItsChildrensHits () {
		Stage stage = new Stage(1280, 800, false, null);
		Group group = new Group();
		group.scaleX = 0.5f;
		group.scaleY = 0.5f;
		stage.addActor(group);
		Image image = image(100, 100);
		image.x = 200;
		group.addActor(image);
		// Scaled by half about the corner, the image spans 100..150 across and 0..50 up.
		stage.touchDown(120, 780, 0, 0);
		assertSame(image, stage.getLastTouchedChild());
		// Stage x 220 lies past the scaled span 100..150, so nothing is hit.
		stage.touchDown(220, 780, 0, 0);
		assertNull(stage.getLastTouchedChild());
	}

	@Test
	public void delayedActionStartsFromWhereTheActorIsWhenTheWaitEnds () {
		Image image = image(10, 10);
		image.action(Delay.$(MoveTo.$(100, 0, 2), 3));
		image.act(1);
		// Moving the actor during the wait changes where the move starts: it runs from 50, not 0.
		image.x = 50;
		image.act(1);
		image.act(1);
		image.act(1);
		// One second into the two-second move from 50 to 100 gives 75.
		assertEquals(75, image.x, 0.001f);
		image.act(1);
		assertEquals(100, image.x, 0.001f);
		assertEquals(0, image.getActionsCount());
	}

	@Test
	public void foreverRepeatsPooledActionsWithTheirOwnValues () {
		Image image = image(10, 10);
		// Each round is four steps: two toward red, then two toward blue; three rounds check that
		// restarting keeps each tween's own target.
		image.action(Forever.$(Sequence.$(MaGdxActionColorTo.$(1, 0, 0, 1, 2), MaGdxActionColorTo.$(0, 0, 1, 1, 2))));
		for (int round = 0; round < 3; round++) {
			image.act(1);
			image.act(1);
			assertEquals(1, image.color.r, 0.001f);
			assertEquals(0, image.color.b, 0.001f);
			image.act(1);
			image.act(1);
			assertEquals(0, image.color.r, 0.001f);
			assertEquals(1, image.color.b, 0.001f);
		}
	}
}
