/*
 * Blocks user input and shows a wait cursor while one or more callers mark a component busy. Busy
 * requests nest in a counter: the first pushes an event queue that swallows input events and
 * starts a 200 ms timer, and the last pops that queue, stops the timer and restores the default
 * cursor. The timer shows the wait cursor only after the second tick and forces every busy request
 * off after more than 1000 ticks.
 */
package net.sf.alnorix.gui.asynch;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;

import javax.swing.Timer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WaitManager {
    private static final Log log = LogFactory.getLog(WaitManager.class);
    
    private static final Cursor DEFAULT_CURSOR = Cursor.getDefaultCursor(); 
    private static final Cursor WAIT_CURSOR = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);

	private Component controlledComp;
	/**
	 * Nesting depth; only the change from 0 to 1 and from 1 to 0 starts or stops the queue and
	 * timer.
	 */
	private int busyCount;
	private Timer tim;
	private int nbrTick;
	private BlockingEventQueue blocker;
	private Cursor currentCursor;

	
	public WaitManager(Component controlledCmp) {
		super();
		controlledComp = controlledCmp;
		tim = new Timer(200, new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				timerTick();
			}});
	}
	
	
	public void setBusy(boolean busy) {
		if(busy) {
			if(busyCount==0) {
				nbrTick = 0;
				blocker = new BlockingEventQueue();
				blocker.start();
				tim.start();
			}
			busyCount++;
			
		} else {
			// A release with no matching busy call throws rather than letting the count go
			// negative.
			if(busyCount<=0)
				throw new IllegalStateException("Cannot set busy false when not busy");
			busyCount--;
			if(busyCount==0) {
				nbrTick = 0;
				blocker.stop();
				tim.stop();
				if(currentCursor!= DEFAULT_CURSOR) {
					controlledComp.setCursor(DEFAULT_CURSOR);
					currentCursor = DEFAULT_CURSOR;
				}
			}
		}
	}
	
	public boolean isBusy() {
		return busyCount>0 ;
	}
	
	void timerTick() {
		nbrTick++;
		// With 200 ms ticks, the cursor changes about 400 ms after busy begins, so shorter waits
		// never show it.
		if(nbrTick>=2 && currentCursor!= WAIT_CURSOR) {
			controlledComp.setCursor(WAIT_CURSOR);
			currentCursor = WAIT_CURSOR;
		}
		// More than 1000 ticks is about 200 seconds; the loop drains the counter so the final
		// release runs.
		if(nbrTick > 1000) {
			log.info("TIME OUT for hourglass");
			while(isBusy())
				setBusy(false);
		}

	}
	
	static class BlockingEventQueue extends EventQueue {

		void start() {
		    Toolkit.getDefaultToolkit().getSystemEventQueue().push(this);
		}
		
		/**
		 * Removes this queue from the system queue stack; it must follow a start.
		 */
		void stop() {
			pop();
		}
		
		@Override
		protected void dispatchEvent(AWTEvent event) {
	        // Consumed input events return before dispatch, so no component receives them while
	        // busy.
	        if (event instanceof InputEvent) {
	        	InputEvent ie = (InputEvent)event;
	        	ie.consume();
	        	return;
	        }
	        String n = event.getClass().getName();
	        // component work requests are dropped while busy
	        if(n.endsWith("ComponentWorkRequest")) {
	        	return;
	        }
	        super.dispatchEvent(event);
	    }
	}

}
