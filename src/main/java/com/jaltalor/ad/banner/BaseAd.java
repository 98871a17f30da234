package com.jaltalor.ad.banner;

import com.jaltalor.ad.AdType;

/**
 * Base of the ad flows: each flow takes one ad from load to close and reports its outcome to its
 * {@link Listener} through the dispatcher {@link #eventHub}.
 */
public abstract class BaseAd {

    public enum StepResult {
        SKIPPED, FAILED, SUCCESS
    }

    /** Why a flow ended without its ad. */
    public static class LoadError {
        public final String reason;

        public LoadError(String reason) {
            this.reason = reason;
        }

        @Override
        public String toString() {
            return reason;
        }
    }

    /** Hears a flow. A shown or closed ad counts as finished unless the listener takes those itself. */
    public interface Listener {
        default void onReady(BaseAd ad) {
        }

        default void onLoaded(BaseAd ad) {
        }

        default void onShown(BaseAd ad) {
            onLoaded(ad);
        }

        default void onClosed(BaseAd ad) {
            onLoaded(ad);
        }

        default void onFailed(BaseAd ad, LoadError error) {
        }
    }

    public final AdType type;
    public final String adTag;
    public final int delaySeconds;
    public final boolean cached;
    protected final Dispatcher eventHub = new Dispatcher();
    private Listener listener = new Listener() {
    };

    protected BaseAd(AdType type, int delaySeconds, boolean cached) {
        this.type = type;
        this.adTag = type.name() + " ";
        this.delaySeconds = delaySeconds;
        this.cached = cached;
    }

    public void setListener(Listener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    /** Takes the flow's ad from load to show. */
    public abstract void start();

    /** Shows a ready ad that a flow holds back; the flows here show theirs as soon as it is ready. */
    public void show() {
    }

    public void onRelease() {
    }

    protected final class Dispatcher {
        public void notifyReady(BaseAd ad) {
            listener.onReady(ad);
        }

        public void notifyFailed(BaseAd ad) {
            listener.onFailed(ad, new LoadError("show failed"));
        }

        public void notifyStep(BaseAd ad, StepResult result) {
            if (result == StepResult.SUCCESS) {
                listener.onShown(ad);
            } else {
                listener.onFailed(ad, new LoadError(result.name()));
            }
        }

        public void notifyFinished(BaseAd ad) {
            listener.onLoaded(ad);
        }

        public void notifyClosed(BaseAd ad) {
            listener.onClosed(ad);
        }
    }
}
