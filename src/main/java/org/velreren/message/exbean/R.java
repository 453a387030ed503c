package org.velreren.message.exbean;

public final class R {
  private R() {}
}
