/*
 * Counts from 0 to 4 on standard error with a ten-second sleep between steps. It stops early when
 * the task is canceled before a step or when the sleep is interrupted.
 */
package com.priroza.common.task;

import com.priroza.common.scheduling.RunnableTask;

public class TestTask extends RunnableTask{

	public void execute() throws Exception{
		for(int i=0;i<5;i++){
			if(super.isCanceled()){
				System.err.println("TestTask  is canceled - "+i);
				return;
			}
			System.err.println("TestTask - "+i);
			try{
				Thread.sleep(10000);
			}catch(InterruptedException e){
				e.printStackTrace();
				return;
			}
		}
		
	}
}
