/*
 * Marker type for resource callbacks; it declares no methods.
 */
package com.velreren.qyui.res

interface ResCallback
