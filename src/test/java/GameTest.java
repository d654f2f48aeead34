/*
 * Drives the Rescue MIDlet through its commands and key presses, then reads fields of the game
 * canvas to check each result. launch starts MicroEmulator headless once and keeps the MIDlet and
 * its canvas in static fields shared by all tests, so each test relies on the state the previous
 * one left. Waits are polling loops: each builds a ten-second deadline and calls tick, which fails
 * once the deadline passes and otherwise sleeps one millisecond. screen collects the strings paint
 * draws, and frames and assertNoSteps count frameCounter changes to tell a stepping game from a
 * halted one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * What the game does, checked on the one MIDlet that MicroEmulator starts headless in this JVM. The
 * tests run in name order, each going on from where the last one left the game; the last one ends
 * the MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {
	static Rescue midlet;
	static RescuerCanvas canvas;

	@BeforeClass
	public static void launch() throws Exception {
		RescuerCanvas.frameDelay = 5;
		System.setProperty("java.awt.headless", "true");
		// The system application class loader loads Rescue from the test class path, so the cast
		// to Rescue below meets the same class this test was compiled against; record stores live
		// in memory and leave nothing behind between runs.
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Rescue"});
		midlet = (Rescue) MIDletBridge.getCurrentMIDlet();
		canvas = midlet.gameCanvas;
	}
//------------------------------------------------------------------------------
	@Test
	public void test1LaunchShowsTitle() throws Exception {
		// Startup runs on MicroEmulator's own threads, so the canvas becomes current some time
		// after launch returns.
		awaitCurrent(canvas);
		// the title is the last picture read from res/images.bin
		assertNotNull(canvas.titleImage);
		assertEquals(14, canvas.titleImage.getImage().getHeight());
		// The game loop already runs on the title screen, before any game is started.
		assertTrue(canvas.thread.isAlive());
		assertTrue(screen().contains("Rescuer"));
	}
//------------------------------------------------------------------------------
	@Test
	public void test2LevelList() throws Exception {
		// The switch to the list is applied asynchronously, hence the poll instead of a direct
		// check.
		midlet.commandAction(command("actionCommand"), canvas);
		for (long end = deadline(); !(Display.getDisplay(midlet).getCurrent() instanceof List); ) tick(end, "the level list");
		List list = (List) Display.getDisplay(midlet).getCurrent();
		assertEquals("Action", list.getTitle());
		assertEquals(3, list.size());
		assertEquals("Low", list.getString(0));
		assertEquals("Medium", list.getString(1));
		assertEquals("High", list.getString(2));
		// Selecting Medium and sending SELECT_COMMAND mirrors what the list itself sends when the
		// user picks an entry.
		list.setSelectedIndex(1, true);
		midlet.commandAction(List.SELECT_COMMAND, list);
		awaitCurrent(canvas);
		// the pick stands for Start
		assertEquals(1, list.getSelectedIndex());
	}
//------------------------------------------------------------------------------
	@Test
	public void test3StartBeginsGame() throws Exception {
		// commandAction runs on the test thread, so the flags and the command set can be checked
		// at once without waiting.
		midlet.commandAction(command("startCommand"), canvas);
		assertTrue(canvas.bGameStarted);
		assertFalse(commands().contains(command("startCommand")));
		assertFalse(commands().contains(command("actionCommand")));
		assertEquals(0, canvas.caughtCount);
		assertEquals(0, canvas.missCount);
		// Medium plays with level 0's values
		assertEquals(20, RescuerCanvas.fireCycle);
		int sharkX = canvas.sharkX;
		// A change of sharkX is the sign that the loop has begun stepping the game.
		for (long end = deadline(); canvas.sharkX == sharkX; ) tick(end, "the game steps");
		// the ground line in the back buffer, at the right edge where no sprite covers it
		int[] pixel = {-1};
		// The pixel starts at -1, whose low 24 bits are non-zero, so the first read happens before
		// any tick; the mask drops alpha, and the loop ends on black.
		for (long end = deadline(); (pixel[0] & 0xFFFFFF) != 0; tick(end, "the ground line"))
			canvas.backBuffer.getImage().getRGB(pixel, 0, 1, canvas.screenWidth - 1, canvas.groundY - RescuerCanvas.groundMargin, 1, 1);
	}
//------------------------------------------------------------------------------
	@Test
	public void test4Steer() throws Exception {
		int boatX = canvas.boatX, cameraX = canvas.cameraX;
		// getKeyCode turns the game action into the key code the device would deliver.
		canvas.keyPressed(canvas.getKeyCode(Canvas.RIGHT));
		for (long end = deadline(); canvas.cameraX <= cameraX; ) tick(end, "the camera follows the boat");
		assertTrue(canvas.boatX > boatX);
		canvas.keyReleased(canvas.getKeyCode(Canvas.RIGHT));
		boatX = canvas.boatX;
		// Once the key is released, the loop polls until friction has brought the velocity exactly
		// to zero.
		for (long end = deadline(); canvas.boatVelFP != SMath.ZERO; ) tick(end, "the boat stops");
		// friction stops it within a few pixels
		assertTrue("coasts on", canvas.boatX > boatX && canvas.boatX < boatX + 20);
		boatX = canvas.boatX;
		canvas.keyPressed(canvas.getKeyCode(Canvas.LEFT));
		for (long end = deadline(); canvas.boatX >= boatX; ) tick(end, "the boat moves left");
		// FIRE arrives while LEFT is still held down with no release, yet the steering input must
		// come back as zero.
		canvas.keyPressed(canvas.getKeyCode(Canvas.FIRE));
		assertEquals(SMath.ZERO, canvas.steerInput);
	}
//------------------------------------------------------------------------------
	@Test
	public void test5ExitDuringPlay() throws Exception {
		// Exit during play ends the game but not the MIDlet: the title returns with Start and
		// Action, and the MIDlet context stays registered.
		midlet.commandAction(command("exitCommand"), canvas);
		assertFalse(canvas.bGameStarted);
		assertTrue(commands().contains(command("startCommand")));
		assertTrue(commands().contains(command("actionCommand")));
		assertNoSteps();
		assertTrue(screen().contains("Rescuer"));
		assertNotNull(MIDletBridge.getMIDletContext(midlet));
	}
//------------------------------------------------------------------------------
	@Test
	public void test6PlayToTheEnd() throws Exception {
		RescuerCanvas.frameDelay = 1;
		midlet.commandAction(command("startCommand"), canvas);
		// Frame delay 1 and a 70-second deadline leave room for a whole game to be played out.
		for (long end = deadline() + 60000; !canvas.gameOver; ) tick(end, "the game ends");
		// left alone, the boat is never hit: the drops that landed end it
		assertTrue(canvas.caughtCount + canvas.missCount >= RescuerCanvas.winCount || canvas.missCount > RescuerCanvas.missLimit);
		assertNoSteps();
		Vector strings = screen();
		assertTrue(strings.toString(), strings.contains("Sorry!") || strings.contains("Congrats!"));
	}
//------------------------------------------------------------------------------
	@Test
	public void test7ResultScreens() throws Exception {
		assertTrue(canvas.gameOver);
		// five misses still win
		canvas.caughtCount = 15;
		canvas.missCount = 5;
		Vector strings = screen();
		assertTrue(strings.toString(), strings.contains("Congrats!") && strings.contains("Caught 15 of 20"));
		canvas.caughtCount = 2;
		canvas.missCount = 6;
		strings = screen();
		assertTrue(strings.toString(), strings.contains("Sorry!") && strings.contains("More than 5 miss") && strings.contains("Caught 2 of 8"));
		canvas.caughtCount = 3;
		canvas.missCount = 1;
		strings = screen();
		assertTrue(strings.toString(), strings.contains("Boat Destroyed!") && strings.contains("Caught 3 of 4"));
		canvas.caughtCount = 0;
		strings = screen();
		// With nothing caught, the result screen shows only its headline, one string.
		assertTrue(strings.toString(), strings.contains("Boat Destroyed!") && strings.size() == 1);
	}
//------------------------------------------------------------------------------
	@Test
	public void test8ExitAtTitle() throws Exception {
		// from the result screen to the title, then out
		midlet.commandAction(command("exitCommand"), canvas);
		assertFalse(canvas.bGameStarted);
		Thread loop = canvas.thread;
		// The first exit went from the result screen to the title; this second one, at the title,
		// destroys the MIDlet and clears the loop thread.
		midlet.commandAction(command("exitCommand"), canvas);
		assertNull(canvas.thread);
		assertNull(MIDletBridge.getMIDletContext(midlet));
		// MicroEmulator stops its event thread on destroy; a frame caught waiting in its
		// serviceRepaints then waits on until interrupted.
		loop.join(2000);
		loop.interrupt();
		loop.join(10000);
		assertFalse(loop.isAlive());
	}
//------------------------------------------------------------------------------
	static Command command(String name) throws Exception {
		// getDeclaredField reaches the MIDlet's own Command fields by name, whatever their access.
		Field field = Rescue.class.getDeclaredField(name);
		field.setAccessible(true);
		return (Command) field.get(midlet);
	}
//------------------------------------------------------------------------------
	static Vector commands() throws Exception {
		// getCommands is not public on Displayable, so it is called through reflection; it yields
		// the Vector of commands now on the canvas.
		Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
		getCommands.setAccessible(true);
		return (Vector) getCommands.invoke(canvas);
	}
//------------------------------------------------------------------------------
	// the strings that the canvas draws
	static Vector screen() {
		final Vector strings = new Vector();
		// paint runs on the test thread against a Graphics that records every drawString in draw
		// order and ignores all other drawing.
		canvas.paint(new Graphics() {
			public void drawString(String s, int x, int y, int anchor) { strings.addElement(s); }
			public void setColor(int rgb) {}
			public void setFont(Font font) {}
			public void fillRect(int x, int y, int width, int height) {}
			public void drawImage(Image image, int x, int y, int anchor) {}
		});
		return strings;
	}
//------------------------------------------------------------------------------
	static void awaitCurrent(Displayable d) throws InterruptedException {
		for (long end = deadline(); Display.getDisplay(midlet).getCurrent() != d; ) tick(end, "the game canvas");
	}
//------------------------------------------------------------------------------
	// Waits until the game loop has painted n more frames.
	static void frames(int n) throws InterruptedException {
		// One deadline covers all n frames, so the total wait stays within ten seconds.
		long end = deadline();
		for (int i = 0; i < n; i++)
			for (long seen = canvas.frameCounter; canvas.frameCounter == seen; ) tick(end, "a frame");
	}
//------------------------------------------------------------------------------
	// Lets the frame in progress finish, then checks that the next frames step nothing.
	static void assertNoSteps() throws InterruptedException {
		// The first frame may already have stepped before the game halted, so counting starts only
		// after it has finished.
		frames(1);
		int sharkX = canvas.sharkX;
		frames(3);
		assertEquals(sharkX, canvas.sharkX);
	}
//------------------------------------------------------------------------------
	static long deadline() {
		return System.currentTimeMillis() + 10000;
	}
//------------------------------------------------------------------------------
	static void tick(long deadline, String what) throws InterruptedException {
		// The deadline is checked before sleeping, so an overdue wait fails with the name of what
		// it was waiting for.
		assertTrue("waited too long for " + what, System.currentTimeMillis() < deadline);
		Thread.sleep(1);
	}
}
