/*
 * Loads a two-region atlas through MaLevel.loadAtlas and checks what is read for each region: its
 * place, packed and original size, offsets, index and rotation. It also checks that the region's
 * page texture is listed in level.txts.
 */
package ixbevik.and;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;

import org.junit.Test;

import ixbevik.Headless;
import ixbevik.libese.App;

public class MaLevelTest {

	@Test
	public void loadAtlasReadsTheRegionsOfEachPage () {
		Headless.start();
		App.width = App.realwi = 1280;
		App.height = App.realhe = 800;
		MaLevel level = new MaLevel(new GameApp(null), 10);
		level.loadAtlas("small.atlas");

		assertEquals(2, level.regions.size());
		AtlasRegion knob = level.regions.get("knob");
		assertTrue(level.txts.contains(knob.getTexture()));
		assertEquals(2, knob.getRegionX());
		assertEquals(4, knob.getRegionY());
		assertEquals(30, knob.getRegionWidth());
		assertEquals(20, knob.getRegionHeight());
		assertEquals(32, knob.originalWidth);
		assertEquals(24, knob.originalHeight);
		assertEquals(1, knob.offsetX, 0);
		assertEquals(2, knob.offsetY, 0);
		// As in libGDX atlases, -1 marks a region with no index; star carries index 3 and the
		// rotated flag.
		assertEquals(-1, knob.index);
		assertFalse(knob.rotate);
		AtlasRegion star = level.regions.get("star");
		assertEquals(40, star.getRegionX());
		assertEquals(16, star.getRegionWidth());
		assertEquals(0, star.offsetX, 0);
		assertEquals(3, star.index);
		assertTrue(star.rotate);
	}
}
