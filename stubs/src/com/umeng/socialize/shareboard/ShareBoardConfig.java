package com.umeng.socialize.shareboard;

/**
 * Stand-in for the share SDK's board settings; the stand-in board has none.
 */
public class ShareBoardConfig {
}
