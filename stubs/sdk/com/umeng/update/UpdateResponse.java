/*
 * Stand-in for the Umeng update SDK: the details of an available update (not the real SDK).
 * Written from the app's callers only, which only pass it along. There is no update server
 * here, so none is ever created by the stand-in.
 */
package com.umeng.update;

public class UpdateResponse {
}
