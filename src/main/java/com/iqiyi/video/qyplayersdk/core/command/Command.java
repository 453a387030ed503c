/*
 * Contract for a player-core step split into a before hook, the action itself, and an after hook.
 */
package com.iqiyi.video.qyplayersdk.core.command;

public interface Command {
	void beforeExecute();
	void afterExecute();
	void execute();
}
