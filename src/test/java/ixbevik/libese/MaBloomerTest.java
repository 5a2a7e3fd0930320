/*
 * Checks that MaBloomer's update moves bloomLevel toward bloomTarget by 0.06 per call, up and
 * down, and drops its bloom object once the level reaches zero.
 */
package ixbevik.libese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MaBloomerTest {

	@Test
	public void levelStepsTowardTheTargetAndTheEffectGoesAtZero () {
		MaBloomer bloomer = new MaBloomer();
		bloomer.bloomTarget = 0.12f;
		bloomer.update();
		assertEquals(0.06f, bloomer.bloomLevel, 0.0001f);
		bloomer.update();
		assertEquals(0.12f, bloomer.bloomLevel, 0.0001f);

		bloomer.bloomTarget = 0;
		bloomer.update();
		assertEquals(0.06f, bloomer.bloomLevel, 0.0001f);
		assertNotNull(bloomer.bloom);
		bloomer.update();
		// Only the step that lands exactly on 0 clears bloom; at 0.06 it still exists.
		assertEquals(0, bloomer.bloomLevel, 0);
		assertNull(bloomer.bloom);
	}
}
