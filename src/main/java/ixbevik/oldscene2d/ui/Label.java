package ixbevik.oldscene2d.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import ixbevik.oldscene2d.Actor;

/**
 * One line of text in a bitmap font, aligned inside the label's box (1 centre, 8 left, 16 right)
 * and centred vertically. The label's own scale and rotation are not drawn: a Group around it
 * scales it (MaLabel).
 */
public class Label extends Actor {

	public static class LabelStyle {
		public BitmapFont font;
		public Color fontColor;

		public LabelStyle (BitmapFont font, Color fontColor) {
			this.font = font;
			this.fontColor = fontColor;
		}
	}

	protected final LabelStyle style;
	protected final GlyphLayout layout = new GlyphLayout();
	protected String text;
	protected int alignment = 8;

	public Label (String text, LabelStyle style) {
		this.style = style;
		setText(text);
		// The box starts at the text's own size.
		width = layout.width;
		height = layout.height;
	}

	public void setText (String text) {
		this.text = text;
		layout.setText(style.font, text);
	}

	public void setAlignment (int alignment) {
		this.alignment = alignment;
	}

	@Override
	public void draw (SpriteBatch batch, float parentAlpha) {
		Color fontColor = style.fontColor;
		// The tint is the style colour times the actor's colour, faded by parentAlpha. The line is
		// aligned within width and never wrapped.
		layout.setText(style.font, text, new Color(fontColor.r * color.r, fontColor.g * color.g, fontColor.b * color.b, fontColor.a * color.a * parentAlpha), width, alignment, false);
		// Fonts draw down from the y they are given, so this centres the line. A box 40 high with
		// text 20 high puts the top at y + 30.
		style.font.draw(batch, layout, x, y + (height + layout.height) / 2);
	}
}
