/*
 * Runs the whole game on a Siemens GraphicObjectManager. The constructor reads every sprite from
 * one packed bitmap resource, registers the sprites and starts a thread on run. newGame resets
 * positions and counters and then sets bGameStarted, and run advances one frame per pass. Each
 * frame it steers the boat from the steerInput set by keyPressed, moves the camera, shark and
 * falling object, and paints the sprites into backBuffer. paint either copies that buffer to the
 * screen or draws title or result text from caughtCount, missCount and gameOver.
 */
import com.siemens.mp.game.ExtendedImage;
import com.siemens.mp.game.GraphicObjectManager;
import com.siemens.mp.game.Sprite;

import java.io.InputStream;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class RescuerCanvas extends Canvas implements Runnable {

	final static int boatCount = 5;
	/**
	 * Heading range for angleFP. Headings from 0 up to 4 map through toInt onto the five boat
	 * frames.
	 */
	final static int fullTurn = SMath.toFP(4);
	/**
	 * The camera ranges over 0 to worldWidth-screenWidth, and a falling object is dropped once it
	 * leaves 0..180 off screen.
	 */
	final static int worldWidth = 180;
	final static int bitsPerByte = 8;
	final static int groundMargin = 8;
	final static int leftReach = 32;
	final static int catcherWidth = 22;//boat's width
	final static int rightReach = 29;
	final static int sailorLeftStartX = 63;
	final static int spriteYOffset = 3;
	final static int shotReach = 32;
	final static int sailorRightStartX = 110;
	final static int ropeOffset = 21;
	final static int sailorStepX = 16;
	final static int netStartX = 132;
	final static int bigShipYOffset = 42;
	final static int bigShipWidth = 40;
	final static int hugeShipYOffset = 60;
	final static int hugeShipWidth = 56;
	final static int boatYOffset = 11;
	final static int netWidth = 22;
	final static int netYOffset = 11;
	final static int stateRunning = 1;
	final static int flyRangeEnd = 157;
	final static int boatFrameMax = 7;
	final static int boatFrameStart = 7;
	final static int boatFrameStep = 2;
	final static int sharkWidth = 24;
	final static int splashFrames = 7;
	final static int minEdgeX = -24;
	final static int screenEdgeX = 180;
	final static int bombFrames = 6;
	final static int missFrames = 5;
	final static int hitFrames = 5;
	final static int hitStepCount = 2;
	final static int hitStepMax = 7;
	final static int leftBound = -5;
	final static int rightBound = 180;
	final static int catchRange = 15;
	/**
	 * newGame sets these only for level 0. Levels 1 and 2 keep the starting values, which are level
	 * 0's. fireCycle is used as a modulus in run, so it must be non-zero while a game runs.
	 */
	static int gravity = SMath.toFP("0.2");
	final static int dropRange = 15;
	final static int dropStep = 5;
	final static int dropCeiling = 13;
	final static int minStepX = -5;
	/**
	 * Milliseconds slept after each pass of run.
	 */
	static int frameDelay = 35;
    static int maxAimSpeed = SMath.toFP("1.9");
	static int aimDamping = SMath.toFP("13.16");
	static int startVelX = SMath.toFP("-1.5");
	static int initialBombVelY = SMath.toFP("0.42");
	static int maxBombSpeed = SMath.toFP("1.0");
	static int targetSpeed = SMath.toFP(30);
	static int angleSteps = 24;
	/**
	 * Number of frames between new random drop targets in run.
	 */
	static int fireCycle = 20;
	static int maxSteer = SMath.toFP("0.55");
	static int maxBoatSpeed = SMath.toFP("1.8");
	static int steerDivisor = SMath.toFP("1.0");
	static int friction = SMath.toFP("0.88");
	static int turnStep = SMath.toFP("0.5");
	
	/**
	 * Multiplier from degrees to radians, about pi/180.
	 */
	final static int degToRad = SMath.div(SMath.toFP("3.1415"), SMath.toFP(180));
	/**
	 * The plane and net follow the camera at 0.52 of its movement, which gives a slower background
	 * layer.
	 */
	final static int scrollFactor = SMath.toFP("0.52");
	/**
	 * A game ends once caught plus missed drops reach winCount, or when misses exceed missLimit.
	 * For example, 14 caught and 6 missed ends on misses, and 15 caught and 5 missed ends on the
	 * total.
	 */
	final static int winCount = 20;
	final static int missLimit = 5;
	
	MIDlet midlet;
	GraphicObjectManager objectManager;
	int screenWidth;
	/**
	 * Height of the play area and back buffer. The waterline is drawn at groundY-groundMargin.
	 */
	int  groundY;
	
	ExtendedImage backBuffer, titleImage;
	// plane
	Sprite planeSprite;
	int planeX, planeY;
	// net
	Sprite netSprite;
	int netX, netY;
	// left sailor
	Sprite sailorLeftSprite;
	int sailorLeftX, sailorLeftY;
	// right sailor
	Sprite sailorRightSprite;
	int sailorRightX, sailorRightY;
	// big ship
	Sprite bigShipSprite;
	int bigShipX, bigShipY;
	// huge ship
	Sprite hugeShipSprite;
	int hugeShipX, hugeShipY;
	// splash
	Sprite splashSprite;
	int splashY;
	// hit
	Sprite hitSprite;
	// shark
	Sprite[] sharkSprites;
	int sharkX,sharkY,sharkIndex;
	// boat
	Sprite[] boatSprites;
	/**
	 * boatXFP and boatVelFP are SMath values, and boatX is the integer part of boatXFP in world
	 * pixels. angleFP selects boatIndex, the one boat frame kept visible.
	 */
	int boatXFP,boatY,boatVelFP,boatX,angleFP,boatIndex;
	// bomb
	Sprite bombSprite, shadowSprite;
	/**
	 * bombIsShark marks the shark kind of falling object: it falls under gravity, is drawn with
	 * shadowSprite, and ends the game if the boat catches it. Otherwise the object is steered
	 * toward the drop target and counts as caught or missed.
	 */
	boolean bombInFlight,bombIsShark;
	int bombPosXFP,bombPosYFP, bombVelXFP, bombVelYFP,bombX,bombY;
	//
	int leftMargin,rightMargin,aimAngle;
	Random random;
	//camera
	int cameraX, cameraXFP,cameraXInt;
	Graphics backGraphics;
	// control
	public Thread thread;
	public boolean bGameStarted;
	boolean gameOver;
	int steerInput, caughtCount,missCount;
	
	/**
	 * paint counts frames and copies the count into fpsDisplay about once a second.
	 */
	long fpsDisplay,fpsTimestamp,frameCounter;
//------------------------------------------------------------------------------
	public void newGame(int level) {
		try {
			gameOver=false;
			// bGameStarted is cleared here and set only at the end, so run and paint see a live
			// game only after every field is reset. If anything throws, it stays false.
			bGameStarted=false;
			switch (level) {
				case 0:
					// Easy					
					maxBombSpeed = SMath.toFP("1.0");
					maxBoatSpeed = SMath.toFP("1.8");
					fireCycle = 20;
					gravity = SMath.toFP("0.2");
					targetSpeed = SMath.toFP(30);
					maxAimSpeed = SMath.toFP("1.9");
					aimDamping = SMath.toFP("13.16");
					break;
				case 1://medium
					break;
				case 2://hard
					break;
			}
			missCount=caughtCount=0;
			// Centres the camera on the world. With screenWidth 96 it starts at (180-96)/2 = 42.
			cameraXInt = (worldWidth-screenWidth)/2;
			cameraX=cameraXInt;
			cameraXFP  = SMath.toFP(cameraX);
			// sprites
			planeSprite.setVisible(false);
			sailorLeftSprite.setVisible(false);
			sailorRightSprite.setVisible(false);
			netSprite.setVisible(false);
			bigShipSprite.setVisible(false);
			hugeShipSprite.setVisible(false);
			splashSprite.setVisible(false);
			hitSprite.setVisible(false);
			sharkSprites[0].setVisible(false);
			sharkSprites[1].setVisible(false);
			sharkSprites[2].setVisible(false);
			bombSprite.setVisible(false);
			shadowSprite.setVisible(false);
			//
			planeX=74;planeY=8;
			sailorLeftX=sailorLeftStartX;sailorLeftY=22;
			sailorRightX=sailorRightStartX;sailorRightY=3;
			//
			netX=netStartX;
			// Object heights are measured up from the waterline at groundY-groundMargin.
			netY=groundY-groundMargin-ropeOffset;
			//
			bigShipX=netStartX+8;
			bigShipY=groundY-groundMargin-bigShipYOffset;
			hugeShipX=0;
			hugeShipY=groundY-groundMargin-hugeShipYOffset;
			//
			splashY=groundY-dropCeiling;
			//
			bombInFlight=false;bombIsShark=false;
			bombPosYFP=0;
			// boat
			for(int i=0;i<boatCount;i++) boatSprites[i].setVisible(false);
			// The boat starts at world x 79, at rest, showing frame 0.
			boatXFP= SMath.toFP(83-4);
			boatX = SMath.toInt(boatXFP);
			boatY=groundY-groundMargin-boatYOffset;			
			boatVelFP=SMath.ZERO;
			sharkIndex=0;
			angleFP=SMath.ZERO;
			//
			boatIndex=0;
			boatSprites[boatIndex].setVisible(true);
			//
			sharkX=worldWidth;
			sharkY=2;
	        steerInput = SMath.ZERO;
	        aimAngle=270;
			random.setSeed(System.currentTimeMillis());
			frameCounter=0;fpsDisplay=0;fpsTimestamp=System.currentTimeMillis();
			bGameStarted=true;
		}
		catch(Exception e) {
			System.out.println("NewGame - " + e.getMessage());
		}
	}
//------------------------------------------------------------------------------
	public RescuerCanvas(MIDlet m) {
		try {
			bGameStarted=false;gameOver = false;
			midlet = m;
			objectManager = new GraphicObjectManager();
			// Width is rounded down to a multiple of bitsPerByte, e.g. 101 becomes 96, so packed
			// rows divide evenly. groundY is the height minus 12, e.g. 80 gives 68.
			screenWidth = roundDownTo(this.getWidth(), bitsPerByte);
			groundY = this.getHeight() - groundMargin - groundMargin / 2;
			//
			leftMargin = screenWidth/3;
			rightMargin = screenWidth - leftMargin;
			//
			backBuffer = new ExtendedImage(Image.createImage(screenWidth, groundY));
			backGraphics = backBuffer.getImage().getGraphics();
		    backGraphics.setColor(0x00000000);
		    //
			random = new Random();
			//
			boatSprites = new Sprite[boatCount];
			sharkSprites = new Sprite[3];
			//
			InputStream reader = Connector.openInputStream("resource:res\\images.bin");
			// Scratch buffer for one packed image at one bit per pixel. It must hold
			// width/bitsPerByte*height bytes for every image read, e.g. 469 for the 56x67 huge
			// ship.
			byte [] byteImage= new byte [screenWidth/bitsPerByte*groundY];
			// Mask buffers, one per image size. loadSprite clears and refills them, and several
			// sprites are given the same one.
			ExtendedImage boatExImage = new ExtendedImage(Image.createImage(24, 17));
			ExtendedImage sailorExImage= new ExtendedImage(Image.createImage(32, 16));
			ExtendedImage netExImage= new ExtendedImage(Image.createImage(16, 22));
			ExtendedImage bigShipExImage= new ExtendedImage(Image.createImage(40, 34));
			ExtendedImage hugeShipExImage= new ExtendedImage(Image.createImage(56, 67));
			ExtendedImage sharkExImage= new ExtendedImage(Image.createImage(24, 7));
			ExtendedImage bombExImage= new ExtendedImage(Image.createImage(8, 7));
			ExtendedImage splashExImage= new ExtendedImage(Image.createImage(16, 8));
			for (int i=0;i<boatCount;i++)
				boatSprites[i] = loadSprite(reader, 24, 17, false, boatExImage, byteImage);
			
			planeSprite = loadSprite(reader, 32, 13, false, sailorExImage, byteImage);
			sailorLeftSprite = loadSprite(reader, 32, 16, true, sailorExImage, byteImage);
			sailorRightSprite = loadSprite(reader, 32, 16, true, sailorExImage, byteImage);
			netSprite = loadSprite(reader, 16, 22, false, netExImage, byteImage);
			bigShipSprite = loadSprite(reader, 40, 34, false, bigShipExImage, byteImage);
			hugeShipSprite = loadSprite(reader, 56, 67, false, hugeShipExImage, byteImage);
			for (int i=0;i<3;i++)
				sharkSprites[i] = loadSprite(reader, 24, 7, false, sharkExImage, byteImage);
			bombSprite = loadSprite(reader, 8, 7, false, bombExImage, byteImage);
			// create shadow
			Image shadowImage = Image.createImage(8, 7);
			Graphics g = shadowImage.getGraphics();
			g.setColor(0x00000000);
			g.fillRect(3,0,5,2);
			bombExImage.clear((byte) 0);
			shadowSprite = new Sprite(shadowImage, bombExImage.getImage(), 1);
			//
			hitSprite = loadSprite(reader, 8, 6, true, bombExImage, byteImage);
			splashSprite = loadSprite(reader, 16, 8, false, splashExImage, byteImage);
			// logo
			titleImage = loadImage(reader, 80, 14, byteImage);
			//
			objectManager.addObject(planeSprite);
			objectManager.addObject(netSprite);
			objectManager.addObject(bombSprite);
			objectManager.addObject(shadowSprite);
			objectManager.addObject(sharkSprites[0]);
			objectManager.addObject(sharkSprites[1]);
			objectManager.addObject(sharkSprites[2]);
			for (int i=0;i<boatCount;i++)
				objectManager.addObject(boatSprites[i]);
			objectManager.addObject(hitSprite);
			objectManager.addObject(splashSprite);
			objectManager.addObject(sailorLeftSprite);
			objectManager.addObject(sailorRightSprite);
			objectManager.addObject(bigShipSprite);
			objectManager.addObject(hugeShipSprite);
			
			// The thread starts before any game. run only repaints and sleeps until newGame sets
			// bGameStarted.
			thread = new Thread(this);
			thread.start();
			bigShipExImage= null;
			hugeShipExImage = null;
			splashExImage= null;
			sailorExImage = null;
			boatExImage= null;
			bombExImage= null;
			sharkExImage= null;
			netExImage= null;
			reader.close();
			reader= null;// explicitly call the garbage collector
			System.gc();
		}
		catch(Exception e) {
			System.out.println("constructor - " + e.getMessage());
		}
	}
//------------------------------------------------------------------------------
	public void run() {
		// These locals live only in this thread. dropCounter cycles from 0 to fireCycle-1.
		int dropXFP=0,dropYFP=0,dropCounter=0, hitCounter=0, sharkSpeed=4;
		Sprite fallingObj=null;
		while (thread!=null) {
			try {
				if (bGameStarted && !gameOver) {
					// A new target is drawn each time dropCounter is zero, every fireCycle frames.
					// The random value is 0..23: even values become 180..202 degrees, and odd
					// values become 360 minus the value, 337..359. For example, 4 gives 184 and 7
					// gives 353. dropXFP and dropYFP are the cosine and sine of that angle times
					// targetSpeed.
					if (dropCounter<=0) {
						aimAngle=Math.abs(random.nextInt())%angleSteps;//24 deyger arasında u time random number
						if (aimAngle%2==0) aimAngle += 180;
						else aimAngle = 360-aimAngle;
						
						int vangle = SMath.mul(SMath.toFP(aimAngle), degToRad);
						dropXFP = SMath.mul(SMath.cos(vangle), targetSpeed); //cosinus
						dropYFP = SMath.mul(SMath.sin(vangle), targetSpeed); //sinus
					}
					dropCounter = (dropCounter + 1) % fireCycle;
					// splash
					splashSprite.setVisible(false);
					// hit
					hitCounter++;
					// The splash is hidden at the top of every pass, so it shows for a single
					// frame. The hit marker hides once hitCounter passes 4, five frames after a
					// landing resets it.
					if (hitCounter>4) {
						hitCounter=0;
						hitSprite.setVisible(false);
					}
					// clear buffer
					backBuffer.clear((byte)0x00);
					// The waterline is redrawn on the cleared buffer every frame.
					backGraphics.drawLine(0,groundY-groundMargin,screenWidth-1,groundY-groundMargin);
					// boat
					if (steerInput!=SMath.ZERO) {
						// Speed changes only on the middle boat frames. The end frames just turn.
						// The step toward maxBoatSpeed*steerInput is capped at maxSteer, and the
						// speed at maxBoatSpeed. From rest at level 0 the step is capped to 0.55, and
						// friction then leaves about 0.48.
						if (boatIndex>0 && boatIndex<boatCount-1) {
							int delta = SMath.sub(SMath.mul(maxBoatSpeed,steerInput),boatVelFP);
							int aDelta = SMath.abs(delta);
							if (aDelta>maxSteer)
								delta = SMath.mul(SMath.div(delta,aDelta),maxSteer);
							boatVelFP = SMath.add(boatVelFP,SMath.div(delta,steerDivisor));
							aDelta = SMath.abs(boatVelFP);
							if (aDelta>maxBoatSpeed)
								boatVelFP = SMath.mul(SMath.div(boatVelFP,aDelta),maxBoatSpeed);
						}
						boatSprites[boatIndex].setVisible(false);
						// Each steered frame turns the heading by turnStep, wrapping within
						// 0..fullTurn. Steering right from 0 gives -0.5, which wraps to 3.5 and
						// frame 3. Steering left from 3.5 reaches 4.0, frame 4, and 4.5 then wraps
						// to 0.5, frame 0.
						if (steerInput>SMath.ZERO) {
							angleFP = SMath.sub(angleFP, turnStep);							
							if (angleFP < SMath.ZERO) angleFP = SMath.add(fullTurn, angleFP);
						} else {
							angleFP = SMath.add(angleFP, turnStep);							
							if (angleFP>fullTurn) angleFP = SMath.sub(angleFP, fullTurn);
						}
						boatIndex = SMath.toInt(angleFP);
						if (boatIndex<0) boatIndex=0;
						else if (boatIndex>=boatCount) boatIndex=boatCount-1;
						boatSprites[boatIndex].setVisible(true);
					}
					// Friction applies every frame, so the boat coasts to a stop after release. A
					// move that would put boatX outside -10..168 is dropped and the speed is
					// zeroed.
					boatVelFP = SMath.mul(boatVelFP,friction);
					int boatNextXFP = SMath.add(boatXFP,boatVelFP);
					int nextBoatX = SMath.toInt(boatNextXFP);
					if (nextBoatX>-11 && nextBoatX<169) {
						boatXFP = boatNextXFP;
						boatX=nextBoatX;
					} else boatVelFP = SMath.ZERO;
					// camera
					int prevCameraX = cameraX;
					if (boatX<cameraX+leftMargin)
						cameraX = boatX-leftMargin;
					else if (boatX+catcherWidth>cameraX+rightMargin)
						cameraX = boatX+catcherWidth-rightMargin;
					if (cameraX<0)
						cameraX=0;
					else if (cameraX>worldWidth-screenWidth) 
						cameraX=worldWidth-screenWidth;
					// draw boat
					boatSprites[boatIndex].setPosition(boatX-cameraX,boatY);
					// move background
					cameraXFP = SMath.add(cameraXFP,SMath.mul(SMath.toFP(cameraX-prevCameraX),scrollFactor));
					cameraXInt = SMath.toInt(cameraXFP);
					// draw plane
					if (planeX>=cameraXInt-leftReach && planeX<=cameraXInt+screenWidth) {
						planeSprite.setPosition(planeX-cameraXInt, planeY);
						planeSprite.setVisible(true);
					}
					else planeSprite.setVisible(false);
					// draw net
					if (netX>=cameraXInt-leftReach/2 && netX<=cameraXInt+screenWidth) {
						netSprite.setPosition(netX-cameraXInt,netY);
						netSprite.setVisible(true);
					}
					else netSprite.setVisible(false);
					// draw left sailor
					if (sailorLeftX>=cameraX-rightReach && sailorLeftX<=cameraX+screenWidth) {
						sailorLeftSprite.setPosition(sailorLeftX-cameraX,sailorLeftY);
						sailorLeftSprite.setVisible(true);
					} else sailorLeftSprite.setVisible(false);
					// draw right sailor
					if (sailorRightX>=cameraX-leftReach && sailorRightX<=cameraX+screenWidth) {
						sailorRightSprite.setPosition(sailorRightX - cameraX,sailorRightY);
						sailorRightSprite.setVisible(true);
					} 
					else sailorRightSprite.setVisible(false);
					// draw big ship
					if (bigShipX>=cameraX-bigShipWidth && bigShipX<=cameraX+screenWidth) {
						bigShipSprite.setPosition(bigShipX - cameraX,bigShipY);
						bigShipSprite.setVisible(true);
					} 
					else bigShipSprite.setVisible(false);

					// draw huge ship
					if (hugeShipX>=cameraX-hugeShipWidth && hugeShipX<=cameraX+screenWidth) {
						hugeShipSprite.setPosition(hugeShipX - cameraX,hugeShipY);
						hugeShipSprite.setVisible(true);
					} 
					else hugeShipSprite.setVisible(false);

					// shark
					sharkSprites[sharkIndex].setVisible(false);
					// While swimming, frames 0 and 1 alternate each frame. Frame 2 marks the shark
					// that drops the shark kind of object and stays fixed until the shark
					// respawns. Past the left edge the shark re-enters at the right with speed
					// 2..4 taken from bombX, e.g. bombX 37 gives 3.
					if (sharkX<cameraX-sharkWidth) {
						sharkX=cameraX+screenWidth;
						sharkSpeed = 2+Math.abs(bombX)%3;
						// Frame 0 is chosen when a normal bomb is falling or boatX is odd, and
						// frame 2 otherwise.
						if ((bombInFlight && !bombIsShark) || boatX%2 != 0) sharkIndex=0;
						else sharkIndex = sharkSprites.length-1;
					}
					if (sharkIndex<sharkSprites.length-1) {
						sharkIndex++;
						if (sharkIndex>=sharkSprites.length-1) sharkIndex=0;
					}
					sharkX-=sharkSpeed;
					if (sharkX<cameraX+screenWidth) {
						sharkSprites[sharkIndex].setPosition(sharkX-cameraX,sharkY);
						sharkSprites[sharkIndex].setVisible(true);
						// A launch needs nothing in flight, and either the frame-2 shark anywhere
						// on screen or any shark inside the middle band. The object starts 4
						// pixels right of the shark at y 5 with a fixed starting velocity.
						if (!bombInFlight && (sharkIndex>=sharkSprites.length-1 || (sharkX>cameraX+leftMargin && sharkX<cameraX+rightMargin))) {
							bombX=sharkX+4;
							bombY=5;
							bombPosXFP = SMath.toFP(bombX);
							bombPosYFP = SMath.toFP(bombY);
							bombVelXFP = startVelX;
							bombVelYFP = initialBombVelY;
							bombIsShark = sharkIndex>=sharkSprites.length-1;
							fallingObj = bombIsShark?shadowSprite:bombSprite;
							bombInFlight = true;
						}
					}
					//
					if (bombInFlight) {
						// For a guided bomb, the difference from the target velocity is capped at
						// maxAimSpeed, divided by aimDamping and added. The total speed is then
						// capped at maxBombSpeed. At level 0 a capped difference of 1.9 adds about
						// 0.144 per frame.
						if (!bombIsShark) {
							int deltaXFP = SMath.sub(dropXFP,bombVelXFP);
							int deltaYFP = SMath.sub(bombVelYFP,dropYFP);
							int velLen = SMath.approximateLength(deltaXFP, deltaYFP);
							if (velLen>maxAimSpeed) {
								int scale = SMath.div(maxAimSpeed, velLen);
								deltaXFP = SMath.mul(deltaXFP, scale);
								deltaYFP = SMath.mul(deltaYFP, scale);
							}
							// compute guide
							int guideStrengthYFP = SMath.div(deltaYFP,aimDamping);
							int guideStrengthXFP = SMath.div(deltaXFP,aimDamping);
							bombVelXFP = SMath.add(bombVelXFP,guideStrengthXFP);
							bombVelYFP = SMath.add(bombVelYFP,guideStrengthYFP);
							velLen = SMath.approximateLength(bombVelXFP, bombVelYFP);
							if (velLen>maxBombSpeed) {
								int scale = SMath.div(maxBombSpeed, velLen);
								bombVelXFP = SMath.mul(bombVelXFP, scale);
								bombVelYFP = SMath.mul(bombVelYFP, scale);
							}
						} else {
							// The shark kind only gains gravity, so its horizontal speed stays at
							// startVelX.
							bombVelYFP = SMath.add(bombVelYFP,gravity);
						}
						bombPosXFP = SMath.add(bombPosXFP,bombVelXFP);
						bombPosYFP = SMath.add(bombPosYFP,bombVelYFP);
						bombX = SMath.toInt(bombPosXFP);
						bombY = SMath.toInt(bombPosYFP);
						boolean showFalling = false;
						// The object is drawn while it is in the visible span. Off screen, its
						// flight ends only once it is past world x -5 or 180.
						if (bombX >= cameraX-dropStep && bombX<=cameraX+screenWidth) {
							fallingObj.setPosition(bombX-cameraX, bombY);
							showFalling = true;
						}
						else if (bombX<=minStepX || bombX>=screenEdgeX) bombInFlight=false;
						// check
						if (bombInFlight && bombY>groundY-catchRange) {
							// stop
							bombInFlight = false;
							// hit?
							if (bombX>boatX && bombX+dropStep<boatX+catcherWidth) {
								// This is reached on landing, once bombY passes
								// groundY-catchRange. A catch needs bombX strictly between boatX
								// and boatX+17, e.g. 80..95 for boatX 79.
								if (!bombIsShark) {
									caughtCount++;
									hitSprite.setVisible(true);
								} else {
									gameOver=true;//boat destroyed
								}	
							} else {
								if (!bombIsShark) {
									// Only normal bombs count as misses, while a shark-kind miss
									// just splashes.
									missCount++;
								}
								if (showFalling) {
									splashSprite.setPosition(bombX-dropStep-cameraX, splashY);
									splashSprite.setVisible(true);
								}  
							}
							// The landed object is hidden in this same frame, and hitCounter
							// restarts the hit marker's five-frame timer.
							showFalling = false;
							hitCounter=0;
							// game over?
							if (caughtCount+missCount>=winCount || missCount>missLimit) 
								gameOver=true;
						}
						// Falling objects that are out of view stay hidden while still moving.
						fallingObj.setVisible(showFalling);
					}
					if (hitSprite.getVisible())
						hitSprite.setPosition(boatX+7-cameraX,boatY);
					// Sprites are painted into backBuffer, which paint then copies to the screen.
					objectManager.paint(backBuffer,0,0);
				}
				// Repaint and sleep run on every pass, also before a game and after it ends, so
				// the title and result screens are drawn from here.
				this.repaint();
				this.serviceRepaints();
				Thread.sleep(frameDelay);
			}
			catch(Exception e) {System.out.println("run - " + e.getMessage());}
		}
	}
//------------------------------------------------------------------------------
	public void paint(Graphics g) {
		try {			
			// Counts paint calls and stores the count whenever more than a second has passed since
			// the last store.
			frameCounter++;
			long t = System.currentTimeMillis();
			if (t-fpsTimestamp>1000) {
				fpsTimestamp = t;
				fpsDisplay = frameCounter;
				frameCounter = 0;
			}
			// A win needs at most missLimit misses and winCount drops in total. Otherwise, too
			// many misses shows the Sorry message and any other end means the boat was destroyed.
			// Before a game, or after Exit, only the title shows.
			if (!bGameStarted || gameOver) {
				g.setColor(0xFFFFFFFF);//beyaz
				g.fillRect(0, 0, this.getWidth(), this.getHeight());	
				g.drawImage(titleImage.getImage(), this.getWidth()/2, 0, Graphics.HCENTER+Graphics.TOP);					
				g.setColor(0x00000000);//siyah
				if (bGameStarted) {
					if (missCount<=missLimit && missCount+caughtCount>=winCount) {
						g.drawString("Congrats!", this.getWidth()/2, titleImage.getImage().getHeight()+5, Graphics.HCENTER+Graphics.TOP);
						g.drawString("Caught "+caughtCount+" of "+winCount, this.getWidth()/2,this.getHeight()/2,Graphics.HCENTER+Graphics.TOP);
					}
					else {
						if (missCount>missLimit) {
							g.drawString("Sorry!", this.getWidth()/2, titleImage.getImage().getHeight()+5, Graphics.HCENTER+Graphics.TOP);
							g.drawString("More than "+missLimit+" miss", this.getWidth()/2,this.getHeight()/2,Graphics.HCENTER+Graphics.TOP);
						} else 
							g.drawString("Boat Destroyed!", this.getWidth()/2,this.getHeight()/2,Graphics.HCENTER+Graphics.TOP);
						if (caughtCount>0)
							g.drawString("Caught "+caughtCount+" of "+(caughtCount+missCount), this.getWidth()/2,this.getHeight()-this.getHeight()/3,Graphics.HCENTER+Graphics.TOP);
					}
				}
				else { // title
					g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_LARGE));
					g.drawString("Rescuer", this.getWidth()/2, this.getHeight()/2,Graphics.HCENTER+Graphics.TOP);
					g.setFont(Font.getDefaultFont());
				}
			}
			else {
				// The back buffer is copied at 0,0 and the FPS count is drawn in the bottom-left.
				backBuffer.blitToScreen(0,0);
				g.setColor(0x00000000);
				g.drawString(" "+fpsDisplay, 0,this.getHeight(),Graphics.LEFT + Graphics.BOTTOM);					
			}
		}
		catch(Exception e) {
			System.out.println("Paint - " + e.getMessage());
		}
	}
