package com.velreren.financesdk.forpay.scan.camera.open;

/**
 * Represents the direction a camera faces relative to
 * device screen.
 */
public enum CameraFacing {

  /**
   * Declaration order must match Camera.CameraInfo.facing (back 0, front 1), because CameraOpener
   * indexes values() with that raw int.
   */
  BACK,

  FRONT,

}
