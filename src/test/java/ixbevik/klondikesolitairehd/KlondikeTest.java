package ixbevik.klondikesolitairehd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import ixbevik.Headless;
import ixbevik.libese.App;
import ixbevik.libese.IActivityHandler;

/**
 * The three klondike scripts played through SolitaireState with the calls KSGame makes, and the
 * jobs KSGame does itself (new game menu, hints, the win, pause and resume) through a KSGame.
 */
public class KlondikeTest {

	/**
	 * Indexed like the difficulty buttons: 0 Easy, 1 Medium, 2 Hard.
	 */
	static final String[] TYPES = {"klondikeeasy", "klondikemedium", "klondikehard"};

	SolitaireState s;
	/**
	 * These are the orders the game sent to the platform, as recorded by the handler in game().
	 */
	List<String> orders = new ArrayList<String>();

	@BeforeClass
	public static void gdx () {
		Headless.start();
		App.width = App.realwi = 1280;
		App.height = App.realhe = 800;
		App.xdpi = App.ydpi = 160;
		App.locale = "en";
	}

	@Before
	public void prefs () {
		// Every test starts from empty preferences, so no saved game or statistics carry over from
		// an earlier test.
		for (String name : new String[] {"state", "stats2", "best", "pref"}) {
			Preferences p = Gdx.app.getPreferences(name);
			p.clear();
			p.flush();
		}
	}

	/** A KSGame started as the app starts it; the platform side records the orders it gets. */
	KSGame game () {
		IActivityHandler handler = (IActivityHandler)Proxy.newProxyInstance(IActivityHandler.class.getClassLoader(),
			new Class<?>[] {IActivityHandler.class}, (proxy, method, args) -> {
				if (method.getName().equals("order")) orders.add((String)args[0]);
				Class<?> type = method.getReturnType();
				// int and float calls answer 0; anything else answers null.
				return type == int.class ? (Object)0 : type == float.class ? (Object)0f : null;
			});
		KSGame game = new KSGame(new GameAppKlondikeSolitaire(handler), 10) {
			{
				gl = Gdx.gl; // the headless app's own graphics has none
			}
		};
		game.resume();
		// This is read after resume, so s is the state the started game plays with.
		s = game.state;
		return game;
	}

	void newGame (String type) {
		// A bare state with no KSGame around it, for the script tests.
		s = new SolitaireState();
		s.newGame("", type);
	}

	SolitaireCard card (String code) {
		for (SolitaireCard c : s.fulldeck)
			if (c.vc.equals(code)) return c;
		// A code that is not in the deck fails the test at once.
		throw new AssertionError(code);
	}

	/** Puts the named cards on a place in order; a leading '-' lays a card face down. */
	void lay (String place, String... codes) {
		for (String code : codes) {
			SolitaireCard c = card(code.replace("-", ""));
			// The card leaves whichever place holds it, so it is never in two places.
			s.places.get(c.deck).cards.remove(c);
			c.deck = place;
			c.back = code.startsWith("-");
			s.places.get(place).cards.add(c);
		}
	}

	/** Gathers every card into the hidden deck, where no hook reaches it. */
	void clear () {
		for (SolitaireCard c : s.fulldeck)
			lay("deck", c.vc);
	}

	String pile (String place) {
		StringBuilder b = new StringBuilder();
		for (SolitaireCard c : s.places.get(place).cards)
			b.append(b.length() > 0 ? " " : "").append(c.back ? "-" : "").append(c.vc);
		return b.toString();
	}

	int points () {
		return s.varInt.get("points");
	}

	void reset () {
		// These are zeroed before every doLabel, so counts from an earlier run never carry into
		// the next.
		s.labeljumps = 0;
		s.labelgotos = 0;
	}

	/** A drag as KSGame.render and onDrop run it: onmove picks up, ondrop drops, then :everymove. */
	boolean drag (String card, String to) {
		s.movingCard = card(card);
		reset();
		s.doLabel(s.places.get(s.movingCard.deck).onmove);
		// moving stays false when onmove refuses the card, so nothing is dropped.
		if (s.moving) {
			// The source place is kept; a failed drop hands the card back there.
			s.oldMovingPlace = s.movingPlace;
			s.movingPlace = s.places.get(to);
			s.movingPlaceName = to;
			// The whole drop is one undo step.
			s.startUndo();
			reset();
			s.doLabel(s.movingPlace.ondrop);
			s.endUndo();
			// ondrop clears moving only when it took the card. Otherwise the card is still held.
			if (!s.moving) {
				reset();
				s.doLabel(":everymove");
				return true;
			}
		}
		// A refused pick-up or drop ends the drag, so the next one starts clean.
		s.moving = false;
		return false;
	}

