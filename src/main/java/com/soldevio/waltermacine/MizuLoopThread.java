package com.soldevio.waltermacine;

/**
 * Runs until mM.mLT no longer refers to this thread, so setting it to null or starting a new
 * thread stops it.
 */
public class MizuLoopThread extends Thread{
	
	/* regulate frame drawing and fire adjustment
	 * runs twice a second to animate water for flame
	 * also adds to timer every other loop.
	 */
	
	private MizuMain mM;
	boolean isFullSec = false;
	
	public MizuLoopThread(MizuMain M){
		mM = M;
	}

	@Override
	public void run(){
		long startTime;
		while(mM.mLT == this){
			startTime = System.currentTimeMillis();
			
			mM.halfSecPing();
			if(isFullSec){
				isFullSec = false;
				mM.fullSecPing();
			}else{
				isFullSec = true;
			}
			
			// The time spent in the pings is subtracted to keep a 500 ms step. An overrun skips
			// the sleep.
			long sleepTime = 500-(System.currentTimeMillis()-startTime);
			if(sleepTime > 0){
				try{
					Thread.sleep(sleepTime);
				}catch(InterruptedException e){}
			}
		}
	}
}
