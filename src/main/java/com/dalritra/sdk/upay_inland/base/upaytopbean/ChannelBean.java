package com.dalritra.sdk.upay_inland.base.upaytopbean;

/**
 * Role and zone details of the current player, filled by the game. It is the SDK's
 * com.android.upay.bean.ChannelBean, which reads back the gson JSON stored as user info "extra".
 */
public class ChannelBean extends com.android.upay.bean.ChannelBean {
}
