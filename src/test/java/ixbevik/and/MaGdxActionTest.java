/*
 * Drives each delayed action of the and package through one Stage, one act(1) at a time. When
 * exactly two seconds have been acted, every action with a two-second delay is still waiting, and
 * by three seconds each has fired. MaGdxRegionDim is the exception: it moves gradually over its
 * two seconds. The removals are also given a plain Group and a MaLabel to show they accept any
 * actor.
 */
package ixbevik.and;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.lang.reflect.Field;

import org.junit.Test;

import ixbevik.Headless;
import ixbevik.oldscene2d.Group;
import ixbevik.oldscene2d.Stage;
import ixbevik.oldscene2d.ui.Label;

public class MaGdxActionTest {

	@Test
	public void delayedActionsTakeEffectAfterTheirDuration () throws Exception {
		Headless.start();
		// Every Image starts from the whole 64x64 texture, so its region and size start at 64; the
		// 16x8 region is what the swaps put in.
		Texture texture = new Texture(new Pixmap(64, 64, Pixmap.Format.RGBA8888));
		TextureRegion small = new TextureRegion(texture, 0, 0, 16, 8);
		Stage stage = new Stage(1280, 800, false, null);
		Group group = new Group();
		stage.addActor(group);
		Image inGroup = new Image(texture), onStage = new Image(texture), dimmed = new Image(texture);
		group.addActor(inGroup);
		stage.addActor(onStage);
		stage.addActor(dimmed);
		MaLabel label = new MaLabel("old", new Label.LabelStyle(new BitmapFont(Gdx.files.internal("fonts/roboto70full.fnt")), Color.WHITE));
		stage.addActor(label);
		Group inner = new Group();
		group.addActor(inner);

		inGroup.action(MaGdxActionVisible.$(false, 2));
		inGroup.action(MaGdxActionTouchable.$(false, 2));
		inGroup.action(MaGdxActionSwapWH.$(small, 2));
		inGroup.action(MaGdxActionRemoveFromGroup.$(group, 2));
		onStage.action(MaGdxActionSwap.$(small, 2));
		onStage.action(MaGdxActionRemoveFromStage.$(stage, 2));
		dimmed.action(MaGdxRegionDim.$(32, 16, 2));
		label.action(MaGdxSetText.$("new", 2));
		// the removals take any actor, not only an Image
		inner.action(MaGdxActionRemoveFromGroup.$(group, 2));
		label.action(MaGdxActionRemoveFromStage.$(stage, 2));
		// text is protected in Label, so the test reaches it by reflection, through the label that
		// MaLabel holds.
		Field text = Label.class.getDeclaredField("text");
		text.setAccessible(true);

		// Halfway through its two seconds the dim stands midway: width 64 to 32 gives 48, and
		// region height 64 to 16 gives 40.
		stage.act(1);
		assertEquals(48, dimmed.width, 0);
		assertEquals(40, dimmed.region.getRegionHeight());
		// At exactly two seconds the dim has reached 32x16, yet every delayed action still holds
		// off.
		stage.act(1);
		assertEquals(32, dimmed.region.getRegionWidth());
		assertEquals(16, dimmed.height, 0);
		assertTrue(inGroup.visible && inGroup.touchable);
		assertEquals(64, inGroup.region.getRegionWidth());
		assertSame(group, inGroup.parent);
		assertTrue(stage.getActors().contains(onStage));
		assertEquals("old", text.get(label.label));

		// One more second and each delayed action has fired: MaGdxActionSwap changes the region
		// but leaves the width at 64, while MaGdxActionSwapWH also takes on the region's 16x8.
		stage.act(1);
		assertFalse(inGroup.visible);
		assertFalse(inGroup.touchable);
		assertSame(small, inGroup.region);
		assertEquals(16, inGroup.width, 0);
		assertEquals(8, inGroup.height, 0);
		assertNull(inGroup.parent);
		assertTrue(group.getActors().isEmpty());
		assertSame(small, onStage.region);
		assertEquals(64, onStage.width, 0);
		assertFalse(stage.getActors().contains(onStage));
		assertEquals("new", text.get(label.label));
		assertNull(inner.parent);
		assertFalse(stage.getActors().contains(label));
	}
}
