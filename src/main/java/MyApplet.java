/**
 * Runs a wireframe 3D paddle-and-ball game as an AWT applet and handles the player's input, while
 * the round logic runs on the _MyInstance thread that initialize starts. That thread moves the
 * ball and the AI paddle through the public fields here and calls paint every tick. mouseMove sets
 * the player paddle's position, and mouseUp starts a round or launches a lob. Every shape is drawn
 * with drawLine3D into an offscreen image, which paint then copies to the screen in a single draw.
 * paint and both mouse handlers share the applet's lock with the thread's repaint block.
 */
public class MyApplet extends java.applet.Applet{

	//Projectiles from user and enemy
	public boolean debug = false;
	
	/**
	 * World position of the player's lob: x across the table, y height, z depth from the near edge
	 * (0) toward the far paddle at BD.
	 */
	public double pProjX;
	public double pProjY; 
	public double pProjZ; 
	
	public double eProjX;
	public double eProjY; 
	public double eProjZ; 
	
	/**
	 * Per-tick lob speeds: pProjZv is forward travel, and pProjYv is the upward push, which
	 * doProjectiles offsets with a gravity term that grows with distance flown.
	 */
	public double pProjYv; 
	public double pProjZv;
	public double eProjYv;
	public double eProjZv; 
	
	public boolean pProj = false;
	public boolean eProj = false;
	
	//Paddle Size
	public double ps = 1.0;
	/**
	 * Drawn centred near the top while not empty; the game thread empties it at round start and
	 * sets the result text at round end.
	 */
	public String message = "CLICK TO PLAY!";
	//SCORE
	public int pScore;
	public int eScore;
	//PADDLE X POSITIONS AND AI SPEED
	public double px;
	public double  ex;
	/**
	 * Distance the AI paddle moves per tick; each player win adds one and each loss takes one
	 * away.
	 */
	public double  es = 28;
	//PADDLE WIDTHS
	public int epw = 100;
	public int ppw = 100;
	//BALL
	public double bx;
	public double bz = 250;
	public double bxv = 15;
	public double bzv = 35;
	
	//SCREEN INFO
	public int h;
	/**
	 * h is the screen row for the projection's horizon, at two thirds of height-1 rather than the
	 * midpoint; wd2 is the centre column.
	 */
	public int wd2;
	//3D STUFF
	private double cosb, sinb;
	private double focalLength;
	
	/**
	 * Camera offsets: world z=0 sits 175 units in front of the camera, and the camera is 200 units
	 * above the table.
	 */
	private double zdist = 175.0;
	private double ydist = 200.0;
	
	//near paddle layering
	private int clipY;
	
	//FOR OFFSCREEN DOUBLE BUFFERING
	private java.awt.Image offscreen;
	private java.awt.Graphics graph;
	
