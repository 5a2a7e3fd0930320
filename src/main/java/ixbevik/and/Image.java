package ixbevik.and;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import ixbevik.oldscene2d.Actor;

/**
 * Actor that draws its own copy of a texture region at its position, size, origin, scale,
 * rotation and colour.
 */
public class Image extends Actor {

	public TextureRegion region;

	public Image () {
	}

	public Image (Texture texture) {
		this(new TextureRegion(texture));
	}

	public Image (TextureRegion region) {
		// A copy, so changes to this image's region leave the shared atlas region alone.
		this.region = new TextureRegion(region);
		// The size starts as the region's pixel size, so the image draws unscaled until width or
		// height change.
		width = region.getRegionWidth();
		height = region.getRegionHeight();
	}

	public int getActionsCount () {
		return actions.size();
	}

	@Override
	public void draw (SpriteBatch batch, float parentAlpha) {
		// An image made with no region draws nothing instead of failing.
		if (!visible || region == null) return;
		// The parent's alpha multiplies in. For example, 0.5 alpha under a 0.5 parent draws at
		// 0.25.
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		batch.draw(region, x, y, originX, originY, width, height, scaleX, scaleY, rotation);
	}
}
