// Part of the project's animation library (stands in for the shipped view-animation library, not served):
// duration and start delay of one animation.
package core.shared.anim.config;

public class AnimOption {
    private long duration = 300L;
    private long delay;

    public AnimOption duration(long duration) {
        this.duration = duration;
        return this;
    }

    public AnimOption delay(long delay) {
        this.delay = delay;
        return this;
    }

    public long getDuration() {
        return duration;
    }

    public long getDelay() {
        return delay;
    }
}