	//CONSTANTS
	public static double G = 2.0;
	public static double PVZ = 40.0;
	/**
	 * BW is half the playing width, so the ball and paddles range over -BW..BW. BSIDEW and BSIDEH
	 * size the side rails, BD is the table depth, and BOVERHANG is how far the front lip drops.
	 */
	public static int BW = 900;
	public static int BSIDEW = 100;
	public static int BSIDEH = 75;
	public static int BD = 1500;
	public static int BOVERHANG = 50;
	public static int PD = 50;
	public static int PH = 30;
	public static int PS = 5;
	
public _MyInstance MyInstance;
public java.applet.Applet applet; 
public Object parent;


public void init () 
{
    
    // Order matters: MyInstance needs its parent before setDefaultProperties calls postinitialize,
    // and initialize must run after the resize so the projection uses the 500 by 375 bounds.
    construct ();
    
    setLayout (null);

    MyInstance = new _MyInstance();
    MyInstance._setParent (this);
    MyInstance._setApplet (this);

    setDefaultProperties();
    initialize();
}

public void setDefaultProperties () 
{
    setFont (new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
    // Each move and resize changes one coordinate and keeps the other, so together they place the
    // applet at (0,0) with a size of 500 by 375.
    move (bounds().x, 0);
    move (0, bounds().y);
    resize (bounds().width, 375);
    resize (500, bounds().height);
    setForeground (java.awt.Color.black);
    setBackground (java.awt.Color.white);

    MyInstance.postinitialize ();
}

public void construct () 
{

}

public void initialize () 
{
	// With width 500 and height 375: 249.5/tan(PI/3.5), about 249.5/1.254, gives a focalLength of
	// about 199; h is (int)(374/1.5) = 249 and wd2 is 249.
	focalLength=((double)(bounds().width-1)/2)/java.lang.Math.tan(java.lang.Math.PI/3.5);
	h=(int)((bounds().height-1)/1.5);
	wd2=(bounds().width-1)/2;
	// Tilts the view 33 degrees about the x axis, so points farther along z land higher on screen.
	cosb=java.lang.Math.cos(-33/180.0*java.lang.Math.PI);
	sinb=java.lang.Math.sin(-33/180.0*java.lang.Math.PI);
	// Created before MyInstance.start so the thread's first paint has an image; paint returns
	// early while this is null.
	offscreen = createImage(size().width,size().height);
	// Screen row of the near paddle's top back edge. It is computed once because calcY ignores x,
	// the only camera coordinate that moves.
	clipY = calcY(PH,PD);
	eProjZv = PVZ;
	pProjZv = PVZ;
	// Works out to 1600/2250000 + 2, about 2.0007.
	eProjYv = (PVZ*PVZ/(BD*BD))+G;
	pProjYv = 20;
	MyInstance.start();
}

public void destroy () {
	MyInstance.interrupt();
}

public void drawLine3D (double ax,double ay,double az,double bx,double by,double bz) { // Utility procedure.  Draws a line from coordinates (ax,ay,az) to (bx,by,bz) using the depth formula.
    // Subtracting px makes the camera follow the player paddle. y and z are then rotated, x and y
    // are divided by the rotated depth, and the screen offsets are added with y flipped so greater
    // heights draw higher.
    ax=ax-px;
    bx=bx-px;
    az=az+zdist;
    bz=bz+zdist;
    ay=ay-ydist;
    by=by-ydist;
    double Ay,Az,By,Bz; // for projected coordinates
    Ay=ay*cosb-az*sinb;
    Az=ay*sinb+az*cosb;
    By=by*cosb-bz*sinb;
    Bz=by*sinb+bz*cosb;
    // project points onto plane
    if(debug){
    	System.out.println((int)(ax*focalLength/Az)+wd2+", "+ (-(int)(Ay*focalLength/Az)+h)+"  -  "+ ((int)(bx*focalLength/Bz)+wd2)+", "+(-(int)(By*focalLength/Bz)+h));
    }
    graph.drawLine((int)(ax*focalLength/Az)+wd2,-(int)(Ay*focalLength/Az)+h,(int)(bx*focalLength/Bz)+wd2,-(int)(By*focalLength/Bz)+h);
}

/**
 * A fresh Graphics is taken on each call, so the clip set below lasts only for this frame.
 */
public synchronized void paint (java.awt.Graphics g) {
	// The host may paint before initialize has made the offscreen image.
	if(offscreen==null)
		return;
	graph=offscreen.getGraphics();
	graph.setColor(java.awt.Color.white);
	graph.fillRect(0,0,bounds().width,bounds().height);
	graph.setColor(java.awt.Color.black);
	drawBoard();
	drawFarPaddle();
	drawNearPaddle();
	// While the ball is within ppw of the player paddle in x, the ball and lob are clipped to rows
	// above clipY, so the paddle appears in front of them.
	if(bx<px+ppw&&bx>px-ppw){
		graph.clipRect(0,0,bounds().width,clipY);
	}
	drawBall();
	drawProjectiles();
	graph.setColor(java.awt.Color.red);
	if(!message.equals("")){
		graph.drawString(message,bounds().width/2-getFontMetrics(getFont()).stringWidth(message)/2,bounds().height/8);
	}
	graph.drawString("Player: "+pScore,5,30);
	graph.drawString("Computer: "+eScore,bounds().width - 5 -getFontMetrics(getFont()).stringWidth("Computer: "+eScore),30);
	g.drawImage(offscreen,0,0,this);
	graph.dispose();
}


/**
 * A box PH tall and PD deep with its front face at z=0. Every x is multiplied by ps, and because
 * enemyWins zeroes px before shrinking ps, the box shrinks about the centre.
 */
public void drawNearPaddle(){
	drawLine3D((-ppw+(int)px)*ps,PH*ps,0,(ppw+(int)px)*ps,PH*ps,0);
	drawLine3D((-ppw+(int)px)*ps,0,0,(-ppw+(int)px)*ps,PH*ps,0);
	drawLine3D((ppw+(int)px)*ps,0,0,(ppw+(int)px)*ps,PH*ps,0);
	drawLine3D((-ppw+(int)px)*ps,PH*ps,PD*ps,(ppw+(int)px)*ps,PH*ps,PD*ps);
	drawLine3D((-ppw+(int)px)*ps,PH*ps,0,(-ppw+(int)px)*ps,PH*ps,PD*ps);
	drawLine3D((ppw+(int)px)*ps,PH*ps,0,(ppw+(int)px)*ps,PH*ps,PD*ps);
}

/**
 * The front edge sits at z=0 with a lip BOVERHANG below it, and rails BSIDEW wide and BSIDEH high
 * run from z=0 to BD on each side. The far edge is drawn as two segments that meet at ex.
 */
public void drawBoard(){
	drawLine3D(-BW,0,0,BW,0,0);
	drawLine3D(-(BW+BSIDEW),-BOVERHANG,0,BW+BSIDEW,-BOVERHANG,0);
	drawLine3D(-(BW+BSIDEW),0,0,-(BW+BSIDEW),-BOVERHANG,0);
	drawLine3D(BW+BSIDEW,0,0,BW+BSIDEW,-BOVERHANG,0);
	drawLine3D(-BW,0,BD,ex,0,BD);
	drawLine3D(ex,0,BD,BW,0,BD);
	drawLine3D(-BW,BSIDEH,0,-(BW+BSIDEW),BSIDEH,0);
	drawLine3D(-BW,0,0,-BW,BSIDEH,0);
	drawLine3D(-(BW+BSIDEW),0,0,-(BW+BSIDEW),BSIDEH,0);
	drawLine3D(-BW,BSIDEH,BD,-(BW+BSIDEW),BSIDEH,BD);
	drawLine3D(-BW,0,BD,-BW,BSIDEH,BD);
	drawLine3D(-BW,0,0,-BW,0,BD);
	drawLine3D(-BW,BSIDEH,0,-BW,BSIDEH, BD);
	drawLine3D(-(BW+BSIDEW),BSIDEH,0,-(BW+BSIDEW),BSIDEH,BD);
	drawLine3D(BW,BSIDEH,0,BW+BSIDEW,BSIDEH,0);
	drawLine3D(BW,0,0,BW,BSIDEH,0);
	drawLine3D(BW+BSIDEW,0,0,BW+BSIDEW,BSIDEH,0);
	drawLine3D(BW,BSIDEH,BD,BW+BSIDEW,BSIDEH,BD);
	drawLine3D(BW,0,BD,BW,BSIDEH,BD);
	drawLine3D(BW,0,0,BW,0,BD);
	drawLine3D(BW,BSIDEH,0,BW,BSIDEH, BD);
	drawLine3D(BW+BSIDEW,BSIDEH,0,BW+BSIDEW,BSIDEH,BD);
}

/**
 * Mouse x is scaled by 4 about the screen centre and then clamped to the table: with wd2 at 249,
 * x=400 gives 604, while x=480 gives 924, which is cut to BW-ppw=800.
 */
public synchronized boolean mouseMove (java.awt.Event event, int x, int y) {
	px=(x-wd2)*4;
	if(px>BW-ppw)
		px=BW-ppw;
	if(px<-(BW-ppw))
		px=-(BW-ppw);
    return true;
}

/**
 * A flat outline PH tall at depth BD, centred on ex and not scaled by ps.
 */
public void drawFarPaddle(){
	drawLine3D(-epw+(int)ex,0,BD,epw+(int)ex,0,BD);
	drawLine3D(-epw+(int)ex,PH,BD,epw+(int)ex,PH,BD);
	drawLine3D(-epw+(int)ex,0,BD,-epw+(int)ex,PH,BD);
	drawLine3D(epw+(int)ex,0,BD,epw+(int)ex,PH, BD);
}

/**
 * Two truncated pyramids share a 40-unit square at height 20 and are capped by 20-unit squares at
 * heights 35 and 5, for 20 edges in all.
 */
public void drawBall(){
	drawLine3D(bx-20,20,bz-20,bx+20,20,bz-20);
	drawLine3D(bx+20,20,bz-20,bx+20,20,bz+20);
	drawLine3D(bx+20,20,bz+20,bx-20,20,bz+20);
	drawLine3D(bx-20,20,bz+20,bx-20,20,bz-20);
	drawLine3D(bx-10,35,bz-10,bx+10,35,bz-10);
	drawLine3D(bx+10,35,bz-10,bx+10,35,bz+10);
	drawLine3D(bx+10,35,bz+10,bx-10,35,bz+10);
	drawLine3D(bx-10,35,bz+10,bx-10,35,bz-10);
	drawLine3D(bx-10,5,bz-10,bx+10,5,bz-10);
	drawLine3D(bx+10,5,bz-10,bx+10,5,bz+10);
	drawLine3D(bx+10,5,bz+10,bx-10,5,bz+10);
	drawLine3D(bx-10,5,bz+10,bx-10,5,bz-10);
	drawLine3D(bx-20,20,bz-20,bx-10,35,bz-10);
	drawLine3D(bx+20,20,bz-20,bx+10,35,bz-10);
	drawLine3D(bx+20,20,bz+20,bx+10,35,bz+10);
	drawLine3D(bx-20,20,bz+20,bx-10,35,bz+10);
	drawLine3D(bx-20,20,bz-20,bx-10,5,bz-10);
	drawLine3D(bx+20,20,bz-20,bx+10,5,bz-10);
	drawLine3D(bx+20,20,bz+20,bx+10,5,bz+10);
	drawLine3D(bx-20,20,bz+20,bx-10,5,bz+10);
}

/**
 * A click while idle starts the next round. During play, a click launches a lob from the paddle's
 * x at the near edge, starting at height 0.5 so doProjectiles does not drop it on its first tick.
 */
public synchronized boolean mouseUp (java.awt.Event event, int x, int y) {
	if(!MyInstance.running)
		MyInstance.running = true;
	else{
		// One lob at a time: a click while it flies is ignored.
		if(pProj)
			return true;
		pProjX = px;
		pProjY = 0.5;
		pProjZ = 0;
		pProj = true;
	}
    return true;
}

/**
 * Uses the same vertical projection as drawLine3D without the x part, returning the screen row for
 * a world height and depth.
 */
public int calcY(double y, double z){
	z=z+zdist;
    y=y-ydist;
    double Ay,Az; // for projected coordinates
    Ay=y*cosb-z*sinb;
    Az=y*sinb+z*cosb;
    return -(int)(Ay*focalLength/Az)+h;
}

/**
 * Draws the lob as a 200-unit horizontal segment; debug is on only around this call, so drawLine3D
 * prints this segment's screen coordinates.
 */
public void drawProjectiles(){
	if(pProj){
		System.out.println(pProj+" ("+pProjX+", "+pProjY+", "+pProjZ+")");
		debug = true;
		drawLine3D((int)pProjX-100,(int)pProjY,(int)pProjZ,(int)pProjX+100,(int)pProjY,(int)pProjZ);
		debug = false;
	}
}


public void _setParent (Object parent) {
    this.parent = parent;
}

public void _setApplet (java.applet.Applet applet) {
    this.applet = applet;
}

}