	/** A click or double click as KSGame.render runs it; true when the label changed anything. */
	boolean run (String label) {
		// If the undo stack is the same size afterwards, the label changed nothing and :everymove
		// is skipped.
		int u = s.undoStack.size();
		s.startUndo();
		reset();
		s.doLabel(label);
		s.endUndo();
		if (u == s.undoStack.size()) return false;
		reset();
		s.doLabel(":everymove");
		return true;
	}

	boolean click (String place) {
		return run(s.places.get(place).onclick);
	}

	boolean doubleClick (String card) {
		s.movingCard = card(card);
		// Cleared before and after the run, so a double click never leaves a drag in progress.
		s.moving = false;
		boolean done = run(s.places.get(s.movingCard.deck).ondoubleclick);
		s.moving = false;
		s.movingCard = null;
		s.movingPlace = null;
		return done;
	}

	@Test
	public void newGameMenuDealsEachDifficulty () {
		KSGame game = game();
		for (int d = 0; d < 3; d++) {
			game.hitButton(0); // New Game
			game.hitButton(d); // Easy, Medium, Hard
			assertEquals(TYPES[d], s.gametype);
			Set<String> codes = new HashSet<String>();
			for (SolitairePlace p : s.places.values())
				for (SolitaireCard c : p.cards)
					codes.add(c.vc);
			// Each deal holds 52 distinct cards, so none is lost or doubled.
			assertEquals(52, codes.size());
			for (int i = 1; i <= 7; i++) {
				List<SolitaireCard> t = s.places.get("t" + i).cards;
				assertEquals(i, t.size());
				for (int j = 0; j < i; j++)
					assertEquals(j < i - 1, t.get(j).back);
			}
			// Each face-down card adds a '-', and a split gives one piece more than there are
			// dashes.
			assertEquals(24, pile("stock").split("-").length - 1); // 24 cards, all face down
			assertEquals("", pile("waste") + pile("f1") + pile("f2") + pile("f3") + pile("f4"));
			assertEquals(0, points());
		}
	}

	@Test
	public void newGameForgetsThePlaceOfTheLastDrag () {
		KSGame game = game();
		lay("t1", "ah");
		assertFalse(drag("ah", "t2")); // picked up, and falls back onto t1
		game.hitButton(0);
		game.hitButton(0); // New Game > Easy
		// a drop onto no place hands the held card back to oldMovingPlace, which render draws last
		assertTrue(s.oldMovingPlace == null || s.places.containsValue(s.oldMovingPlace));
	}

	@Test
	public void aBlankOptionsButtonStartsNoGame () {
		KSGame game = game();
		String type = s.gametype;
		game.ap.vhard = ""; // as choosing a game without a fourth level leaves it
		game.hitButton(2); // Options
		game.page = 2;
		game.showNewPage(); // Hide Undo and three blank buttons
		// With vhard empty, button 1 on this page is blank, and pressing it must keep the current
		// game.
		game.hitButton(1);
		assertEquals(type, s.gametype);
	}

	@Test
	public void scriptTokensNamesAndWrappingRules () {
		newGame("klondikeeasy");
		clear();
		lay("t1", "ah", "2c");
		// t1.first is the bottom card of t1.
		assertTrue(s.checkIf("t1.first", "thesame", "ah", null, null, ""));
		assertFalse(s.checkIf("t1", "named", "waste*", null, null, ""));
		// With _flip, a king counts as one below an ace, but an ace is not one below a king.
		assertTrue(s.checkIf("kh", "alternateandlower_flip", "as", null, null, ""));
		assertFalse(s.checkIf("ah", "alternateandlower_flip", "ks", null, null, ""));
		// The same wrap holds upward: an ace is one above a king, but a king is not one above an
		// ace.
		assertTrue(s.checkIf("as", "alternateandhigher_flip", "kh", null, null, ""));
		assertFalse(s.checkIf("ks", "alternateandhigher_flip", "ah", null, null, ""));
	}

