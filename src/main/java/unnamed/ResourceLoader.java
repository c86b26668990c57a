/*
 * A Runnable that hands a Component to a Scheduler when run, plus a helper that opens resources
 * through the class of the Main instance.
 */
package unnamed;

import game.Main;

import java.io.InputStream;

public class ResourceLoader implements Runnable {

	private Scheduler task;
	private Component callback;


	public ResourceLoader(Scheduler schedules, Component component) {
		this.task = schedules;
		this.callback = component;
	}

	public final void run() {
		this.task.execute(this.callback);
	}

	public ResourceLoader() {
	}

	public static InputStream openResource(String name){
		return Main.instance.getClass().getResourceAsStream(name);
	}
}
