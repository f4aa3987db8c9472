/**
 * Runs the game loop on its own thread and works directly on the MyApplet fields through myapplet.
 * Each round first resets the ball, paddles and message. Each tick then checks both paddle ends,
 * moves the ball, turns it at the side walls, eases high speeds, steps the AI and lob, and
 * repaints under the applet's lock. A miss calls playerWins or enemyWins, which clear running, and
 * the loop then idles until a click sets running again.
 */
public class _MyInstance extends Thread { // This is the class that MyApplet constructs within...
    
	private MyApplet myapplet;
	/**
	 * Written by mouseUp on the event thread and by this thread when a round ends.
	 */
	public boolean running = false;
	
public java.applet.Applet applet; 
public Object parent;

public void run(){
	try{
	while(true){
		// Scores and es are not reset here, so they carry over between rounds.
		if(running){
			myapplet.px = 0;
			myapplet.ex = 0;
			myapplet.epw = 100;
			myapplet.ppw = 100;
			myapplet.bx = 0;
			myapplet.bz = 250;
			myapplet.bxv = 15;
			myapplet.bzv = 35;
			myapplet.message = "";
			myapplet.ps = 1;
			myapplet.pProj = false;
			myapplet.eProj = false;
			// The end checks come before the move, so when a win clears running the rest of that
			// tick still runs once before the loop exits.
			while(running){
				doFarBounce();
				doNearBounce();
				myapplet.bz+=myapplet.bzv;
				myapplet.bx+=myapplet.bxv;
				// Side walls at plus or minus BW, with a one-unit margin. They send the ball inward, so a
				// ball already past a wall comes back instead of turning every tick.
				if(myapplet.bx+1>=myapplet.BW||myapplet.bx-1<=-myapplet.BW)
					myapplet.bxv=-java.lang.Math.signum(myapplet.bx)*java.lang.Math.abs(myapplet.bxv);
				// High speeds ease back by one per tick instead of being cut off: a far bounce
				// from 35 in the outer zone gives -61.25, this tick makes it -60.25, and 27 steps
				// in all leave it at -34.25.
				if(myapplet.bxv>35)
					myapplet.bxv-=1;
				if(myapplet.bxv<-35)
					myapplet.bxv+=1;
				if(myapplet.bzv>35)
					myapplet.bzv-=1;
				if(myapplet.bzv<-35)
					myapplet.bzv+=1;
				doAI();
				doProjectiles();
				synchronized(myapplet){
					java.awt.Graphics g=myapplet.getGraphics();
					myapplet.paint(g);
					g.dispose();
				}
				Thread.sleep(5);
			}
			Thread.sleep(100);
		}
		else
			Thread.sleep(100);
	}
	}
	catch(InterruptedException e) {
		// destroy's interrupt ends the game thread; any other failure ends it with a report
	}
}

public _MyInstance () {
    
    construct ();
    setDefaultProperties();
    initialize();
}

public void setDefaultProperties () 
{
}

public void initialize () {

}

public void construct () {

}

public _MyInstance (Object parent, int i) {

	}

/**
 * Must run after _setParent, since it casts parent to MyApplet; init calls them in that order.
 */
public void postinitialize () {
	myapplet = (MyApplet) parent;
}

/**
 * Moves ex by es toward bx and then re-tests against the new ex. When the ball is less than es
 * away, the two steps cancel: with bx 10, ex 0 and es 28, ex goes to 28 and back to 0. The paddle
 * therefore stays within es of the ball.
 */
public void doAI(){
	if(myapplet.bx>myapplet.ex)
		myapplet.ex += myapplet.es;
	if(myapplet.bx<myapplet.ex)
		myapplet.ex -= myapplet.es;
	if(myapplet.ex>myapplet.BW - myapplet.epw)
		myapplet.ex = myapplet.BW - myapplet.epw;
	if(myapplet.ex<-(myapplet.BW - myapplet.epw))
		myapplet.ex = -(myapplet.BW - myapplet.epw);
}

public void playerWins(){
	myapplet.pScore++;
	myapplet.es++;
	running = false;
	myapplet.message = "YOU WIN!  click to play again!";
	myapplet.paint(myapplet.getGraphics());
}

/**
 * Steps ps down by 0.05 every 5 ms, about 20 frames, until it is no longer positive.
 */
public void enemyWins(){
	myapplet.eScore++;
	myapplet.es--;
	try{
		running = false;
		myapplet.message = "YOU LOSE!  click to play again!";
		myapplet.px = 0;
		while(myapplet.ps>0){
			myapplet.paint(myapplet.getGraphics());
			Thread.sleep(5);
			myapplet.ps-=.05;
		}
		// A click during the shrink set running again; the lost round must still end.
		running = false;
	}
	catch(Exception e){
		// Keeps an interrupt from destroy, so the game thread still ends.
		interrupt();
	}
}

/**
 * Fires once bz is at most PD+1. A ball more than ppw+30 from px is a miss. Otherwise, with px 0
 * and ppw 100, bx 70 is in the outer half: bzv becomes abs(-35*1.75)=61.25 toward the far end, and
 * bxv becomes 20 to 40 to the right. A ball exactly at px takes the inner-left branch.
 */
public void doNearBounce(){
	if(myapplet.bz-1<=myapplet.PD){
		if(myapplet.bx>myapplet.ppw+myapplet.px+30||myapplet.bx<myapplet.px-myapplet.ppw-30)
			enemyWins();
		else{
			if(myapplet.bx>myapplet.px+myapplet.ppw/2){
				myapplet.bzv = java.lang.Math.abs(myapplet.bzv*1.75);
				myapplet.bxv = java.lang.Math.random()*20+20;
			} 
			else{
				if(myapplet.bx>myapplet.px){
					myapplet.bzv = java.lang.Math.abs(myapplet.bzv*1.25);
					myapplet.bxv = java.lang.Math.random()*10+10;
				}
				else{
					if(myapplet.bx>myapplet.px-myapplet.ppw/2){
						myapplet.bzv = java.lang.Math.abs(myapplet.bzv*1.25);
						myapplet.bxv = -(java.lang.Math.random()*10+10);
					}
					else{
						myapplet.bzv = java.lang.Math.abs(myapplet.bzv*1.75);
						myapplet.bxv = -(java.lang.Math.random()*20+20);
					}
				}
			}
		}
	}
}

/**
 * Mirrors doNearBounce at bz at least BD-1, but with no 30-unit margin; the minus sign sends the
 * ball back toward the near end.
 */
public void doFarBounce(){
	if(myapplet.bz+1>=myapplet.BD){
		if(myapplet.bx>myapplet.epw+myapplet.ex||myapplet.bx<myapplet.ex-myapplet.epw)
			playerWins();
		else{
			if(myapplet.bx>myapplet.ex+myapplet.epw/2){
				myapplet.bzv = -java.lang.Math.abs(myapplet.bzv*1.75);
				myapplet.bxv = java.lang.Math.random()*20+20;
			} 
			else{
				if(myapplet.bx>myapplet.ex){
					myapplet.bzv = -java.lang.Math.abs(myapplet.bzv*1.25);
					myapplet.bxv = java.lang.Math.random()*10+10;
				}
				else{
					if(myapplet.bx>myapplet.ex-myapplet.epw/2){
						myapplet.bzv = -java.lang.Math.abs(myapplet.bzv*1.25);
						myapplet.bxv = -(java.lang.Math.random()*10+10);
					}
					else{
						myapplet.bzv = -java.lang.Math.abs(myapplet.bzv*1.75);
						myapplet.bxv = -(java.lang.Math.random()*20+20);
					}
				}
			}
		}
	}
}

/**
 * The height check comes before the move, so a landed lob is cleared on the next tick. After tick
 * n the height is 0.5+n(19-n): 18.5, 34.5, 48.5 and so on, back to 0.5 at tick 19 and -19.5 at
 * tick 20, at depth 800.
 */
public void doProjectiles(){
	if(myapplet.pProjY <= 0){
		myapplet.pProj = false;
	}
	if(myapplet.pProj){
		myapplet.pProjZ += myapplet.pProjZv;
		myapplet.pProjY += myapplet.pProjYv - (myapplet.pProjZ/myapplet.pProjZv)*myapplet.G;
	}
}

public void _setParent (Object parent) {
    this.parent = parent;
}

public void _setApplet (java.applet.Applet applet) {
    this.applet = applet;
}
}