	@Test
	public void tableauBuildsDownInAlternateColours () {
		newGame("klondikeeasy");
		clear();
		lay("t1", "-2c", "9h");
		lay("t2", "8s");
		lay("t3", "8c", "3d");
		lay("t4", "-3c", "ks", "qh");
		lay("t5", "8d");
		lay("t7", "0c");
		lay("waste", "7h");
		assertFalse(drag("8d", "t1")); // red on red
		assertFalse(drag("8c", "t1")); // 3d on it is no run
		assertFalse(drag("2c", "t6")); // face down
		assertTrue(drag("8s", "t1"));
		assertTrue(drag("7h", "t1")); // +5 from the waste
		assertFalse(drag("9h", "t6")); // only a king onto an empty pile
		assertTrue(drag("ks", "t6")); // 3c turns up, +5
		assertTrue(drag("9h", "t7")); // 2c turns up, +5
		assertEquals("2c", pile("t1"));
		assertEquals("", pile("t2") + pile("waste"));
		assertEquals("3c", pile("t4"));
		assertEquals("ks qh", pile("t6"));
		assertEquals("0c 9h 8s 7h", pile("t7"));
		// 5 for the card from the waste plus 5 for each of the two cards turned up; moves within
		// the tableau score nothing.
		assertEquals(15, points());
	}

	@Test
	public void foundationsBuildUpBySuitFromTheAce () {
		newGame("klondikeeasy");
		clear();
		lay("t1", "2h");
		lay("t2", "-4d", "ah");
		lay("t3", "3s");
		lay("t4", "3h", "2s");
		lay("f3", "ac");
		assertFalse(drag("2h", "f1")); // only an ace on an empty foundation
		assertTrue(drag("ah", "f1")); // +10, 4d turns up +5
		assertFalse(drag("3s", "f1")); // other suit
		assertTrue(drag("2h", "f1")); // +10
		assertFalse(drag("3h", "f1")); // 2s lies on it
		assertFalse(drag("ac", "f2")); // foundation to foundation
		assertTrue(drag("2h", "t3")); // back to the tableau, -15
		assertEquals("ah", pile("f1"));
		assertEquals("3s 2h", pile("t3"));
		assertEquals("4d", pile("t2"));
		// 10 + 5 + 10 - 15.
		assertEquals(10, points());
	}

	@Test
	public void stockTurnsOneOrThreeAndHardAllowsThreePasses () {
		// Cards turned per click: 1 on Easy, 3 on Medium and Hard.
		int[] turn = {1, 3, 3};
		for (int d = 0; d < 3; d++) {
			newGame(TYPES[d]);
			String stock = pile("stock");
			assertTrue(click("stock"));
			assertEquals(24 - turn[d], s.places.get("stock").cards.size());
			assertFalse(pile("waste").contains("-"));
			assertEquals(turn[d], s.places.get("waste").cards.size());
			// Codes are two characters, so the last one in the stock string is its top card, and
			// that card goes to the waste first.
			assertEquals(stock.substring(stock.length() - 2), s.places.get("waste").cards.get(0).vc);
			for (int pass = 1; pass <= 3; pass++) {
				while (s.places.get("stock").cards.size() > 0)
					assertTrue(click("stock"));
				// A click on the empty stock turns the waste back. Hard refuses the third time, so
				// it allows three passes through the stock.
				assertEquals(d < 2 || pass < 3, click("stock")); // turn back
			}
			if (d < 2) {
				// Turning back restores the stock's dealt order, face down.
				assertEquals(stock, pile("stock"));
				assertEquals("", pile("waste"));
			} else
				assertEquals("", pile("stock"));
		}
	}

	@Test
	public void doubleClickSendsTheTopCardToItsFoundation () {
		newGame("klondikeeasy");
		clear();
		lay("t1", "-5c", "ac");
		lay("t2", "7d", "6s");
		lay("waste", "2c");
		assertFalse(doubleClick("7d")); // not the top card
		assertTrue(doubleClick("ac")); // +10, 5c turns up +5
		assertTrue(doubleClick("2c")); // +10
		assertFalse(doubleClick("6s"));
		assertEquals("ac 2c", pile("f1"));
		assertEquals("5c", pile("t1"));
		// 10 + 5 + 10.
		assertEquals(25, points());
	}

