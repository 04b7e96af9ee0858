package com.android.uq.ad.plugin.core.bean;

/**
 * 玩家信息, handed as-is to every ad child; no child reads it yet.
 */
public class UserInfor {
}
