package com.priroza.common.web;

/**
 * The simplest possible Runnable. It's running method just outputs a message.
 * 
 */
public class SampleRunnable implements Runnable {

	Integer count = 0;//this变量在JVM中是存在叫做Java堆的区域，这个堆对于单个进程而言是一个内存的共享区域，因此多个线程调用的时候this变量不是线程安全的	
	

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// Locking on this makes each increment and print one step, so runs sharing an instance get
		// distinct numbers.
		synchronized (this) {
			count=count+1;
			System.out.println("SampleRunnable running. Run number: " + count);
			
		}
	}

}
