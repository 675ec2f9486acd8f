// Stand-in for Bukkit's scheduler: a task runs in the tick that its delay ends in, as the host
// advances the ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

	private final Map<Runnable, Long> tasks = new LinkedHashMap<Runnable, Long>();
	private long currentTick;

	public void runTaskLater(Plugin plugin, Runnable task, long delay) {
		tasks.put(task, currentTick + delay);
	}

	public void advance(int ticks) {
		for(int i = 0; i < ticks; i++) {
			currentTick++;
			for(Map.Entry<Runnable, Long> task : new ArrayList<Map.Entry<Runnable, Long>>(tasks.entrySet())) {
				if(task.getValue() <= currentTick) {
					tasks.remove(task.getKey());
					task.getKey().run();
				}
			}
		}
	}
}
