package com.onesignal.shortcutbadger.impl;

/**
 * Stand-in for the push SDK's Sony launcher badger; only a parameter type of SonyBadgeHandler.
 */
public class SonyHomeBadger {
}
