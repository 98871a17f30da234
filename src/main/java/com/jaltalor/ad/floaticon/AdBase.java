package com.jaltalor.ad.floaticon;

import com.jaltalor.common.LogUtils;

/**
 * Base of the ad wrappers over the vivo ad SDK. The load tracker reports a load's outcome to the
 * {@link AdStepListener}; the show-event hub reports what happens to a shown ad to the {@link AdListener}.
 */
public abstract class AdBase {

    public enum AdState {
        IDLE, LOADING, READY, FAILED, LOAD_FAILED, SHOW_PENDING, ATTACHING, SHOWING, SHOWN,
        RESET, RETRYING, SHOW_FAILED, SKIPPED, RELEASED, DESTROYED
    }

    /** Hears how a load ends. */
    public interface AdStepListener {
        void onStepReady(String adId);

        void onStepFailed(String adId);
    }

    /** Hears a shown ad: up on screen, failed while showing, shown, clicked, unused here, closed. */
    public interface AdListener {
        default void onReady(String adId) {
        }

        default void onFailed(String adId) {
        }

        default void onShown(String adId) {
        }

        default void onLoaded(String adId) {
        }

        default void onError(String adId) {
        }

        default void onClosed(String adId) {
        }
    }

    public final String adId;
    protected volatile AdState state = AdState.IDLE;
    protected boolean autoShow = false;
    protected boolean preloadEnabled = false;
    protected boolean expired = false;
    protected boolean closed = false;
    protected String placementId = "";
    protected String adType = "";

    private AdStepListener stepListener;
    private AdListener adListener;

    protected final RequestTracker requestTracker = new RequestTracker();
    protected final EventHub eventHub = new EventHub();

    protected AdBase(String adId) {
        this.adId = adId;
    }

    public abstract void load();

    public abstract void release();

    public AdState getState() {
        return state;
    }

    public void setStepListener(AdStepListener listener) {
        stepListener = listener;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /** Whether the ad got on screen, so that the app may go on once it closes. */
    public boolean isReady() {
        return state == AdState.SHOWING || state == AdState.SHOWN;
    }

    public String getType() {
        return adType;
    }

    public boolean isValid() {
        return !expired;
    }

    public boolean isHighPriority() {
        return autoShow && preloadEnabled;
    }

    public void setKeywordFree(boolean keywordFree) {
        autoShow = keywordFree;
    }

    public void setPlainExpress(boolean plain) {
        preloadEnabled = plain;
    }

    public void setContainsAdText(boolean containsAdText) {
        expired = containsAdText;
    }

    protected void handleClose() {
        closed = true;
        if (adListener != null) {
            adListener.onClosed(adId);
        }
    }

    /** A shown ad failed: its flow goes on without it. */
    protected void scheduleRetry() {
        LogUtils.w(adId + " show failed " + state);
        if (adListener != null) {
            adListener.onFailed(adId);
        }
    }

    protected final class RequestTracker {
        public void onLoadStart(String id) {
            LogUtils.d(id + " load start");
        }

        public void onLoadRequested(String id) {
            LogUtils.d(id + " load requested");
        }

        public void onReady(String id) {
            if (stepListener != null) {
                stepListener.onStepReady(id);
            }
        }

        public void onFailed(String id) {
            if (stepListener != null) {
                stepListener.onStepFailed(id);
            }
        }
    }

    protected final class EventHub {
        public void onShowStart(String id) {
            LogUtils.d(id + " show start");
        }

        public void onShowEnd(String id) {
            if (adListener != null) {
                adListener.onReady(id);
            }
        }

        public void onShown(String id) {
            if (adListener != null) {
                adListener.onShown(id);
            }
        }

        public void onClicked(String id) {
            if (adListener != null) {
                adListener.onLoaded(id);
            }
        }
    }
}
