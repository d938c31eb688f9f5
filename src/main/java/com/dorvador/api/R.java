package com.dorvador.api;

public final class R {
	private R() {

	}
}
