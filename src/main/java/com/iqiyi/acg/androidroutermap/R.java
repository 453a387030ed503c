package com.iqiyi.acg.androidroutermap;

public final class R {
	private R() {
	}

}
