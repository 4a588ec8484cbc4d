/*
 * Holds a user id string and a byte payload.
 */
package com.brilevik.voice;

public class AudioPack {
	String userId;
	byte[] data;
}
