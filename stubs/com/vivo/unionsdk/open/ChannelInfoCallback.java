package com.vivo.unionsdk.open;

/** Stand-in for the vivo account SDK: the channel info answer. */
public interface ChannelInfoCallback {
    void onReadResult(String channelInfo);
}
