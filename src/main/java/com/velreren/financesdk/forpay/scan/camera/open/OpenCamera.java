package com.velreren.financesdk.forpay.scan.camera.open;

import android.hardware.Camera;

/**
 * Encapsulates a camera and the open interface and orientation
 */
public final class OpenCamera {

  /**
   * Used only by toString(); no getter exposes it.
   */
  private final int cameraId;
  private final Camera camera;
  private final CameraFacing facing;
  /**
   * Copied from CameraInfo.orientation when the camera is opened, in degrees.
   */
  private final int orientation;

  public OpenCamera(int cameraId, Camera camera, CameraFacing facing, int orientation) {
    this.cameraId = cameraId;
    this.camera = camera;
    this.facing = facing;
    this.orientation = orientation;
  }

  /**
   * @return native {@link Camera} object
   */
  public Camera getCamera() {
    return camera;
  }

  /**
   * @return {@link CameraFacing} representing the direction the camera faces relative to
   * device screen
   */
  public CameraFacing getFacing() {
    return facing;
  }

  /**
   * @return camera orientation in degrees
   */
  public int getOrientation() {
    return orientation;
  }

  @Override
  public String toString() {
    // Produces text like "Camera #0 : BACK,90".
    return "Camera #" + cameraId + " : " + facing + ',' + orientation;
  }

}
