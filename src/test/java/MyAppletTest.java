import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Joins the applet as its host does (added to a displayable Frame, then init) and plays the game
 * through it. Needs a display: run under xvfb-run.
 */
public class MyAppletTest {

	private java.awt.Frame frame;
	private MyApplet applet;

	@Before
	public void join() {
		frame = new java.awt.Frame();
		applet = new MyApplet();
		frame.add(applet);
		frame.addNotify();
		applet.init();
	}

	@After
	public void dispose() throws InterruptedException {
		applet.MyInstance.running = false;
		stopThread();
		frame.dispose();
	}

	/** Ends the game thread, so that only the test moves the board. */
	private void stopThread() throws InterruptedException {
		applet.MyInstance.interrupt();
		applet.MyInstance.join(1000);
	}

	private void waitFor(java.util.function.BooleanSupplier state) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!state.getAsBoolean() && System.currentTimeMillis() < end)
			Thread.sleep(1);
		assertTrue(state.getAsBoolean());
	}

	/** Puts the ball at bx on the near (z 40) or far (z 1500) line, moving at bzv, and bounces it. */
	private void bounce(boolean near, double bx, double bzv) {
		applet.bx = bx;
		applet.bz = near ? 40 : 1500;
		applet.bzv = bzv;
		if (near)
			applet.MyInstance.doNearBounce();
		else
			applet.MyInstance.doFarBounce();
	}

	@Test
	public void startLaysOutTheBoardAndStartsTheGameThread() {
		assertEquals(249, applet.h);
		assertEquals(249, applet.wd2);
		assertTrue(applet.MyInstance.isAlive());
		applet.paint(applet.getGraphics());
		// a host's paint before initialize draws nothing
		new MyApplet().paint(null);
	}

	@Test
	public void mouseMoveSteersTheNearPaddleWithinTheBoard() {
		applet.mouseMove(null, 300, 0);
		assertEquals(204, applet.px, 0);
		applet.mouseMove(null, 10000, 0);
		assertEquals(800, applet.px, 0);
		applet.mouseMove(null, -10000, 0);
		assertEquals(-800, applet.px, 0);
	}

	@Test
	public void clickStartsARoundAndAClickInItLobs() throws InterruptedException {
		applet.ps = 0;
		applet.mouseUp(null, 0, 0);
		assertTrue(applet.MyInstance.running);
		waitFor(() -> applet.bz > 250);
		assertEquals(1, applet.ps, 0);
		assertEquals("", applet.message);
		applet.mouseUp(null, 0, 0);
		waitFor(() -> applet.pProjZ > 0);
		assertTrue(applet.MyInstance.isAlive());
		// a click while the lob flies leaves it flying
		applet.mouseUp(null, 0, 0);
		assertTrue(applet.pProj);
	}

	@Test
	public void paddlesSendTheBallBackFasterOnTheOuterHalves() throws InterruptedException {
		stopThread();
		bounce(true, 10, -35);
		assertEquals(43.75, applet.bzv, 1e-9);
		assertTrue(applet.bxv >= 10 && applet.bxv < 20);
		bounce(true, -80, -35);
		assertEquals(61.25, applet.bzv, 1e-9);
		assertTrue(applet.bxv > -40 && applet.bxv <= -20);
		bounce(false, -10, 35);
		assertEquals(-43.75, applet.bzv, 1e-9);
		assertTrue(applet.bxv > -20 && applet.bxv <= -10);
		bounce(false, 80, 35);
		assertEquals(-61.25, applet.bzv, 1e-9);
		assertTrue(applet.bxv >= 20 && applet.bxv < 40);
	}

	@Test
	public void theBallTurnsBackFromASideWall() throws InterruptedException {
		applet.mouseUp(null, 0, 0);
		waitFor(() -> applet.bz > 250);
		// Set while the game thread waits to paint, so its next tick starts from here: the near
		// paddle at the right edge hits a ball 20 past the wall.
		synchronized (applet) {
			waitFor(() -> applet.MyInstance.getState() == Thread.State.BLOCKED);
			applet.mouseMove(null, 10000, 0);
			applet.bx = 920;
			applet.bz = 40;
			applet.bzv = -35;
		}
		waitFor(() -> applet.bx < 900);
	}

	@Test
	public void aBallPastTheComputersPaddleWinsTheRound() throws InterruptedException {
		stopThread();
		applet.MyInstance.running = true;
		bounce(false, 100, 35);
		assertEquals(0, applet.pScore);
		bounce(false, 101, 35);
		assertEquals(1, applet.pScore);
		assertEquals(29, applet.es, 0);
		assertEquals("YOU WIN!  click to play again!", applet.message);
		assertFalse(applet.MyInstance.running);
	}

	@Test
	public void aBallMoreThan30PastThePlayersPaddleLosesTheRound() throws InterruptedException {
		stopThread();
		applet.MyInstance.running = true;
		bounce(true, -130, -35);
		assertEquals(0, applet.eScore);
		assertTrue(applet.bzv > 0);
		bounce(true, 131, -35);
		assertEquals(1, applet.eScore);
		assertEquals(27, applet.es, 0);
		assertEquals("YOU LOSE!  click to play again!", applet.message);
		assertTrue(applet.ps <= 0);
		assertFalse(applet.MyInstance.running);
	}

	@Test
	public void theComputersPaddleFollowsTheBallOnTheBoard() throws InterruptedException {
		stopThread();
		applet.bx = 500;
		applet.MyInstance.doAI();
		assertEquals(28, applet.ex, 0);
		applet.ex = 790;
		applet.bx = 900;
		applet.MyInstance.doAI();
		assertEquals(800, applet.ex, 0);
		applet.ex = -790;
		applet.bx = -900;
		applet.MyInstance.doAI();
		assertEquals(-800, applet.ex, 0);
	}

	@Test
	public void aLobRisesAndLandsAfter20Ticks() throws InterruptedException {
		stopThread();
		applet.MyInstance.running = true;
		applet.mouseUp(null, 0, 0);
		applet.MyInstance.running = false;
		double top = 0;
		for (int tick = 1; tick <= 19; tick++) {
			applet.MyInstance.doProjectiles();
			top = java.lang.Math.max(top, applet.pProjY);
		}
		assertEquals(90.5, top, 1e-9);
		assertEquals(0.5, applet.pProjY, 1e-9);
		applet.MyInstance.doProjectiles();
		assertTrue(applet.pProj);
		applet.MyInstance.doProjectiles();
		assertFalse(applet.pProj);
	}
}
