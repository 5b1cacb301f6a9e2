package com.jalnoren.plugin.verify;

/**
 * Posted when the parents' puzzle is answered right.
 */
public class VerifyPassedEvent {
}
