/** Reports the server's resources and sessions to the server log every ten minutes. */
class ResourceMonitor implements Runnable
{
	ResourceMonitor()
	{
		Thread thread = new Thread(this);
		// A daemon thread, so it never keeps the JVM running.
		thread.setDaemon(true);
		thread.start();
	}

	public void run()
	{
		while (true)
		{
			Runtime runtime = Runtime.getRuntime();
			// Memory figures are in KiB.
			MailDatabase.writeLog("[RESOURCE] memory used " + (runtime.totalMemory() - runtime.freeMemory()) / 1024
					+ "K of " + runtime.maxMemory() / 1024 + "K, sessions started " + MailDatabase.threadsStarted
					+ " stopped " + MailDatabase.threadsStopped + " active " + MailDatabase.activeThreads
					+ ", up since " + MailDatabase.startTime + ", " + MailDatabase.statusMessage);
			try
			{
				// Ten minutes in milliseconds.
				Thread.sleep(10 * 60 * 1000L);
			}
			catch (InterruptedException e)
			{
				// An interrupt ends the loop and the thread.
				return;
			}
		}
	}
}
