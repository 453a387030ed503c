/*
 * Lists the two directions a camera can face: back and front.
 */
package com.iqiyi.finance.bankcardscan.camera.open;

/**
 * 相机方向
 */
public enum CameraFacing {
  BACK,
  FRONT
}
