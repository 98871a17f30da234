package com.jaltalor.adconfig;

/** Hears the remote config: a status, the first config, and later changes. */
public interface AdListener {
    void onStatus(ConnectionError status, String message);

    void onConfigLoaded(ConfigData config);

    void onAdDataChanged();

    void onConfigChanged(ConfigData config);
}