	@Test
	public void undoTakesBackMovesTurnsAndPoints () {
		newGame("klondikehard");
		clear();
		lay("t1", "-5c", "ah");
		lay("stock", "-2d");
		lay("waste", "3d");
		assertTrue(doubleClick("ah"));
		assertTrue(click("stock"));
		assertTrue(click("stock")); // turn back, one of two
		// The waste turns back reversed and face down.
		assertEquals("-2d -3d", pile("stock"));
		s.doUndo();
		assertEquals("3d 2d", pile("waste"));
		// Undoing the turn-back also takes back the redeal count.
		assertEquals(0, (int)s.varInt.get("redeals"));
		s.doUndo();
		assertEquals("-2d", pile("stock"));
		assertEquals("3d", pile("waste"));
		s.doUndo();
		assertEquals("-5c ah", pile("t1"));
		assertEquals("", pile("f1"));
		assertEquals(0, points());
	}

	@Test
	public void hintCountsMovesAndSaysWhenThereAreNone () {
		KSGame game = game();
		clear();
		lay("t1", "9h");
		lay("t2", "8s");
		// true only counts the moves, without playing one.
		game.hintExecute(true);
		assertEquals(1, game.hintCount);
		assertEquals("9h", pile("t1")); // counting leaves the game as it was
		assertEquals("8s", pile("t2"));
		// With 8s out of play, 9h has no move left.
		lay("deck", "8s");
		game.hintExecute(true);
		assertEquals(0, game.hintCount);
		// false gives a hint; with none left it sends the toast order.
		game.hintExecute(false);
		assertTrue(orders.contains(":No more moves."));
	}

	@Test
	public void aWonGameEndsAndCountsInTheStatistics () {
		KSGame game = game();
		game.hitButton(0);
		game.hitButton(0); // Easy
		clear();
		String values = "a234567890jqk";
		for (int i = 0; i < 52; i++)
			lay(i < 51 ? "f" + (i / 13 + 1) : "t1", "" + values.charAt(i % 13) + "dcsh".charAt(i / 13));
		assertTrue(drag("kh", "f4"));
		assertTrue(s.finished);
		// The start is moved back by 100 before render records the finish, so time is finish minus
		// start.
		s.timestart -= 100;
		// render sees the finished game, records the win and sends the message.
		game.render();
		assertTrue(orders.contains(":Congratulations! Your final score: 10"));
		assertEquals(1, s.getStat("won", false));
		assertEquals(1, s.getStat("played", true));
		assertEquals(10, s.getStat("score", false));
		assertEquals(10, s.getStat("avescore", false));
		assertEquals(1, s.getStat("streak", false));
		assertEquals(s.timefinish - s.timestart, s.getStat("time", false));
	}

	@Test
	public void pauseSavesTheGameAndResumeRestoresIt () {
		KSGame game = game();
		game.hitButton(0);
		game.hitButton(2); // Hard
		lay("t1", "ah");
		assertTrue(doubleClick("ah"));
		assertTrue(click("stock"));
		StringBuilder before = new StringBuilder();
		for (String place : s.places.keySet())
			before.append(place).append(':').append(pile(place)).append('\n');
		game.pause();

		// A second game() loads what pause saved; s now points at the restored state.
		game();
		StringBuilder after = new StringBuilder();
		for (String place : s.places.keySet())
			after.append(place).append(':').append(pile(place)).append('\n');
		assertEquals("klondikehard", s.gametype);
		assertEquals(before.toString(), after.toString());
		// The 10 for the ace on its foundation comes back with the game.
		assertEquals(10, points());
	}

	@Test
	public void theMenuSpeaksThePlatformsLanguage () {
		KSGame game = game();
		// The locale is global, so the finally block restores English for the other tests.
		App.locale = "pl";
		try {
			game.resetInterface();
			assertEquals("Nowa gra", game.buttontype[0]);
		} finally {
			App.locale = "en";
		}
	}
}
