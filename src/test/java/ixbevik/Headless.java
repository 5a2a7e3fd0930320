package ixbevik;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

/**
 * Test helper: a headless libGDX with a 1280x800 screen and a GL that accepts every call, so that
 * shaders, textures and fonts can be made; files come from the classpath (assets/), preferences
 * from ~/.prefs-tests/.
 */
public class Headless {

	static boolean started = false;

	public static void start () {
		// Only the first call builds the application; later tests share it and its mocks.
		if (started) return;
		started = true;
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		// apart from the desktop game's own preferences in ~/.prefs/
		config.preferencesDirectory = ".prefs-tests/";
		new HeadlessApplication(new ApplicationAdapter() {}, config);
		// This is set after the application is built, because building it installs libGDX's own
		// mock graphics.
		Gdx.graphics = new MockGraphics() {
			@Override
			public int getWidth () {
				return 1280;
			}

			@Override
			public int getHeight () {
				return 800;
			}
		};
		// Status queries answer 1 (compiled, linked), names and handles are 1, the rest is empty.
		Gdx.gl = Gdx.gl20 = (GL20)Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, (proxy, method, args) -> {
			// args is null for calls that take no parameters.
			if (args != null) for (Object arg : args) {
				// Writing 1 into every out-buffer makes generated handles and status queries read
				// as valid.
				if (arg instanceof IntBuffer) ((IntBuffer)arg).put(0, 1);
			}
			Class<?> type = method.getReturnType();
			if (type == int.class) return 1;
			// Boolean queries answer false. Calls that return an object get null.
			if (type == boolean.class) return false;
			if (type == String.class) return "";
			return null;
		});
	}
}
