package com.gallatix.keeplive.ad.event;

/**
 * Posted when the lock screen is swiped away.
 */
public final class LockFinishEvent {
}
