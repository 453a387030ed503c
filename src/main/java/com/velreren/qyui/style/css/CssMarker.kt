/*
 * Empty marker interface that declares no members or behavior.
 */
package com.velreren.qyui.style.css

interface CssMarker
