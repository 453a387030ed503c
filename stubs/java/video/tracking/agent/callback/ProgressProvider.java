package video.tracking.agent.callback;

/** Stand-in (IR video tracking SDK): the player's play position in seconds for the heartbeat. */
public interface ProgressProvider {
    int getProgress();
}
