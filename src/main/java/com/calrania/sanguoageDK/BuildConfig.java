package com.calrania.sanguoageDK;

public final class BuildConfig {
	 public final static boolean DEBUG = true;
}