//------------------------------------------------------------------------------
	public void keyPressed(int keyCode) {
		// Only while a game runs: Left sets steerInput to -1, Right sets it to +1, and any other
		// game action stops steering. keyReleased clears it for any key, so holding two keys stops
		// steering on the first release.
		if (bGameStarted && !gameOver) {
			int action = this.getGameAction(keyCode);
			switch (action) {
			   // left
			   case Canvas.LEFT:
					steerInput = SMath.MINUS_ONE; 
					break;
			   // right
			   case Canvas.RIGHT:
					steerInput  = SMath.ONE;
					break;
			   default:
					steerInput  = SMath.ZERO;
			 }			
		}
	}
//------------------------------------------------------------------------------
 	public void keyReleased(int keyCode) {
        steerInput = SMath.ZERO;
   }
//------------------------------------------------------------------------------
	static int roundUpTo(int i, int  mod) {
		// Adds up to the next multiple, e.g. roundUpTo(101, 8) is 104.
		return i + mod - i % mod;
	}
//------------------------------------------------------------------------------
	static int roundDownTo(int i, int  mod) {
		// Drops the remainder, e.g. roundDownTo(101, 8) is 96.
		return i - i % mod;
	}
//------------------------------------------------------------------------------
	Sprite loadSprite(InputStream reader, int width, int height, boolean hasTransparent, ExtendedImage buffer, byte [] byteImage) throws Exception
	{
		// Reads the image bits and then, when hasTransparent, the mask bits; each is
		// width/bitsPerByte*height bytes from the same stream. The mask buffer is cleared first,
		// so a sprite without a mask never gets bits left from an earlier sprite.
		ExtendedImage exImage = loadImage(reader, width, height, byteImage);
		buffer.clear((byte)0);//ara buffer clear last time
		if (hasTransparent) {
			reader.read(byteImage,0,width/bitsPerByte*height);
			buffer.setPixels(byteImage,0,0,width,height);
		}
		return new Sprite(exImage, buffer, 1);
	}
//------------------------------------------------------------------------------
	ExtendedImage loadImage(InputStream reader, int width, int height, byte [] byteImage) throws Exception
	{
		// Creates an image of the given size and fills it from the next width/bitsPerByte*height
		// bytes, e.g. 140 bytes for the 80x14 title.
		ExtendedImage exImage = new ExtendedImage(Image.createImage(width, height));
		reader.read(byteImage,0,width/bitsPerByte*height);
		exImage.setPixels(byteImage,0,0,width,height);
		return exImage;
	}
//------------------------------------------------------------------------------	
}
