package bloom;

/**
 * Stand-in for the Bloom post-processing renderer: does nothing and needs no GL context. capture
 * does not redirect drawing, so the scene goes straight to the screen and render adds no glow.
 */
public class Bloom {

	public Bloom(int width, int height, boolean option1, boolean option2, boolean option3) {
	}

	public void setTreshold(float threshold) {
	}

	public void setClearColor(float r, float g, float b, float a) {
	}

	public void capture() {
	}

	public void render() {
	}

	public void resume() {
	}

	public void dispose() {
	}
}
